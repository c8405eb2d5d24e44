package com.solrevex.connection.schema.generator.i18n;

/**
 * Decides what {@link ConnectionI18nBuilder} records when the call site passes no text for a
 * label. The identifier handed to {@link #textFor(String)} is the leaf of the qualified schema id
 * for a schema label, a panel's key for a panel label, and the leaf of a qualified source name for
 * a parameter label.
 *
 * @see ConnectionI18nBuilder#create(String, MissingLabelPolicy)
 */
@FunctionalInterface
public interface MissingLabelPolicy {

	/** Record nothing: the label stays absent and surfaces in the missing-i18n report. */
	MissingLabelPolicy LEAVE_ABSENT = identifier -> null;

	/** Record a humanized fallback ({@code auth_type} &rarr; {@code Auth Type}). */
	MissingLabelPolicy HUMANIZE = I18nHumanizer::of;

	/**
	 * Resolves the fallback text.
	 *
	 * @param identifier the leaf identifier (see the class javadoc for what each kind denotes)
	 * @return the text to record, or null to record none
	 */
	String textFor(String identifier);
}
