/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's log service. Not part of the product.
 */
package com.solrevex.tools;

import java.util.logging.Logger;

/**
 * The host's logger.
 */
public final class LogService {

	private static final Logger ROOT = Logger.getLogger("com.solrevex");

	private LogService() {
	}

	public static Logger getRoot() {
		return ROOT;
	}
}
