/*
 * Immutable root of the descriptor, holding groups of parameters by name. Jackson reads it through
 * the Lombok builder and ignores unknown properties.
 */
package com.solrevex.connection.schema.descriptor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Singular;
import lombok.ToString;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonPOJOBuilder;

@Getter
@ToString
@EqualsAndHashCode
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = Model.ModelBuilder.class)
public final class Model {

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@Singular
	private final Map<String, Group> groups;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class ModelBuilder {
	}
}
