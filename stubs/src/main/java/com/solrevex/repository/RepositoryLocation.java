/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's repository location. Not part of the product.
 */
package com.solrevex.repository;

import java.io.Serializable;

/**
 * A location {@code //repository/path} in a repository; the path of the repository's root is empty.
 */
public class RepositoryLocation implements Serializable {

	private final String repositoryName;
	private final String path;

	public RepositoryLocation(String repositoryName, String path, RepositoryLocationType locationType) {
		this.repositoryName = repositoryName;
		this.path = path;
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	/** The path inside the repository, e.g. {@code /folder/entry}. */
	public String getPath() {
		return path;
	}

	/** The last element of the path. */
	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getAbsoluteLocation() {
		return "//" + repositoryName + path;
	}

	@Override
	public String toString() {
		return getAbsoluteLocation();
	}
}
