/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's binary entry. Not part of the product.
 */
package com.solrevex.repository;

/**
 * A repository entry holding any file; its name carries the file's suffix.
 */
public interface BinaryEntry extends DataEntry {

	/** The file suffix without the dot, or an empty string. */
	String getSuffix();
}
