/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's repository exception. Not part of the product.
 */
package com.solrevex.repository;

/**
 * Thrown when a repository cannot be read or written.
 */
public class RepositoryException extends Exception {

	public RepositoryException(String message) {
		super(message);
	}

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
