/*
 * Describes a single-valued parameter. Its type is Parameter.TYPE_STRING unless set, and the
 * default value and enum list are written under the JSON names "default" and "enum". Null fields
 * are left out, so a bare parameter serializes as just its type. The mapper test reads a numeric
 * JSON type 3 as the string "3".
 */
package com.solrevex.connection.schema.descriptor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Builder;
import lombok.Value;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonPOJOBuilder;

@Value
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = ScalarParameter.ScalarParameterBuilder.class)
public class ScalarParameter implements Parameter {

	@Builder.Default
	String type = Parameter.TYPE_STRING;

	@JsonProperty("default")
	Object defaultValue;

	Boolean encrypted;

	@JsonProperty("enum")
	List<String> enumValues;

	String fileExtension;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class ScalarParameterBuilder {
	}
}
