/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection IOObject. Not part of the product.
 */
package com.solrevex.connection;

import com.solrevex.operator.AbstractIOObject;

/**
 * A connection passed between operators' ports.
 */
public class ConnectionInformationContainerIOObject extends AbstractIOObject {

	private final transient ConnectionInformation connectionInformation;

	public ConnectionInformationContainerIOObject(ConnectionInformation connectionInformation) {
		this.connectionInformation = connectionInformation;
	}

	public ConnectionInformation getConnectionInformation() {
		return connectionInformation;
	}

	@Override
	public String toString() {
		return "Connection " + connectionInformation;
	}
}
