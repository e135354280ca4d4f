// Plain stand-in for Minecraft's ResourceLocation: a registry id such as minecraft:zombie.
package net.minecraft.resources;

public class ResourceLocation {

	private final String id;

	public ResourceLocation(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
