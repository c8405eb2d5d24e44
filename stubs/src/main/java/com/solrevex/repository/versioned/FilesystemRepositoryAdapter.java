/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's repository over a folder. Not part of the product.
 */
package com.solrevex.repository.versioned;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.nio.file.FileObject;
import com.solrevex.repository.BinaryEntry;
import com.solrevex.repository.DataEntry;
import com.solrevex.repository.IOObjectEntry;
import com.solrevex.repository.RepositoryException;
import com.solrevex.repository.RepositoryLocation;
import com.solrevex.repository.RepositoryLocationType;
import com.solrevex.repository.RepositoryManager;
import com.solrevex.tools.FileUtils;
import com.solrevex.tools.ProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/**
 * A repository over the files directly in a folder. An IOObject is stored as the Java serialization of it in
 * {@code <name>.ioo} and is an {@link IOObjectEntry} named {@code <name>}; a file object is stored as a copy of its
 * file, keeping the file's suffix. Any other file is a {@link BinaryEntry} named with its suffix.
 * The repository registers itself with the {@link RepositoryManager} under its name.
 */
public class FilesystemRepositoryAdapter {

	/** The suffix of files holding a stored IOObject. */
	public static final String IOO_SUFFIX = "ioo";

	private final String name;
	private final Path root;
	private final boolean editable;

	/**
	 * @param name              the repository's name
	 * @param root              the folder
	 * @param createFolder      whether a missing folder is created
	 * @param editable          whether objects can be stored
	 * @param encryptionContext the host's encryption context (not used by the stand-in)
	 * @throws FileNotFoundException if the folder is missing and not to be created, or cannot be created
	 */
	public FilesystemRepositoryAdapter(String name, String root, boolean createFolder, boolean editable,
									   String encryptionContext) throws FileNotFoundException {
		this.name = name;
		this.root = Path.of(root);
		this.editable = editable;
		if (!Files.isDirectory(this.root)) {
			if (!createFolder) {
				throw new FileNotFoundException(String.format("Folder '%s' does not exist", root));
			}
			try {
				Files.createDirectories(this.root);
			} catch (IOException e) {
				throw new FileNotFoundException(String.format("Cannot create folder '%s': %s", root, e.getMessage()));
			}
		}
		RepositoryManager.getInstance(null).addRepository(this);
	}

	public String getName() {
		return name;
	}

	/** The location of the repository's root. */
	public RepositoryLocation getLocation() {
		return new RepositoryLocation(name, "", RepositoryLocationType.FOLDER);
	}

	/** The entries of the folder's files, ordered by file name. */
	public List<DataEntry> getDataEntries() throws RepositoryException {
		try (Stream<Path> files = Files.list(root)) {
			return files.filter(Files::isRegularFile).sorted().map(this::toEntry).toList();
		} catch (IOException e) {
			throw new RepositoryException(String.format("Cannot list '%s': %s", root, e.getMessage()), e);
		}
	}

	/**
	 * The entry of the given name and type, or {@code null}.
	 *
	 * @param failIfDuplicate the host's flag for names used by more than one entry (not used by the stand-in)
	 */
	public <T extends DataEntry> T locateData(String entryName, Class<T> type, boolean failIfDuplicate)
			throws RepositoryException {
		return getDataEntries().stream()
				.filter(e -> e.getName().equals(entryName) && type.isInstance(e))
				.map(type::cast)
				.findFirst()
				.orElse(null);
	}

	/** The file on disk behind the entry. */
	public Path getRealPath(BasicEntry entry) {
		return entry.getFile();
	}

	/** Stores the object as the entry {@code entryName}, replacing an entry of that name. */
	public void store(IOObject object, String entryName) throws RepositoryException {
		if (!editable) {
			throw new RepositoryException(String.format("Repository '%s' is read-only", name));
		}
		try {
			if (object instanceof FileObject fileObject) {
				File file = fileObject.getFile();
				String suffix = suffix(file.getName());
				Files.copy(file.toPath(), root.resolve(suffix.isEmpty() ? entryName : entryName + "." + suffix),
						StandardCopyOption.REPLACE_EXISTING);
			} else {
				try (ObjectOutputStream out = new ObjectOutputStream(
						Files.newOutputStream(root.resolve(entryName + "." + IOO_SUFFIX)))) {
					out.writeObject(object);
				}
			}
		} catch (IOException | OperatorException e) {
			throw new RepositoryException(String.format("Cannot store '%s': %s", entryName, e.getMessage()), e);
		}
	}

	private DataEntry toEntry(Path file) {
		String fileName = file.getFileName().toString();
		String suffix = suffix(fileName);
		if (IOO_SUFFIX.equals(suffix)) {
			return new FileIOObjectEntry(this, FileUtils.removeSuffix(fileName), file);
		}
		return new FileBinaryEntry(this, fileName, file, suffix);
	}

	private static String suffix(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(dot + 1) : "";
	}

	/** A stored IOObject. */
	private static final class FileIOObjectEntry extends BasicEntry implements IOObjectEntry {

		FileIOObjectEntry(FilesystemRepositoryAdapter repository, String name, Path file) {
			super(repository, name, file);
		}

		@Override
		public IOObject retrieveData(ProgressListener listener) throws RepositoryException {
			try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(getFile()))) {
				return (IOObject) in.readObject();
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				throw new RepositoryException(String.format("Cannot read '%s': %s", getFile(), e.getMessage()), e);
			}
		}
	}

	/** Any other file. */
	private static final class FileBinaryEntry extends BasicEntry implements BinaryEntry {

		private final String suffix;

		FileBinaryEntry(FilesystemRepositoryAdapter repository, String name, Path file, String suffix) {
			super(repository, name, file);
			this.suffix = suffix;
		}

		@Override
		public String getSuffix() {
			return suffix;
		}
	}
}
