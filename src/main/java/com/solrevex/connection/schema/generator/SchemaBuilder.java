package com.solrevex.connection.schema.generator;

import com.solrevex.connection.schema.descriptor.ConnectionSchema;
import com.solrevex.connection.schema.descriptor.i18n.JsonI18n;
import com.solrevex.connection.schema.descriptor.model.Model;
import com.solrevex.connection.schema.descriptor.ui.Ui;
import com.solrevex.connection.schema.generator.i18n.ConnectionI18nSource;
import com.solrevex.connection.schema.generator.studio.PropertiesI18nSource;

import java.util.Map;
import java.util.Objects;

/**
 * Aggregate builder for {@link ConnectionSchema}: the single point of entry for a connection's id,
 * model, ui, and i18n.
 *
 * <p>The i18n is resolved against the {@link #ui(Ui) ui}. By default it comes from
 * {@link PropertiesI18nSource#autoDiscovering()}; override it via {@link #i18n(ConnectionI18nSource)}.
 *
 * @see ConnectionI18nSource
 */
public final class SchemaBuilder {

    private String id;
    private String icon;
    private String handlerClass;
    private Model model;
    private Ui ui;
    /**
     * Stays null until i18n(...) is called. build() then falls back to the auto-discovering
     * source.
     */
    private ConnectionI18nSource i18nSource;

    private SchemaBuilder(String id) {
        this.id = id;
    }

    /**
     * Starts a schema with the given id; further setters and {@link #build()} are unordered.
     *
     * @param id the connection schema id
     * @return a new builder bound to {@code id}
     */
    public static SchemaBuilder create(String id) {
        return new SchemaBuilder(id);
    }

    /**
     * Starts a schema whose identity — id ({@code namespace:typeId}), icon and handler class — all
     * comes from one {@link SchemaMetadata}. Chain {@link #icon(String)}/{@link #handlerClass(String)}
     * to override an attribute.
     *
     * @param metadata the shared identity parts (type id, namespace, icon, handler class); must not be {@code null}
     * @return a new builder pre-populated with the schema id, icon and handler class
     * @throws NullPointerException if {@code metadata} is {@code null}
     */
    public static SchemaBuilder create(SchemaMetadata metadata) {
        Objects.requireNonNull(metadata, "metadata must not be null");
        // The id joins the two parts with ':', so namespace "ns" and type id "jdbc" give
        // "ns:jdbc". A null part is concatenated as the text "null". The metadata's title and
        // description are not used here.
        return new SchemaBuilder(metadata.namespace() + ":" + metadata.typeId())
                .icon(metadata.icon())
                .handlerClass(metadata.handlerClass());
    }

    /**
     * Sets the icon on the generated schema, overriding any icon a {@link SchemaMetadata} carried.
     *
     * @param icon the icon identifier
     * @return this builder
     */
    public SchemaBuilder icon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Sets the handler class on the generated schema, overriding any class a shared
     * {@link SchemaMetadata} carried.
     *
     * @param handlerClass the connection handler FQCN
     * @return this builder
     */
    public SchemaBuilder handlerClass(String handlerClass) {
        this.handlerClass = handlerClass;
        return this;
    }

    /**
     * Sets the schema's model.
     *
     * @param model the model, or {@code null} to omit it
     * @return this builder
     */
    public SchemaBuilder model(Model model) {
        this.model = model;
        return this;
    }

    /**
     * Sets the schema's ui. The schema's i18n is resolved against this ui in {@link #build()}; it is
     * therefore required, and must be set before {@link #build()} is called.
     *
     * @param ui the ui
     * @return this builder
     * @throws NullPointerException if {@code ui} is {@code null}
     */
    public SchemaBuilder ui(Ui ui) {
        // Rejected eagerly, so the failure points at the caller rather than at build().
        this.ui = Objects.requireNonNull(ui, "ui must not be null");
        return this;
    }

    /**
     * Replaces the default i18n source — a
     * {@link com.solrevex.connection.schema.generator.studio.PropertiesI18nSource} obtained via
     * {@link com.solrevex.connection.schema.generator.studio.PropertiesI18nSource#autoDiscovering()}.
     *
     * <p>If no source is set, the schema is built with that auto-discovering default.
     *
     * @param source the i18n source
     * @return this builder
     * @throws NullPointerException if {@code source} is {@code null}
     */
    public SchemaBuilder i18n(ConnectionI18nSource source) {
        this.i18nSource = Objects.requireNonNull(source, "source must not be null");
        return this;
    }

    /**
     * Assembles and returns the connection schema: the static id/icon/handlerClass/model plus the ui
     * and the i18n resolved for it by the source set via {@link #i18n(ConnectionI18nSource)}, or by
     * {@link PropertiesI18nSource#autoDiscovering()} when none was set. {@code id} and {@code ui}
     * must be present.
     *
     * @return the materialized schema
     * @throws IllegalStateException if {@code id} is missing or blank, or {@code ui} was not set
     */
    public ConnectionSchema build() {
        // Only create(String) can leave id null. Whitespace-only ids are rejected as well.
        if (id == null || id.isBlank()) {
            throw new IllegalStateException(
                    "Schema id must not be blank; got '" + id + "'.");
        }
        if (ui == null) {
            throw new IllegalStateException("Schema '" + id + "' has no ui; "
                    + "SchemaBuilder.ui(...) is required before build().");
        }
        // The default source is obtained only when none was set, and again on every build() call.
        ConnectionI18nSource source = i18nSource != null
                ? i18nSource : PropertiesI18nSource.autoDiscovering();
        // i18n is resolved here, not in the setters, so the setters may be called in any order.
        // Each build() resolves again against the current id, model and ui.
        Map<String, JsonI18n> i18n = source.resolve(id, model, ui);
        return ConnectionSchema.builder()
                .id(id)
                .icon(icon)
                .handlerClass(handlerClass)
                .model(model)
                .ui(ui)
                .i18n(i18n)
                .build();
    }
}
