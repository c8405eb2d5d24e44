/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's parameter type. Not part of the product.
 */
package com.solrevex.parameter;

import com.solrevex.parameter.conditions.ParameterCondition;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A parameter: key, optional flag, default value and the conditions it depends on.
 */
public abstract class ParameterType {

	private final String key;
	private boolean optional = true;
	private final Collection<ParameterCondition> conditions = new ArrayList<>();

	protected ParameterType(String key, String description) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** Whether the parameter may stay unset. The stand-in does not evaluate dependency conditions for this. */
	public boolean isOptional() {
		return optional;
	}

	/** Whether the parameter may stay unset, regardless of its dependency conditions. */
	public boolean isOptionalWithoutConditions() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	/** The stand-in shows no expert parameters apart. */
	public void setExpert(boolean expert) {
	}

	/** The default value, or {@code null}. */
	public abstract Object getDefaultValue();

	/** The default value as a parameter value string, or {@code null}. */
	public String getDefaultValueAsString() {
		Object defaultValue = getDefaultValue();
		return defaultValue == null ? null : defaultValue.toString();
	}

	public void registerDependencyCondition(ParameterCondition condition) {
		conditions.add(condition);
	}

	public Collection<ParameterCondition> getDependencyConditions() {
		return conditions;
	}

	@Override
	public String toString() {
		return key;
	}
}
