package com.solrevex.connection.schema.generator;

import com.solrevex.connection.schema.ConnectionSchemaMapper;
import com.solrevex.connection.schema.ConnectionSchemaProvider;
import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18n;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nValidator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import lombok.extern.java.Log;

/**
 * Writes Connection Schema JSON files to disk, one per {@link ConnectionSchemaProvider} — either
 * from already-instantiated providers or from provider class names resolved with a caller-supplied
 * {@link ClassLoader} — and validates each provider's i18n against its UI.
 *
 * <p>Missing i18n keys are reported as a warning, or fail the generation when requested.
 *
 * @see ConnectionSchemaProvider
 * @see ConnectionSchema
 * @see JsonI18n
 */
@Log
public final class ConnectionSchemaGenerator {

	/** Fallback schema version, used when no implementation version is available. */
	private static final String UNKNOWN_SCHEMA_VERSION = "unknown";

	/**
	 * The schema version this generator build targets: read once from the package's
	 * {@code Implementation-Version}. Stamped onto every generated schema.
	 */
	private static final String SCHEMA_VERSION = readSchemaVersion();

	/**
	 * Static entry points only; the class is never instantiated.
	 */
	private ConnectionSchemaGenerator() {
	}

	/**
	 * Loads each provider and writes one schema file per provider into {@code outputDir}, only
	 * warning about missing i18n keys.
	 *
	 * @param providerClassNames fully-qualified class names of {@link ConnectionSchemaProvider} implementations
	 * @param classLoader        the loader used to resolve the provider classes
	 * @param outputDir          target directory; created if missing
	 * @param extensionVersion   the version of the extension the schemas describe, stamped onto each schema
	 * @return the number of schemas written
	 * @throws IOException if {@code outputDir} cannot be created or a schema file cannot be written
	 */
	public static int generate(
			List<String> providerClassNames,
			ClassLoader classLoader,
			File outputDir,
			String extensionVersion
	) throws IOException {
		// Lenient overload: missing i18n keys are logged as a warning and the schemas are still
		// written.
		return generate(providerClassNames, classLoader, outputDir, extensionVersion, false);
	}

	/**
	 * Loads each provider and writes one schema file per provider into {@code outputDir}. A provider
	 * entry may be a concrete class (instantiated via its public no-arg constructor) or an enum with
	 * an {@code INSTANCE} constant (value retrieved by reflection). The generation date and schema
	 * version are taken from the running clock and the build's own version; the extension version is
	 * passed in explicitly.
	 *
	 * @param providerClassNames fully-qualified class names of {@link ConnectionSchemaProvider} implementations
	 * @param classLoader        the loader used to resolve the provider classes
	 * @param outputDir          target directory; created if missing
	 * @param extensionVersion   the version of the extension the schemas describe, stamped onto each schema
	 * @param failOnInvalidI18n  when {@code true}, throws if any required line lacks a resolved i18n string
	 * @return the number of schemas written
	 * @throws NullPointerException     if {@code providerClassNames}, {@code classLoader}, or {@code outputDir} is {@code null}
	 * @throws IllegalArgumentException if any provider class cannot be loaded or instantiated
	 * @throws IOException              if {@code outputDir} cannot be created or a schema file cannot be written
	 * @throws IllegalStateException    if {@code failOnInvalidI18n} is {@code true} and i18n is invalid
	 */
	public static int generate(
			List<String> providerClassNames,
			ClassLoader classLoader,
			File outputDir,
			String extensionVersion,
			boolean failOnInvalidI18n
	) throws IOException {
		// outputDir is checked by the overload this delegates to. extensionVersion may be null,
		// which leaves each schema's own version in place.
		Objects.requireNonNull(providerClassNames, "providerClassNames");
		Objects.requireNonNull(classLoader, "classLoader");
		List<ConnectionSchemaProvider> providers = new ArrayList<>();
		// All providers are loaded before anything touches the disk. One unloadable class name
		// aborts the run before the directory is created or any file is written.
		for (String className : providerClassNames) {
			providers.add(loadProvider(className, classLoader));
		}
		return generate(providers, outputDir, extensionVersion, failOnInvalidI18n);
	}

	/**
	 * Writes one schema file per provider into {@code outputDir}. The provider's {@link
	 * ConnectionSchema} is enriched by the generator (its version, schema version and
	 * generation timestamp).
	 *
	 * @param providers        already-instantiated providers
	 * @param outputDir        target directory; created if missing
	 * @param extensionVersion the version of the extension the schemas describe, stamped onto each schema
	 * @param failOnInvalidI18n when {@code true}, throws if any required line lacks a resolved i18n string
	 * @return the number of schemas written
	 * @throws NullPointerException     if {@code providers} or {@code outputDir} is {@code null}
	 * @throws IOException              if {@code outputDir} cannot be created or a schema file cannot be written
	 * @throws IllegalStateException    if {@code failOnInvalidI18n} is {@code true} and i18n is invalid
	 */
	public static int generate(
			Iterable<ConnectionSchemaProvider> providers,
			File outputDir,
			String extensionVersion,
			boolean failOnInvalidI18n
	) throws IOException {
		Objects.requireNonNull(providers, "providers");
		Objects.requireNonNull(outputDir, "outputDir");
		// The exists check comes first because mkdirs returns false for a directory that already
		// exists. A path that exists as a regular file passes here and fails at the first write
		// instead.
		if (!outputDir.exists() && !outputDir.mkdirs()) {
			throw new IOException(String.format("Failed to create output directory: '%s'.", outputDir));
		}
		// The order is build, validate, then write. In strict mode the exception comes before any
		// file is written, so a failed i18n check leaves no partial output, though the directory
		// may already exist.
		List<ConnectionSchema> schemas = buildSchemas(providers, extensionVersion);
		validateI18n(schemas, failOnInvalidI18n);
		return writeSchemas(schemas, outputDir);
	}

	/**
	 * Enriches each provider's schema with the generator-supplied metadata and collects the results.
	 * The generation timestamp and schema version are always set; the version only when
	 * {@code extensionVersion} is non-empty.
	 *
	 * @param providers        the providers to describe
	 * @param extensionVersion the version of the extension the schemas describe
	 * @return the enriched schemas in provider order
	 */
	private static List<ConnectionSchema> buildSchemas(Iterable<ConnectionSchemaProvider> providers, String extensionVersion) {
		List<ConnectionSchema> schemas = new ArrayList<>();
		for (ConnectionSchemaProvider provider : providers) {
			// The clock is read per provider, so schemas from one run can differ by a second when
			// a second boundary passes between them. Truncation drops the fraction, so the
			// ISO-8601 string ends in whole seconds and 'Z'.
			ConnectionSchema.ConnectionSchemaBuilder builder = provider.getConnectionSchema().toBuilder()
					.generatedAt(Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
					.schemaVersion(SCHEMA_VERSION);
			// A blank value such as a single space is not empty and is stamped as is. Null or ""
			// keeps the version the provider's schema already carries.
			if (extensionVersion != null && !extensionVersion.isEmpty()) {
				builder.version(extensionVersion);
			}
			schemas.add(builder.build());
		}
		return schemas;
	}

	/** A schema paired with the required i18n keys it still lacks, keyed by locale. */
	private record SchemaI18nMisses(ConnectionSchema schema, Map<String, List<String>> missingByLocale) {
	}

	/**
	 * Collects the i18n gaps across all schemas and in strict mode fails with the full report.
	 * Otherwise it logs the report as a warning.
	 *
	 * @param schemas the enriched schemas to validate
	 * @param failOnInvalidI18n when {@code true}, throws if any required line lacks a resolved i18n string
	 */
	private static void validateI18n(List<ConnectionSchema> schemas, boolean failOnInvalidI18n) {
		// Every schema is checked before deciding, so the report, and the exception in strict
		// mode, lists all gaps rather than only the first.
		List<SchemaI18nMisses> misses = new ArrayList<>();
		for (ConnectionSchema schema : schemas) {
			Map<String, List<String>> missing = findMissingI18n(schema);
			if (!missing.isEmpty()) {
				misses.add(new SchemaI18nMisses(schema, missing));
			}
		}
		if (misses.isEmpty()) {
			return;
		}
		String report = formatMissingI18n(misses);
		if (failOnInvalidI18n) {
			throw new IllegalStateException(report);
		}
		log.warning(report);
	}

	/**
	 * Computes, per locale, the required i18n keys that do not resolve to a string.
	 *
	 * @param schema the schema whose i18n is checked
	 * @return missing logical keys per locale tag (empty when fully covered)
	 */
	private static Map<String, List<String>> findMissingI18n(ConnectionSchema schema) {
		Ui ui = schema.getUi();
		Map<String, JsonI18n> i18n = schema.getI18n();
		// A schema with no ui or no locales is treated as fully covered and is never reported.
		if (ui == null || i18n == null || i18n.isEmpty()) {
			return Map.of();
		}
		Map<String, List<String>> missing = new LinkedHashMap<>();
		i18n.forEach((localeTag, tree) -> {
			List<String> keys = ConnectionI18nValidator.findMissingKeys(tree, ui);
			if (!keys.isEmpty()) {
				missing.put(localeTag, keys);
			}
		});
		return missing;
	}

	/**
	 * Renders the report listing every missing key, grouped by schema and locale.
	 *
	 * @param misses the per-schema gaps
	 * @return the multi-line report
	 */
	private static String formatMissingI18n(List<SchemaI18nMisses> misses) {
		// Keys are counted per locale, so one key missing in two locales counts twice. Three
		// missing in one locale and two in another give 5.
		int total = misses.stream()
				.flatMap(schemaMiss -> schemaMiss.missingByLocale().values().stream())
				.mapToInt(List::size)
				.sum();
		StringJoiner message = new StringJoiner(System.lineSeparator());
		message.add(String.format("Connection schema i18n is incomplete: %d required key(s) could not be resolved.", total));
		for (SchemaI18nMisses miss : misses) {
			appendSchema(message, miss);
		}
		message.add("Add them to GUI<Extension>.properties as 'gui.label.connection.<type|group|parameter>.<id>...',");
		message.add("or set onMissingLabel(MissingLabelPolicy.HUMANIZE), or doNotFailBuildOnInvalidI18n = true.");
		return message.toString();
	}

	/**
	 * Appends one schema's missing-key lines to the report.
	 *
	 * @param message the report being composed
	 * @param miss the schema and its missing keys
	 */
	private static void appendSchema(StringJoiner message, SchemaI18nMisses miss) {
		String schemaId = miss.schema().getId();
		miss.missingByLocale().forEach((localeTag, keys) -> {
			// A locale whose tree is present but empty gets one summary line instead of a listing
			// of every key.
			if (resolvedNothing(miss.schema(), localeTag)) {
				message.add(String.format("  schema '%s', locale '%s': no text at all, all %d required key(s) unresolved; no GUI<Extension>.properties bundle found for it.", schemaId, localeTag, keys.size()));
				return;
			}
			message.add(String.format("  schema '%s', locale '%s':", schemaId, localeTag));
			keys.forEach(key -> message.add("    " + key));
		});
	}

	/**
	 * Tells whether the locale's i18n tree exists but holds no entries at all.
	 *
	 * @param schema the schema being reported
	 * @param localeTag the locale being checked
	 * @return {@code true} when the locale's tree is present and empty
	 */
	private static boolean resolvedNothing(ConnectionSchema schema, String localeTag) {
		// getI18n() is non-null here, because only schemas with a non-empty i18n map produce
		// misses.
		JsonI18n tree = schema.getI18n().get(localeTag);
		return tree != null && tree.isEmpty();
	}

	/**
	 * Serializes each schema to its own file under {@code outputDir}. Rejects two schemas that
	 * sanitize to the same file name — one file would silently overwrite the other.
	 *
	 * @param schemas   the schemas to write
	 * @param outputDir target directory
	 * @return the number of files written
	 * @throws IOException on a file-name collision or write failure
	 */
	private static int writeSchemas(List<ConnectionSchema> schemas, File outputDir) throws IOException {
		// Names are compared after sanitizing, so ids "a:b" and "a/b" both become
		// "schema-a_b.json" and collide. The collision is found while writing, so schemas earlier
		// in the list are already on disk when it throws.
		Set<String> seenFileNames = new HashSet<>();
		int count = 0;
		for (ConnectionSchema schema : schemas) {
			String filename = getSchemaFileName(schema);
			if (!seenFileNames.add(filename)) {
				throw new IOException(String.format(
						"Schema file name collision: '%s' (schema ID '%s'). Schema IDs must be unique after file-name normalization.",
						filename, schema.getId()));
			}
			File outputFile = new File(outputDir, filename);
			// Files.writeString writes UTF-8 and replaces an existing file of the same name.
			Files.writeString(outputFile.toPath(), ConnectionSchemaMapper.toPrettyJson(schema));
			log.info(String.format("Generated: '%s'.", outputFile.getAbsolutePath()));
			count++;
		}
		return count;
	}

	/**
	 * Derives the conventional {@code schema-<id>.json} file name, replacing any character unsafe in
	 * a file name with an underscore and then prefixing "schema-".
	 *
	 * @param schema the schema to name
	 * @return the {@code schema-<id>.json} file name
	 */
	private static String getSchemaFileName(ConnectionSchema schema) {
		// Each character outside letters, digits, '_', '-' and '.' becomes one underscore. For
		// example, "ns:my type" gives "schema-ns_my_type.json".
		String safeName = schema.getId().replaceAll("[^a-zA-Z0-9_\\-.]", "_");
		return "schema-" + safeName + ".json";
	}

	/**
	 * Reads the schema version from the package's {@code Implementation-Version}.
	 *
	 * @return the trimmed implementation version, or {@code unknown} if the package or version is
	 *         unavailable or blank
	 */
	private static String readSchemaVersion() {
		// getPackage() can return null. The implementation version comes from the jar manifest, so
		// runs from plain class directories usually stamp "unknown".
		Package pkg = ConnectionSchemaGenerator.class.getPackage();
		if (pkg == null) {
			return UNKNOWN_SCHEMA_VERSION;
		}
		String v = pkg.getImplementationVersion();
		return (v != null && !v.isBlank()) ? v.trim() : UNKNOWN_SCHEMA_VERSION;
	}

	/**
	 * Loads one provider: uses the {@code INSTANCE} constant for an enum (retrieved by reflection),
	 * otherwise instantiates the public no-arg constructor of a concrete class.
	 *
	 * @param className   fully-qualified provider class name
	 * @param classLoader the loader resolving the class
	 * @return the provider instance
	 * @throws IllegalArgumentException if the class cannot be loaded or instantiated
	 */
	public static ConnectionSchemaProvider loadProvider(
			String className,
			ClassLoader classLoader
	) {
		try {
			// Many instantiation failures are ReflectiveOperationExceptions and become the
			// IllegalArgumentException below. These include an abstract class, a missing or
			// inaccessible no-arg constructor, a constructor that throws, and an enum without a
			// public INSTANCE field.
			Class<?> cls = classLoader.loadClass(className);
			// Enums have non-accessible implicit constructors; retrieve INSTANCE by reflection.
			Object instance = cls.isEnum()
					? cls.getField("INSTANCE").get(null)
					: cls.getDeclaredConstructor().newInstance();
			// A class that does not implement ConnectionSchemaProvider fails here with
			// ClassCastException, which is reported the same way.
			return (ConnectionSchemaProvider) instance;
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException(String.format(
					"Could not load or instantiate ConnectionSchemaProvider '%s'. "
							+ "It must be a concrete class with a public no-arg constructor, or an enum with an 'INSTANCE' constant.",
					className), e);
		}
	}
}
