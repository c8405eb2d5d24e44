/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's connection handler registry. Not part of the
 * product.
 */
package com.solrevex.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection handlers by connection type.
 */
public final class ConnectionHandlerRegistry {

	private static final ConnectionHandlerRegistry INSTANCE = new ConnectionHandlerRegistry();

	private final Map<String, ConnectionHandler> handlers = new ConcurrentHashMap<>();

	private ConnectionHandlerRegistry() {
	}

	public static ConnectionHandlerRegistry getInstance() {
		return INSTANCE;
	}

	public void registerHandler(ConnectionHandler handler) {
		handlers.put(handler.getType(), handler);
	}

	/** Removes the handler if it is the one registered for its type. */
	public void unregisterHandler(ConnectionHandler handler) {
		handlers.remove(handler.getType(), handler);
	}

	/** The handler for the type, or {@code null}. */
	public ConnectionHandler getHandler(String type) {
		return handlers.get(type);
	}
}
