/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's repository manager. Not part of the product.
 */
package com.solrevex.repository;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.repository.versioned.FilesystemRepositoryAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the repositories by name and stores IOObjects into them.
 */
public final class RepositoryManager {

	private static final RepositoryManager INSTANCE = new RepositoryManager();

	private final Map<String, FilesystemRepositoryAdapter> repositories = new ConcurrentHashMap<>();

	private RepositoryManager() {
	}

	/** The manager; the accessor is not checked by the stand-in. */
	public static RepositoryManager getInstance(Object accessor) {
		return INSTANCE;
	}

	/** Called by each repository when it is created. */
	public void addRepository(FilesystemRepositoryAdapter repository) {
		repositories.put(repository.getName(), repository);
	}

	/** The repository with the given name, or {@code null}. */
	public FilesystemRepositoryAdapter getRepository(String name) {
		return repositories.get(name);
	}

	/** Stores the object at the location (an entry directly in a repository's root). */
	public void store(IOObject object, RepositoryLocation location, Operator callingOperator)
			throws RepositoryException {
		FilesystemRepositoryAdapter repository = getRepository(location.getRepositoryName());
		if (repository == null) {
			throw new RepositoryException(String.format("No repository named '%s'", location.getRepositoryName()));
		}
		repository.store(object, location.getName());
	}
}
