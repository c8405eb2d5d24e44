/*
 * Tests three converters. ConnectionAdapterSchemaProvider turns a list of ParameterType objects
 * plus a grouping into a schema model, ui and i18n. ConnectionInfoSchemaConverter derives a schema
 * from an existing connection, using the parameter types as hints. SchemaConnectionInfoConverter
 * builds a new connection with scalar defaults from a schema. The nested Adapter supplies the
 * metadata, types and groups that all three tests share. The scalar, equalsCondition and
 * parameters helpers build expected values or flatten a connection into comparable strings.
 */
package com.solrevex.connection.schema.generator.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.ConnectionInformationBuilder;
import com.solrevex.connection.configuration.ConnectionConfigurationBuilder;
import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.model.Condition;
import com.solrevex.connection.schema.descriptor.model.Group;
import com.solrevex.connection.schema.descriptor.model.ListParameter;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.model.Parameter;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.SchemaMetadata;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nValidator;
import com.solrevex.connection.util.ParameterUtility;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.parameter.ParameterHandler;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeEnumeration;
import com.solrevex.parameter.ParameterTypeFile;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.ParameterTypeOAuth;
import com.solrevex.parameter.ParameterTypePassword;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.conditions.BooleanParameterCondition;
import com.solrevex.parameter.conditions.EqualStringCondition;
import com.solrevex.parameter.conditions.ParameterCondition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StudioConvertersTest {

	private static final SchemaMetadata METADATA = new SchemaMetadata("adapter", "test", "Test adapter", null,
			"icon.png", "test.AdapterHandler");

	/** An adapter with every converted parameter type and both condition kinds, over two groups. */
	static class Adapter extends ConnectionAdapterSchemaProvider {

		@Override
		protected SchemaMetadata getSchemaMetadata() {
			return METADATA;
		}

		@Override
		protected List<ParameterType> getParameterTypes(ParameterHandler handler) {
			// A string passed with false for optional; the expected ui marks basic.host as
			// required.
			ParameterType host = new ParameterTypeString("host", "", false);
			// An anonymous ParameterCondition is neither a boolean nor an equal-string condition;
			// the expected ui gives host no showWhen, so such conditions are left out.
			host.registerDependencyCondition(new ParameterCondition(handler, "port", false) {
			});
			ParameterType keyFile = new ParameterTypeFile("key_file", "", "pem", false);
			// A boolean condition becomes an equals condition on the value true. Its field gets
			// the group prefix of use_ssl ("basic.use_ssl"), not the prefix of key_file's group.
			keyFile.registerDependencyCondition(new BooleanParameterCondition(handler, "use_ssl", true, true));
			ParameterType password = new ParameterTypePassword("password", "");
			// With one allowed value the condition becomes equalsValue("basic").
			password.registerDependencyCondition(new EqualStringCondition(handler, "mode", false, "basic"));
			ParameterType token = new ParameterTypeOAuth("token", "");
			// With two allowed values it becomes inValues(["oauth", "jwt"]) instead.
			token.registerDependencyCondition(new EqualStringCondition(handler, "mode", false, "oauth", "jwt"));
			// Expected conversions: the int keeps only its default 8080, not its 1 to 65535 range.
			// The category's default index 0 picks "basic" from its values. The enumeration
			// becomes a list whose items are string scalars with default "x".
			return List.of(host, new ParameterTypeInt("port", "", 1, 65535, 8080),
					new ParameterTypeCategory("mode", "", new String[] { "basic", "oauth", "jwt" }, 0),
					new ParameterTypeBoolean("use_ssl", "", true),
					new ParameterTypeEnumeration("tags", "", new ParameterTypeString("tag", "", "x")),
					keyFile, password, token);
		}

		@Override
		protected Map<String, List<String>> parametersByGroup() {
			// Insertion order fixes the group order, basic then security, in both the model and
			// the ui.
			Map<String, List<String>> groups = new LinkedHashMap<>();
			// "unknown" has no parameter type and is missing from the expected model and ui, so
			// names without a type are skipped.
			groups.put("basic", List.of("host", "port", "mode", "use_ssl", "tags", "unknown"));
			groups.put("security", List.of("key_file", "password", "token"));
			return groups;
		}
	}

	private static ScalarParameter scalar(String type, Object defaultValue) {
		// Only type and default are set; every other builder field keeps its default, so equals
		// compares against those defaults.
		return ScalarParameter.builder().type(type).defaultValue(defaultValue).build();
	}

	private static Condition equalsCondition(String field, Object value) {
		return Condition.builder().field(field).equalsValue(value).build();
	}

	/** Each connection parameter as {@code group.name=value}, marked when encrypted. */
	private static List<String> parameters(ConnectionInformation connection) {
		// Walks the groups in configuration order, then each group's parameters, printing
		// "group.name=value"; a null value prints as "null", and encrypted parameters get the "
		// (encrypted)" suffix.
		return connection.getConfiguration().getKeys().stream().flatMap(group -> group.getParameters().stream()
				.map(p -> group.getGroup() + "." + p.getName() + "=" + p.getValue() + (p.isEncrypted() ? " (encrypted)" : "")))
				.toList();
	}

	@Test
	void adapterProviderConvertsParameterTypes() {
		ConnectionSchema schema = new Adapter().getConnectionSchema();

		assertEquals(List.of("test:adapter", "icon.png", "test.AdapterHandler"),
				List.of(schema.getId(), schema.getIcon(), schema.getHandlerClass()));
		// The password becomes an encrypted scalar with no type; key_file keeps its extension
		// "pem" and has no default.
		assertEquals(Model.builder()
				.group("basic", Group.builder()
						.parameter("host", scalar(Parameter.TYPE_STRING, null))
						.parameter("port", scalar(Parameter.TYPE_INTEGER, 8080))
						.parameter("mode", ScalarParameter.builder().enumValues(List.of("basic", "oauth", "jwt"))
								.defaultValue("basic").build())
						.parameter("use_ssl", scalar(Parameter.TYPE_BOOLEAN, true))
						.parameter("tags", ListParameter.builder().items(scalar(Parameter.TYPE_STRING, "x")).build())
						.build())
				.group("security", Group.builder()
						.parameter("key_file", ScalarParameter.builder().type(Parameter.TYPE_FILE).fileExtension("pem").build())
						.parameter("password", ScalarParameter.builder().encrypted(true).build())
						.parameter("token", scalar(Parameter.TYPE_OAUTH, null))
						.build())
				.build(), schema.getModel());
		// Only host and key_file are marked required, and only the security fields carry showWhen
		// conditions.
		assertEquals(Ui.builder()
				.panel("basic", Panel.builder()
						.field(Field.builder().param("basic.host").required(true).build())
						.field(Field.builder().param("basic.port").build())
						.field(Field.builder().param("basic.mode").build())
						.field(Field.builder().param("basic.use_ssl").build())
						.field(Field.builder().param("basic.tags").build())
						.build())
				.panel("security", Panel.builder()
						.field(Field.builder().param("security.key_file").required(true)
								.showWhen(List.of(equalsCondition("basic.use_ssl", true))).build())
						.field(Field.builder().param("security.password")
								.showWhen(List.of(equalsCondition("basic.mode", "basic"))).build())
						.field(Field.builder().param("security.token").showWhen(List.of(Condition.builder()
								.field("basic.mode").inValues(List.of("oauth", "jwt")).build())).build())
						.build())
				.build(), schema.getUi());
		// The default i18n source discovers the test bundle.
		assertEquals("Test adapter", schema.getI18n().get("en").get("label"));
	}

	@Test
	void connectionInfoConvertsWithAndWithoutParameterTypes() {
		// basic holds a plain host with a value and an encrypted, disabled "extra"; security holds
		// key_file without a value and an encrypted "secret".
		ConnectionInformation connection = new ConnectionInformationBuilder(new ConnectionConfigurationBuilder("c", "test:adapter")
				.withKeys("basic", List.of(ParameterUtility.getCPBuilder("host", false).withValue("db.example").build(),
						ParameterUtility.getCPBuilder("extra", true).withValue("v").enable(false).build()))
				.withKeys("security", List.of(ParameterUtility.getCPBuilder("key_file", false).build(),
						ParameterUtility.getCPBuilder("secret", true).build()))
				.build()).build();

		// The Adapter's types act as hints: host and key_file match a type and get the string and
		// file types, while extra and secret have no type and become plain encrypted scalars.
		// Types that are not in the connection, such as port and mode, add nothing.
		ConnectionSchema schema = ConnectionInfoSchemaConverter.convert(connection, METADATA,
				new Adapter().getParameterTypes(new StubParameterHandler()), PropertiesI18nSource.humanizing());

		assertEquals(Model.builder()
				.group("basic", Group.builder()
						.parameter("host", scalar(Parameter.TYPE_STRING, null))
						.parameter("extra", ScalarParameter.builder().encrypted(true).build())
						.build())
				.group("security", Group.builder()
						.parameter("key_file", ScalarParameter.builder().type(Parameter.TYPE_FILE).fileExtension("pem").build())
						.parameter("secret", ScalarParameter.builder().encrypted(true).build())
						.build())
				.build(), schema.getModel());
		// use_ssl is not in the connection, so key_file's condition stays in its own group.
		assertEquals(Ui.builder()
				.panel("basic", Panel.builder()
						.field(Field.builder().param("basic.host").required(true).build())
						.field(Field.builder().param("basic.extra").build())
						.build())
				.panel("security", Panel.builder()
						.field(Field.builder().param("security.key_file").required(true)
								.showWhen(List.of(equalsCondition("security.use_ssl", true))).build())
						.field(Field.builder().param("security.secret").required(true).build())
						.build())
				.build(), schema.getUi());
		// humanizing labels the untyped "extra" as "Extra"; the validator's resolve reads the dot
		// key from the "en" tree.
		assertEquals("Extra", ConnectionI18nValidator.resolve(schema.getI18n().get("en"), "param.basic.extra.label"));
	}

	@Test
	void schemaConvertsToConnectionWithScalarDefaults() {
		// The name comes from the first argument and the type from the schema id.
		ConnectionInformation adapter = SchemaConnectionInfoConverter.convert("mine", new Adapter().getConnectionSchema());
		ConnectionInformation yassos = YassosAccountHandler.INSTANCE.createNewConnectionInformation("yassos");

		assertEquals(List.of("mine", "test:adapter"), List.of(adapter.getConfiguration().getName(),
				adapter.getConfiguration().getType()));
		// Parameters follow the model's group and parameter order. Scalars take their defaults
		// (8080, "basic", true), the list "tags" gets null rather than its item default "x", and
		// the password keeps its encrypted flag.
		assertEquals(List.of("basic.host=null", "basic.port=8080", "basic.mode=basic", "basic.use_ssl=true",
				"basic.tags=null", "security.key_file=null", "security.password=null (encrypted)", "security.token=null"),
				parameters(adapter));
		assertEquals(YassosAccountHandler.FULL_TYPE, yassos.getConfiguration().getType());
		// The handler's new connection puts "token" in auth_method, keeps auth_token encrypted and
		// sets each timeout to 0.
		assertEquals(List.of("basic.url=null", "basic.auth_method=token", "basic.auth_token=null (encrypted)",
				"basic.account_name=null", "basic.connect_timeout=0", "basic.read_timeout=0", "basic.write_timeout=0"),
				parameters(yassos));
	}
}
