// Plain stand-in for the Forge dedicated server: loads the mod named in META-INF/mods.toml, ticks one level and reads console lines.
package net.minecraft.server.dedicated;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

public class DedicatedServer {

	public final EventBus bus = new EventBus();
	public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	public final ServerLevel level = new ServerLevel();
	public final String modId;
	private long lagMillis = 0L;

	public DedicatedServer(Path gameDir) throws Exception {
		FMLPaths.gameDir = gameDir;

		// Like Forge, finds the mod's files through its mods.toml and reads the mod id there.
		Path modsToml = Path.of(getClass().getClassLoader().getResource("META-INF/mods.toml").toURI());
		Path modFiles = modsToml.getParent().getParent();
		Matcher declared = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(modsToml));
		declared.find();
		modId = declared.group(1);

		Object mod = null;
		List<Class<?>> subscribers = new ArrayList<>();
		try (Stream<Path> files = Files.walk(modFiles)) {
			for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
				String name = modFiles.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				Class<?> type = Class.forName(name, false, getClass().getClassLoader());
				Mod modAnnotation = type.getAnnotation(Mod.class);
				if (modAnnotation != null && modAnnotation.value().equals(modId)) {
					mod = type.getConstructor().newInstance();
				}
				Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
				// Subscribers for the MOD bus are dropped here, while Forge registers them on the
				// mod's own event bus.
				if (subscriber != null && subscriber.modid().equals(modId) && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
					subscribers.add(type);
				}
			}
		}

		// Like Forge, subscribes handlers only for a mod whose @Mod class it has loaded.
		if (mod == null)
			throw new IllegalStateException("No @Mod class for " + modId);
		subscribers.forEach(bus::register);

		// Commands are registered only once, at start, while Forge posts RegisterCommandsEvent
		// again whenever the server rebuilds its commands, as on /reload.
		bus.post(new RegisterCommandsEvent(dispatcher));
	}

	public static void main(String[] args) throws Exception {
		DedicatedServer server = new DedicatedServer(Path.of(""));
		System.out.println("Loaded mod " + server.modId + ". Type stop to end.");

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
			try {
				System.out.print(server.run(line));
			} catch (RuntimeException exception) {
				System.out.println("Cannot run '" + line + "': " + exception);
			}
		}
	}

	/** Runs one console line and returns what the console prints for it. */
	public String run(String line) {
		StringBuilder out = new StringBuilder();
		String[] words = line.trim().split(" +");

		// Only a line starting with / reaches the dispatcher, while a real server console runs
		// commands typed with or without the slash.
		if (line.startsWith("/")) {
			try {
				dispatcher.execute(line.substring(1), new CommandSourceStack(4, text -> out.append(text).append('\n')));
			} catch (CommandSyntaxException exception) {
				out.append(exception.getMessage()).append('\n');
			}
			return out.toString();
		}

		switch (words[0]) {
			case "player" -> {
				ServerPlayer player = level.players.stream().filter(joined -> joined.name.equals(words[1])).findFirst().orElseGet(() -> {
					ServerPlayer joining = new ServerPlayer(level, words[1]);
					level.players.add(joining);
					return joining;
				});
				place(player, words);
				player.spectator = words.length > 5 && words[5].equals("spectator");
				out.append(player.name).append(player.spectator ? " spectates" : " stands").append(" at ").append(position(player)).append('\n');
			}
			case "summon" -> {
				EntityType<?> type = EntityType.of(words[1]);
				Mob mob = switch (words[1]) {
					case "minecraft:villager", "minecraft:wandering_trader" -> new AbstractVillager(type, level);
					case "minecraft:wolf", "minecraft:cat" -> new TamableAnimal(type, level);
					default -> new Mob(type, level);
				};
				place(mob, words);
				mob.tags.addAll(List.of(words).subList(5, words.length));
				level.mobs.add(mob);
				out.append("Summoned ").append(type.key).append(" #").append(mob.id).append('\n');
			}
			case "tick" -> {
				for (int i = Integer.parseInt(words[1]); i > 0; i--) {
					tick();
				}
			}
			case "lag" -> lagMillis = Long.parseLong(words[1]);
			case "list" -> {
				for (Mob mob : level.mobs) {
					out.append('#').append(mob.id).append(' ').append(mob.type.key).append(" at ").append(position(mob)).append(" tags ").append(mob.tags)
							.append(": ").append(mob.livingTicks).append(" living ticks\n");
				}
			}
			case "" -> {
			}
			default -> out.append("Unknown console command: ").append(words[0]).append('\n');
		}
		return out.toString();
	}

	/** One server tick. A mob whose LivingTickEvent is cancelled skips its living tick. */
	public void tick() {
		bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		for (Mob mob : level.mobs) {
			// A cancelled LivingTickEvent here only stops the livingTicks count, while in Forge it
			// skips the rest of that entity's tick.
			if (!bus.post(new LivingEvent.LivingTickEvent(mob))) {
				mob.livingTicks++;
			}
		}
		// Stands in for the work of a loaded server, so the mod measures longer ticks.
		LockSupport.parkNanos(lagMillis * 1_000_000L);
		bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
	}

	private static void place(Entity entity, String[] words) {
		entity.x = Double.parseDouble(words[2]);
		entity.y = Double.parseDouble(words[3]);
		entity.z = Double.parseDouble(words[4]);
	}

	private static String position(Entity entity) {
		return String.format(Locale.ROOT, "%.1f %.1f %.1f", entity.x, entity.y, entity.z);
	}
}
