/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's metadata set relation. Not part of the product.
 */
package com.solrevex.operator.ports.metadata;

/**
 * How known values relate to the actual ones.
 */
public enum SetRelation {
	SUBSET, SUPERSET, EQUAL, UNKNOWN
}
