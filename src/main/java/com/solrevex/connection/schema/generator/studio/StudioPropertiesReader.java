package com.solrevex.connection.schema.generator.studio;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Reads a {@code .properties} Studio bundle from the classpath, as UTF-8, into a {@code key →
 * value} map.
 */
final class StudioPropertiesReader {

	private StudioPropertiesReader() {
	}

	/**
	 * Reads the named {@code .properties} resource as {@code key → value}. A resource that cannot be
	 * found yields an empty map.
	 *
	 * @param classpathResource {@code /}-separated resource path (on the generator classpath)
	 * @return the bundle's properties as a freshly-built {@code key → value} map (empty when the
	 *         resource is missing or empty)
	 * @throws UncheckedIOException if the resource cannot be read or its stream closed
	 */
	static Map<String, String> readClasspath(final String classpathResource) {
		// The context loader is tried first, falling back to this class's loader.
		final InputStream in = openResource(classpathResource);
		if (in == null) {
			return Map.of();
		}
		// try(in) closes the stream. read() wraps load failures itself, so an IOException caught
		// here only comes from closing.
		try (in) {
			return read(in, classpathResource);
		} catch (IOException e) {
			throw new UncheckedIOException(
					"Failed to close connection i18n properties '" + classpathResource + "'.", e);
		}
	}

	/** Parses {@code in} into a freshly-built {@code key → value} map. */
	private static Map<String, String> read(final InputStream in, final String source) {
		final Properties properties = new Properties();
		try {
			// An explicit UTF-8 reader is used because Properties.load(InputStream) would decode
			// as ISO-8859-1.
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(
					"Failed to read connection i18n properties '" + source + "'.", e);
		}
		// stringPropertyNames has unique keys with non-null String values, so toMap needs no merge
		// function. The result map is unordered.
		return properties.stringPropertyNames().stream()
				.collect(Collectors.toMap(name -> name, properties::getProperty));
	}

	/**
	 * Opens a classpath resource via the thread's context class loader, falling back to this class's
	 * loader. Returns {@code null} when the resource is not found.
	 */
	private static InputStream openResource(final String resourcePath) {
		final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		if (contextLoader != null) {
			final InputStream in = contextLoader.getResourceAsStream(resourcePath);
			if (in != null) {
				return in;
			}
		}
		return StudioPropertiesReader.class.getClassLoader().getResourceAsStream(resourcePath);
	}
}
