/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's IOObject entry. Not part of the product.
 */
package com.solrevex.repository;

import com.solrevex.operator.IOObject;
import com.solrevex.tools.ProgressListener;

/**
 * A repository entry holding a stored IOObject.
 */
public interface IOObjectEntry extends DataEntry {

	IOObject retrieveData(ProgressListener listener) throws RepositoryException;
}
