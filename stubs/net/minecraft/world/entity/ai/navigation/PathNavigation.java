// Plain stand-in for Minecraft's PathNavigation: whether a mob is following a path.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {

	public boolean done = true;

	/** isDone */
	public boolean m_26571_() {
		return done;
	}
}
