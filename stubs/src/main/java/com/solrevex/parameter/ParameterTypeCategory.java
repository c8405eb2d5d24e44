/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's category parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A choice among fixed values; the default is given by index and its value string is the parameter's default.
 */
public class ParameterTypeCategory extends ParameterType {

	private final String[] values;
	private final int defaultIndex;

	public ParameterTypeCategory(String key, String description, String[] values, int defaultIndex) {
		super(key, description);
		this.values = values;
		this.defaultIndex = defaultIndex;
	}

	public String[] getValues() {
		return values;
	}

	/** The index of the default value. */
	@Override
	public Object getDefaultValue() {
		return defaultIndex;
	}

	@Override
	public String getDefaultValueAsString() {
		return defaultIndex >= 0 && defaultIndex < values.length ? values[defaultIndex] : null;
	}
}
