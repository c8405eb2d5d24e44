/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's file object base. Not part of the product.
 */
package com.solrevex.operator.nio.file;

import com.solrevex.operator.AbstractIOObject;
import com.solrevex.operator.OperatorException;

import java.io.File;

/**
 * An IOObject standing for a file.
 */
public abstract class FileObject extends AbstractIOObject {

	/** The file on disk. */
	public abstract File getFile() throws OperatorException;
}
