package com.solrevex.connection.schema.descriptor.ui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.solrevex.connection.schema.descriptor.model.Condition;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * One field of a panel: the qualified {@code group.param} it edits, whether it is required, whether
 * it shows a tooltip, and the conditions under which it is shown.
 */
@Getter
@ToString
@EqualsAndHashCode
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = Field.FieldBuilder.class)
public final class Field {

	/**
	 * Qualified as group.param, e.g. "g.port".
	 */
	private final String param;
	/**
	 * Boxed like tooltip, so an unset flag is null and is left out of the JSON.
	 */
	private final Boolean required;
	private final Boolean tooltip;
	/**
	 * Null when unset, and then left out of the JSON.
	 */
	private final List<Condition> showWhen;

	/**
	 * The empty prefix lets JSON names map directly to the builder methods.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class FieldBuilder {
	}
}
