/*
 * Immutable value holding a field name, an equality value, a list of values and a custom string,
 * any of which may be null. Jackson builds it through the Lombok builder, skipping unknown
 * properties, and writes only non-null members.
 */
package com.solrevex.connection.schema.descriptor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonPOJOBuilder;

@Getter
@ToString
@EqualsAndHashCode
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = Condition.ConditionBuilder.class)
public final class Condition {

	private final String field;
	/**
	 * Typed Object so a JSON string, number or boolean can be held here.
	 */
	private final Object equalsValue;
	private final List<String> inValues;
	private final String custom;

	/**
	 * An empty withPrefix lets Jackson call the builder's bare-named setters.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class ConditionBuilder {
	}
}
