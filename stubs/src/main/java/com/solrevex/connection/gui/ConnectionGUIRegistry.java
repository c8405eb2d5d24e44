/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection GUI registry. Not part of the product.
 */
package com.solrevex.connection.gui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection GUI providers by connection type.
 */
public enum ConnectionGUIRegistry {

	INSTANCE;

	private final Map<String, ConnectionGUIProvider> providers = new ConcurrentHashMap<>();

	public void registerGUIProvider(ConnectionGUIProvider provider, String type) {
		providers.put(type, provider);
	}

	/** Removes the provider if it is the one registered for the type. */
	public void unregisterGUIProvider(ConnectionGUIProvider provider, String type) {
		providers.remove(type, provider);
	}

	/** The provider for the type, or {@code null}. */
	public ConnectionGUIProvider getGUIProvider(String type) {
		return providers.get(type);
	}
}
