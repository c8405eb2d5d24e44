package com.solrevex.extension.yassos_connector.error;

/**
 * The REST exception class for the Yassos connector extension
 */
public class YassosConnectorRestException extends YassosConnectorException {

	/**
	 * Always tagged with the REST error code, with or without a cause.
	 */
	public YassosConnectorRestException(final String message) {
		super(YassosConnectorError.REST, message);
	}

	public YassosConnectorRestException(final String message, final Throwable cause) {
		super(YassosConnectorError.REST, message, cause);
	}
}
