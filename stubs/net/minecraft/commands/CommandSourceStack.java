// Plain stand-in for Minecraft's CommandSourceStack: who typed a command, with a permission level and where feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {

	private final int permissionLevel;
	private final Consumer<String> feedback;

	public CommandSourceStack(int permissionLevel, Consumer<String> feedback) {
		this.permissionLevel = permissionLevel;
		this.feedback = feedback;
	}

	/** hasPermission: the console has level 4, a plain player 0. */
	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	/** sendSuccess: the feedback reaches a console as plain text, without its colour codes. */
	public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
		feedback.accept(message.get().text.replaceAll("§.", ""));
	}
}
