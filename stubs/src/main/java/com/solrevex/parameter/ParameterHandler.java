/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's parameter handler. Not part of the product.
 */
package com.solrevex.parameter;

import java.util.List;

/**
 * Something with parameters, such as an operator.
 */
public interface ParameterHandler {

	List<ParameterType> getParameterTypes();
}
