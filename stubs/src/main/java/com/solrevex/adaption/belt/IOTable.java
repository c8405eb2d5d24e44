/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's table IOObject. Not part of the product.
 */
package com.solrevex.adaption.belt;

import com.solrevex.belt.table.Table;
import com.solrevex.operator.AbstractIOObject;

/**
 * A table as an IOObject.
 */
public class IOTable extends AbstractIOObject {

	private final Table table;

	public IOTable(Table table) {
		this.table = table;
	}

	public Table getTable() {
		return table;
	}

	@Override
	public String toString() {
		return table.toString();
	}
}
