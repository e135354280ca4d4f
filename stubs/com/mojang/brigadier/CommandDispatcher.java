// Working replacement for Brigadier's CommandDispatcher: keeps the command roots and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {

	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	/**
	 * Walks the nodes word by word and runs the last one. Unknown, refused, badly typed or
	 * incomplete input throws with a message saying which.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		ArgumentBuilder<S, ?> node = root;

		for (String word : input.trim().split(" +")) {
			node = child(node, word, context);
		}

		if (node.command == null)
			throw new CommandSyntaxException("Incomplete command: " + input);
		return node.command.run(context);
	}

	private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, CommandContext<S> context) throws CommandSyntaxException {
		CommandSyntaxException refusal = new CommandSyntaxException("Unknown command at '" + word + "'");

		for (ArgumentBuilder<S, ?> child : node.children) {
			try {
				if (child.parse(word, context)) {
					if (child.requirement.test(context.getSource()))
						return child;
					refusal = new CommandSyntaxException("You do not have permission to use '" + word + "'");
				}
			} catch (CommandSyntaxException exception) {
				refusal = exception;
			}
		}

		throw refusal;
	}
}
