// Plain stand-in for Minecraft's ServerPlayer: a named player who may be a spectator.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ServerPlayer extends Entity {

	public final String name;
	public boolean spectator = false;

	public ServerPlayer(ServerLevel level, String name) {
		super(EntityType.of("minecraft:player"), level);
		this.name = name;
	}

	/** isSpectator */
	public boolean m_5833_() {
		return spectator;
	}
}
