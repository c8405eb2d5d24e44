/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's configuration parameter builder. Not part of the
 * product.
 */
package com.solrevex.connection.configuration;

/**
 * Builds a {@link ConfigurationParameter}; enabled unless told otherwise.
 */
public class ConfigurationParameterBuilder {

	private final String name;
	private final boolean encrypted;
	private String value;
	private boolean enabled = true;

	public ConfigurationParameterBuilder(String name, boolean encrypted) {
		this.name = name;
		this.encrypted = encrypted;
	}

	public ConfigurationParameterBuilder withValue(String value) {
		this.value = value;
		return this;
	}

	public ConfigurationParameterBuilder enable(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public ConfigurationParameter build() {
		return new ConfigurationParameter(name, value, encrypted, enabled);
	}
}
