/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's table metadata. Not part of the product.
 */
package com.solrevex.operator.ports.metadata.table;

import com.solrevex.adaption.belt.IOTable;
import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.operator.ports.metadata.MDInteger;
import com.solrevex.operator.ports.metadata.MetaData;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Metadata of a table: its row count and its columns' labels and types.
 */
public class TableMetaData extends MetaData {

	private final MDInteger rows;
	private final Map<String, TypeId> columns;

	TableMetaData(MDInteger rows, Map<String, TypeId> columns) {
		super(IOTable.class);
		this.rows = rows;
		this.columns = columns;
	}

	@Override
	public String toString() {
		return super.toString() + ", rows " + rows + ", columns " + columns.entrySet().stream()
				.map(e -> e.getKey() + " (" + e.getValue() + ")").collect(Collectors.joining(", "));
	}
}
