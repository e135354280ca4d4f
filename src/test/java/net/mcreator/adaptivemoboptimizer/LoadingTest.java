/*
 * Checks a fresh start. No settings file exists at first, and defaults are written once commands
 * run. The same status text comes back under /amo status, /adaptivemoboptimizer status and a bare
 * /amo.
 */
package net.mcreator.adaptivemoboptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LoadingTest extends ServerTest {

	@Test
	void loadsFromModsTomlWritesDefaultsAndAnswersBothRoots() throws Exception {
		assertFalse(Files.exists(settingsFile()));
		String status = server.run("/amo status");

		assertTrue(status.contains("Enabled: true"), status);
		assertEquals(status, server.run("/adaptivemoboptimizer status"));
		assertEquals(status, server.run("/amo"));
		assertEquals("4", settings().getProperty("base_tick_interval"));
		assertEquals("48.0", settings().getProperty("min_distance_blocks"));
		// With no mob ticked yet, top reports an empty record.
		assertTrue(server.run("/amo top").contains("No optimized mob ticks recorded"));
	}
}
