/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's file utilities. Not part of the product.
 */
package com.solrevex.tools;

/**
 * File name helpers.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** The name without its last {@code .suffix}; a name starting with its only dot is kept. */
	public static String removeSuffix(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
