package com.solrevex.extension.yassos_connector.util;

import com.solrevex.extension.yassos_connector.error.YassosConnectorIllegalArgumentException;

import org.apache.commons.lang3.StringUtils;

/**
 * Argument checks of the Yassos connector extension, failing with a
 * {@link YassosConnectorIllegalArgumentException}.
 */
public final class AssertUtility {

	private AssertUtility() {
		// Throwing here blocks instances even when the constructor is called through reflection.
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Checks that the given object is not {@code null}.
	 */
	public static void notNull(final Object object, final String message)
			throws YassosConnectorIllegalArgumentException {
		// A failed check always throws YassosConnectorIllegalArgumentException carrying the given
		// message.
		if (object == null) {
			throw new YassosConnectorIllegalArgumentException(message);
		}
	}

	/**
	 * Checks that the given text is neither {@code null} nor blank.
	 */
	public static void hasText(final String text, final String message)
			throws YassosConnectorIllegalArgumentException {
		// isBlank also rejects "" and whitespace-only text such as " ".
		if (StringUtils.isBlank(text)) {
			throw new YassosConnectorIllegalArgumentException(message);
		}
	}
}
