/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's simple file object. Not part of the product.
 */
package com.solrevex.operator.nio.file;

import java.io.File;

/**
 * A file on disk as an IOObject.
 */
public class SimpleFileObject extends FileObject {

	private final File file;

	public SimpleFileObject(File file) {
		this.file = file;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		return "File " + file.getAbsolutePath();
	}
}
