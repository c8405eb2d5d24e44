/*
 * Parameters by name; serializes as a bare JSON object through @JsonValue, and reading goes
 * through GroupDeserializer, which picks each parameter's concrete class.
 */
package com.solrevex.connection.schema.descriptor.model;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Singular;
import lombok.ToString;

import tools.jackson.databind.annotation.JsonDeserialize;

@Getter
@ToString
@EqualsAndHashCode
@Builder
@JsonDeserialize(using = GroupDeserializer.class)
public final class Group {

	@JsonValue
	@Singular
	private final Map<String, Parameter> parameters;
}
