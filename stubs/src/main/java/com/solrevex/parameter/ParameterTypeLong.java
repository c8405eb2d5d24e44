/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's long parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A long parameter; the range is not checked by the stand-in.
 */
public class ParameterTypeLong extends ParameterType {

	private final long defaultValue;

	public ParameterTypeLong(String key, String description, long min, long max, long defaultValue, boolean expert) {
		super(key, description);
		this.defaultValue = defaultValue;
		setExpert(expert);
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
