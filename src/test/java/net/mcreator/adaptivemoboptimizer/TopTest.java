package net.mcreator.adaptivemoboptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TopTest extends ServerTest {

	@Test
	void topListsTheEightMostSkippedTypesFirst() {
		server.run("player Steve 0 64 0");
		// Type test:tN has N mobs, so it skips N times as many ticks as test:t1.
		for (int type = 1; type <= 9; type++) {
			for (int mob = 0; mob < type; mob++) {
				summon("test:t" + type + " 100 64 0");
			}
		}
		server.run("tick 300");

		List<String> lines = server.run("/amo top").lines().toList();
		assertEquals(9, lines.size());
		assertEquals("1. test:t9 - 1350 skipped / 1800 decisions (75.00%)", lines.get(1));
		assertEquals("8. test:t2 - 300 skipped / 400 decisions (75.00%)", lines.get(8));
	}
}
