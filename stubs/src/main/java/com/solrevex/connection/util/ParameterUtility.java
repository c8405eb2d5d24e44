/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection parameter utilities. Not part of the
 * product.
 */
package com.solrevex.connection.util;

import com.solrevex.connection.configuration.ConfigurationParameter;
import com.solrevex.connection.configuration.ConfigurationParameterBuilder;
import com.solrevex.connection.configuration.ConnectionConfiguration;

import java.util.function.BiConsumer;

/**
 * Helpers for connection parameters.
 */
public final class ParameterUtility {

	/** The message for a parameter the configuration lacks. */
	public static final String MISSING = "The parameter is missing";
	/** The message for a parameter without a value. */
	public static final String BLANK = "The value must not be empty";

	private ParameterUtility() {
	}

	public static ConfigurationParameterBuilder getCPBuilder(String name, boolean encrypted) {
		return new ConfigurationParameterBuilder(name, encrypted);
	}

	/**
	 * Reports {@code group.param} with a message to the collector when the parameter is missing or its value blank.
	 */
	public static void validateParameterValue(String group, String parameter, ConnectionConfiguration configuration,
											  BiConsumer<String, String> errorCollector) {
		String fullKey = group + "." + parameter;
		ConfigurationParameter configurationParameter = configuration.getParameter(fullKey);
		if (configurationParameter == null) {
			errorCollector.accept(fullKey, MISSING);
		} else if (configurationParameter.getValue() == null || configurationParameter.getValue().isBlank()) {
			errorCollector.accept(fullKey, BLANK);
		}
	}
}
