package com.solrevex.connection.schema.generator.i18n;

import com.solrevex.connection.schema.descriptor.i18n.I18nKeys;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Reports which required logical keys a ui references are missing from an i18n tree, and resolves
 * logical dot-separated keys against such a tree.
 */
public final class ConnectionI18nValidator {

	private ConnectionI18nValidator() {
	}

	/**
	 * Returns the required logical keys absent from the given locale tree: the view label, each
	 * panel's label, and each field's label.
	 *
	 * @param localeTree one locale of the schema's i18n (keys at any depth)
	 * @param ui the schema's ui
	 * @return the missing keys, in ui order without duplicates; empty if fully covered
	 * @throws NullPointerException if either argument is {@code null}
	 */
	public static List<String> findMissingKeys(Map<String, Object> localeTree, Ui ui) {
		Objects.requireNonNull(localeTree, "localeTree must not be null");
		Objects.requireNonNull(ui, "ui must not be null");
		// A LinkedHashSet keeps ui order and reports a param used in several panels only once.
		Set<String> missing = new LinkedHashSet<>();
		// The view label is required even when the ui has no panels.
		addIfMissing(missing, localeTree, I18nKeys.LABEL);
		Map<String, Panel> panels = ui.getPanels();
		if (panels == null) {
			return List.copyOf(missing);
		}
		for (Map.Entry<String, Panel> entry : panels.entrySet()) {
			// The panel label is checked before the null check, so a null panel still needs one.
			addIfMissing(missing, localeTree, I18nKeys.panelLabel(entry.getKey()));
			Panel panel = entry.getValue();
			if (panel == null) {
				continue;
			}
			List<Field> fields = panel.getFields();
			if (fields == null) {
				continue;
			}
			for (Field field : fields) {
				// Fields without a param require no label.
				if (field == null || field.getParam() == null) {
					continue;
				}
				addIfMissing(missing, localeTree, I18nKeys.paramLabel(field.getParam()));
			}
		}
		return List.copyOf(missing);
	}

	/**
	 * Resolves a logical key against a locale tree.
	 *
	 * @param localeTree the locale tree to search
	 * @param logicalKey the dot-separated logical key
	 * @return the resolved entry, or null when the key is absent, traverses a non-map, or denotes a map
	 * @throws NullPointerException if either argument is {@code null}
	 */
	public static Object resolve(Map<String, Object> localeTree, String logicalKey) {
		Objects.requireNonNull(localeTree, "localeTree must not be null");
		Objects.requireNonNull(logicalKey, "logicalKey must not be null");
		Object current = localeTree;
		// The -1 limit keeps empty segments, so "a." looks up the literal key "" under "a" rather
		// than resolving like "a".
		for (String segment : logicalKey.split("\\.", -1)) {
			if (!(current instanceof Map<?, ?> node)) {
				return null;
			}
			current = node.get(segment);
		}
		// A key that denotes a branch counts as unresolved, so a label key that was given children
		// is reported missing. Lists and any other non-map value count as resolved.
		return current instanceof Map ? null : current;
	}

	/**
	 * Resolves a logical key expected to denote a list of strings.
	 *
	 * @param localeTree the locale tree to search
	 * @param logicalKey the dot-separated logical key
	 * @return the resolved list, or null when absent
	 * @throws ClassCastException if the key resolves to something other than a list
	 */
	@SuppressWarnings("unchecked")
	public static List<String> resolveList(Map<String, Object> localeTree, String logicalKey) {
		return (List<String>) resolve(localeTree, logicalKey);
	}

	/**
	 * Records {@code logicalKey} as missing when it does not resolve.
	 *
	 * @param missing accumulator of missing keys, deduplicated and in insertion order
	 * @param localeTree the locale tree being checked
	 * @param logicalKey the logical key to look up
	 */
	private static void addIfMissing(Set<String> missing, Map<String, Object> localeTree, String logicalKey) {
		if (resolve(localeTree, logicalKey) == null) {
			missing.add(logicalKey);
		}
	}
}
