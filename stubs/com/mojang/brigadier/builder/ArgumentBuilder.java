// Working replacement for Brigadier's ArgumentBuilder: one command node, built by chained calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

	public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	public Predicate<S> requirement = source -> true;
	public Command<S> command;

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return self();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return self();
	}

	public T then(ArgumentBuilder<S, ?> child) {
		children.add(child);
		return self();
	}

	/**
	 * Tells whether one typed word is for this node, keeping an argument's value in the context.
	 * Throws when the word is meant for this argument but is not valid for it.
	 */
	public abstract boolean parse(String word, CommandContext<S> context) throws CommandSyntaxException;

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}
}
