package com.solrevex.connection.schema;

import com.solrevex.connection.ConnectionHandler;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.schema.generator.studio.SchemaConnectionInfoConverter;

/**
 * A {@link ConnectionHandler} described by its {@link ConnectionSchemaProvider#getConnectionSchema()
 * schema}; new connections are created from that schema.
 */
public interface ConnectionSchemaHandler extends ConnectionHandler, ConnectionSchemaProvider {

	/**
	 * Creates a new connection whose keys and default values come from the schema's model.
	 */
	@Override
	default ConnectionInformation createNewConnectionInformation(String name) {
		// The connection's keys and default values come from the schema's model, so a schema
		// change alters what new connections contain.
		return SchemaConnectionInfoConverter.convert(name, getConnectionSchema());
	}
}
