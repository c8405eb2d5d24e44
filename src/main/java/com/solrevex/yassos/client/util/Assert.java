package com.solrevex.yassos.client.util;

import com.solrevex.relocation.yassos.org.apache.commons.lang3.StringUtils;
import com.solrevex.yassos.client.error.IllegalArgumentClientException;

/**
 * Argument checks of the client, failing with an {@link IllegalArgumentClientException}.
 */
public final class Assert {

    /**
     * Static use only; no instances.
     */
    private Assert() {
    }

    /**
     * Checks that the given text is neither {@code null} nor blank.
     */
    public static void hasText(String text, String message) throws IllegalArgumentClientException {
        // Rejects null, "" and whitespace-only text.
        if (StringUtils.isBlank(text)) {
            throw new IllegalArgumentClientException(message);
        }
    }

    /**
     * Checks that the given object is not {@code null}.
     */
    public static void notNull(Object object, String message) throws IllegalArgumentClientException {
        if (object == null) {
            throw new IllegalArgumentClientException(message);
        }
    }

    /**
     * Checks that the given expression holds.
     */
    public static void state(boolean expression, String message) throws IllegalArgumentClientException {
        // A false expression throws the same IllegalArgumentClientException as the argument
        // checks.
        if (!expression) {
            throw new IllegalArgumentClientException(message);
        }
    }

}
