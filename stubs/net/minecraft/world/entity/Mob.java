// Plain stand-in for Minecraft's Mob: a living entity with AI, a target and a path.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

public class Mob extends LivingEntity {

	public LivingEntity target = null;
	public boolean aggressive = false;
	public boolean leashed = false;
	public boolean noAi = false;
	public final PathNavigation navigation = new PathNavigation();

	public Mob(EntityType<?> type, ServerLevel level) {
		super(type, level);
	}

	/** getTarget */
	public LivingEntity m_5448_() {
		return target;
	}

	/** isAggressive */
	public boolean m_5912_() {
		return aggressive;
	}

	/** isLeashed */
	public boolean m_21523_() {
		return leashed;
	}

	/** isNoAi */
	public boolean m_21525_() {
		return noAi;
	}

	/** getNavigation */
	public PathNavigation m_21573_() {
		return navigation;
	}
}
