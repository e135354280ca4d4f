package net.mcreator.adaptivemoboptimizer;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server in an empty game folder, which loads the mod as the host
 * does, then drives it with console lines.
 */
abstract class ServerTest {

	@TempDir
	Path gameDir;
	DedicatedServer server;

	@BeforeEach
	void start() throws Exception {
		server = new DedicatedServer(gameDir);
	}

	/** Summons with a line such as "minecraft:zombie 100 64 0" and returns the new mob. */
	Mob summon(String line) {
		server.run("summon " + line);
		return server.level.mobs.get(server.level.mobs.size() - 1);
	}

	Path settingsFile() {
		return gameDir.resolve("config/adaptivemoboptimizer.properties");
	}

	Properties settings() throws IOException {
		Properties settings = new Properties();
		try (Reader reader = Files.newBufferedReader(settingsFile())) {
			settings.load(reader);
		}
		return settings;
	}
}
