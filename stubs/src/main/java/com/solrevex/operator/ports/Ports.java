/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's port collection. Not part of the product.
 */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The input or output ports of an operator, by name.
 */
public abstract class Ports<T extends Port> {

	private final Operator owner;
	private final BiFunction<Operator, String, T> factory;
	private final List<T> ports = new ArrayList<>();

	protected Ports(Operator owner, BiFunction<Operator, String, T> factory) {
		this.owner = owner;
		this.factory = factory;
	}

	public T createPort(String name) {
		T port = factory.apply(owner, name);
		ports.add(port);
		return port;
	}

	/** The port with the given name, or {@code null}. */
	public T getPortByName(String name) {
		return ports.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}

	public List<T> getAllPorts() {
		return ports;
	}
}
