/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's configuration parameter. Not part of the product.
 */
package com.solrevex.connection.configuration;

/**
 * A parameter of a connection: name, value and whether it is encrypted and enabled. Built with
 * {@link ConfigurationParameterBuilder}.
 */
public class ConfigurationParameter {

	private final String name;
	private final boolean encrypted;
	private final boolean enabled;
	private String value;

	ConfigurationParameter(String name, String value, boolean encrypted, boolean enabled) {
		this.name = name;
		this.value = value;
		this.encrypted = encrypted;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		return name + "=" + (encrypted && value != null ? "*****" : value);
	}
}
