/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's file-backed repository entry. Not part of the
 * product.
 */
package com.solrevex.repository.versioned;

import com.solrevex.repository.DataEntry;
import com.solrevex.repository.RepositoryLocation;
import com.solrevex.repository.RepositoryLocationType;

import java.nio.file.Path;

/**
 * An entry of a {@link FilesystemRepositoryAdapter}, backed by one file.
 */
public abstract class BasicEntry implements DataEntry {

	private final FilesystemRepositoryAdapter repository;
	private final String name;
	private final Path file;

	BasicEntry(FilesystemRepositoryAdapter repository, String name, Path file) {
		this.repository = repository;
		this.name = name;
		this.file = file;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public RepositoryLocation getLocation() {
		return new RepositoryLocation(repository.getName(), "/" + name, RepositoryLocationType.DATA_ENTRY);
	}

	Path getFile() {
		return file;
	}

	@Override
	public String toString() {
		return getLocation().toString();
	}
}
