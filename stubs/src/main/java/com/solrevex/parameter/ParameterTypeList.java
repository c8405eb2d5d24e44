/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's key/value list parameter type. Not part of the
 * product.
 */
package com.solrevex.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of key/value pairs, each a {@code String[2]}; by default empty.
 */
public class ParameterTypeList extends ParameterType {

	public ParameterTypeList(String key, String description, ParameterType keyType, ParameterType valueType,
							 boolean expert) {
		super(key, description);
		setExpert(expert);
	}

	@Override
	public Object getDefaultValue() {
		return new ArrayList<String[]>();
	}

	@Override
	public String getDefaultValueAsString() {
		return "";
	}

	/**
	 * Parses {@code key1=value1;key2=value2}: pairs separated by {@code ;}, key and value by the first {@code =}
	 * (a pair without {@code =} has an empty value). Neither may contain {@code ;}.
	 */
	public static List<String[]> parse(String value) {
		List<String[]> pairs = new ArrayList<>();
		if (value == null || value.isEmpty()) {
			return pairs;
		}
		for (String pair : value.split(";")) {
			int eq = pair.indexOf('=');
			pairs.add(eq < 0 ? new String[]{pair, ""} : new String[]{pair.substring(0, eq), pair.substring(eq + 1)});
		}
		return pairs;
	}
}
