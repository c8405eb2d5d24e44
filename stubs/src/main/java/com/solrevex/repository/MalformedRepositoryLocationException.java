/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's malformed location exception. Not part of the
 * product.
 */
package com.solrevex.repository;

/**
 * Thrown when a repository location cannot be built.
 */
public class MalformedRepositoryLocationException extends Exception {

	public MalformedRepositoryLocationException(String message) {
		super(message);
	}
}
