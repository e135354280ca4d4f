// Working replacement for Brigadier's RequiredArgumentBuilder: a node that reads a typed value.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {

	private final String name;
	private final ArgumentType<T> type;

	public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public boolean parse(String word, CommandContext<S> context) throws CommandSyntaxException {
		// Reads only one space-free word, while Brigadier gives argument types a StringReader.
		context.arguments.put(name, type.parse(word));
		return true;
	}
}
