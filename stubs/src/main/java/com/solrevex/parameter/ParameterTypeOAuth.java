/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's OAuth parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A parameter holding an OAuth token.
 */
public class ParameterTypeOAuth extends ParameterTypePassword {

	public ParameterTypeOAuth(String key, String description) {
		super(key, description);
	}
}
