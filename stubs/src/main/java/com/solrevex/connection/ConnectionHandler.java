/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection handler type, with only the
 * members that the YaSSOS connector and the connection-schema library call. Not part of the product.
 */
package com.solrevex.connection;

import com.solrevex.connection.util.TestExecutionContext;
import com.solrevex.connection.util.TestResult;
import com.solrevex.connection.util.ValidationResult;

/**
 * Handles one connection type: creates, validates and tests its connections.
 */
public interface ConnectionHandler {

	/** The full type of the connections this handler handles, e.g. {@code extension:type}. */
	String getType();

	/** Creates a new, empty connection of this type with the given name. */
	ConnectionInformation createNewConnectionInformation(String name);

	/** Validates the connection's configuration without contacting anything. */
	ValidationResult validate(ConnectionInformation connection);

	/** Tests the connection against its remote system. */
	TestResult test(TestExecutionContext<ConnectionInformation> testContext);

	void initialize();

	boolean isInitialized();
}
