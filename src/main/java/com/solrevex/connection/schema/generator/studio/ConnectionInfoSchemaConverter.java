package com.solrevex.connection.schema.generator.studio;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.configuration.ConfigurationParameter;
import com.solrevex.connection.configuration.ConfigurationParameterGroup;
import com.solrevex.connection.configuration.ConnectionConfiguration;
import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.model.Condition;
import com.solrevex.connection.schema.descriptor.model.Group;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.model.Parameter;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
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
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Converts a runtime {@link ConnectionInformation} into a {@link ConnectionSchema}, optionally
 * using {@link ParameterType}s for richer metadata (types, defaults, visibility conditions).
 *
 * <p>This converter follows the actual parameter structure from the {@link ConnectionConfiguration}
 * rather than the ParameterType definition, so the converted schema matches the stored data.
 *
 * <p>For each parameter in the ConnectionConfiguration:
 * <ul>
 *   <li>If a matching ParameterType exists, use it for the model parameter and its conditions</li>
 *   <li>If no ParameterType exists, create a simple string parameter from the actual value (never from an
 *   encrypted one)</li>
 *   <li>Preserve the structure (groups, ordering) from the ConnectionConfiguration</li>
 * </ul>
 */
public final class ConnectionInfoSchemaConverter {

	private ConnectionInfoSchemaConverter() {}

	/**
	 * Converts a ConnectionInformation instance to a ConnectionSchema.
	 *
	 * <p>The schema reflects the actual parameter structure from the ConnectionConfiguration,
	 * enriched with metadata from the provided ParameterTypes when available.
	 *
	 * @param connectionInfo the connection information to convert (must not be null)
	 * @param metadata schema metadata (must not be null)
	 * @param parameterTypes optional parameter types for enriched metadata
	 * @param i18nSource the i18n source attached to the schema (must not be null)
	 * @return the converted ConnectionSchema
	 * @throws NullPointerException if {@code connectionInfo}, {@code metadata}, or
	 *     {@code i18nSource} is null
	 */
	public static ConnectionSchema convert(ConnectionInformation connectionInfo,
	                                       SchemaMetadata metadata,
	                                       List<ParameterType> parameterTypes,
	                                       ConnectionI18nSource i18nSource) {
		Objects.requireNonNull(connectionInfo, "connectionInfo");
		Objects.requireNonNull(metadata, "metadata");
		Objects.requireNonNull(i18nSource, "i18nSource");

		// The configuration's groups drive the whole output. A null parameterTypes list sends
		// every parameter down the plain-string fallback path.
		ConnectionConfiguration config = connectionInfo.getConfiguration();

		// Build lookup map for ParameterType by key
		// Use merge function to handle duplicate keys - keep the later occurrence
		Map<String, ParameterType> ptMap = parameterTypes == null
				? Map.of()
				: parameterTypes.stream()
						.collect(Collectors.toMap(ParameterType::getKey, Function.identity(), (existing, replacement) -> replacement));

		// Build parameter-to-group mapping for condition resolution
		// This allows conditions to reference parameters in different groups
		Map<String, String> paramToGroup = new LinkedHashMap<>();
		// If a parameter name appears in several groups, the last group wins in this index. A
		// condition on that name then resolves to that later group.
		for (ConfigurationParameterGroup cpGroup : config.getKeys()) {
			for (ConfigurationParameter cp : cpGroup.getParameters()) {
				paramToGroup.put(cp.getName(), cpGroup.getGroup());
			}
		}

		// Track all parameters (including unknown) and all groups
		Model.ModelBuilder modelBuilder = Model.builder();
		Ui.UiBuilder uiBuilder = Ui.builder();

		// Iterate through ConfigurationParameterGroups (they are the authoritative source)
		for (ConfigurationParameterGroup cpGroup : config.getKeys()) {
			String groupName = cpGroup.getGroup();

			Group.GroupBuilder groupBuilder = Group.builder();
			Panel.PanelBuilder panelBuilder = Panel.builder();

			// Process each parameter in the group
			for (ConfigurationParameter cp : cpGroup.getParameters()) {
				String paramName = cp.getName();
				// The lookup is by name only, so one ParameterType applies to every group that
				// contains that name.
				ParameterType pt = ptMap.get(paramName);

				// Add to model (with or without ParameterType)
				groupBuilder.parameter(paramName, convertParameter(cp, pt));

				// Build field reference
				Field.FieldBuilder fieldBuilder = Field.builder()
						.param(groupName + "." + paramName);

				// Apply conditional visibility if ParameterType exists
				// Dependencies are optional conditions - they don't make the field required
				boolean required;
				// With a ParameterType, required follows isOptionalWithoutConditions and the
				// enabled flag is ignored. Without one, an enabled configuration parameter is
				// required.
				if (pt != null) {
					// Use resolver to properly map condition parameters to their groups
					// This handles cases where conditions reference parameters in different groups
					List<Condition> showWhen = ConverterUtils.toShowWhen(pt,
							conditionParam -> paramToGroup.getOrDefault(conditionParam, groupName) + "." + conditionParam);
					// A field with no translatable conditions gets no showWhen at all, not an
					// empty list.
					if (!showWhen.isEmpty()) {
						fieldBuilder.showWhen(showWhen);
					}
					// Required unless the ParameterType is optional regardless of its conditions
					required = !pt.isOptionalWithoutConditions();
				} else {
					// Fall back to the enabled flag from ConfigurationParameter
					required = cp.isEnabled();
				}

				// Mark required
				if (required) {
					// Only true is ever set. An optional field leaves required unset on the
					// builder.
					fieldBuilder.required(true);
				}

				panelBuilder.field(fieldBuilder.build());
			}

			// A group with no parameters still yields an empty model group and an empty panel.
			modelBuilder.group(groupName, groupBuilder.build());
			uiBuilder.panel(groupName, panelBuilder.build());
		}

		Model model = modelBuilder.build();
		Ui ui = uiBuilder.build();

		// Model groups and UI panels share names, so each field's "group.param" reference points
		// into the model group of the same name.
		return SchemaBuilder.create(metadata)
				.model(model)
				.ui(ui)
				.i18n(i18nSource)
				.build();
	}

	/**
	 * Converts a ConfigurationParameter to a model Parameter, enriched with ParameterType
	 * metadata when available.
	 */
	private static Parameter convertParameter(ConfigurationParameter cp, ParameterType pt) {
		// On this path the ParameterType alone decides the metadata. The stored value and the
		// encrypted flag of cp are not consulted.
		if (pt != null) {
			// Use ParameterType for rich metadata
			return ConverterUtils.toModelParameter(pt);
		} else {
			// Fallback to simple string parameter from ConfigurationParameter
			ScalarParameter.ScalarParameterBuilder builder = ScalarParameter.builder()
					.type(Parameter.TYPE_STRING);

			// Mark as encrypted if the ConfigurationParameter indicates it
			if (cp.isEncrypted()) {
				builder.encrypted(true);
			}

			// An encrypted value is a secret: it never becomes the schema's default
			String value = cp.getValue();
			// An empty string counts as no default, the same as null.
			if (value != null && !value.isEmpty() && !cp.isEncrypted()) {
				builder.defaultValue(value);
			}

			return builder.build();
		}
	}
}
