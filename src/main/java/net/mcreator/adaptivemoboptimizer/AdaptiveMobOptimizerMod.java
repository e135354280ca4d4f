package net.mcreator.adaptivemoboptimizer;

import net.minecraftforge.fml.common.Mod;

/**
 * Forge subscribes AdaptiveMobOptimizerManager only for a loaded mod of its id, so this class
 * only has to exist. All the work is in the manager.
 */
@Mod(AdaptiveMobOptimizerManager.MODID)
public class AdaptiveMobOptimizerMod {
}
