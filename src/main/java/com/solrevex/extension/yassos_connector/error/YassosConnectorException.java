/*
 * Carries a string error code along with the message and optional cause. The code comes from a
 * YassosConnectorError constant. The constructors that take no type use the general error code, so
 * getCode returns either that code or the code of the given type.
 */
package com.solrevex.extension.yassos_connector.error;

import com.solrevex.operator.OperatorException;

/**
 * The exception class for the Yassos connector extension.
 */
public class YassosConnectorException extends OperatorException {

	private final String code;

	public YassosConnectorException(final String message) {
		super(message);
		this.code = YassosConnectorError.GENERAL_ERROR.getCode();
	}

	public YassosConnectorException(final YassosConnectorError type, final String message) {
		super(message);
		this.code = type.getCode();
	}

	public YassosConnectorException(final String message, final Throwable cause) {
		super(message, cause);
		this.code = YassosConnectorError.GENERAL_ERROR.getCode();
	}

	public YassosConnectorException(final YassosConnectorError type, final String message, final Throwable cause) {
		super(message, cause);
		this.code = type.getCode();
	}

	public String getCode() {
		return code;
	}
}
