/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's repository location builder. Not part of the
 * product.
 */
package com.solrevex.repository;

/**
 * Builds repository locations.
 */
public class RepositoryLocationBuilder {

	private RepositoryLocationType locationType = RepositoryLocationType.UNKNOWN;

	public RepositoryLocationBuilder withLocationType(RepositoryLocationType locationType) {
		this.locationType = locationType;
		return this;
	}

	/** The location of the child {@code name} of the parent location. */
	public RepositoryLocation buildFromParentLocation(RepositoryLocation parent, String name)
			throws MalformedRepositoryLocationException {
		if (parent == null || name == null || name.isBlank() || name.contains("/")) {
			throw new MalformedRepositoryLocationException(String.format("Cannot build a location for '%s' in '%s'",
					name, parent));
		}
		return new RepositoryLocation(parent.getRepositoryName(), parent.getPath() + "/" + name, locationType);
	}
}
