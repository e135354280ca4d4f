// Plain stand-in for Minecraft's ServerLevel: the overworld with its players and mobs.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Mob;

public class ServerLevel {

	public final List<ServerPlayer> players = new ArrayList<>();
	public final List<Mob> mobs = new ArrayList<>();

	/** players */
	public List<ServerPlayer> m_6907_() {
		return players;
	}

	/** isClientSide: never, on the server. */
	public boolean m_5776_() {
		return false;
	}
}
