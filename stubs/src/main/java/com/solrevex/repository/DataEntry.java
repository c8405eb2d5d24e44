/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's data entry. Not part of the product.
 */
package com.solrevex.repository;

/**
 * An entry of a repository holding data.
 */
public interface DataEntry {

	String getName();

	RepositoryLocation getLocation();
}
