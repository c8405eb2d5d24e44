/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's operator description. Not part of the product.
 */
package com.solrevex.operator;

/**
 * The key an operator is registered under and its class.
 */
public class OperatorDescription {

	private final String key;
	private final Class<? extends Operator> operatorClass;

	public OperatorDescription(String key, Class<? extends Operator> operatorClass) {
		this.key = key;
		this.operatorClass = operatorClass;
	}

	public String getKey() {
		return key;
	}

	public Class<? extends Operator> getOperatorClass() {
		return operatorClass;
	}
}
