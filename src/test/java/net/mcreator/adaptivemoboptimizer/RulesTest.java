/*
 * Checks the throttling rules through console lines: distance throttling, the kinds and states
 * that always keep every tick, tags against the black and white lists, and how reload, enable and
 * set read, clamp and write the settings. Expected counts are each mob's livingTicks, which grow
 * only on ticks the mod allows. A mob's first 100 ticks all run, so most counts are 100 plus the
 * allowed share of the rest.
 */
package net.mcreator.adaptivemoboptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RulesTest extends ServerTest {

	/** The settings stay loaded across tests in this JVM, so each test reads its own folder's. */
	@BeforeEach
	void reload() {
		// JUnit runs ServerTest.start first, so the server already exists here.
		server.run("/amo reload");
		server.run("player Steve 0 64 0");
	}

	/**
	 * Overwrites the settings file with the given text and returns what reload prints.
	 */
	private String reloadWith(String settings) throws Exception {
		Files.writeString(settingsFile(), settings);
		return server.run("/amo reload");
	}

	/**
	 * Runs all the ticks first, then reads each mob's livingTicks in the order given.
	 */
	private List<Integer> ticksAfter(int ticks, Mob... mobs) {
		server.run("tick " + ticks);
		return List.of(mobs).stream().map(mob -> mob.livingTicks).toList();
	}

	@Test
	void throttlesByDistanceAfterTheGraceIgnoringSpectators() {
		// Alex stands beside the farthest zombie, but as a spectator, so that zombie still counts
		// as 200 blocks from the nearest player.
		server.run("player Alex 200 64 0 spectator");
		Mob[] mobs = { summon("minecraft:zombie 20 64 0"), summon("minecraft:zombie 40 64 0"), summon("minecraft:zombie 100 64 0"),
				summon("minecraft:zombie 200 64 0") };

		assertEquals(List.of(100, 100, 100, 100), ticksAfter(100, mobs));
		// Of the next 200 ticks, the zombies at 20 and 40 blocks run them all, the one at 100 runs
		// every fourth (50) and the one at 200 runs every eighth (25).
		assertEquals(List.of(300, 300, 150, 125), ticksAfter(200, mobs));
	}

	@Test
	void excludedMobsKeepEveryTick() {
		List<Mob> kept = new ArrayList<>();
		// Summons a zombie 200 blocks out, gives it one state that should exempt it, and adds it
		// to the kept list.
		Consumer<Consumer<Mob>> keep = state -> {
			Mob mob = summon("minecraft:zombie 200 64 0");
			state.accept(mob);
			kept.add(mob);
		};
		keep.accept(mob -> mob.alive = false);
		keep.accept(mob -> mob.removed = true);
		keep.accept(mob -> mob.customName = true);
		keep.accept(mob -> mob.baby = true);
		keep.accept(mob -> mob.maxHealth = 150.0F);
		keep.accept(mob -> mob.target = mob);
		keep.accept(mob -> mob.aggressive = true);
		keep.accept(mob -> mob.passenger = true);
		keep.accept(mob -> mob.vehicle = true);
		keep.accept(mob -> mob.leashed = true);
		keep.accept(mob -> mob.noAi = true);
		keep.accept(mob -> mob.f_20916_ = 5);
		keep.accept(mob -> mob.f_20919_ = 5);
		keep.accept(mob -> mob.navigation.done = false);
		TamableAnimal wolf = (TamableAnimal) summon("minecraft:wolf 200 64 0");
		wolf.tame = true;
		kept.add(wolf);
		// The tag passes the blacklist, so only the villager and boss rules keep these.
		for (String id : List.of("minecraft:villager", "minecraft:warden", "minecraft:wither")) {
			kept.add(summon(id + " 200 64 0 amo_force_optimize"));
		}
		Mob plain = summon("minecraft:zombie 200 64 0");

		server.run("tick 180");
		kept.forEach(mob -> assertEquals(180, mob.livingTicks, mob.type.key + " #" + mob.id));
		// The plain zombie gets its 100 grace ticks plus every eighth of the last 80, which makes
		// 110.
		assertEquals(110, plain.livingTicks);
	}

	@Test
	void tagsDecideAgainstTheLists() throws Exception {
		// The zombie is on both lists, and the skeleton's whitelist entry has spaces and capitals.
		reloadWith("entity_blacklist=minecraft:zombie\nentity_whitelist= Minecraft:Skeleton , minecraft:zombie\n");
		Mob[] mobs = { summon("minecraft:skeleton 200 64 0"), summon("minecraft:zombie 200 64 0"), summon("minecraft:zombie 200 64 0 amo_force_optimize"),
				summon("minecraft:spider 200 64 0"), summon("minecraft:spider 200 64 0 amo_force_optimize"),
				summon("minecraft:skeleton 200 64 0 amo_force_optimize amo_never_optimize") };

		// The skeleton is throttled, so list entries are trimmed and case is ignored. The plain
		// zombie is kept because the blacklist beats the whitelist, and the spider is kept because
		// it is missing from a whitelist that is set. amo_force_optimize throttles the tagged
		// zombie and spider anyway, and amo_never_optimize beats it.
		assertEquals(List.of(110, 180, 110, 180, 110, 180), ticksAfter(180, mobs));
	}

	@Test
	void reloadReadsTheFileWithClampsFallbacksAndCorrections() throws Exception {
		String reloaded = reloadWith("enabled=yes\ntarget_tps=16\nmin_distance_blocks=1\nhard_wake_distance_blocks=100\nbase_tick_interval=abc\nmax_tick_interval=2\n");

		String status = server.run("/amo status");
		assertTrue(reloaded.contains("Config reloaded."), reloaded);
		assertTrue(status.contains("Enabled: false"), status);
		// A min distance of 1 is raised to 8, and the hard wake distance is held to the min
		// distance.
		assertTrue(status.contains("min 8.00 blocks, hard wake 8.00 blocks"), status);
		// abc falls back to the default base of 4, and a max of 2 is raised to that base. "yes" is
		// not read as true.
		assertTrue(status.contains("base 4 ticks, max 4 ticks, target TPS 16.00"), status);
	}

	@Test
	void enableFalseStopsThrottlingUntilEnabledAgain() throws Exception {
		Mob mob = summon("minecraft:zombie 100 64 0");
		server.run("tick 100");

		assertEquals("[AdaptiveMobOptimizer] enabled = false\n", server.run("/amo enable false"));
		assertEquals("false", settings().getProperty("enabled"));
		assertEquals(List.of(140), ticksAfter(40, mob));
		server.run("/amo enable true");
		// Once enabled again, the zombie is throttled to every fourth tick at once, with no new
		// grace: 140 + 10.
		assertEquals(List.of(150), ticksAfter(40, mob));
	}

	@Test
	void setWritesEachKeyAndPutsItInForce() throws Exception {
		Mob near = summon("minecraft:zombie 60 64 0");
		Mob far = summon("minecraft:zombie 100 64 0");
		for (String line : List.of("mindistance 64", "hardwake 40", "interval 5", "maxinterval 30", "targettps 15.5")) {
			server.run("/amo set " + line);
		}

		assertEquals("64.0", settings().getProperty("min_distance_blocks"));
		assertEquals("40.0", settings().getProperty("hard_wake_distance_blocks"));
		assertEquals("5", settings().getProperty("base_tick_interval"));
		assertEquals("30", settings().getProperty("max_tick_interval"));
		assertEquals("15.5", settings().getProperty("target_tps"));
		assertTrue(server.run("/amo status").contains("base 5 ticks, max 30 ticks, target TPS 15.50"));
		// The near zombie, at 60 blocks, is now inside the 64 block min distance and runs every
		// tick. The far one runs 100 + 40/5 = 108 with the new base interval of 5.
		assertEquals(List.of(140, 108), ticksAfter(140, near, far));
	}

	@Test
	void refusesBadArgumentsAndLowPermission() throws Exception {
		assertEquals("Expected a number from 8 to 512, found 4\n", server.run("/amo set mindistance 4"));
		assertEquals("Expected a whole number, found 'abc'\n", server.run("/amo set interval abc"));
		assertEquals("Expected a number from 5.0 to 20.0, found 25\n", server.run("/amo set targettps 25"));
		assertEquals("Expected true or false, found 'maybe'\n", server.run("/amo enable maybe"));
		// A refused set leaves the file's value as it was.
		assertEquals("48.0", settings().getProperty("min_distance_blocks"));

		List<String> feedback = new ArrayList<>();
		// A level 0 source is refused at the amo node. Level 2 passes, and status then prints five
		// lines.
		assertThrows(CommandSyntaxException.class, () -> server.dispatcher.execute("amo status", new CommandSourceStack(0, feedback::add)));
		server.dispatcher.execute("amo status", new CommandSourceStack(2, feedback::add));
		assertEquals(5, feedback.size());
	}

	@Test
	void windowEmptiesAndUnseenMobsGetAFreshGrace() throws Exception {
		// A 200 tick window lets the record empty within the test.
		reloadWith("stats_window_ticks=200\n");
		Mob mob = summon("minecraft:zombie 200 64 0");
		server.run("tick 180");
		assertTrue(server.run("/amo top").contains("1. minecraft:zombie"));

		// Taking the mob out of the level's list stops its tick events.
		server.level.mobs.remove(mob);
		server.run("tick 200");
		assertTrue(server.run("/amo top").contains("No optimized mob ticks recorded"));
		server.run("tick 7000");
		server.level.mobs.add(mob);
		// After its long absence the mob is treated as new: all 100 ticks run as a fresh grace,
		// giving 110 + 100.
		assertEquals(List.of(110 + 100), ticksAfter(100, mob));
	}
}
