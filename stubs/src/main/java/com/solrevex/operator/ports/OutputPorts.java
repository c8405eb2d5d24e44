/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's output ports. Not part of the product.
 */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;

/**
 * The output ports of an operator.
 */
public class OutputPorts extends Ports<OutputPort> {

	public OutputPorts(Operator owner) {
		super(owner, OutputPort::new);
	}
}
