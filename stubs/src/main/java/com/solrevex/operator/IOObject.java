/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's IOObject type. Not part of the product.
 */
package com.solrevex.operator;

import java.io.Serializable;

/**
 * An object passed between operators' ports, carrying annotations.
 */
public interface IOObject extends Serializable {

	Annotations getAnnotations();
}
