/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection test result. Not part of the product.
 */
package com.solrevex.connection.util;

/**
 * The outcome of a connection test: its type, message key and, for a failure, a message.
 */
public class TestResult {

	/** The kind of a test or validation result. */
	public enum ResultType {
		SUCCESS, FAILURE, NONE
	}

	private final ResultType type;
	private final String messageKey;
	private final String message;

	protected TestResult(ResultType type, String messageKey, String message) {
		this.type = type;
		this.messageKey = messageKey;
		this.message = message;
	}

	public static TestResult success(String messageKey) {
		return new TestResult(ResultType.SUCCESS, messageKey, null);
	}

	public static TestResult failure(String messageKey, String message) {
		return new TestResult(ResultType.FAILURE, messageKey, message);
	}

	public ResultType getType() {
		return type;
	}

	public String getMessageKey() {
		return messageKey;
	}

	/** The failure message, or {@code null}. */
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return type + " " + messageKey + (message == null ? "" : ": " + message);
	}
}
