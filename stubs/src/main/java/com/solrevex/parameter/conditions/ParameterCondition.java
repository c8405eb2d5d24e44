/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's parameter condition. Not part of the product.
 */
package com.solrevex.parameter.conditions;

import com.solrevex.parameter.ParameterHandler;

/**
 * A condition on another parameter that a parameter depends on. The stand-in does not evaluate it.
 */
public abstract class ParameterCondition {

	private final String conditionParameter;

	protected ParameterCondition(ParameterHandler parameterHandler, String conditionParameter,
								 boolean becomeMandatory) {
		this.conditionParameter = conditionParameter;
	}

	/** The key of the parameter the condition looks at. */
	public String getConditionParameter() {
		return conditionParameter;
	}
}
