/*
 * Throttles server-side ticking of eligible Mob entities that are far from every counted player:
 * the Forge living-tick event is let through once every N ticks and cancelled in between, where N
 * grows with distance and with how far the estimated TPS falls below a target. onServerTick
 * advances a shared tick counter, keeps a moving average of tick time, and periodically clears
 * per-type statistics and stale per-entity memory. onLivingTick uses that counter and the TPS
 * estimate to decide each mob's tick. Settings come from a properties file that ensureConfigLoaded
 * loads lazily into static fields; the commands report statistics or save a setting and reload it.
 */
package net.mcreator.adaptivemoboptimizer;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = AdaptiveMobOptimizerManager.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AdaptiveMobOptimizerManager {

	/**
	 * Also used as the modid in the subscriber annotation above.
	 */
	public static final String MODID = "adaptivemoboptimizer";

	private static final String CONFIG_FILE_NAME = "adaptivemoboptimizer.properties";
	/**
	 * Holds defaults overlaid by the file's values; readConfigValues copies it into the typed
	 * fields below, and the set commands write into it before saving.
	 */
	private static final Properties CONFIG = new Properties();
	/**
	 * Cleared by reload and the set commands so that the next ensureConfigLoaded call rereads the
	 * file.
	 */
	private static boolean configLoaded = false;

	// ===============================================================
	// Runtime config
	// ===============================================================

	private static boolean enabled = true;
	private static boolean adaptiveTpsScaling = true;

	/**
	 * Adaptive scaling only adds to the interval while estimatedTps is below this value.
	 */
	private static double targetTps = 18.5D;
	/**
	 * The three distances are in blocks and are compared against squared distances by squaring
	 * them at each use.
	 */
	private static double minDistanceBlocks = 48.0D;
	private static double hardWakeDistanceBlocks = 32.0D;
	private static double farDistanceBlocks = 128.0D;

	/**
	 * Interval in server ticks between allowed ticks for a throttled mob; it is doubled beyond
	 * farDistanceBlocks and capped by maxTickInterval.
	 */
	private static int baseTickInterval = 4;
	private static int maxTickInterval = 20;
	/**
	 * Counted from the first tick in which onLivingTick saw the mob's UUID.
	 */
	private static int newbornGraceTicks = 100;
	/**
	 * Length of the statistics window; STATS is cleared each time serverTick reaches a multiple of
	 * it.
	 */
	private static int statsWindowTicks = 1200;

	private static boolean ignoreNamed = true;
	private static boolean ignoreTamed = true;
	private static boolean ignoreBabies = true;
	private static boolean ignoreVillagers = true;
	private static boolean ignoreBossLikeMobs = true;
	private static boolean requireNoTarget = true;
	private static boolean requireNoNavigation = true;
	private static boolean debugLog = false;

	private static double bossHealthThreshold = 150.0D;

	/**
	 * Both sets hold lowercase ids and are replaced with new sets on each load rather than
	 * modified.
	 */
	private static Set<String> entityBlacklist = new HashSet<>();
	private static Set<String> entityWhitelist = new HashSet<>();

	// ===============================================================
	// Runtime stats
	// ===============================================================

	private static long serverTick = 0L;
	/**
	 * Stays zero until the first START phase, which lets the END phase skip timing before any
	 * start has been recorded.
	 */
	private static long tickStartNanos = 0L;
	/**
	 * Starting at 50 ms makes the first TPS estimate exactly 20.
	 */
	private static double averageMspt = 50.0D;
	private static double estimatedTps = 20.0D;

	/**
	 * Insertion order follows the first mob of each type to be counted, which decides ties in
	 * sendTop because List.sort is stable.
	 */
	private static final Map<String, StatBucket> STATS = new LinkedHashMap<>();
	/**
	 * Both maps are keyed by the mob's UUID; cleanupEntityMemory prunes LAST_SEEN_TICK first and
	 * then drops first-seen entries without a match.
	 */
	private static final Map<UUID, Long> FIRST_SEEN_TICK = new HashMap<>();
	private static final Map<UUID, Long> LAST_SEEN_TICK = new HashMap<>();

	// ===============================================================
	// Events
	// ===============================================================

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		ensureConfigLoaded();

		if (event.phase == TickEvent.Phase.START) {
			tickStartNanos = System.nanoTime();
			serverTick++;
			return;
		}

		if (event.phase == TickEvent.Phase.END) {
			if (tickStartNanos != 0L) {
				// Moving average weighted 0.95 old and 0.05 new. Example: average 50 and one 70 ms
				// tick gives 51 ms, so 1000 / 51 is about 19.6 TPS. Averages below 50 ms are
				// treated as 50, so the estimate never exceeds 20.
				double mspt = (System.nanoTime() - tickStartNanos) / 1_000_000.0D;
				averageMspt = averageMspt * 0.95D + mspt * 0.05D;
				estimatedTps = Math.min(20.0D, 1000.0D / Math.max(50.0D, averageMspt));
			}

			// The 200-tick floor repeats the lower clamp in readConfigValues and keeps the modulus
			// from ever being zero.
			if (serverTick % Math.max(200, statsWindowTicks) == 0L) {
				STATS.clear();
			}

			if (serverTick % 1200L == 0L) {
				cleanupEntityMemory();
			}
		}
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		ensureConfigLoaded();

		if (!enabled)
			return;
		if (!(event.getEntity() instanceof Mob mob))
			return;
		if (mob.m_9236_().m_5776_())
			return;

		UUID uuid = mob.m_20148_();
		// Recorded before the eligibility checks so that the grace period and the memory cleanup
		// cover every mob, including ones that are never throttled.
		FIRST_SEEN_TICK.putIfAbsent(uuid, serverTick);
		LAST_SEEN_TICK.put(uuid, serverTick);

		ResourceLocation entityKey = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
		// Types with no registry key share one statistics bucket under this fallback id.
		String entityId = entityKey == null ? "unknown:unknown" : entityKey.toString();

		if (!canOptimizeMob(mob, entityId)) {
			return;
		}

		// The cast relies on the earlier return for the case where m_5776_() is true.
		double nearestDistanceSqr = nearestPlayerDistanceSqr((ServerLevel) mob.m_9236_(), mob);
		if (nearestDistanceSqr < hardWakeDistanceBlocks * hardWakeDistanceBlocks) {
			return;
		}

		// Mobs close to players are always fully ticked.
		if (nearestDistanceSqr < minDistanceBlocks * minDistanceBlocks) {
			return;
		}

		int interval = calculateInterval(nearestDistanceSqr);
		if (interval <= 1)
			return;

		// Only mobs that pass every check and get an interval above 1 are counted, so each
		// candidate adds one to seen and exactly one to allowed or skipped.
		StatBucket stat = STATS.computeIfAbsent(entityId, ignored -> new StatBucket());
		stat.seen++;

		// The offset from m_19879_() shifts which tick of the cycle passes for this mob. Example:
		// interval 4 and offset 2; at serverTick 10, (10 + 2) % 4 == 0, so the tick runs; at 11,
		// 13 % 4 == 1, so it is skipped.
		boolean shouldAllowThisTick = ((serverTick + mob.m_19879_()) % interval) == 0L;

		if (shouldAllowThisTick) {
			stat.allowed++;
			return;
		}

		stat.skipped++;
		// Cancelling the living-tick event skips this tick for the mob.
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// Both names get the same command tree, so every subcommand works under either root.
		event.getDispatcher().register(buildCommandRoot("amo"));
		event.getDispatcher().register(buildCommandRoot("adaptivemoboptimizer"));
	}

	private static LiteralArgumentBuilder<CommandSourceStack> buildCommandRoot(String name) {
		// The requires predicate sits on the root, so it gates every subcommand beneath it. The
		// bare root also shows the status. The argument bounds match the clamps in
		// readConfigValues, but a saved hard-wake value above min distance is still capped at min
		// distance once it is reloaded.
		return Commands.m_82127_(name).requires(source -> source.m_6761_(2)).executes(context -> sendStatus(context.getSource()))
				.then(Commands.m_82127_("status").executes(context -> sendStatus(context.getSource())))
				.then(Commands.m_82127_("reload").executes(context -> reloadCommand(context.getSource()))).then(Commands.m_82127_("top")
						.executes(context -> sendTop(context.getSource())))
				.then(Commands.m_82127_("enable").then(Commands.m_82129_("value", BoolArgumentType.bool())
						.executes(context -> setEnabledCommand(context.getSource(), BoolArgumentType.getBool(context, "value")))))
				.then(Commands.m_82127_("set").then(Commands.m_82127_("mindistance").then(Commands.m_82129_("blocks", IntegerArgumentType.integer(8, 512)).executes(context ->
						setDoubleCommand(context.getSource(), "min_distance_blocks", IntegerArgumentType.getInteger(context, "blocks")))))
						.then(Commands.m_82127_("hardwake").then(Commands.m_82129_("blocks", IntegerArgumentType.integer(4, 512)).executes(context ->
								setDoubleCommand(context.getSource(), "hard_wake_distance_blocks", IntegerArgumentType.getInteger(context, "blocks")))))
						.then(Commands.m_82127_("interval").then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 200)).executes(context ->
								setIntCommand(context.getSource(), "base_tick_interval", IntegerArgumentType.getInteger(context, "ticks")))))
						.then(Commands.m_82127_("maxinterval").then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 400)).executes(context ->
								setIntCommand(context.getSource(), "max_tick_interval", IntegerArgumentType.getInteger(context, "ticks")))))
						.then(Commands.m_82127_("targettps").then(Commands.m_82129_("tps", DoubleArgumentType.doubleArg(5.0D, 20.0D)).executes(context ->
								setDoubleCommand(context.getSource(), "target_tps", DoubleArgumentType.getDouble(context, "tps")))))
				);
	}

	// ===============================================================
	// Main logic
	// ===============================================================

	private static boolean canOptimizeMob(Mob mob, String entityId) {
		// Returns false as soon as one exclusion applies. The never-optimize string is checked
		// before the whitelist and the blacklist, so it overrides force-optimize, while
		// force-optimize bypasses both lists.
		if (!mob.m_6084_() || mob.m_213877_())
			return false;
		// Example: first seen at tick 1000 with 100 grace ticks; at tick 1099 the difference is
		// 99, so the mob is skipped; from tick 1100 it can be throttled.
		if (serverTick - FIRST_SEEN_TICK.getOrDefault(mob.m_20148_(), serverTick) < newbornGraceTicks)
			return false;
		if (mob.m_19880_().contains("amo_never_optimize"))
			return false;
		// A non-empty whitelist restricts throttling to the listed ids, and mobs carrying the
		// amo_force_optimize string are also allowed.
		if (!entityWhitelist.isEmpty() && !entityWhitelist.contains(entityId) && !mob.m_19880_().contains("amo_force_optimize"))
			return false;
		if (entityBlacklist.contains(entityId) && !mob.m_19880_().contains("amo_force_optimize"))
			return false;
		if (ignoreNamed && mob.m_8077_())
			return false;
		if (ignoreTamed && mob instanceof TamableAnimal tamable && tamable.m_21824_())
			return false;
		if (ignoreBabies && mob.m_6162_())
			return false;
		if (ignoreVillagers && mob instanceof AbstractVillager)
			return false;
		if (ignoreBossLikeMobs && isBossLike(mob))
			return false;
		if (requireNoTarget && mob.m_5448_() != null)
			return false;
		if (mob.m_5912_())
			return false;
		if (mob.m_20159_() || mob.m_20160_() || mob.m_21523_())
			return false;
		if (mob.m_21525_())
			return false;
		if (mob.f_20916_ > 0 || mob.f_20919_ > 0)
			return false;
		if (requireNoNavigation && !mob.m_21573_().m_26571_())
			return false;
		return true;
	}

	private static boolean isBossLike(Mob mob) {
		EntityType<?> type = mob.m_6095_();
		// Two types are always treated as boss-like; any other mob qualifies only when m_21233_()
		// reaches bossHealthThreshold.
		if (type == EntityType.f_217015_ || type == EntityType.f_20496_) {
			return true;
		}

		return mob.m_21233_() >= bossHealthThreshold;
	}

	private static int calculateInterval(double nearestDistanceSqr) {
		// Example: base 4 and a mob beyond 128 blocks gives 8. With estimatedTps at 16 against a
		// target of 18.5, the 2.5 missing TPS times 1.5 is 3.75, which rounds up to 4, giving 12.
		// That is below the maximum of 20, so 12 is returned.
		int interval = baseTickInterval;

		if (nearestDistanceSqr >= farDistanceBlocks * farDistanceBlocks) {
			interval += baseTickInterval;
		}

		if (adaptiveTpsScaling && estimatedTps < targetTps) {
			double missingTps = targetTps - estimatedTps;
			interval += (int) Math.ceil(missingTps * 1.5D);
		}

		// maxTickInterval is at least 1 and at least the base after loading, so the range here is
		// valid.
		return clamp(interval, 1, maxTickInterval);
	}

	/**
	 * Returns a squared distance so that callers compare against squared thresholds. Players for
	 * which m_5833_() is true are ignored. With no counted players the result is Double.MAX_VALUE,
	 * which lands in the far tier.
	 */
	private static double nearestPlayerDistanceSqr(ServerLevel level, Mob mob) {
		double nearest = Double.MAX_VALUE;

		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_5833_())
				continue;
			double distance = player.m_20280_(mob);
			if (distance < nearest) {
				nearest = distance;
			}
		}

		return nearest;
	}

	// ===============================================================
	// Commands
	// ===============================================================

	private static int sendStatus(CommandSourceStack source) {
		ensureConfigLoaded();

		long seen = 0L;
		long skipped = 0L;
		long allowed = 0L;

		for (StatBucket stat : STATS.values()) {
			seen += stat.seen;
			skipped += stat.skipped;
			allowed += stat.allowed;
		}

		// This always equals seen, because each counted mob adds to exactly one of skipped and
		// allowed. Example: 30 skipped and 10 allowed gives 75.00%.
		long totalDecisions = skipped + allowed;
		double skippedPercent = totalDecisions <= 0L ? 0.0D : (skipped * 100.0D) / totalDecisions;

		// Copies are needed because the lambdas below can only capture effectively final locals.
		final long finalSeen = seen;
		final long finalSkipped = skipped;
		final long finalAllowed = allowed;

		source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §fStatus"), false);
		source.m_288197_(() -> Component.m_237113_("§eEnabled: §f" + enabled + " §8| §eTPS estimate: §f" + round(estimatedTps) + " §8| §eMSPT: §f" + round(averageMspt)),
				false);
		source.m_288197_(() -> Component.m_237113_("§eDistances: §fmin " + round(minDistanceBlocks) + " blocks, hard wake " + round(hardWakeDistanceBlocks) + " blocks"),
				false);
		source.m_288197_(() -> Component.m_237113_("§eInterval: §fbase " + baseTickInterval + " ticks, max " + maxTickInterval + " ticks, target TPS " + round(targetTps)),
				false);
		source.m_288197_(() -> Component.m_237113_("§eCurrent window: §f" + finalSeen + " candidates, " + finalSkipped + " skipped, " + finalAllowed + " allowed §8(" + round(skippedPercent)
				+ "% skipped)"), false);
		return 1;
	}

	private static int sendTop(CommandSourceStack source) {
		ensureConfigLoaded();

		if (STATS.isEmpty()) {
			source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §7No optimized mob ticks recorded in the current window yet."), false);
			return 1;
		}

		List<Map.Entry<String, StatBucket>> entries = new ArrayList<>(STATS.entrySet());
		// Sorted by skipped count in descending order; only the first eight entries are printed.
		entries.sort(Comparator.comparingLong((Map.Entry<String, StatBucket> entry) -> entry.getValue().skipped).reversed());

		source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §fTop optimized entity types in current window:"), false);

		int max = Math.min(8, entries.size());
		for (int i = 0; i < max; i++) {
			Map.Entry<String, StatBucket> entry = entries.get(i);
			StatBucket stat = entry.getValue();
			long total = stat.skipped + stat.allowed;
			// Guarded against division by zero, although every bucket in STATS already has at
			// least one decision.
			double percent = total <= 0L ? 0.0D : (stat.skipped * 100.0D) / total;
			final int rank = i + 1;

			String line = "§e" + rank + ". §f" + entry.getKey() + " §8- §a" + stat.skipped + " skipped §8/ §7" + total + " decisions §8(" + round(percent) + "%)";

			source.m_288197_(() -> Component.m_237113_(line), false);
		}

		return 1;
	}

	private static int reloadCommand(CommandSourceStack source) {
		// Forces a full reread even though the config was already loaded.
		configLoaded = false;
		ensureConfigLoaded();
		source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §aConfig reloaded."), true);
		return 1;
	}

	private static int setEnabledCommand(CommandSourceStack source, boolean value) {
		// The change is written to disk before the flag is cleared. The reload rereads the file,
		// so an unsaved change would be lost. If the save fails, the reload restores the old
		// value and the operator is told the change was not applied.
		CONFIG.setProperty("enabled", Boolean.toString(value));
		boolean saved = saveConfig();
		configLoaded = false;
		ensureConfigLoaded();
		if (!saved)
			return notSaved(source, "enabled");
		source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §aenabled = " + value), true);
		return 1;
	}

	/**
	 * Uses the same save-then-reload order as setEnabledCommand, so the same rules hold for an
	 * unsaved change.
	 */
	private static int setIntCommand(CommandSourceStack source, String key, int value) {
		CONFIG.setProperty(key, Integer.toString(value));
		boolean saved = saveConfig();
		configLoaded = false;
		ensureConfigLoaded();
		if (!saved)
			return notSaved(source, key);
		source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §a" + key + " = " + value), true);
		return 1;
	}

	private static int setDoubleCommand(CommandSourceStack source, String key, double value) {
		// Distance subcommands pass an int that is widened here, so a value of 48 is stored as
		// "48.0".
		CONFIG.setProperty(key, Double.toString(value));
		boolean saved = saveConfig();
		configLoaded = false;
		ensureConfigLoaded();
		if (!saved)
			return notSaved(source, key);
		source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §a" + key + " = " + round(value)), true);
		return 1;
	}

	// ===============================================================
	// Config
	// ===============================================================

	private static void ensureConfigLoaded() {
		if (configLoaded)
			return;

		// Defaults go in first, so any key that is missing from the file, or not read because of
		// an I/O error, keeps its default value.
		CONFIG.clear();
		putDefaults();

		Path configPath = getConfigPath();

		try {
			Files.createDirectories(configPath.getParent());

			if (!Files.exists(configPath)) {
				// On a first run this writes the defaults to disk, and the load below then reads
				// them back.
				saveConfig();
			}

			try (InputStream inputStream = Files.newInputStream(configPath)) {
				CONFIG.load(inputStream);
			}
		} catch (IOException exception) {
			System.err.println("[AdaptiveMobOptimizer] Failed to load config: " + exception.getMessage());
		}

		readConfigValues();
		// Set even after a load failure, so the file is not retried on every tick; only reload or
		// a set command retries it.
		configLoaded = true;
	}

	private static void putDefaults() {
		CONFIG.setProperty("enabled", "true");
		CONFIG.setProperty("adaptive_tps_scaling", "true");
		CONFIG.setProperty("target_tps", "18.5");
		CONFIG.setProperty("min_distance_blocks", "48.0");
		CONFIG.setProperty("hard_wake_distance_blocks", "32.0");
		CONFIG.setProperty("far_distance_blocks", "128.0");
		CONFIG.setProperty("base_tick_interval", "4");
		CONFIG.setProperty("max_tick_interval", "20");
		CONFIG.setProperty("newborn_grace_ticks", "100");
		CONFIG.setProperty("stats_window_ticks", "1200");
		CONFIG.setProperty("ignore_named", "true");
		CONFIG.setProperty("ignore_tamed", "true");
		CONFIG.setProperty("ignore_babies", "true");
		CONFIG.setProperty("ignore_villagers", "true");
		CONFIG.setProperty("ignore_boss_like_mobs", "true");
		CONFIG.setProperty("boss_health_threshold", "150.0");
		CONFIG.setProperty("require_no_target", "true");
		CONFIG.setProperty("require_no_navigation", "true");
		CONFIG.setProperty("debug_log", "false");
		// Only the defaults contain these ids; a file that sets entity_blacklist replaces the
		// whole list.
		CONFIG.setProperty("entity_blacklist", "minecraft:villager,minecraft:wandering_trader,minecraft:warden,minecraft:wither");
		CONFIG.setProperty("entity_whitelist", "");
	}

	private static void readConfigValues() {
		enabled = getBoolean("enabled", true);
		adaptiveTpsScaling = getBoolean("adaptive_tps_scaling", true);

		targetTps = getDouble("target_tps", 18.5D, 5.0D, 20.0D);
		minDistanceBlocks = getDouble("min_distance_blocks", 48.0D, 8.0D, 512.0D);
		hardWakeDistanceBlocks = getDouble("hard_wake_distance_blocks", 32.0D, 4.0D, 512.0D);
		farDistanceBlocks = getDouble("far_distance_blocks", 128.0D, 16.0D, 1024.0D);

		baseTickInterval = getInt("base_tick_interval", 4, 1, 200);
		maxTickInterval = getInt("max_tick_interval", 20, 1, 400);
		newbornGraceTicks = getInt("newborn_grace_ticks", 100, 0, 12_000);
		statsWindowTicks = getInt("stats_window_ticks", 1200, 200, 72_000);

		ignoreNamed = getBoolean("ignore_named", true);
		ignoreTamed = getBoolean("ignore_tamed", true);
		ignoreBabies = getBoolean("ignore_babies", true);
		ignoreVillagers = getBoolean("ignore_villagers", true);
		ignoreBossLikeMobs = getBoolean("ignore_boss_like_mobs", true);
		bossHealthThreshold = getDouble("boss_health_threshold", 150.0D, 20.0D, 10000.0D);
		requireNoTarget = getBoolean("require_no_target", true);
		requireNoNavigation = getBoolean("require_no_navigation", true);
		debugLog = getBoolean("debug_log", false);

		entityBlacklist = parseList(CONFIG.getProperty("entity_blacklist", ""));
		entityWhitelist = parseList(CONFIG.getProperty("entity_whitelist", ""));

		// Ensures the hard-wake radius never exceeds the min distance. Example: hard wake 64 and
		// min 48 gives 48 for both.
		if (hardWakeDistanceBlocks > minDistanceBlocks) {
			hardWakeDistanceBlocks = minDistanceBlocks;
		}

		// Raises the cap rather than lowering the base. Example: base 30 and max 20 gives a max of
		// 30.
		if (maxTickInterval < baseTickInterval) {
			maxTickInterval = baseTickInterval;
		}

		if (debugLog) {
			System.out.println("[AdaptiveMobOptimizer] Config loaded. enabled=" + enabled + ", minDistance=" + minDistanceBlocks + ", baseInterval=" + baseTickInterval);
		}
	}

	private static boolean saveConfig() {
		Path configPath = getConfigPath();

		try {
			Files.createDirectories(configPath.getParent());
			try (OutputStream outputStream = Files.newOutputStream(configPath)) {
				// Properties.store rewrites the whole file with every key in CONFIG and this
				// header, so hand-written comments in the file are not kept.
				CONFIG.store(outputStream, "AdaptiveMobOptimizer config. Edit and run /amo reload.");
			}
			return true;
		} catch (IOException exception) {
			System.err.println("[AdaptiveMobOptimizer] Failed to save config: " + exception.getMessage());
			return false;
		}
	}

	private static int notSaved(CommandSourceStack source, String key) {
		source.m_288197_(() -> Component.m_237113_("§6[AdaptiveMobOptimizer] §cConfig could not be saved, " + key + " is unchanged."), false);
		return 0;
	}

	private static Path getConfigPath() {
		return FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE_NAME);
	}

	private static boolean getBoolean(String key, boolean fallback) {
		// Any value other than a case-insensitive "true" reads as false; for example, "yes" gives
		// false rather than the fallback.
		return Boolean.parseBoolean(CONFIG.getProperty(key, Boolean.toString(fallback)).trim());
	}

	private static int getInt(String key, int fallback, int min, int max) {
		try {
			// Values out of range are clamped and unparsable ones fall back. Example: a base
			// interval of "500" becomes 200, and "abc" becomes 4.
			return clamp(Integer.parseInt(CONFIG.getProperty(key, Integer.toString(fallback)).trim()), min, max);
		} catch (NumberFormatException exception) {
			return fallback;
		}
	}

	private static double getDouble(String key, double fallback, double min, double max) {
		try {
			double value = Double.parseDouble(CONFIG.getProperty(key, Double.toString(fallback)).trim());
			return Math.max(min, Math.min(max, value));
		} catch (NumberFormatException exception) {
			return fallback;
		}
	}

	/**
	 * Entries are trimmed, lowercased and de-duplicated, and empty ones are dropped. Example: "
	 * A:b,,a:b " gives {"a:b"}. Lowercasing lets entries match the registry ids that onLivingTick
	 * builds.
	 */
	private static Set<String> parseList(String input) {
		Set<String> result = new HashSet<>();

		if (input == null || input.isBlank())
			return result;

		for (String raw : input.split(",")) {
			String value = raw.trim().toLowerCase(Locale.ROOT);
			if (!value.isEmpty()) {
				result.add(value);
			}
		}

		return result;
	}

	/**
	 * The minimum is applied last, so it wins if min is greater than max.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	private static String round(double value) {
		// Locale.ROOT keeps a dot as the decimal separator whatever the server locale is.
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static void cleanupEntityMemory() {
		// Drops mobs that have not ticked for more than 6000 server ticks. A mob that returns
		// after being forgotten gets a new first-seen tick and therefore a fresh grace period.
		LAST_SEEN_TICK.entrySet().removeIf(entry -> serverTick - entry.getValue() > 6000L);
		FIRST_SEEN_TICK.keySet().removeIf(uuid -> !LAST_SEEN_TICK.containsKey(uuid));
	}

	/**
	 * Per-entity-type counters for the current statistics window; the whole bucket is discarded
	 * when STATS is cleared.
	 */
	private static class StatBucket {
		private long seen = 0L;
		private long skipped = 0L;
		private long allowed = 0L;
	}
}
