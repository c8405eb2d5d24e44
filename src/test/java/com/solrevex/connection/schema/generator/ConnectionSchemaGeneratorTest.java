/*
 * Tests ConnectionSchemaGenerator and SchemaBuilder, writing into a JUnit temporary folder.
 * Providers are passed either as class names loaded through a class loader or as lambdas. schema()
 * builds a minimal ui with the single field main.host_name, labelled by the given i18n source, and
 * read() parses a written file back. Covered are file names derived from schema ids, the stamped
 * version and generation time, strict versus lenient handling of missing labels, colliding ids,
 * and the parts SchemaBuilder requires.
 */
package com.solrevex.connection.schema.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.connection.schema.ConnectionSchemaMapper;
import com.solrevex.connection.schema.ConnectionSchemaProvider;
import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18nMap;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nBuilder;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nSource;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nValidator;
import com.solrevex.connection.schema.generator.i18n.MissingLabelPolicy;
import com.solrevex.connection.schema.generator.studio.PropertiesI18nSource;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionSchemaGeneratorTest {

	@TempDir
	Path dir;

	/** A provider class loaded by name through its public no-arg constructor. */
	public static class HumanizedProvider implements ConnectionSchemaProvider {
		@Override
		public ConnectionSchema getConnectionSchema() {
			// The humanizing source derives labels from key names; the generation test expects
			// "Host Name" from host_name.
			return schema("test:humanized", PropertiesI18nSource.humanizing());
		}
	}

	private static ConnectionSchema schema(String id, ConnectionI18nSource i18n) {
		Ui ui = Ui.builder().panel("main", Panel.builder().field(Field.builder().param("main.host_name").build()).build())
				.build();
		return SchemaBuilder.create(id).ui(ui).i18n(i18n).build();
	}

	private ConnectionSchema read(String fileName) throws IOException {
		return ConnectionSchemaMapper.fromJson(Files.readString(dir.resolve(fileName)));
	}

	@Test
	void generatesSchemaFilesFromEnumAndClassNamesStrictly() throws IOException {
		// Mixes the connector's handler, compared below through its INSTANCE, with a plain class,
		// and stamps version "1.2.3" in strict mode.
		int written = ConnectionSchemaGenerator.generate(
				List.of(YassosAccountHandler.class.getName(), HumanizedProvider.class.getName()),
				getClass().getClassLoader(), dir.toFile(), "1.2.3", true);

		assertEquals(2, written);
		// The colon of the schema id becomes an underscore in the file name, as "test:humanized"
		// becomes "schema-test_humanized.json".
		ConnectionSchema yassos = read("schema-yassos_connector_yassos.json");
		// Schema version and generation time are stamped at generation, so they are copied from
		// the file; every other field must equal the provider's schema with the given version.
		assertEquals(YassosAccountHandler.INSTANCE.getConnectionSchema().toBuilder().version("1.2.3")
				.schemaVersion(yassos.getSchemaVersion()).generatedAt(yassos.getGeneratedAt()).build(), yassos);
		assertNotNull(yassos.getSchemaVersion());
		// Instant.parse throws unless generatedAt is an ISO-8601 instant.
		assertNotNull(Instant.parse(yassos.getGeneratedAt()));
		assertEquals("Host Name", ConnectionI18nValidator.resolve(read("schema-test_humanized.json").getI18n().get("en"),
				"param.main.host_name.label"));
		// String is not a schema provider, so this class name is rejected; this call uses the
		// overload without the strict flag.
		assertThrows(IllegalArgumentException.class, () -> ConnectionSchemaGenerator.generate(
				List.of(String.class.getName()), getClass().getClassLoader(), dir.toFile(), null));
	}

	@Test
	void strictGenerationFailsOnMissingLabelsWhileLenientOnlyWarns() throws IOException {
		// "en" has only the type label; "de" has no text at all.
		ConnectionI18nSource partial = (id, model, ui) -> Map.of(
				"en", ConnectionI18nBuilder.create(id, MissingLabelPolicy.LEAVE_ABSENT).label("Partial").build(),
				"de", new JsonI18nMap());
		// ConnectionSchemaProvider has one abstract method, so lambdas serve as providers here.
		List<ConnectionSchemaProvider> providers = List.of(() -> schema("test:partial", partial));
		File out = dir.resolve("out").toFile();

		IllegalStateException e = assertThrows(IllegalStateException.class,
				() -> ConnectionSchemaGenerator.generate(providers, out, null, true));
		// The strict error counts the required keys, lists each missing key indented, and flags a
		// locale without any text.
		assertTrue(e.getMessage().contains("5 required key(s)")
				&& e.getMessage().contains("    panel.main.label")
				&& e.getMessage().contains("    param.main.host_name.label")
				&& e.getMessage().contains("locale 'de': no text at all"), e.getMessage());
		// A strict failure leaves the output folder empty.
		assertEquals(0, out.list().length);

		List<LogRecord> warnings = new ArrayList<>();
		// Collects only WARNING records from the generator's logger.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord logRecord) {
				if (logRecord.getLevel() == Level.WARNING) {
					warnings.add(logRecord);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(ConnectionSchemaGenerator.class.getName());
		logger.addHandler(handler);
		try {
			assertEquals(1, ConnectionSchemaGenerator.generate(providers, out, null, false));
		} finally {
			logger.removeHandler(handler);
		}
		// Lenient mode writes the file and warns once, naming the missing parameter label.
		assertEquals(1, warnings.size());
		assertTrue(warnings.get(0).getMessage().contains("param.main.host_name.label"));
		// With a null version, NON_NULL inclusion leaves the version out of the JSON, so it reads
		// back as null.
		assertNull(ConnectionSchemaMapper.fromJson(Files.readString(out.toPath().resolve("schema-test_partial.json")))
				.getVersion());
	}

	@Test
	void rejectsSchemaIdsCollidingAsFileNames() {
		List<ConnectionSchemaProvider> providers = List.of(
				() -> schema("test:same", PropertiesI18nSource.humanizing()),
				() -> schema("test_same", PropertiesI18nSource.humanizing()));

		// "test:same" and "test_same" map to the same file name, so the second schema fails with
		// an IOException naming its id.
		IOException e = assertThrows(IOException.class,
				() -> ConnectionSchemaGenerator.generate(providers, dir.toFile(), "1", false));
		assertTrue(e.getMessage().contains("'schema-test_same.json' (schema ID 'test_same')"), e.getMessage());
	}

	@Test
	void schemaBuilderTakesIdentityFromMetadataAndRequiresIdAndUi() {
		SchemaMetadata metadata = new SchemaMetadata("type", "ns", "Title", "Description", "icon.png", "a.Handler");
		Ui ui = Ui.builder().build();
		// The handler class set on the builder replaces the metadata's "a.Handler". label(null)
		// under HUMANIZE derives "Type" from the metadata's type.
		ConnectionSchema schema = SchemaBuilder.create(metadata).handlerClass("b.Handler").ui(ui)
				.i18n((id, model, u) -> Map.of("en", ConnectionI18nBuilder.create(id, MissingLabelPolicy.HUMANIZE)
						.label(null).build()))
				.build();

		// The id joins namespace and type as "ns:type", and the icon comes from the metadata.
		assertEquals(ConnectionSchema.builder().id("ns:type").icon("icon.png").handlerClass("b.Handler").ui(ui)
				.i18n(schema.getI18n()).build(), schema);
		assertEquals("Type", schema.getI18n().get("en").get("label"));
		// A blank id and a missing ui each make build() throw IllegalStateException.
		assertThrows(IllegalStateException.class, () -> SchemaBuilder.create(" ").ui(ui).build());
		assertThrows(IllegalStateException.class, () -> SchemaBuilder.create(metadata).build());
	}
}
