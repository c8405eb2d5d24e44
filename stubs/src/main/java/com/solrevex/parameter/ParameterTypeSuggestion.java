/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's suggestion parameter type. Not part of the product.
 */
package com.solrevex.parameter;

/**
 * A text parameter whose values can be suggested by a {@link SuggestionProvider}.
 */
public class ParameterTypeSuggestion extends ParameterTypeString {

	private final SuggestionProvider<?> suggestionProvider;

	public ParameterTypeSuggestion(String key, String description, SuggestionProvider<?> suggestionProvider,
								   String defaultValue, boolean expert) {
		super(key, description, defaultValue);
		setExpert(expert);
		this.suggestionProvider = suggestionProvider;
	}

	public SuggestionProvider<?> getSuggestionProvider() {
		return suggestionProvider;
	}
}
