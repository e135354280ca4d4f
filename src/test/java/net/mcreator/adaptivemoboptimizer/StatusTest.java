/*
 * Checks status after 300 ticks with one zombie 100 blocks away. The 100 grace ticks are not
 * counted, which leaves 200 decisions, three in four skipped, at a full 20 TPS.
 */
package net.mcreator.adaptivemoboptimizer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StatusTest extends ServerTest {

	@Test
	void statusCountsTheWindowsDecisions() {
		server.run("player Steve 0 64 0");
		summon("minecraft:zombie 100 64 0");
		server.run("tick 300");

		String status = server.run("/amo status");
		assertTrue(status.contains("TPS estimate: 20.00"), status);
		assertTrue(status.contains("Current window: 200 candidates, 150 skipped, 50 allowed (75.00% skipped)"), status);
	}
}
