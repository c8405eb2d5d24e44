package com.solrevex.connection.schema.generator.i18n;

import com.solrevex.connection.schema.descriptor.i18n.JsonI18n;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.ui.Ui;

import java.util.Map;

/**
 * Supplies the i18n for a connection schema, keyed by locale tag.
 */
@FunctionalInterface
public interface ConnectionI18nSource {

	/**
	 * Returns the i18n for the schema identified by {@code schemaId}.
	 *
	 * @param schemaId the schema id
	 * @param model the schema's model, or {@code null}
	 * @param ui the schema's ui
	 * @return the i18n trees for the schema, keyed by locale tag
	 */
	Map<String, JsonI18n> resolve(String schemaId, Model model, Ui ui);
}
