/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's operator exception. Not part of the product.
 */
package com.solrevex.operator;

/**
 * Thrown when an operator fails.
 */
public class OperatorException extends Exception {

	public OperatorException(String message) {
		super(message);
	}

	public OperatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
