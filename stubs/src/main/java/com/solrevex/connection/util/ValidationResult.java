/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection validation result. Not part of the
 * product.
 */
package com.solrevex.connection.util;

import com.solrevex.connection.util.TestResult.ResultType;

import java.util.Collections;
import java.util.Map;

/**
 * The outcome of a connection validation: its type, message key and the error messages by parameter
 * ({@code group.param}).
 */
public class ValidationResult {

	private final ResultType type;
	private final String messageKey;
	private final Map<String, String> parameterErrorMessages;

	private ValidationResult(ResultType type, String messageKey, Map<String, String> parameterErrorMessages) {
		this.type = type;
		this.messageKey = messageKey;
		this.parameterErrorMessages = parameterErrorMessages;
	}

	public static ValidationResult success(String messageKey) {
		return new ValidationResult(ResultType.SUCCESS, messageKey, Collections.emptyMap());
	}

	public static ValidationResult failure(String messageKey, Map<String, String> parameterErrorMessages) {
		return new ValidationResult(ResultType.FAILURE, messageKey, parameterErrorMessages);
	}

	/** The result when there is nothing to validate. */
	public static ValidationResult nullable() {
		return new ValidationResult(ResultType.NONE, null, Collections.emptyMap());
	}

	public ResultType getType() {
		return type;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public Map<String, String> getParameterErrorMessages() {
		return parameterErrorMessages;
	}

	@Override
	public String toString() {
		return type + " " + messageKey + (parameterErrorMessages.isEmpty() ? "" : " " + parameterErrorMessages);
	}
}
