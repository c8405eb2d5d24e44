package com.solrevex.extension.yassos_connector.error;

/**
 * The illegal argument exception class for the Yassos connector extension.
 */
public class YassosConnectorIllegalArgumentException extends YassosConnectorException {

	/**
	 * Always tagged with ILLEGAL_ARGUMENT_ERROR, so callers can tell it apart by getCode().
	 */
	public YassosConnectorIllegalArgumentException(final String message) {
		super(YassosConnectorError.ILLEGAL_ARGUMENT_ERROR, message);
	}

	public YassosConnectorIllegalArgumentException(final String message, final Throwable cause) {
		super(YassosConnectorError.ILLEGAL_ARGUMENT_ERROR, message, cause);
	}
}
