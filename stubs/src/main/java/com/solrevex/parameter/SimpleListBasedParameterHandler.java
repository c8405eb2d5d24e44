/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's list-based parameter handler. Not part of the
 * product.
 */
package com.solrevex.parameter;

/**
 * A parameter handler whose parameter types are a plain list.
 */
public abstract class SimpleListBasedParameterHandler implements ParameterHandler {
}
