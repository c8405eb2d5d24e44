/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's string equality condition. Not part of the
 * product.
 */
package com.solrevex.parameter.conditions;

import com.solrevex.parameter.ParameterHandler;

/**
 * Fulfilled when a parameter has one of the given values. The values are private, with no accessor, as in the host.
 */
public class EqualStringCondition extends ParameterCondition {

	private final String[] types;

	public EqualStringCondition(ParameterHandler parameterHandler, String conditionParameter, boolean becomeMandatory,
								String... types) {
		super(parameterHandler, conditionParameter, becomeMandatory);
		this.types = types;
	}
}
