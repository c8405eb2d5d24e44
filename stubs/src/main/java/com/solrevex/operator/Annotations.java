/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's annotations. Not part of the product.
 */
package com.solrevex.operator;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Named string annotations of an IOObject, in insertion order.
 */
public class Annotations extends LinkedHashMap<String, String> {

	public String getAnnotation(String name) {
		return get(name);
	}

	public Set<String> getDefinedAnnotationNames() {
		return keySet();
	}
}
