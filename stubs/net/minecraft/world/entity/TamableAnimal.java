// Plain stand-in for Minecraft's TamableAnimal: a mob a player can tame, such as a wolf or a cat.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

public class TamableAnimal extends Mob {

	public boolean tame = false;

	public TamableAnimal(EntityType<?> type, ServerLevel level) {
		super(type, level);
	}

	/** isTame */
	public boolean m_21824_() {
		return tame;
	}
}
