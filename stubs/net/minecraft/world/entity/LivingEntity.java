// Plain stand-in for Minecraft's LivingEntity: an entity with health and a living tick.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

public class LivingEntity extends Entity {

	public boolean baby = false;
	public float maxHealth = 20.0F;
	/** hurtTime */
	public int f_20916_ = 0;
	/** deathTime */
	public int f_20919_ = 0;
	/** How many living ticks the server has run for this entity. */
	public int livingTicks = 0;

	public LivingEntity(EntityType<?> type, ServerLevel level) {
		super(type, level);
	}

	/** isBaby */
	public boolean m_6162_() {
		return baby;
	}

	/** getMaxHealth */
	public float m_21233_() {
		return maxHealth;
	}
}
