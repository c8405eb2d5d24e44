/*
 * Stand-in for Solrevex Studio's Belt library: a plain row writer. Not part of the product.
 */
package com.solrevex.belt.table;

import com.solrevex.belt.column.Column.TypeId;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a table row by row: {@link #move()} starts a row, {@link #set(int, Object)} fills its cells.
 */
public final class MixedRowWriter {

	private final List<String> labels;
	private final List<TypeId> types;
	private final List<Object[]> rows = new ArrayList<>();

	MixedRowWriter(List<String> labels, List<TypeId> types) {
		this.labels = labels;
		this.types = types;
	}

	/** Starts a new row, all cells missing. */
	public void move() {
		rows.add(new Object[labels.size()]);
	}

	/** Sets a cell of the current row. */
	public void set(int column, Object value) {
		rows.get(rows.size() - 1)[column] = value;
	}

	public Table create() {
		return new Table(labels, types, new ArrayList<>(rows));
	}
}
