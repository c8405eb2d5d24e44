/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection configuration builder. Not part of the
 * product.
 */
package com.solrevex.connection.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link ConnectionConfiguration} group by group.
 */
public class ConnectionConfigurationBuilder {

	private final String name;
	private final String type;
	private final List<ConfigurationParameterGroup> keys = new ArrayList<>();

	public ConnectionConfigurationBuilder(String name, String type) {
		this.name = name;
		this.type = type;
	}

	/** Adds a group with the given parameters. */
	public ConnectionConfigurationBuilder withKeys(String group, List<ConfigurationParameter> parameters) {
		keys.add(new ConfigurationParameterGroup(group, new ArrayList<>(parameters)));
		return this;
	}

	public ConnectionConfiguration build() {
		return new ConnectionConfiguration(name, type, new ArrayList<>(keys));
	}
}
