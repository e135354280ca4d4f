// Plain stand-in for Minecraft's Component: a chat text.
package net.minecraft.network.chat;

public class Component {

	public final String text;

	private Component(String text) {
		this.text = text;
	}

	/** literal */
	public static Component m_237113_(String text) {
		return new Component(text);
	}
}
