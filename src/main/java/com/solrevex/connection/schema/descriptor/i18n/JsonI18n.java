package com.solrevex.connection.schema.descriptor.i18n;

import java.util.Map;

import tools.jackson.databind.annotation.JsonDeserialize;

/**
 * Mapping of i18n definitions for the connection descriptors.
 */
@JsonDeserialize(as = JsonI18nMap.class)
public interface JsonI18n extends Map<String, Object> {
}
