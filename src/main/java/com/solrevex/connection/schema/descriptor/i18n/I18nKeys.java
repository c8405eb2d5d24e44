/*
 * Builds dotted i18n lookup keys for descriptor panels, parameters and help entries. Each public
 * method joins a fixed prefix, the caller's name and one or two leaf segments with SEPARATOR, so
 * paramKeyEnum("host") yields "param.host.key.enum". A null name fails with NullPointerException
 * before joining.
 */
package com.solrevex.connection.schema.descriptor.i18n;

import java.util.Objects;

/**
 * Composes the i18n keys used by the connection descriptor. Key segments are joined with {@link #SEPARATOR}.
 */
public final class I18nKeys {

	public static final String SEPARATOR = ".";
	public static final String LABEL = "label";
	public static final String DESCRIPTION = "description";

	// Structural prefixes
	private static final String PANEL_PREFIX = "panel";
	private static final String PARAM_PREFIX = "param";
	private static final String HELP_PREFIX = "help";

	// Leaf segments
	private static final String TIP = "tip";
	private static final String ADD = "add";
	private static final String ENUM = "enum";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String TIPS = "tips";
	private static final String LINKS = "links";

	private I18nKeys() {
	}

	public static String panelLabel(String panelKey) {
		// For example, panelLabel("auth") gives "panel.auth.label"; its null message names
		// panelKey, unlike the param methods.
		return join(PANEL_PREFIX, Objects.requireNonNull(panelKey, "panelKey must not be null"), LABEL);
	}

	public static String paramLabel(String param) {
		return join(PARAM_PREFIX, requireNonNull(param), LABEL);
	}

	public static String paramTip(String param) {
		return join(PARAM_PREFIX, requireNonNull(param), TIP);
	}

	public static String paramAdd(String param) {
		return join(PARAM_PREFIX, requireNonNull(param), ADD);
	}

	public static String paramEnum(String param) {
		return join(PARAM_PREFIX, requireNonNull(param), ENUM);
	}

	public static String paramKeyEnum(String param) {
		return join(PARAM_PREFIX, requireNonNull(param), KEY, ENUM);
	}

	public static String paramValueEnum(String param) {
		return join(PARAM_PREFIX, requireNonNull(param), VALUE, ENUM);
	}

	/**
	 * Takes no argument and always returns "help.tips"; helpLinks likewise returns "help.links".
	 */
	public static String helpTips() {
		return join(HELP_PREFIX, TIPS);
	}

	public static String helpLinks() {
		return join(HELP_PREFIX, LINKS);
	}

	/**
	 * Segments are not checked, so an empty name leaves an empty segment, as in "param..label".
	 */
	private static String join(String... segments) {
		return String.join(SEPARATOR, segments);
	}

	/**
	 * Shared by every param method, so each null message reads "param must not be null".
	 */
	private static String requireNonNull(String s) {
		return Objects.requireNonNull(s, "param must not be null");
	}
}
