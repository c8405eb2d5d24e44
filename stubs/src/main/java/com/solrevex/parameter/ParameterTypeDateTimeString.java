/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's date-time text parameter type. Not part of the
 * product.
 */
package com.solrevex.parameter;

import java.time.format.DateTimeFormatter;

/**
 * A date and time entered as text in the given format (not checked by the stand-in).
 */
public class ParameterTypeDateTimeString extends ParameterTypeString {

	public ParameterTypeDateTimeString(String key, String description, boolean optional, boolean expert,
									   DateTimeFormatter formatter) {
		super(key, description, optional, expert);
	}
}
