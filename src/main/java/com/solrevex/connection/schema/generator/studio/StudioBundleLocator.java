package com.solrevex.connection.schema.generator.studio;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.java.Log;

/**
 * Locates {@code GUI<Extension>[_<locale>].properties} Studio resource bundles in the classpath
 * directories {@value #I18N_CLASSPATH_DIR}. Every locale's bundle of one extension is returned keyed
 * by locale (the locale-less base file keyed {@value PropertiesI18nSource#DEFAULT_LOCALE_TAG}).
 *
 * <p>Only directories on the file system are searched; entries inside jars are not. The bundles are
 * not bound to the connection type: the first locale-less bundle found is taken as the anchor and
 * only bundles of the same extension are kept. With several extensions' bundles visible, pass an
 * explicit map instead.
 */
@Log
public final class StudioBundleLocator {

	private static final String I18N_CLASSPATH_DIR = "com/solrevex/resources/i18n";

	/** A Studio GUI bundle {@code GUI<base>[_<locale>].properties}. */
	private static final Pattern BUNDLE = Pattern.compile("GUI([A-Za-z0-9-]+)(?:_([A-Za-z]+(?:_[A-Za-z0-9]+)*))?\\.properties");

	private StudioBundleLocator() {
	}

	/**
	 * Discovers the same-extension {@code GUI<Extension>[_<locale>].properties} bundles visible
	 * on the classpath and returns the locale tag → classpath-resource map, usable via
	 * {@link PropertiesI18nSource#resources(java.util.function.Function)
	 * PropertiesI18nSource.resources(StudioBundleLocator::discover)}.
	 *
	 * <p>The {@code type} is only checked for {@code null}; it does not affect which bundles are found.
	 */
	public static Map<String, String> discover(final String type) {
		Objects.requireNonNull(type, "type must not be null");
		return selectResources(findBundleFiles());
	}

	/** Every {@code GUI*.properties} file under {@value #I18N_CLASSPATH_DIR} on each matching classpath directory. */
	private static List<Path> findBundleFiles() {
		final List<Path> files = new ArrayList<>();
		try {
			// getResources returns this directory from every classpath entry that has it, so
			// several roots can contribute files.
			final Enumeration<URL> dirs = StudioBundleLocator.class.getClassLoader().getResources(I18N_CLASSPATH_DIR);
			while (dirs.hasMoreElements()) {
				final Path dir = toPath(dirs.nextElement());
				if (dir != null && Files.isDirectory(dir)) {
					try (final DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "GUI*.properties")) {
						stream.forEach(files::add);
					} catch (IOException e) {
						// A directory that cannot be listed is skipped, and the remaining
						// directories are still searched.
						log.log(Level.WARNING, "Could not list directory ''{0}'': {1}",
								new Object[] { dir, e.getMessage() });
					}
				}
			}
		} catch (IOException e) {
			log.log(Level.WARNING, "Could not enumerate classpath resources for ''{0}'': {1}",
					new Object[] { I18N_CLASSPATH_DIR, e.getMessage() });
		}
		return files;
	}

	/** A {@code file:} URL to a filesystem path, or {@code null} for any other URL. */
	private static Path toPath(final URL url) {
		// Only file: URLs are handled. Directories inside jars yield null and are skipped.
		if (url == null || !"file".equals(url.getProtocol())) {
			return null;
		}
		try {
			return Paths.get(url.toURI());
		} catch (URISyntaxException | IllegalArgumentException e) {
			// Paths.get rejects URIs it cannot map to a file path. Such entries are skipped like
			// non-file URLs.
			return null;
		}
	}

	/**
	 * Selects the bundles of the extension of the first locale-less bundle (or of the first file, if
	 * there is none) and maps them by locale. For a locale found more than once the later file wins.
	 */
	private static Map<String, String> selectResources(final List<Path> files) {
		if (files.isEmpty()) {
			return Map.of();
		}
		// Files the pattern rejects have no locale either, so one of them can become the anchor.
		final Path anchor = files.stream().filter(f -> localeOf(f) == null).findFirst().orElse(files.get(0));
		final String baseName = baseNameOf(anchor);
		// Example: GUIConn.properties and GUIConn_de.properties give {en → …/GUIConn.properties,
		// de → …/GUIConn_de.properties}.
		return files.stream()
				.filter(file -> Objects.equals(baseName, baseNameOf(file)))
				.collect(Collectors.toMap(
						file -> localeOf(file) != null ? localeOf(file) : PropertiesI18nSource.DEFAULT_LOCALE_TAG,
						StudioBundleLocator::classpathResource, (first, second) -> second, LinkedHashMap::new));
	}

	/** The extension name of a bundle, or {@code null} if the file is not a {@code GUI…} bundle. */
	private static String baseNameOf(final Path bundle) {
		final Matcher matcher = BUNDLE.matcher(bundle.getFileName().toString());
		// The extension group excludes underscores, so the first underscore starts the locale.
		// GUIMyExt_de_AT gives "MyExt".
		return matcher.matches() ? matcher.group(1) : null;
	}

	/** The locale suffix of a bundle ({@code en} in {@code GUIX_en.properties}, {@code de_AT} in {@code GUIX_de_AT.properties}), or {@code null}. */
	private static String localeOf(final Path bundle) {
		final Matcher matcher = BUNDLE.matcher(bundle.getFileName().toString());
		return matcher.matches() ? matcher.group(2) : null;
	}

	/** The {@code /}-separated classpath resource path of a bundle. */
	private static String classpathResource(final Path bundle) {
		return I18N_CLASSPATH_DIR + "/" + bundle.getFileName();
	}
}
