/*
 * Round-trips connection schemas through ConnectionSchemaMapper. The first test builds scalar,
 * list and map parameters and a ui with a conditional field, writes pretty JSON and reads it back,
 * checking equality, parameter order and types, and the "default" and "enum" JSON names. The
 * second reads hand-written JSON and checks that unknown properties are skipped and that
 * parameters without a list or map type come back as scalars.
 */
package com.solrevex.connection.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.model.Condition;
import com.solrevex.connection.schema.descriptor.model.Group;
import com.solrevex.connection.schema.descriptor.model.ListParameter;
import com.solrevex.connection.schema.descriptor.model.MapEntries;
import com.solrevex.connection.schema.descriptor.model.MapParameter;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.model.Parameter;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.SchemaBuilder;
import com.solrevex.connection.schema.generator.studio.PropertiesI18nSource;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConnectionSchemaMapperTest {

	@Test
	void writesAndReadsBackSchemaWithMapAndListParameters() {
		Model model = Model.builder().group("g", Group.builder()
				.parameter("port", ScalarParameter.builder().type(Parameter.TYPE_INTEGER).defaultValue(8080).build())
				.parameter("tags", ListParameter.builder()
						.items(ScalarParameter.builder().enumValues(List.of("a", "b")).build()).build())
				.parameter("headers", MapParameter.builder().entries(MapEntries.builder()
						.key(ScalarParameter.builder().build())
						.value(ScalarParameter.builder().encrypted(true).build()).build()).build())
				.build()).build();
		Ui ui = Ui.builder().panel("g", Panel.builder()
				.field(Field.builder().param("g.port").required(true).tooltip(true).build())
				.field(Field.builder().param("g.tags").showWhen(List.of(Condition.builder()
						.field("g.port").inValues(List.of("80", "8080")).build())).build())
				.build()).build();
		// toBuilder sets the version after SchemaBuilder has built the schema, so the round trip
		// also covers that field.
		ConnectionSchema schema = SchemaBuilder.create("test:mapper").icon("icon.png").model(model).ui(ui)
				.i18n(PropertiesI18nSource.humanizing()).build().toBuilder().version("1.0").build();

		String json = ConnectionSchemaMapper.toPrettyJson(schema);
		ConnectionSchema read = ConnectionSchemaMapper.fromJson(json);

		// Equality comes from Lombok's equals over every field, the i18n map included.
		assertEquals(schema, read);
		Map<String, Parameter> parameters = read.getModel().getGroups().get("g").getParameters();
		// Declaration order is kept: alphabetical sorting would give headers, port, tags instead
		// of port, tags, headers.
		assertEquals(List.of("port", "tags", "headers"), List.copyOf(parameters.keySet()));
		assertInstanceOf(ListParameter.class, parameters.get("tags"));
		assertInstanceOf(MapParameter.class, parameters.get("headers"));
		// The default pretty printer puts " : " between a name and its value, which these
		// substrings rely on.
		assertTrue(json.contains("\"default\" : 8080") && json.contains("\"enum\" : [ \"a\", \"b\" ]"), json);
	}

	@Test
	void readsParametersWithoutStringTypeOrWithOtherTypeAsScalars() {
		// The top-level "unknown" property must be ignored rather than fail the read.
		ConnectionSchema read = ConnectionSchemaMapper.fromJson("""
				{"id": "test:mapper", "unknown": 1, "model": {"groups": {"g": {
					"plain": {"enum": ["x"], "default": "x"},
					"numbered": {"type": 3},
					"oauth": {"type": "oauth"}}}}}""");

		Map<String, Parameter> parameters = read.getModel().getGroups().get("g").getParameters();
		assertEquals(ScalarParameter.builder().enumValues(List.of("x")).defaultValue("x").build(), parameters.get("plain"));
		// The numeric type 3 comes back as the string "3" in a scalar parameter.
		assertEquals(ScalarParameter.builder().type("3").build(), parameters.get("numbered"));
		assertEquals(ScalarParameter.builder().type(Parameter.TYPE_OAUTH).build(), parameters.get("oauth"));
	}
}
