/*
 * Error categories, each paired with a CamelCase code string returned by the Lombok-generated
 * getCode.
 */
package com.solrevex.yassos.client.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum ErrorCode {

	ILLEGAL_ARGUMENT("IllegalArgument"),
	UNAUTHORIZED("Unauthorized"),
	FORBIDDEN("Forbidden"),
	NOT_FOUND("NotFound"),
	CONFLICT("Conflict"),
	UNPROCESSABLE("Unprocessable"),
	GENERAL( "General" );

	private final String code;

}
