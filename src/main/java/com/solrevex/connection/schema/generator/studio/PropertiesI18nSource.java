package com.solrevex.connection.schema.generator.studio;

import com.solrevex.connection.schema.descriptor.i18n.I18nKeys;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18n;
import com.solrevex.connection.schema.descriptor.model.Group;
import com.solrevex.connection.schema.descriptor.model.ListParameter;
import com.solrevex.connection.schema.descriptor.model.MapParameter;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.model.Parameter;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nBuilder;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nSource;
import com.solrevex.connection.schema.generator.i18n.MissingLabelPolicy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.logging.Level;

import lombok.extern.java.Log;

/**
 * Studio-specific {@link ConnectionI18nSource}: translates a {@code GUI<Extension>.properties}
 * bundle into the {@code i18n} section using Studio's GUI key vocabulary, via
 * {@link ConnectionI18nBuilder}.
 *
 * <p>The type segment of every key is the connection type with its colons folded to dots.
 *
 * <ul>
 * <li>The schema label and description hang off {@code gui.label.connection.type.<type>}, with the
 * suffixes {@code .label} and {@code .tip}.</li>
 * <li>Schema help is read from {@code gui.label.connection.type.<type>.help.tip} and
 * {@code gui.label.connection.type.<type>.help.link}: the bare key comes first, followed by the
 * numbered entries {@code .0}, {@code .1}, … in numeric order. Keys with any other suffix are
 * ignored.</li>
 * <li>Each <em>section</em> label is {@code gui.label.connection.group.<type>.<panel>.label},
 * keyed by the panel name as authored in the descriptor.</li>
 * <li>Each <em>parameter</em> is {@code gui.label.connection.parameter.<type>.<group>.<param>.<suffix>},
 * where {@code <group>.<param>} is the parameter's qualified identifier. The suffixes are
 * {@code label}, {@code tip}, {@code add} and {@code enum.<value>} (for {@code Map} parameters
 * {@code key.enum.<value>} and {@code value.enum.<value>}).</li>
 * </ul>
 *
 * <pre>
 * gui.label.connection.type.&lt;type&gt;.help.tip.0    = Paragraph one.
 * gui.label.connection.type.&lt;type&gt;.help.tip.1    = Paragraph two.
 * gui.label.connection.type.&lt;type&gt;.help.link.0   = https://example.com/docs
 * </pre>
 *
 * Missing keys follow the configured {@link MissingLabelPolicy} (default {@link MissingLabelPolicy#LEAVE_ABSENT}).
 *
 * <p>One {@code i18n} entry is produced per locale; without any bundle a single entry for
 * {@link #DEFAULT_LOCALE_TAG} is built against an empty bundle.
 */
@Log
public final class PropertiesI18nSource implements ConnectionI18nSource {

	/** The locale tag used when no bundle is available at all. */
	public static final String DEFAULT_LOCALE_TAG = "en";

	/**
	 * Keys are built by joining segments with this delimiter, so a type "com:foo" becomes the
	 * segments "com.foo" inside every key.
	 */
	private static final String KEY_DELIMITER = ".";
	private static final String TYPE_KEY_PREFIX = "gui.label.connection.type";
	private static final String GROUP_KEY_PREFIX = "gui.label.connection.group";
	private static final String PARAMETER_KEY_PREFIX = "gui.label.connection.parameter";
	private static final String LABEL_SUFFIX = "label";
	private static final String TIP_SUFFIX = "tip";
	private static final String ADD_SUFFIX = "add";
	private static final String ENUM_SUFFIX = "enum";
	private static final String KEY_SEGMENT = "key";
	private static final String VALUE_SEGMENT = "value";
	private static final String HELP_SEGMENT = "help";
	private static final String LINK_SUFFIX = "link";

	/**
	 * Locale tag → classpath resource name. Insertion-ordered so the output is deterministic.
	 */
	private final Map<String, String> localeResources = new LinkedHashMap<>();
	/**
	 * Null means no locator is configured. Together with localeResources it decides whether a
	 * bundle exists.
	 */
	private Function<String, Map<String, String>> resourceLocator;
	private MissingLabelPolicy missingLabelPolicy = MissingLabelPolicy.LEAVE_ABSENT;

	/**
	 * Explicit schema-help override (see {@link #help(List, List)}); unless {@link #helpConfigured}
	 * is set, the help is read from each locale's bundle instead.
	 */
	private List<String> helpTips;
	private List<String> helpLinks;
	/**
	 * This is a separate flag because either help list may be null. A null override still counts
	 * as configured and replaces the bundle lookup.
	 */
	private boolean helpConfigured;

	private PropertiesI18nSource() {
	}

	/** Creates an empty source; configure resources/policy via the fluent methods. */
	public static PropertiesI18nSource create() {
		return new PropertiesI18nSource();
	}

	/**
	 * Creates a source that locates the bundles via {@link StudioBundleLocator#discover(String)}.
	 */
	public static PropertiesI18nSource autoDiscovering() {
		return create().resources(StudioBundleLocator::discover);
	}

	/**
	 * Creates a source that humanises missing labels ({@link MissingLabelPolicy#HUMANIZE}).
	 */
	public static PropertiesI18nSource humanizing() {
		return create().onMissingLabel(MissingLabelPolicy.HUMANIZE);
	}

	/**
	 * Registers the {@code .properties} resource at the given {@code classpathResource}
	 * ({@code /}-separated, on the generator classpath) for the given locale.
	 */
	public PropertiesI18nSource resource(final String localeTag, final String classpathResource) {
		Objects.requireNonNull(localeTag, "localeTag must not be null");
		Objects.requireNonNull(classpathResource, "classpathResource must not be null");
		// A repeated tag replaces the resource but keeps the tag's first position in the insertion
		// order.
		localeResources.put(localeTag, classpathResource);
		return this;
	}

	/**
	 * Supplies the resources via a per-type locator. The function, given the connection {@code type},
	 * returns locale tag → classpath resource name. It is consulted per resolve; explicit
	 * {@link #resource(String, String)} mappings take priority over its entries.
	 */
	public PropertiesI18nSource resources(final Function<String, Map<String, String>> locator) {
		this.resourceLocator = Objects.requireNonNull(locator, "locator must not be null");
		return this;
	}

	/**
	 * Sets the policy applied to fields with no resolvable {@code label} (default
	 * {@link MissingLabelPolicy#LEAVE_ABSENT}).
	 */
	public PropertiesI18nSource onMissingLabel(final MissingLabelPolicy policy) {
		this.missingLabelPolicy = Objects.requireNonNull(policy, "policy must not be null");
		return this;
	}

	/**
	 * Overrides the schema help tips and links with explicit values, applied identically to every
	 * locale instead of the {@code help.tip}/{@code help.link} keys of the bundle. Either list may be
	 * {@code null}. Only valid on a source without any bundle: {@link #resolve} rejects the override
	 * when a resource or a resource locator is configured.
	 */
	public PropertiesI18nSource help(final List<String> tips, final List<String> links) {
		this.helpTips = tips;
		this.helpLinks = links;
		this.helpConfigured = true;
		return this;
	}

	@Override
	public Map<String, JsonI18n> resolve(final String type, final Model model,
			final Ui ui) {
		Objects.requireNonNull(type, "type must not be null");
		Objects.requireNonNull(ui, "ui must not be null");

		// A configured help override is only valid on a source with no bundle, so reject the combination.
		final boolean hasBundle = !localeResources.isEmpty() || resourceLocator != null;
		// Checked here rather than in help() or resource(), so the order in which the fluent
		// methods are called does not matter.
		if (helpConfigured && hasBundle) {
			final String normalized = replaceColon(type);
			throw new IllegalStateException("Help for schema '" + type
					+ "' must be authored in the bundle, not in Java: use '" + TYPE_KEY_PREFIX + KEY_DELIMITER
					+ normalized + KEY_DELIMITER + HELP_SEGMENT + KEY_DELIMITER + TIP_SUFFIX
					+ "' and '" + TYPE_KEY_PREFIX + KEY_DELIMITER + normalized + KEY_DELIMITER
					+ HELP_SEGMENT + KEY_DELIMITER + LINK_SUFFIX
					+ "'. help(...) is only valid on a source with no bundle.");
		}

		// Effective bundle set: explicit mappings win; the located bundles only backfill.
		final LinkedHashMap<String, String> effective = new LinkedHashMap<>(localeResources);
		if (resourceLocator != null) {
			// The locator runs on every resolve call. Nothing is cached between calls.
			final Map<String, String> located = resourceLocator.apply(type);
			if (located == null || located.isEmpty()) {
				log.log(Level.WARNING,
						"No GUI<Extension>.properties bundle found on the generator classpath for type ''{0}''; resolving every key against an empty bundle.",
						type);
			}
			if (located != null) {
				// putIfAbsent keeps explicit mappings. Located tags not already present are
				// appended after the explicit ones.
				located.forEach(effective::putIfAbsent);
			}
		}

		final LinkedHashMap<String, JsonI18n> i18n = new LinkedHashMap<>();
		if (effective.isEmpty()) {
			// Without any bundle, still emit one entry for the default locale.
			i18n.put(DEFAULT_LOCALE_TAG, buildLocaleText(type, model, ui, Map.of()));
		} else {
			// Each resource is read afresh per locale. A read failure propagates as
			// UncheckedIOException and aborts the whole resolve.
			effective.forEach((tag, resource) -> i18n.put(tag,
					buildLocaleText(type, model, ui, readResource(resource, tag))));
		}
		return i18n;
	}

	/**
	 * Reads one classpath resource for the given locale, warning when it came up empty (not found on
	 * the classpath, or no properties).
	 */
	private static Map<String, String> readResource(final String resource, final String tag) {
		final Map<String, String> properties = StudioPropertiesReader.readClasspath(resource);
		if (properties.isEmpty()) {
			log.log(Level.WARNING,
					"Connection i18n resource ''{0}'' registered for locale ''{1}'' resolved no properties (not found on the generator classpath, or empty); resolving every key for that locale against an empty bundle.",
					new Object[] { resource, tag });
		}
		return properties;
	}

	/** Translate the bundle properties of one locale into that locale's {@code i18n} entry. */
	private JsonI18n buildLocaleText(final String type, final Model model, final Ui ui,
			final Map<String, String> properties) {
		// A missing key passes null to the builder, where the missing-label policy applies.
		final ConnectionI18nBuilder builder = ConnectionI18nBuilder.create(type, missingLabelPolicy)
				.label(properties.get(typeKey(type, LABEL_SUFFIX)))
				.description(properties.get(typeKey(type, TIP_SUFFIX)));

		for (final Map.Entry<String, Panel> entry : ui.getPanels().entrySet()) {
			final String panelName = entry.getKey();
			// Example: type "com:foo" with panel "basic" gives
			// gui.label.connection.group.com.foo.basic.label.
			builder.panelLabel(panelName, properties.get(groupKey(type, panelName)));
			for (final Field field : entry.getValue().getFields()) {
				final String param = field.getParam();
				// A parameter placed in two panels is translated only once.
				if (builder.containsKey(I18nKeys.paramLabel(param))) {
					continue;
				}
				builder.paramLabel(param, properties.get(parameterKey(type, param, LABEL_SUFFIX)));
				builder.paramTip(param, properties.get(parameterKey(type, param, TIP_SUFFIX)));
				// The (+) add-popup dialog title for a Map parameter.
				builder.paramAdd(param, properties.get(parameterKey(type, param, ADD_SUFFIX)));
				// Enum labels are looked up only for parameters found in the model. Unknown or
				// unqualified identifiers get none.
				applyEnumLabels(builder, properties, type, model, param);
			}
		}

		// Schema help from the bundle's help.tip/help.link keys, unless an explicit help(...)
		// override is configured, which then applies identically per locale.
		final List<String> tips = helpConfigured ? helpTips : collectHelp(properties, helpKeyPrefix(type, TIP_SUFFIX));
		final List<String> links = helpConfigured ? helpLinks : collectHelp(properties, helpKeyPrefix(type, LINK_SUFFIX));
		// Collected lists are never null. An override may pass null lists through unchanged.
		builder.helpTips(tips).helpLinks(links);
		return builder.build();
	}

	/**
	 * Resolves the model parameter for the qualified {@code group.param} identifier, splitting it at
	 * the first dot. Returns {@code null} if there is no such group or parameter.
	 */
	private static Parameter parameterOf(final Model model, final String param) {
		if (model == null || model.getGroups() == null || param == null) {
			return null;
		}
		// Splits at the first dot only, so "conn.host.name" gives group "conn" and parameter
		// "host.name".
		final int dot = param.indexOf('.');
		if (dot < 0) {
			return null;
		}
		final Group group = model.getGroups().get(param.substring(0, dot));
		// A missing parameter in an existing group also yields null.
		return group == null ? null : group.getParameters().get(param.substring(dot + 1));
	}

	/** Applies the enum-option labels of one parameter — {@code parameter.<…>.<param>.enum.<value>}
	 *  and, for {@code Map}s, {@code .key.enum.}/{@code .value.enum.} — resolved against the model. */
	private static void applyEnumLabels(final ConnectionI18nBuilder builder, final Map<String, String> properties,
			final String type, final Model model, final String param) {
		// A null parameter or any other parameter kind matches no branch, so no enum labels are
		// set.
		final Parameter parameter = parameterOf(model, param);
		if (parameter instanceof ScalarParameter scalar) {
			builder.paramEnum(param, labelsFor(properties, parameterKey(type, param, ENUM_SUFFIX),
					scalar.getEnumValues()));
		} else if (parameter instanceof ListParameter list && list.getItems() != null) {
			builder.paramEnum(param, labelsFor(properties, parameterKey(type, param, ENUM_SUFFIX),
					list.getItems().getEnumValues()));
		} else if (parameter instanceof MapParameter map && map.getEntries() != null) {
			// Key and value descriptors are optional independently. Each scope is only filled when
			// its descriptor exists.
			if (map.getEntries().getKey() != null) {
				// Example: type "com:foo", param "conn.headers" gives
				// gui.label.connection.parameter.com.foo.conn.headers.key.enum.<value>.
				builder.paramKeyEnum(param, labelsFor(properties,
						parameterKey(type, param, KEY_SEGMENT + KEY_DELIMITER + ENUM_SUFFIX),
						map.getEntries().getKey().getEnumValues()));
			}
			if (map.getEntries().getValue() != null) {
				builder.paramValueEnum(param, labelsFor(properties,
						parameterKey(type, param, VALUE_SEGMENT + KEY_DELIMITER + ENUM_SUFFIX),
						map.getEntries().getValue().getEnumValues()));
			}
		}
	}

	/**
	 * Collects the labels for one enum scope by looking up {@code <prefix>.<value>} for each of the
	 * descriptor's enum values. Values without a non-blank label are skipped.
	 */
	private static Map<String, String> labelsFor(final Map<String, String> properties, final String prefix,
			final List<String> values) {
		if (values == null || values.isEmpty()) {
			// Returns an empty map rather than null, so the builder is always called with a map.
			return Map.of();
		}
		// Insertion-ordered, so labels follow the descriptor's enum order.
		final Map<String, String> labels = new LinkedHashMap<>();
		for (final String value : values) {
			final String label = properties.get(prefix + KEY_DELIMITER + value);
			// A blank value counts as missing.
			if (label != null && !label.isBlank()) {
				labels.put(value, label);
			}
		}
		return labels;
	}

	/**
	 * The connection-type-level key {@code gui.label.connection.type.<type>.<suffix>}, where the
	 * type has its colons folded to dots ({@code com:foo:bar} → {@code com.foo.bar}).
	 */
	private static String typeKey(final String type, final String suffix) {
		// Example: type "com:foo" with suffix "label" gives
		// gui.label.connection.type.com.foo.label.
		return String.join(KEY_DELIMITER, TYPE_KEY_PREFIX, replaceColon(type), suffix);
	}

	/**
	 * The section-label key {@code gui.label.connection.group.<type>.<group>.label}, where
	 * {@code <group>} is the panel name.
	 */
	private static String groupKey(final String type, final String group) {
		return String.join(KEY_DELIMITER, GROUP_KEY_PREFIX, replaceColon(type), group, LABEL_SUFFIX);
	}

	/**
	 * The parameter key {@code gui.label.connection.parameter.<type>.<qualifiedParam>.<suffix>}, where
	 * {@code <qualifiedParam>} is the parameter's {@code group.param} identifier.
	 */
	private static String parameterKey(final String type, final String qualifiedParam, final String suffix) {
		return String.join(KEY_DELIMITER, PARAMETER_KEY_PREFIX, replaceColon(type), qualifiedParam, suffix);
	}

	/**
	 * The schema-help key prefix {@code gui.label.connection.type.<type>.help.<suffix>}.
	 */
	private static String helpKeyPrefix(final String type, final String suffix) {
		return String.join(KEY_DELIMITER, TYPE_KEY_PREFIX, replaceColon(type), HELP_SEGMENT, suffix);
	}

	/**
	 * Collects the help entries under {@code prefix}: the bare key first, then the numbered keys
	 * {@code <prefix>.<n>} in numeric order. Keys with any other suffix are ignored.
	 */
	private static List<String> collectHelp(final Map<String, String> properties, final String prefix) {
		// Sorted by index; the bare key uses -1 so it precedes the numbered entries.
		final Map<Integer, String> bySortKey = new TreeMap<>();
		final String numberedPrefix = prefix + KEY_DELIMITER;
		properties.forEach((key, value) -> {
			// The bare key sorts as -1, before every numbered entry, since numbers are never
			// negative.
			if (key.equals(prefix)) {
				bySortKey.put(-1, value);
			} else if (key.startsWith(numberedPrefix)) {
				// Example: keys help.tip, help.tip.2 and help.tip.0 yield [bare, .0, .2]. Gaps in
				// the numbering are allowed.
				final String suffix = key.substring(numberedPrefix.length());
				if (isNumberSuffix(suffix)) {
					// Suffixes such as "01" and "1" parse to the same index, so only one of those
					// values is kept.
					bySortKey.put(Integer.parseInt(suffix), value);
				}
			}
		});
		// This is an immutable copy, and an empty list when no help keys exist.
		return List.copyOf(bySortKey.values());
	}

	/** {@code true} when {@code s} consists of one to nine digits, so it always parses as an {@code int}. */
	private static boolean isNumberSuffix(final String s) {
		// At most nine digits means at most 999,999,999, below Integer.MAX_VALUE (2,147,483,647).
		// Ten digits could overflow parseInt.
		if (s.isEmpty() || s.length() > 9) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// Only ASCII digits pass. This rejects signs and the non-ASCII digits that parseInt
			// would otherwise accept.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/** Folds the type identifier's colons to dots ({@code com:foo:bar} → {@code com.foo.bar}). */
	private static String replaceColon(final String input) {
		// Every colon is replaced, so "com:foo:bar" becomes "com.foo.bar". The result is used as
		// one dotted key segment.
		return input.replace(':', '.');
	}
}
