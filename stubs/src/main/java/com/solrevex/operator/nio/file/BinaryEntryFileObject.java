/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's file object over a repository binary entry. Not
 * part of the product.
 */
package com.solrevex.operator.nio.file;

import com.solrevex.operator.OperatorException;
import com.solrevex.repository.BinaryEntry;
import com.solrevex.repository.RepositoryException;
import com.solrevex.repository.RepositoryLocation;
import com.solrevex.repository.RepositoryManager;
import com.solrevex.repository.versioned.BasicEntry;
import com.solrevex.repository.versioned.FilesystemRepositoryAdapter;

import java.io.File;

/**
 * A binary entry of a repository as a file object; the entry is looked up when its file is asked for.
 */
public class BinaryEntryFileObject extends FileObject {

	private final RepositoryLocation location;

	public BinaryEntryFileObject(RepositoryLocation location) {
		this.location = location;
	}

	public RepositoryLocation getLocation() {
		return location;
	}

	@Override
	public File getFile() throws OperatorException {
		FilesystemRepositoryAdapter repository = RepositoryManager.getInstance(null)
				.getRepository(location.getRepositoryName());
		try {
			BinaryEntry entry = repository == null ? null
					: repository.locateData(location.getName(), BinaryEntry.class, false);
			if (entry == null) {
				throw new OperatorException(String.format("No binary entry at '%s'", location));
			}
			return repository.getRealPath((BasicEntry) entry).toFile();
		} catch (RepositoryException e) {
			throw new OperatorException(String.format("Cannot read '%s': %s", location, e.getMessage()), e);
		}
	}

	@Override
	public String toString() {
		return "Binary entry " + location;
	}
}
