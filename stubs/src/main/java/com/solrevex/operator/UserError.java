/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's user error. Not part of the product.
 */
package com.solrevex.operator;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * An operator error caused by the user (a missing input, parameter or connection). The host looks its message up by
 * key; the stand-in shows the key, its arguments and the operator.
 */
public class UserError extends OperatorException {

	private final String key;

	public UserError(Operator operator, String key, Object... arguments) {
		super(format(operator, key, arguments));
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	private static String format(Operator operator, String key, Object... arguments) {
		StringBuilder message = new StringBuilder(key);
		if (arguments != null && arguments.length > 0) {
			message.append(": ").append(Arrays.stream(arguments).map(String::valueOf).collect(Collectors.joining(", ")));
		}
		if (operator != null) {
			message.append(" (operator '").append(operator.getName()).append("')");
		}
		return message.toString();
	}
}
