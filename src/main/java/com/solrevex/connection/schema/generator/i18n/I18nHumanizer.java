package com.solrevex.connection.schema.generator.i18n;

/**
 * Splits an i18n-key segment on underscores and capitalizes words:
 * {@code auth_type} &rarr; {@code Auth Type}. Empty words, as produced by leading, trailing or
 * repeated underscores, are skipped.
 */
public final class I18nHumanizer {

	private I18nHumanizer() {
	}

	/**
	 * Humanizes one key segment.
	 *
	 * @param key the snake_case segment
	 * @return the humanized label, or {@code key} itself when it is null or empty
	 */
	public static String of(String key) {
		if (key == null || key.isEmpty()) {
			return key;
		}
		StringBuilder humanized = new StringBuilder();
		// split drops trailing empty strings but yields "" for leading or doubled underscores,
		// which are skipped below. "__auth__type_" gives "Auth Type", and an all-underscore key
		// gives "" rather than null.
		for (String word : key.split("_")) {
			if (word.isEmpty()) {
				continue;
			}
			if (!humanized.isEmpty()) {
				humanized.append(' ');
			}
			// Only the first letter changes, so "oauth_URL" gives "Oauth URL".
			humanized.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return humanized.toString();
	}
}
