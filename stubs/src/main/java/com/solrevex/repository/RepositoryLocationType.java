/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's repository location type. Not part of the product.
 */
package com.solrevex.repository;

/**
 * What a repository location points to.
 */
public enum RepositoryLocationType {
	DATA_ENTRY, FOLDER, UNKNOWN
}
