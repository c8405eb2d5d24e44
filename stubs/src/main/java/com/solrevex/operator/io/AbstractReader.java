/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's reader operator base. Not part of the product.
 */
package com.solrevex.operator.io;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.metadata.MetaData;

/**
 * An operator delivering what {@link #read()} returns on its output port {@code output}; the port's metadata is
 * {@link #getGeneratedMetaData()}.
 */
public abstract class AbstractReader<T extends IOObject> extends Operator {

	private final OutputPort outputPort = getOutputPorts().createPort("output");
	private final Class<T> generatedClass;

	protected AbstractReader(OperatorDescription description, Class<T> generatedClass) {
		super(description);
		this.generatedClass = generatedClass;
		getTransformer().addRule(() -> outputPort.deliverMD(getGeneratedMetaData()));
	}

	public abstract T read() throws OperatorException;

	/** The metadata of what {@link #read()} delivers; by default only its class. */
	public MetaData getGeneratedMetaData() throws OperatorException {
		return new MetaData(generatedClass);
	}

	@Override
	public void doWork() throws OperatorException {
		outputPort.deliver(read());
	}
}
