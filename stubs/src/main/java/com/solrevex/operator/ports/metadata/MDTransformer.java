/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's metadata transformer. Not part of the product.
 */
package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.OperatorException;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata rules of an operator, applied in the order added.
 */
public class MDTransformer {

	private final List<MDTransformationRule> rules = new ArrayList<>();

	public void addRule(MDTransformationRule rule) {
		rules.add(rule);
	}

	public void transformMetaData() throws OperatorException {
		for (MDTransformationRule rule : rules) {
			rule.transformMD();
		}
	}
}
