/*
 * Checks that slow server ticks lower the mod's TPS estimate and widen a far zombie's skip
 * interval, but not past the configured maximum of 5.
 */
package net.mcreator.adaptivemoboptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class AdaptiveTpsTest extends ServerTest {

	@Test
	void lagWidensTheIntervalUpToItsMaximum() {
		server.run("/amo set maxinterval 5");
		server.run("player Steve 0 64 0");
		Mob mob = summon("minecraft:zombie 100 64 0");
		server.run("tick 100");

		// 100 ms ticks bring the estimate below the target within 20 ticks. Uncapped, the
		// interval would then grow past 5.
		server.run("lag 100");
		server.run("tick 20");
		int before = mob.livingTicks;
		server.run("tick 20");

		// 4 living ticks in 20 means one tick in every 5, which is the cap.
		assertEquals(4, mob.livingTicks - before);
		String status = server.run("/amo status");
		// (?s) lets .* span the status lines, so the regex cuts out only the number after "TPS
		// estimate: ".
		double tps = Double.parseDouble(status.replaceAll("(?s).*TPS estimate: ([0-9.]+).*", "$1"));
		assertTrue(tps < 18.5D, status);
	}
}
