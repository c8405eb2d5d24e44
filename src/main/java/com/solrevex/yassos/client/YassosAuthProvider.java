package com.solrevex.yassos.client;

/**
 * Supplies one auth header; an implementation overrides skipHeader to send none.
 */
public interface YassosAuthProvider {

	/**
	 * Get the auth header key for the {@link YassosHttpClient}
	 *
	 * @return the header key
	 */
	String getHeaderKey();

	/**
	 * Get the auth header vale
	 *
	 * @return the header value
	 */
	String getHeaderValue();

	/**
	 * Check whether to skip the provided {@link #getHeaderKey()} and {@link #getHeaderValue()} for this provider.
	 *
	 * @return {@code true} if the the auth values should be skipped, {@code false} otherwise
	 */
	default boolean skipHeader() {
		// Default: the header from key and value is sent.
		return false;
	}

}
