package com.solrevex.connection.schema;

import com.solrevex.connection.schema.descriptor.ConnectionSchema;

/**
 * Supplies the {@link ConnectionSchema} of one connection type.
 */
public interface ConnectionSchemaProvider {

	/** Returns the connection type's schema. */
	ConnectionSchema getConnectionSchema();
}
