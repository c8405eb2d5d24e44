/*
 * Account authentication methods, each mapped by Jackson to its lowercase JSON string.
 */
package com.solrevex.yassos.client.constant;

import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonProperty;

public enum AccountAuthMethod {
	@JsonProperty("provided")
	PROVIDED,
	@JsonProperty("static")
	STATIC,
	@JsonProperty("oidc")
	OIDC;
}
