/*
 * Stand-in for Solrevex Studio's Belt library: only the column type ids. Not part of the product.
 */
package com.solrevex.belt.column;

/**
 * A table column; the stand-in only needs its type ids.
 */
public final class Column {

	private Column() {
	}

	/** The type of a column's values. */
	public enum TypeId {
		/** Strings. */
		NOMINAL,
		/** Whole numbers. */
		INTEGER_53_BIT,
		/** Floating point numbers. */
		REAL,
		/** {@link java.time.Instant}s. */
		DATE_TIME
	}
}
