/*
 * Sends a fixed token in the X-Auth-Token header; the builder or all-args constructor sets it.
 */
package com.solrevex.yassos.client;

import lombok.AllArgsConstructor;
import lombok.Builder;

@Builder
@AllArgsConstructor
public class YassosAccountTokenAuthProvider extends YassosAccountAuthProvider {

	private final String token;

	@Override
	public String getHeaderKey() {
		return "X-Auth-Token";
	}

	@Override
	public String getHeaderValue() {
		return this.token;
	}

}
