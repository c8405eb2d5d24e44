/*
 * Stand-in for Solrevex Studio: a plain base for the host's IOObjects. Not part of the product.
 */
package com.solrevex.operator;

/**
 * An IOObject holding its annotations.
 */
public abstract class AbstractIOObject implements IOObject {

	private Annotations annotations = new Annotations();

	@Override
	public Annotations getAnnotations() {
		return annotations;
	}
}
