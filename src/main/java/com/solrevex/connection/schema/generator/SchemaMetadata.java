package com.solrevex.connection.schema.generator;

/**
 * Shared identity metadata for a connection schema: the {@link #typeId() type id} and {@link #namespace()
 * namespace} that together form the {@code namespace:typeId} schema id, plus the {@link #title()},
 * {@link #description()}, {@link #icon()} and {@link #handlerClass()}.
 *
 * @param typeId the connection type id
 * @param namespace the connection namespace
 * @param title the display title
 * @param description the description
 * @param icon the icon
 * @param handlerClass the connection handler class name
 * @see SchemaBuilder#create(SchemaMetadata)
 */
public record SchemaMetadata(
        String typeId,
        String namespace,
        String title,
        String description,
        String icon,
        String handlerClass
) {
}
