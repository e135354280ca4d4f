// Plain stand-in for Minecraft's EntityType: a kind of entity, known by its registry id.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class EntityType<T> {

	private static final Map<String, EntityType<?>> TYPES = new HashMap<>();

	/** WARDEN */
	public static final EntityType<?> f_217015_ = of("minecraft:warden");
	/** WITHER */
	public static final EntityType<?> f_20496_ = of("minecraft:wither");

	public final ResourceLocation key;

	private EntityType(String id) {
		this.key = new ResourceLocation(id);
	}

	/** The type with this id, made on first request. */
	public static EntityType<?> of(String id) {
		return TYPES.computeIfAbsent(id, EntityType::new);
	}
}
