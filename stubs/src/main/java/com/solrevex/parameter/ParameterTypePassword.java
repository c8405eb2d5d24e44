/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's password parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A secret text parameter.
 */
public class ParameterTypePassword extends ParameterTypeString {

	public ParameterTypePassword(String key, String description) {
		super(key, description, true);
	}
}
