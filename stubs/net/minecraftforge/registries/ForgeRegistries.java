// Plain stand-in for Forge's registries: the entity type registry alone, which answers a type's id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {

	public static final EntityTypes ENTITY_TYPES = new EntityTypes();

	public static class EntityTypes {

		public ResourceLocation getKey(EntityType<?> type) {
			return type.key;
		}
	}
}
