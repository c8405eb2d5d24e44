/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's input port. Not part of the product.
 */
package com.solrevex.operator.ports;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;

/**
 * An operator's input.
 */
public class InputPort extends Port {

	public InputPort(Operator owner, String name) {
		super(owner, name);
	}

	/** Hands the port an object (what a connected output port delivers). */
	public void receive(IOObject object) {
		setData(object);
	}
}
