/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's integer parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * An integer parameter; the range is not checked by the stand-in.
 */
public class ParameterTypeInt extends ParameterType {

	private final Integer defaultValue;

	public ParameterTypeInt(String key, String description, int min, int max, int defaultValue) {
		super(key, description);
		this.defaultValue = defaultValue;
	}

	public ParameterTypeInt(String key, String description, int min, int max, boolean optional) {
		super(key, description);
		this.defaultValue = null;
		setOptional(optional);
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
