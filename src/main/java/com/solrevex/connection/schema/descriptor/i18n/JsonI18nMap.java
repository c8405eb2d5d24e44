/*
 * Concrete insertion-ordered map that Jackson creates whenever it deserializes a JsonI18n.
 */
package com.solrevex.connection.schema.descriptor.i18n;

import java.util.LinkedHashMap;

public final class JsonI18nMap extends LinkedHashMap<String, Object> implements JsonI18n {
}
