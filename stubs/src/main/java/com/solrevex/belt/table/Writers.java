/*
 * Stand-in for Solrevex Studio's Belt library: the table writer factory. Not part of the product.
 */
package com.solrevex.belt.table;

import com.solrevex.belt.column.Column.TypeId;

import java.util.List;

/**
 * Creates table writers.
 */
public final class Writers {

	private Writers() {
	}

	/**
	 * A row writer for columns of the given labels and types.
	 *
	 * @param initialize the host's flag for filling unset cells with missing values; unset cells are always
	 *                   {@code null} here
	 */
	public static MixedRowWriter mixedRowWriter(List<String> labels, List<TypeId> types, boolean initialize) {
		return new MixedRowWriter(labels, types);
	}
}
