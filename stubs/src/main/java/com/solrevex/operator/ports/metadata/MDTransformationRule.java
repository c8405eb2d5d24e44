/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's metadata rule. Not part of the product.
 */
package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.OperatorException;

/**
 * One step of an operator's metadata transformation.
 */
@FunctionalInterface
public interface MDTransformationRule {

	void transformMD() throws OperatorException;
}
