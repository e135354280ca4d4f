// Working replacement for Brigadier's CommandSyntaxException: a typed command that cannot run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

	public CommandSyntaxException(String message) {
		super(message);
	}
}
