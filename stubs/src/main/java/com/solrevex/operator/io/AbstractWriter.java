/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's writer operator base. Not part of the product.
 */
package com.solrevex.operator.io;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;

/**
 * An operator passing the object on its input port {@code input} through {@link #write(IOObject)} to its output port
 * {@code through}.
 */
public abstract class AbstractWriter<T extends IOObject> extends Operator {

	private final InputPort inputPort = getInputPorts().createPort("input");
	private final OutputPort throughPort = getOutputPorts().createPort("through");
	private final Class<T> savedClass;

	protected AbstractWriter(OperatorDescription description, Class<T> savedClass) {
		super(description);
		this.savedClass = savedClass;
		getTransformer().addRule(() -> throughPort.deliverMD(inputPort.getMetaData()));
	}

	public abstract T write(T ioobject) throws OperatorException;

	@Override
	public void doWork() throws OperatorException {
		throughPort.deliver(write(inputPort.getData(savedClass)));
	}
}
