/*
 * Describes a list-valued parameter. Its type defaults to Parameter.TYPE_LIST through
 * @Builder.Default, and items gives the scalar type of each element. Jackson builds it through the
 * Lombok builder, whose unprefixed methods match the JSON names, skipping unknown properties and
 * omitting nulls.
 */
package com.solrevex.connection.schema.descriptor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Value;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonPOJOBuilder;

@Value
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = ListParameter.ListParameterBuilder.class)
public class ListParameter implements Parameter {

	@Builder.Default
	String type = Parameter.TYPE_LIST;

	ScalarParameter items;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class ListParameterBuilder {
	}
}
