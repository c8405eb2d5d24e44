/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's metadata integer. Not part of the product.
 */
package com.solrevex.operator.ports.metadata;

/**
 * A count in metadata; the stand-in only has unknown ones.
 */
public final class MDInteger {

	private MDInteger() {
	}

	public static MDInteger newUnknown() {
		return new MDInteger();
	}

	@Override
	public String toString() {
		return "?";
	}
}
