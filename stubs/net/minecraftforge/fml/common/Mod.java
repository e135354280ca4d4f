// Plain stand-in for Forge's @Mod: marks a mod's main class, and the classes whose handlers join an event bus.
package net.minecraftforge.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {

	String value();

	@Retention(RetentionPolicy.RUNTIME)
	@interface EventBusSubscriber {

		String modid();

		Bus bus() default Bus.FORGE;

		enum Bus {
			FORGE, MOD
		}
	}
}
