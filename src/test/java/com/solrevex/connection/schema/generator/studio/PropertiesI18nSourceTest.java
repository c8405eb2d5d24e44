/*
 * Tests how PropertiesI18nSource turns properties bundles into per-locale i18n trees for a
 * connection schema. It covers the texts the YaSSOS handler ships, bundle discovery for a language
 * and its country variant, enum labels for list items and map keys and values, and help tips. It
 * also covers humanized fallback labels and the failure when a bundle and explicit help are both
 * given. Every resolve call reads the same static MODEL and UI, and the at helper lets each
 * assertion name a nested key as one dot path.
 */
package com.solrevex.connection.schema.generator.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18n;
import com.solrevex.connection.schema.descriptor.model.Group;
import com.solrevex.connection.schema.descriptor.model.ListParameter;
import com.solrevex.connection.schema.descriptor.model.MapEntries;
import com.solrevex.connection.schema.descriptor.model.MapParameter;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PropertiesI18nSourceTest {

	/**
	 * Default-locale path that discovery must return for the id "test:adapter"; the last test also
	 * passes it explicitly.
	 */
	private static final String TEST_BUNDLE = "com/solrevex/resources/i18n/GUIschemaTest.properties";

	/**
	 * One group "more" with a list of enum items and a map whose key and value are enums, so
	 * resolution has to put enum label maps under param.more.tags.enum and under the headers key
	 * and value.
	 */
	private static final Model MODEL = Model.builder().group("more", Group.builder()
			.parameter("tags", ListParameter.builder()
					.items(ScalarParameter.builder().enumValues(List.of("a", "b")).build()).build())
			.parameter("headers", MapParameter.builder().entries(MapEntries.builder()
					.key(ScalarParameter.builder().enumValues(List.of("k")).build())
					.value(ScalarParameter.builder().enumValues(List.of("v")).build()).build()).build())
			.build()).build();

	/**
	 * MODEL has no "basic" group, yet "basic.host" appears here, twice. The tests still get a tip
	 * and a humanized label for param.basic.host, so label keys also come from the params that the
	 * ui fields name.
	 */
	private static final Ui UI = Ui.builder()
			.panel("basic", Panel.builder().field(Field.builder().param("basic.host").build()).build())
			.panel("more", Panel.builder().field(Field.builder().param("more.tags").build())
					.field(Field.builder().param("more.headers").build())
					.field(Field.builder().param("basic.host").build()).build())
			.build();

	@Test
	void yassosSchemaCarriesTheBundleTexts() {
		ConnectionSchema schema = YassosAccountHandler.INSTANCE.getConnectionSchema();
		JsonI18n en = schema.getI18n().get("en");

		// List.copyOf turns the key set into a list, so the check demands exactly one locale.
		assertEquals(List.of("en"), List.copyOf(schema.getI18n().keySet()));
		assertEquals("YaSSOS", at(en, "label"));
		assertEquals("Connection to a YaSSOS object-storage server.", at(en, "description"));
		assertEquals("Basic", at(en, "panel.basic.label"));
		assertEquals("Authentication token", at(en, "param.basic.auth_token.label"));
		assertEquals("Timeout for reading a response, in seconds; 0 means no timeout.",
				at(en, "param.basic.read_timeout.tip"));
		// An enum comes back as a map from each enum value to its label, here one entry.
		assertEquals(Map.of("token", "Token"), at(en, "param.basic.auth_method.enum"));
	}

	@Test
	void readsDiscoveredBundlesPerLocaleWithEnumLabelsAndNumberedHelp() {
		// discover maps each locale tag to a resource path, so the language-only and the
		// language_country bundles each get their own entry.
		assertEquals(Map.of(PropertiesI18nSource.DEFAULT_LOCALE_TAG, TEST_BUNDLE,
				"de", "com/solrevex/resources/i18n/GUIschemaTest_de.properties",
				"de_AT", "com/solrevex/resources/i18n/GUIschemaTest_de_AT.properties"), StudioBundleLocator.discover("test:adapter"));

		// autoDiscovering feeds every discovered bundle into resolve, and the result is keyed by
		// the same locale tags.
		Map<String, JsonI18n> i18n = PropertiesI18nSource.autoDiscovering().resolve("test:adapter", MODEL, UI);

		JsonI18n en = i18n.get("en");
		assertEquals("Test adapter", at(en, "label"));
		assertEquals("Host name of the server.", at(en, "param.basic.host.tip"));
		assertEquals(Map.of("a", "Alpha"), at(en, "param.more.tags.enum"));
		assertEquals(Map.of("k", "Key K"), at(en, "param.more.headers.key.enum"));
		assertEquals(Map.of("v", "Value V"), at(en, "param.more.headers.value.enum"));
		assertEquals("Add header", at(en, "param.more.headers.add"));
		// Help tips come back as one list in a fixed order, three entries here, and links as
		// another list.
		assertEquals(List.of("First tip.", "Second tip.", "Third tip."), at(en, "help.tips"));
		assertEquals(List.of("https://example.com/docs"), at(en, "help.links"));
		// The de and de_AT trees each hold only their own label; de_AT is not filled from de.
		assertEquals(Map.of("label", "Testadapter"), i18n.get("de"));
		assertEquals(Map.of("label", "Testadapter (AT)"), i18n.get("de_AT"));
		// An explicit resource wins over the discovered one of its locale; a missing one reads as empty.
		assertEquals(Map.of(), PropertiesI18nSource.autoDiscovering().resource("de", "missing/GUIschemaTest_de.properties")
				.resolve("test:adapter", MODEL, UI).get("de"));
	}

	@Test
	void humanizesMissingLabelsAndTakesHelpOnlyWithoutBundle() {
		// humanizing() fills missing labels from names; explicit help is accepted here because no
		// bundle exists for "test:basic_auth".
		Map<String, JsonI18n> humanized = PropertiesI18nSource.humanizing().help(List.of("Tip."), null)
				.resolve("test:basic_auth", MODEL, UI);

		JsonI18n en = humanized.get(PropertiesI18nSource.DEFAULT_LOCALE_TAG);
		// The part of the id after the colon, "basic_auth", becomes "Basic Auth": the underscore
		// becomes a space and each word is capitalised; "more" and "host" become "More" and "Host"
		// the same way.
		assertEquals("Basic Auth", at(en, "label"));
		assertEquals("More", at(en, "panel.more.label"));
		assertEquals("Host", at(en, "param.basic.host.label"));
		assertEquals(List.of("Tip."), at(en, "help.tips"));
		// Without humanizing and without a bundle, nothing is filled in, and the default locale
		// maps to an empty tree.
		assertEquals(Map.of("en", Map.of()), PropertiesI18nSource.create().resolve("test:basic_auth", MODEL, UI));
		// A bundle plus explicit help is rejected; the message names the bundle's help key, so the
		// clash can be found.
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> PropertiesI18nSource.create()
				.resource("en", TEST_BUNDLE).help(List.of("Tip."), null).resolve("test:adapter", MODEL, UI));
		assertTrue(e.getMessage().contains("gui.label.connection.type.test.adapter.help.tip"), e.getMessage());
	}

	/** The node at the dot path, maps and lists included. */
	private static Object at(Map<String, Object> tree, String path) {
		// Starts at the root and casts each node on the path to a Map; a missing last segment
		// yields null, while a missing inner segment makes the next get throw a
		// NullPointerException.
		Object node = tree;
		for (String segment : path.split("\\.")) {
			node = ((Map<?, ?>) node).get(segment);
		}
		// The node may be a string, a map or a list, so callers compare it with Map.of or List.of.
		return node;
	}
}
