/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's output port. Not part of the product.
 */
package com.solrevex.operator.ports;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.ports.metadata.MetaData;

/**
 * An operator's output.
 */
public class OutputPort extends Port {

	public OutputPort(Operator owner, String name) {
		super(owner, name);
	}

	public void deliver(IOObject object) {
		setData(object);
	}

	public void deliverMD(MetaData metaData) {
		setMetaData(metaData);
	}
}
