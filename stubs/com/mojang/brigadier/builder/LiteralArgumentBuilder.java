// Working replacement for Brigadier's LiteralArgumentBuilder: a node matched by its fixed name.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

	private final String name;

	public LiteralArgumentBuilder(String name) {
		this.name = name;
	}

	@Override
	public boolean parse(String word, CommandContext<S> context) {
		return word.equals(name);
	}
}
