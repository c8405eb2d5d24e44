/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection information. Not part of the product.
 */
package com.solrevex.connection;

import com.solrevex.connection.configuration.ConnectionConfiguration;

/**
 * A connection: its configuration (name, type, parameter groups). Built with {@link ConnectionInformationBuilder}.
 */
public class ConnectionInformation {

	private final ConnectionConfiguration configuration;

	ConnectionInformation(ConnectionConfiguration configuration) {
		this.configuration = configuration;
	}

	public ConnectionConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public String toString() {
		return configuration.toString();
	}
}
