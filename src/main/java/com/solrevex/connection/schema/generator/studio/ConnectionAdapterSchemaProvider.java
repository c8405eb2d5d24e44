package com.solrevex.connection.schema.generator.studio;

import com.solrevex.connection.schema.ConnectionSchemaProvider;
import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.generator.SchemaMetadata;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nSource;
import com.solrevex.parameter.ParameterHandler;
import com.solrevex.parameter.ParameterType;

import java.util.List;
import java.util.Map;

/**
 * Template-method base for {@link ConnectionSchemaProvider} implementations backed by a connection
 * adapter. Subclasses supply the adapter's parameter types, parameter groups, and schema metadata;
 * the shared {@link ParameterTypeSchemaConverter} does the actual conversion.
 */
public abstract class ConnectionAdapterSchemaProvider implements ConnectionSchemaProvider {

	/** Returns the adapter's schema metadata. */
	protected abstract SchemaMetadata getSchemaMetadata();

	/**
	 * Returns the adapter's parameter types. The given handler is a stub that only exists so the
	 * parameter types can be created.
	 */
	protected abstract List<ParameterType> getParameterTypes(ParameterHandler parameterHandler);

	/**
	 * Returns groups as a group-key → parameter-keys map. Each group becomes a model group and a
	 * panel of the same name, and {@code showWhen} conditions are qualified as
	 * {@code "{ownerGroup}.{conditionParam}"}.
	 */
	protected abstract Map<String, List<String>> parametersByGroup();

	/**
	 * Returns the i18n source attached to the schema. Defaults to the auto-discovering
	 * properties-backed source.
	 */
	protected ConnectionI18nSource getI18nSource() {
		return PropertiesI18nSource.autoDiscovering();
	}

	/**
	 * Final so every subclass goes through the same conversion. Subclasses change the output only
	 * through the abstract hooks and getI18nSource.
	 */
	@Override
	public final ConnectionSchema getConnectionSchema() {
		// A fresh stub is made on every call and is used only to build the parameter types.
		StubParameterHandler stub = new StubParameterHandler();
		List<ParameterType> params = getParameterTypes(stub);
		// Group order in this map becomes panel order in the schema, because the converter walks
		// it in iteration order.
		Map<String, List<String>> groups = parametersByGroup();
		SchemaMetadata meta = getSchemaMetadata();
		return ParameterTypeSchemaConverter.convert(params, groups, meta, getI18nSource());
	}
}
