package com.solrevex.connection.schema.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18n;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.ui.Ui;

import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * A connection type's schema: its identity, the versions it was generated with, its model of
 * parameter groups, the ui laying them out, and the i18n texts keyed by locale tag.
 */
@Getter
@ToString
@EqualsAndHashCode
@Builder(toBuilder = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = ConnectionSchema.ConnectionSchemaBuilder.class)
public final class ConnectionSchema {

	/**
	 * With NON_NULL, a null field is left out of the JSON. ignoreUnknown skips unrecognized
	 * top-level keys when reading.
	 */
	private final String id;
	private final String version;
	private final String schemaVersion;
	private final String generatedAt;
	private final String icon;
	private final String handlerClass;
	private final Model model;
	private final Ui ui;
	/**
	 * Keyed by locale tag, e.g. "en".
	 */
	private final Map<String, JsonI18n> i18n;

	/**
	 * Reading goes through this builder. The empty prefix matches Lombok's setter names such as
	 * id(...) instead of withId(...).
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class ConnectionSchemaBuilder {
	}
}
