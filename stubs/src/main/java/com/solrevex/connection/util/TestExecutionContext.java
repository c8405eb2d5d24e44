/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's test execution context. Not part of the product.
 */
package com.solrevex.connection.util;

/**
 * What a connection test runs on.
 */
public class TestExecutionContext<T> {

	private final T subject;

	public TestExecutionContext(T subject) {
		this.subject = subject;
	}

	public T getSubject() {
		return subject;
	}
}
