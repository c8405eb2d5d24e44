package com.solrevex.connection.schema.generator.studio;

import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.model.Condition;
import com.solrevex.connection.schema.descriptor.model.Group;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.ui.Field;
import com.solrevex.connection.schema.descriptor.ui.Panel;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.SchemaBuilder;
import com.solrevex.connection.schema.generator.SchemaMetadata;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nSource;
import com.solrevex.parameter.ParameterType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.java.Log;

/**
 * Converts a list of {@link ParameterType}s plus a group-to-parameters map into a {@link
 * ConnectionSchema}. Stateless — callers supply the parameter types, group names, and metadata.
 *
 * <h3>Default-value semantics</h3>
 * Defaults are seeded only when the corresponding {@link ParameterType} has a non-null, non-empty
 * default; an empty default is treated as "no default". Required vs optional is a separate concern
 * driven by {@link ParameterType#isOptional()}.
 *
 * <h3>showWhen sources</h3>
 * Dependency conditions are derived from {@link ParameterType#getDependencyConditions()} and
 * translated into descriptor {@link Condition}s.
 */
@Log
public final class ParameterTypeSchemaConverter {

	private ParameterTypeSchemaConverter() {}

	/**
	 * Converts parameter types and group information into a {@link ConnectionSchema}.
	 *
	 * @param parameterTypes   the parameter types to convert
	 * @param parametersByGroup ordered map of group name → parameter keys; iteration order
	 *                         determines panel display order
	 * @param metadata         schema-level metadata
	 * @param i18nSource       the i18n source attached to the schema
	 */
	public static ConnectionSchema convert(List<ParameterType> parameterTypes,
	                                       Map<String, List<String>> parametersByGroup,
	                                       SchemaMetadata metadata,
	                                       ConnectionI18nSource i18nSource) {
		// Map ParameterType by key for quick lookup; tolerate duplicates by keeping the later one
		Map<String, ParameterType> paramTypeMap = parameterTypes.stream()
				.collect(Collectors.toMap(
						ParameterType::getKey,
						Function.identity(),
						(first, second) -> second));

		// Reverse index for cross-group condition lookups: map parameter key → owning group so a
		// showWhen condition on a parameter in a different group resolves to "{ownerGroup}.{param}".
		Map<String, String> paramToGroup = new LinkedHashMap<>();
		// A key listed under two groups maps to the later group here, yet it still appears in both
		// groups below.
		for (Map.Entry<String, List<String>> entry : parametersByGroup.entrySet()) {
			for (String key : entry.getValue()) {
				paramToGroup.put(key, entry.getKey());
			}
		}

		Model.ModelBuilder modelBuilder = Model.builder();
		Ui.UiBuilder uiBuilder = Ui.builder();

		for (Map.Entry<String, List<String>> entry : parametersByGroup.entrySet()) {
			String groupName = entry.getKey();

			Group.GroupBuilder groupBuilder = Group.builder();
			Panel.PanelBuilder panelBuilder = Panel.builder();

			for (String key : entry.getValue()) {
				ParameterType pt = paramTypeMap.get(key);
				// Unknown keys are left out of both the model and the UI. The runtime-driven
				// converter falls back to a string parameter instead.
				if (pt == null) {
					log.warning(() -> "group '" + groupName + "' references unknown parameter '" + key + "'");
					continue;
				}

				groupBuilder.parameter(key, ConverterUtils.toModelParameter(pt));

				// The field reference is "group.key", e.g. group "auth" and key "token" give
				// "auth.token", matching the model group entry.
				Field.FieldBuilder fieldBuilder = Field.builder().param(groupName + "." + key);

				// Dependency conditions only make the field visible under a specific state,
				// they do not make it required. Required is purely determined by the
				// isOptional flag.
				List<Condition> showWhen = ConverterUtils.toShowWhen(pt,
						conditionParam -> paramToGroup.getOrDefault(conditionParam, groupName) + "." + conditionParam);
				// A condition on a key that is in no group is qualified against the current group,
				// e.g. "host" in group "server" becomes "server.host".
				if (!showWhen.isEmpty()) {
					fieldBuilder.showWhen(showWhen);
				}

				// This uses isOptional, whereas the runtime-driven converter uses
				// isOptionalWithoutConditions.
				if (!pt.isOptional()) {
					fieldBuilder.required(true);
				}

				panelBuilder.field(fieldBuilder.build());
			}

			// A group whose keys are all unknown still produces an empty group and an empty panel.
			modelBuilder.group(groupName, groupBuilder.build());
			uiBuilder.panel(groupName, panelBuilder.build());
		}

		return SchemaBuilder.create(metadata)
				.model(modelBuilder.build())
				.ui(uiBuilder.build())
				.i18n(i18nSource)
				.build();
	}

}
