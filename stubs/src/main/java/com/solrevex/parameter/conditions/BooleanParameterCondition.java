/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's boolean parameter condition. Not part of the
 * product.
 */
package com.solrevex.parameter.conditions;

import com.solrevex.parameter.ParameterHandler;

/**
 * Fulfilled when a boolean parameter has the given value. The value is private, with no accessor, as in the host.
 */
public class BooleanParameterCondition extends ParameterCondition {

	private final Boolean conditionValue;

	public BooleanParameterCondition(ParameterHandler parameterHandler, String conditionParameter,
									 boolean becomeMandatory, boolean conditionValue) {
		super(parameterHandler, conditionParameter, becomeMandatory);
		this.conditionValue = conditionValue;
	}
}
