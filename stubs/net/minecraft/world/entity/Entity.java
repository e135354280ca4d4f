// Plain stand-in for Minecraft's Entity: a position in a level, an identity and the state the mod reads.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public class Entity {

	private static int nextId = 1;

	public final int id = nextId++;
	public final UUID uuid = UUID.randomUUID();
	public final EntityType<?> type;
	public final ServerLevel level;
	public final Set<String> tags = new HashSet<>();
	public double x;
	public double y;
	public double z;
	public boolean alive = true;
	public boolean removed = false;
	public boolean customName = false;
	public boolean passenger = false;
	public boolean vehicle = false;

	public Entity(EntityType<?> type, ServerLevel level) {
		this.type = type;
		this.level = level;
	}

	/** level */
	public ServerLevel m_9236_() {
		return level;
	}

	/** getUUID */
	public UUID m_20148_() {
		return uuid;
	}

	/** getType */
	public EntityType<?> m_6095_() {
		return type;
	}

	/** isAlive */
	public boolean m_6084_() {
		// isAlive reads its own flag, apart from removed, while Minecraft's Entity.isAlive is
		// false for any removed entity.
		return alive;
	}

	/** isRemoved */
	public boolean m_213877_() {
		return removed;
	}

	/** getTags */
	public Set<String> m_19880_() {
		return tags;
	}

	/** hasCustomName */
	public boolean m_8077_() {
		return customName;
	}

	/** isPassenger */
	public boolean m_20159_() {
		return passenger;
	}

	/** isVehicle */
	public boolean m_20160_() {
		return vehicle;
	}

	/** distanceToSqr */
	public double m_20280_(Entity other) {
		return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
	}

	/** getId */
	public int m_19879_() {
		return id;
	}
}
