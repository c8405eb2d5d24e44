/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection configuration. Not part of the product.
 */
package com.solrevex.connection.configuration;

import java.util.List;

/**
 * A connection's name, type and parameter groups. Built with {@link ConnectionConfigurationBuilder}.
 */
public class ConnectionConfiguration {

	private final String name;
	private final String type;
	private final List<ConfigurationParameterGroup> keys;

	ConnectionConfiguration(String name, String type, List<ConfigurationParameterGroup> keys) {
		this.name = name;
		this.type = type;
		this.keys = keys;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/** The parameter groups, in order. */
	public List<ConfigurationParameterGroup> getKeys() {
		return keys;
	}

	/** The parameter with the full key {@code group.param}, or {@code null}. */
	public ConfigurationParameter getParameter(String fullKey) {
		for (ConfigurationParameterGroup group : keys) {
			for (ConfigurationParameter parameter : group.getParameters()) {
				if (fullKey.equals(group.getGroup() + "." + parameter.getName())) {
					return parameter;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name + " (" + type + ") " + keys;
	}
}
