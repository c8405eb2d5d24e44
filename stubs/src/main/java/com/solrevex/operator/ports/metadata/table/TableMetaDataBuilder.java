/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's table metadata builder. Not part of the product.
 */
package com.solrevex.operator.ports.metadata.table;

import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.operator.ports.metadata.MDInteger;
import com.solrevex.operator.ports.metadata.SetRelation;

import java.time.Instant;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds {@link TableMetaData} column by column. Known values or ranges, set relations and missing counts are
 * accepted as the host does, but only labels and types are kept.
 */
public class TableMetaDataBuilder {

	private final MDInteger rows;
	private final Map<String, TypeId> columns = new LinkedHashMap<>();

	public TableMetaDataBuilder(MDInteger rows) {
		this.rows = rows;
	}

	public TableMetaDataBuilder addNominal(String label, Collection<String> values, SetRelation relation,
										   MDInteger missings) {
		columns.put(label, TypeId.NOMINAL);
		return this;
	}

	/** @param range {@code {min, max}} or {@code null} */
	public TableMetaDataBuilder addInteger(String label, long[] range, SetRelation relation, MDInteger missings) {
		columns.put(label, TypeId.INTEGER_53_BIT);
		return this;
	}

	/** @param range {@code {min, max}} or {@code null} */
	public TableMetaDataBuilder addDateTime(String label, Instant[] range, SetRelation relation, MDInteger missings) {
		columns.put(label, TypeId.DATE_TIME);
		return this;
	}

	public TableMetaData build() {
		return new TableMetaData(rows, new LinkedHashMap<>(columns));
	}
}
