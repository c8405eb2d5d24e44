/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's boolean parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A boolean parameter; {@code true} or {@code false}.
 */
public class ParameterTypeBoolean extends ParameterType {

	private final boolean defaultValue;

	public ParameterTypeBoolean(String key, String description, boolean defaultValue) {
		super(key, description);
		this.defaultValue = defaultValue;
	}

	public ParameterTypeBoolean(String key, String description, boolean defaultValue, boolean expert) {
		this(key, description, defaultValue);
		setExpert(expert);
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
