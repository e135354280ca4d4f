// Plain stand-in for Forge's FMLPaths: folders under the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	CONFIGDIR;

	/** The server sets this; until then it is the working folder. */
	public static Path gameDir = Path.of("");

	public Path get() {
		return gameDir.resolve("config");
	}
}
