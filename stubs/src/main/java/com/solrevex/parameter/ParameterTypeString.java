/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's string parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A text parameter.
 */
public class ParameterTypeString extends ParameterType {

	private String defaultValue;

	public ParameterTypeString(String key, String description, boolean optional) {
		super(key, description);
		setOptional(optional);
	}

	public ParameterTypeString(String key, String description, boolean optional, boolean expert) {
		this(key, description, optional);
		setExpert(expert);
	}

	public ParameterTypeString(String key, String description, String defaultValue) {
		this(key, description, true);
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
