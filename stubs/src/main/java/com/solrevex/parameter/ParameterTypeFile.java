/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's file parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A file path parameter, optionally limited to file extensions.
 */
public class ParameterTypeFile extends ParameterTypeString {

	private final String[] extensions;

	public ParameterTypeFile(String key, String description, String extension, boolean optional) {
		this(key, description, optional, extension == null ? null : new String[]{extension});
	}

	public ParameterTypeFile(String key, String description, boolean optional, String[] extensions) {
		super(key, description, optional);
		this.extensions = extensions;
	}

	/** The accepted file extensions, or {@code null} for any. */
	public String[] getExtensions() {
		return extensions;
	}
}
