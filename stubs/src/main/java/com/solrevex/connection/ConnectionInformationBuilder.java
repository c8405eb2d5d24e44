/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection information builder. Not part of the
 * product.
 */
package com.solrevex.connection;

import com.solrevex.connection.configuration.ConnectionConfiguration;

/**
 * Builds a {@link ConnectionInformation} from its configuration.
 */
public class ConnectionInformationBuilder {

	private final ConnectionConfiguration configuration;

	public ConnectionInformationBuilder(ConnectionConfiguration configuration) {
		this.configuration = configuration;
	}

	public ConnectionInformation build() {
		return new ConnectionInformation(configuration);
	}
}
