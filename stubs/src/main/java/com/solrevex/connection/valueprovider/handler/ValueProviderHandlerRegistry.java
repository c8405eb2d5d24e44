/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's value provider registry. Not part of the product.
 */
package com.solrevex.connection.valueprovider.handler;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.configuration.ConfigurationParameter;
import com.solrevex.connection.configuration.ConfigurationParameterGroup;
import com.solrevex.operator.Operator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resolves a connection's parameter values. The stand-in has no value providers: the values are those set.
 */
public final class ValueProviderHandlerRegistry {

	private static final ValueProviderHandlerRegistry INSTANCE = new ValueProviderHandlerRegistry();

	private ValueProviderHandlerRegistry() {
	}

	public static ValueProviderHandlerRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * The connection's values by {@code group.param}.
	 *
	 * @param operator the operator using the connection, or {@code null}
	 * @param option   an option of the host's value resolution (not used by the stand-in)
	 */
	public Map<String, String> injectValues(ConnectionInformation connection, Operator operator,
											boolean option) {
		Map<String, String> values = new LinkedHashMap<>();
		for (ConfigurationParameterGroup group : connection.getConfiguration().getKeys()) {
			for (ConfigurationParameter parameter : group.getParameters()) {
				values.put(group.getGroup() + "." + parameter.getName(), parameter.getValue());
			}
		}
		return values;
	}
}
