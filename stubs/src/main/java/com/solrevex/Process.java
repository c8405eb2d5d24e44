/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's process, only telling whether an operator is
 * part of one. Not part of the product.
 */
package com.solrevex;

import com.solrevex.operator.Operator;

/**
 * The process operators run in.
 */
public class Process {

	/** Adds the operator to this process and returns it. */
	public <T extends Operator> T addOperator(T operator) {
		operator.setProcess(this);
		return operator;
	}
}
