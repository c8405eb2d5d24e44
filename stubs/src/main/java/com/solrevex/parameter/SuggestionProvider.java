/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's suggestion provider. Not part of the product.
 */
package com.solrevex.parameter;

import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.operator.Operator;
import com.solrevex.tools.ProgressListener;

import java.util.List;

/**
 * Suggests values for a parameter of an operator.
 */
public interface SuggestionProvider<T> {

	List<T> getSuggestions(Operator operator, ProgressListener progressListener);

	/** An action offered beside the suggestions, or {@code null}. */
	ResourceAction getAction();
}
