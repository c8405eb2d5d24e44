/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection selection provider. Not part of the
 * product.
 */
package com.solrevex.connection.util;

/**
 * An operator that uses a connection through a {@link ConnectionInformationSelector}.
 */
public interface ConnectionSelectionProvider {

	ConnectionInformationSelector getConnectionSelector();

	void setConnectionSelector(ConnectionInformationSelector selector);
}
