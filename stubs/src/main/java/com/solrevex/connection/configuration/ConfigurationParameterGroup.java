/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's configuration parameter group. Not part of the
 * product.
 */
package com.solrevex.connection.configuration;

import java.util.List;

/**
 * A named group of connection parameters, in order.
 */
public class ConfigurationParameterGroup {

	private final String group;
	private final List<ConfigurationParameter> parameters;

	public ConfigurationParameterGroup(String group, List<ConfigurationParameter> parameters) {
		this.group = group;
		this.parameters = parameters;
	}

	public String getGroup() {
		return group;
	}

	public List<ConfigurationParameter> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		return group + parameters;
	}
}
