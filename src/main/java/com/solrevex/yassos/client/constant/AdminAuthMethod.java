/*
 * Admin authentication methods; Jackson reads and writes each as the lowercase name shown.
 */
package com.solrevex.yassos.client.constant;

import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonProperty;

public enum AdminAuthMethod {
	@JsonProperty("credential")
	CREDENTIAL,
	@JsonProperty("basic")
	BASIC,
	@JsonProperty("disabled")
	DISABLED;
}
