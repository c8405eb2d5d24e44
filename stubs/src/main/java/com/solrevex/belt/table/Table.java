/*
 * Stand-in for Solrevex Studio's Belt library: a plain, immutable table. Not part of the product.
 */
package com.solrevex.belt.table;

import com.solrevex.belt.column.Column.TypeId;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A table of labelled, typed columns; a missing value is {@code null}.
 */
public final class Table implements Serializable {

	private final List<String> labels;
	private final List<TypeId> types;
	private final List<Object[]> rows;

	Table(List<String> labels, List<TypeId> types, List<Object[]> rows) {
		this.labels = List.copyOf(labels);
		this.types = List.copyOf(types);
		this.rows = rows;
	}

	/** The number of rows. */
	public int height() {
		return rows.size();
	}

	public List<String> labels() {
		return labels;
	}

	public TypeId type(int column) {
		return types.get(column);
	}

	/** The value in the given row and column. */
	public Object get(int row, int column) {
		return rows.get(row)[column];
	}

	/** The labels and then one line per row, tab-separated. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(String.join("\t", labels));
		for (Object[] row : rows) {
			text.append('\n');
			text.append(Arrays.stream(row).map(String::valueOf).collect(Collectors.joining("\t")));
		}
		return text.toString();
	}
}
