/*
 * Admin provider with no credentials: both header parts are null and skipHeader returns true.
 */
package com.solrevex.yassos.client;

import lombok.AllArgsConstructor;
import lombok.Builder;

@Builder
@AllArgsConstructor
public class YassosAdminNoneAuthProvider extends YassosAdminAuthProvider {

	@Override
	public String getHeaderKey() {
		return null;
	}

	@Override
	public String getHeaderValue() {
		return null;
	}

	/**
	 * Overrides the interface default of false.
	 */
	@Override
	public boolean skipHeader() {
		return true;
	}

}
