/*
 * Immutable value that Jackson reads through its Lombok builder, whose methods carry no prefix so
 * JSON names match the field names. Unknown JSON properties are ignored, and a null key or value
 * is left out when written.
 */
package com.solrevex.connection.schema.descriptor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Value;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * The key and value types of a {@link MapParameter}'s entries.
 */
@Value
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = MapEntries.MapEntriesBuilder.class)
public class MapEntries {

	ScalarParameter key;

	ScalarParameter value;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class MapEntriesBuilder {
	}
}
