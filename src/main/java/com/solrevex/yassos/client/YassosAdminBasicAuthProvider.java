/*
 * Admin provider that authenticates with HTTP Basic credentials in the Authorization header.
 */
package com.solrevex.yassos.client;

import com.solrevex.relocation.yassos.okhttp3.Credentials;

import lombok.AllArgsConstructor;
import lombok.Builder;

@Builder
@AllArgsConstructor
public class YassosAdminBasicAuthProvider extends YassosAdminAuthProvider {

	private final String user;

	private final String pass;

	@Override
	public String getHeaderKey() {
		return "Authorization";
	}

	@Override
	public String getHeaderValue() {
		// Credentials.basic gives "Basic " plus the Base64 of user:pass, and it is recomputed on
		// each call.
		return Credentials.basic(this.user, this.pass);
	}

}
