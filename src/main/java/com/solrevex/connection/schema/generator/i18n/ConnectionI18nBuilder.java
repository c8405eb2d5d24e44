package com.solrevex.connection.schema.generator.i18n;

import com.solrevex.connection.schema.descriptor.i18n.I18nKeys;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18n;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18nMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Generates the {@link JsonI18n JSON i18n} tree for a connection from logical dot-separated keys
 * (as built by {@code I18nKeys}) and their strings. Blank text is dropped; labels without text fall
 * back to the {@link MissingLabelPolicy} given at creation.
 */
public final class ConnectionI18nBuilder {

	/**
	 * Insertion order is kept and becomes the key order of the built tree. Recording the same key
	 * again replaces the earlier value, but a later null or blank value leaves the earlier one in
	 * place.
	 */
	private final Map<String, Object> entries = new LinkedHashMap<>();
	private final String type;
	private final MissingLabelPolicy missingLabelPolicy;

	private ConnectionI18nBuilder(String type, MissingLabelPolicy missingLabelPolicy) {
		this.type = type;
		this.missingLabelPolicy = missingLabelPolicy;
	}

	/**
	 * Starts generated i18n for a schema whose {@code label} falls back to {@link
	 * MissingLabelPolicy#textFor(String) policy.textFor(leaf-of-type)} when no text is given.
	 *
	 * @param type the qualified schema id ({@code "namespace:typeId"})
	 * @param policy the missing-label policy; required so the fallback is always a deliberate choice
	 * @return a new builder
	 * @throws NullPointerException if {@code policy} is null
	 */
	public static ConnectionI18nBuilder create(String type, MissingLabelPolicy policy) {
		// type is not checked. With a null type, the label fallback receives a null identifier.
		Objects.requireNonNull(policy, "policy must not be null");
		return new ConnectionI18nBuilder(type, policy);
	}

	/**
	 * Records the {@code label}, or the policy fallback when {@code value} is null or blank.
	 *
	 * @param value the label, or null to apply the fallback
	 * @return this builder
	 */
	public ConnectionI18nBuilder label(String value) {
		// The fallback identifier is the part of the schema id after its last colon. "ns:my_conn"
		// gives "my_conn", which HUMANIZE turns into "My Conn".
		return text(I18nKeys.LABEL, resolveMissing(value, typeLeaf(type)));
	}

	/**
	 * Records the {@code description}, dropped when null or blank.
	 *
	 * @param value the description, or null to omit it
	 * @return this builder
	 */
	public ConnectionI18nBuilder description(String value) {
		return text(I18nKeys.DESCRIPTION, value);
	}

	/**
	 * Records the label for the panel stored under {@code panelKey}, or the policy
	 * fallback when {@code value} is null or blank.
	 *
	 * @param panelKey the key the UI stores the panel under
	 * @param value the label, or null to apply the fallback
	 * @return this builder
	 */
	public ConnectionI18nBuilder panelLabel(String panelKey, String value) {
		// The panel key is handed to the policy whole, without splitting.
		return text(I18nKeys.panelLabel(panelKey), resolveMissing(value, panelKey));
	}

	/**
	 * Records the label for {@code param}, or the policy fallback when {@code value}
	 * is null or blank.
	 *
	 * @param param the qualified source name ({@code "group.leaf"})
	 * @param value the label, or null to apply the fallback
	 * @return this builder
	 */
	public ConnectionI18nBuilder paramLabel(String param, String value) {
		// The fallback identifier is the name after its first dot. "auth.auth_type" gives
		// "auth_type", and "a.b.c" gives "b.c".
		return text(I18nKeys.paramLabel(param), resolveMissing(value, paramLeaf(param)));
	}

	/**
	 * Records the tooltip for {@code param}, dropped when null or blank.
	 *
	 * @param param the qualified source name ({@code "group.leaf"})
	 * @param value the tooltip, or null to omit it
	 * @return this builder
	 */
	public ConnectionI18nBuilder paramTip(String param, String value) {
		return text(I18nKeys.paramTip(param), value);
	}

	/**
	 * Records the add-button label for {@code param}, dropped when null or blank.
	 *
	 * @param param the qualified source name ({@code "group.leaf"})
	 * @param value the add-button label, or null to omit it
	 * @return this builder
	 */
	public ConnectionI18nBuilder paramAdd(String param, String value) {
		return text(I18nKeys.paramAdd(param), value);
	}

	/**
	 * Records the value-to-label map for the enum field {@code param}.
	 *
	 * @param param the qualified source name ({@code "group.leaf"})
	 * @param labels value-to-label pairs; pairs with a null or blank part are dropped
	 * @return this builder
	 */
	public ConnectionI18nBuilder paramEnum(String param, Map<String, String> labels) {
		return labels(I18nKeys.paramEnum(param), labels);
	}

	/**
	 * Records the value-to-label map for the pairs field {@code param}'s keys.
	 *
	 * @param param the qualified source name ({@code "group.leaf"})
	 * @param labels key-to-label pairs; pairs with a null or blank part are dropped
	 * @return this builder
	 */
	public ConnectionI18nBuilder paramKeyEnum(String param, Map<String, String> labels) {
		return labels(I18nKeys.paramKeyEnum(param), labels);
	}

	/**
	 * Records the value-to-label map for the pairs field {@code param}'s values.
	 *
	 * @param param the qualified source name ({@code "group.leaf"})
	 * @param labels value-to-label pairs; pairs with a null or blank part are dropped
	 * @return this builder
	 */
	public ConnectionI18nBuilder paramValueEnum(String param, Map<String, String> labels) {
		return labels(I18nKeys.paramValueEnum(param), labels);
	}

	/**
	 * Records the help tips list; null or blank items are dropped, and the entry is omitted when none remain.
	 *
	 * @param values the tips, or null to omit the key
	 * @return this builder
	 */
	public ConnectionI18nBuilder helpTips(List<String> values) {
		return items(I18nKeys.helpTips(), values);
	}

	/**
	 * Records the help link URLs list; null or blank items are dropped, and the entry is omitted when none remain.
	 *
	 * @param values the link URLs, or null to omit the key
	 * @return this builder
	 */
	public ConnectionI18nBuilder helpLinks(List<String> values) {
		return items(I18nKeys.helpLinks(), values);
	}

	/**
	 * Returns whether an entry is recorded for the exact {@code key}.
	 *
	 * @param key the logical dot-separated key
	 * @return true if an entry is recorded for {@code key}
	 */
	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}

	/**
	 * Materializes the recorded entries as a nested {@link JsonI18n i18n} tree, splitting each
	 * logical key on its dots.
	 *
	 * @return the generated {@link JsonI18n} tree
	 */
	public JsonI18n build() {
		JsonI18n root = new JsonI18nMap();
		entries.forEach((key, value) -> insert(root, key, value));
		return root;
	}

	/**
	 * Records a single string entry at a validated key, dropping null/blank values.
	 *
	 * @param key the validated logical key
	 * @param value the string value, or null/blank to omit
	 * @return this builder
	 */
	private ConnectionI18nBuilder text(String key, String value) {
		// The key is validated even when the value is then dropped, so a malformed key always
		// fails.
		validateKey(key);
		if (value != null && !value.isBlank()) {
			// Whitespace-only text counts as absent. Other text is stored untrimmed.
			entries.put(key, value);
		}
		return this;
	}

	/**
	 * Records a list entry at a validated key, dropping null/blank items and the entry itself when empty.
	 *
	 * @param key the validated logical key
	 * @param values the list values, or null to omit the entry
	 * @return this builder
	 */
	private ConnectionI18nBuilder items(String key, List<String> values) {
		validateKey(key);
		if (values == null) {
			return this;
		}
		// Stream.toList() gives an unmodifiable list. An all-blank list records nothing rather
		// than an empty list.
		List<String> surviving = values.stream().filter(item -> item != null && !item.isBlank()).toList();
		if (!surviving.isEmpty()) {
			entries.put(key, surviving);
		}
		return this;
	}

	/**
	 * Records an i18n map entry at a validated key, dropping null/blank value-to-label pairs and the
	 * entry itself when none survive.
	 *
	 * @param key the validated logical key
	 * @param values the value-to-label pairs, or null to omit the entry
	 * @return this builder
	 */
	private ConnectionI18nBuilder labels(String key, Map<String, String> values) {
		validateKey(key);
		if (values == null) {
			return this;
		}
		Map<String, String> surviving = new LinkedHashMap<>();
		values.forEach((value, label) -> {
			// A pair is kept only when both value and label have non-blank text. Surviving pairs
			// keep the input map's order.
			if (value != null && !value.isBlank() && label != null && !label.isBlank()) {
				surviving.put(value, label);
			}
		});
		if (!surviving.isEmpty()) {
			entries.put(key, surviving);
		}
		return this;
	}

	/**
	 * Applies the fallback policy to blank text.
	 *
	 * @param value the label as the caller sees it, possibly null or blank
	 * @param identifier the identifier the policy derives the fallback from (a type leaf, panel key, or
	 *     param leaf)
	 * @return the label to record, possibly null
	 */
	private String resolveMissing(String value, String identifier) {
		// The policy may return null, as LEAVE_ABSENT does. text() then drops it, so the key stays
		// absent and shows up in the missing-i18n report.
		return value == null || value.isBlank() ? missingLabelPolicy.textFor(identifier) : value;
	}

	/**
	 * Returns the leaf of a qualified source name.
	 *
	 * @param qualifiedParam group-qualified source name ({@code "group.leaf"})
	 * @return the part after the first dot, or the whole name when it has no dot
	 */
	private static String paramLeaf(String qualifiedParam) {
		// Without a dot, indexOf returns -1, so the substring starts at 0 and the whole name is
		// returned.
		return qualifiedParam == null ? null : qualifiedParam.substring(qualifiedParam.indexOf('.') + 1);
	}

	/**
	 * Returns the leaf of a qualified schema id.
	 *
	 * @param qualifiedType the schema id ({@code "namespace:typeId"})
	 * @return the segment after the last colon, or the whole id when it has no colon
	 */
	private static String typeLeaf(String qualifiedType) {
		// Only the last colon counts, so "a:b:c" gives "c".
		return qualifiedType == null ? null : qualifiedType.lastIndexOf(':') >= 0
				? qualifiedType.substring(qualifiedType.lastIndexOf(':') + 1)
				: qualifiedType;
	}

	/**
	 * Rejects keys with empty segments.
	 *
	 * @param key the dot-separated key
	 * @throws NullPointerException if {@code key} is null
	 * @throws IllegalArgumentException if the key has an empty segment
	 */
	private static void validateKey(String key) {
		Objects.requireNonNull(key, "key must not be null");
		// Rejects "", ".a", "a." and "a..b", since each would produce an empty segment name in the
		// tree.
		if (key.isEmpty() || key.startsWith(".") || key.endsWith(".") || key.contains("..")) {
			throw new IllegalArgumentException("i18n key '" + key + "' has an empty segment.");
		}
	}

	/**
	 * Inserts {@code value} at the dot path {@code key}, creating the intermediate maps. A collision
	 * with a scalar (one key declared as both a leaf and a parent) is a schema-authoring bug and fails
	 * here, at build time, rather than producing a silently truncated tree.
	 *
	 * @param root the top of the tree being built
	 * @param key the validated dot-separated key
	 * @param value the leaf value
	 */
	private static void insert(Map<String, Object> root, String key, Object value) {
		// The -1 limit keeps trailing empty strings, matching how the validator splits keys.
		String[] segments = key.split("\\.", -1);
		Map<String, Object> node = root;
		StringBuilder walked = new StringBuilder();
		for (int i = 0; i < segments.length - 1; i++) {
			if (i > 0) {
				walked.append(".");
			}
			walked.append(segments[i]);
			// A recorded scalar cannot become a parent: once "a.b" holds text, "a.b.c" fails with
			// walked "a.b". A map recorded by labels() is itself a Map, so a deeper key continues
			// into it.
			Object child = node.computeIfAbsent(segments[i], s -> new LinkedHashMap<>());
			if (!(child instanceof Map)) {
				throw new IllegalStateException("i18n key '" + key + "' cannot be nested: '"
						+ walked + "' already holds a value.");
			}
			node = asNode(child);
		}
		String leaf = segments[segments.length - 1];
		// This is the reverse collision. Once "a.b.c" exists, a value at "a.b" would replace that
		// branch, so it fails.
		if (node.get(leaf) instanceof Map) {
			throw new IllegalStateException(
					"i18n key '" + key + "' cannot hold a value: it is already a branch.");
		}
		node.put(leaf, value);
	}

	/**
	 * Casts an intermediate tree node, already checked to be a map, to a string-keyed map.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> asNode(Object node) {
		return (Map<String, Object>) node;
	}
}
