package com.solrevex.connection.schema;

import com.solrevex.connection.schema.descriptor.ConnectionSchema;

import tools.jackson.databind.MapperFeature;
import tools.jackson.databind.json.JsonMapper;

/**
 * Writes {@link ConnectionSchema}s as JSON and reads them back. Properties keep their declared order.
 */
public final class ConnectionSchemaMapper {

	/**
	 * With alphabetical sorting disabled, JSON fields keep their declaration order, e.g. id before
	 * version before model.
	 */
	private static final JsonMapper MAPPER = JsonMapper.builder()
			.disable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
			.build();

	/**
	 * Static use only; no instances.
	 */
	private ConnectionSchemaMapper() {
	}

	/**
	 * Serializes the schema as indented JSON.
	 *
	 * @throws tools.jackson.core.JacksonException if the schema cannot be serialized
	 */
	public static String toPrettyJson(ConnectionSchema schema) {
		// The default pretty printer writes pairs as "key" : value, e.g. "default" : 8080.
		return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(schema);
	}

	/**
	 * Reads a schema from its JSON.
	 *
	 * @throws tools.jackson.core.JacksonException if the JSON is malformed or does not fit the schema
	 */
	public static ConnectionSchema fromJson(String json) {
		return MAPPER.readValue(json, ConnectionSchema.class);
	}
}
