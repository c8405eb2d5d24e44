/*
 * Holds the ordered fields of one ui panel. @Singular gives the builder field(...) for adding one
 * Field, as the tests use, and fields(...) for adding a collection. Jackson reads the JSON fields
 * array through that builder.
 */
package com.solrevex.connection.schema.descriptor.ui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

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
@JsonDeserialize(builder = Panel.PanelBuilder.class)
public final class Panel {

	@Singular
	private final List<Field> fields;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class PanelBuilder {
	}
}
