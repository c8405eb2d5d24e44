/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's input ports. Not part of the product.
 */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;

/**
 * The input ports of an operator.
 */
public class InputPorts extends Ports<InputPort> {

	public InputPorts(Operator owner) {
		super(owner, InputPort::new);
	}
}
