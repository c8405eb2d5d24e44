package com.solrevex.extension.yassos_connector.error;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The error types of the Yassos connector extension, each with its code.
 */
@AllArgsConstructor
@Getter
public enum YassosConnectorError {

	GENERAL_ERROR("GeneralError"),
	ILLEGAL_ARGUMENT_ERROR("IllegalArgumentError"),
	REST("RestError");

	/**
	 * The code differs from the constant name, e.g. REST has "RestError".
	 */
	private final String code;

}
