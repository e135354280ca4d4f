// Plain stand-in for Minecraft's AbstractVillager: villagers and wandering traders.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class AbstractVillager extends Mob {

	public AbstractVillager(EntityType<?> type, ServerLevel level) {
		super(type, level);
	}
}
