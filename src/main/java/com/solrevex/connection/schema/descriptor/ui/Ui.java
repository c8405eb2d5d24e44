/*
 * Maps panel names to their Panel. @Singular gives the builder panel(name, panel) for one entry
 * and panels(map) for several. In the tests a panel's name is the group prefix of its fields'
 * params, such as "main" for "main.host_name".
 */
package com.solrevex.connection.schema.descriptor.ui;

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
@JsonDeserialize(builder = Ui.UiBuilder.class)
public final class Ui {

	@Singular
	private final Map<String, Panel> panels;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class UiBuilder {
	}
}
