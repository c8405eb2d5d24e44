package com.solrevex.connection.schema.generator.studio;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.ConnectionInformationBuilder;
import com.solrevex.connection.configuration.ConfigurationParameter;
import com.solrevex.connection.configuration.ConnectionConfigurationBuilder;
import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.model.Parameter;
import com.solrevex.connection.schema.descriptor.model.ScalarParameter;
import com.solrevex.connection.util.ParameterUtility;

/**
 * This converter converts a parsed {@link ConnectionSchema connection schema} into a corresponding
 * {@link ConnectionInformation} with its keys. Only the default values of scalar parameters are set.
 */
public final class SchemaConnectionInfoConverter {

    private SchemaConnectionInfoConverter() {
    }

    /**
     * Converts a {@link ConnectionSchema connection schema} into {@link ConnectionInformation} with its keys.
     * Scalar parameters carry their encryption flag and default value, if any.
     *
     * @param name       the name of the connection, must not be {@code null}
     * @param schema     the schema to be converted, must not be {@code null}
     * @return the generated {@link ConnectionInformation connection information} from the given {@link ConnectionSchema connection schema}.
     * Nonnull.
     */
    public static ConnectionInformation convert(final String name, final ConnectionSchema schema) {
        // The schema id becomes the configuration's type. A null schema fails here with a
        // NullPointerException.
        final ConnectionConfigurationBuilder confBuilder = new ConnectionConfigurationBuilder(name, schema.getId());
        convertModel(schema, confBuilder);

        final var builder = new ConnectionInformationBuilder(confBuilder.build());
        return builder.build();
    }

    private static void convertModel(final ConnectionSchema schema, final ConnectionConfigurationBuilder confBuilder) {
        final Model model = schema.getModel();
        // A schema without a model produces a configuration with no keys.
        if (model == null) {
            return;
        }

        // Groups and their parameters are added in the model maps' iteration order.
        model.getGroups().forEach((groupName, group) -> {
            final var params = group.getParameters().entrySet()
                    .stream()
                    .map(paramEntry -> buildParameter(paramEntry.getKey(), paramEntry.getValue()))
                    .toList();
            // Each group's parameters are added as one batch under the group name.
            confBuilder.withKeys(groupName, params);
        });
    }

    private static ConfigurationParameter buildParameter(final String paramName, final Parameter parameter) {
        // Non-scalar parameters keep these defaults: they are never encrypted and carry no value.
        boolean encrypted = false;
        Object defaultValue = null;
        if (parameter instanceof ScalarParameter scalar) {
            final Boolean scalarEncrypted = scalar.getEncrypted();
            // A null flag counts as false. The null check also prevents unboxing a null Boolean.
            encrypted = scalarEncrypted != null && scalarEncrypted;
            defaultValue = scalar.getDefaultValue();
        }

        final var cpBuilder = ParameterUtility.getCPBuilder(paramName, encrypted);
        if (defaultValue != null) {
            // The default is stored as its string form, so an Integer 8080 becomes "8080".
            cpBuilder.withValue(defaultValue.toString());
        }
        return cpBuilder.build();
    }
}
