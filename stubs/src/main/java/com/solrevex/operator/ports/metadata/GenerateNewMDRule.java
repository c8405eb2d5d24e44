/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's rule generating fixed metadata. Not part of the
 * product.
 */
package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.ports.OutputPort;

/**
 * Delivers the given metadata on an output port.
 */
public class GenerateNewMDRule implements MDTransformationRule {

	private final OutputPort outputPort;
	private final MetaData metaData;

	public GenerateNewMDRule(OutputPort outputPort, MetaData metaData) {
		this.outputPort = outputPort;
		this.metaData = metaData;
	}

	@Override
	public void transformMD() {
		outputPort.deliverMD(metaData);
	}
}
