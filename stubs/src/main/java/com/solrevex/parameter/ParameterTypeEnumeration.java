/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's enumeration parameter type. Not part of the
 * product.
 */
package com.solrevex.parameter;

/**
 * A list of values of one parameter type.
 */
public class ParameterTypeEnumeration extends ParameterType {

	private final ParameterType valueType;

	public ParameterTypeEnumeration(String key, String description, ParameterType valueType) {
		super(key, description);
		this.valueType = valueType;
	}

	public ParameterType getValueType() {
		return valueType;
	}

	@Override
	public Object getDefaultValue() {
		return null;
	}
}
