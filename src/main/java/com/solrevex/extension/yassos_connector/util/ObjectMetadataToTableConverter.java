/*
 * Turns a map of metadata keys to lists of values into a two-column table, one row per key.
 * convert iterates the map's entries, so row order follows the map's own iteration order.
 * appendDetail writes the key and the joined values.
 */
package com.solrevex.extension.yassos_connector.util;

import static com.solrevex.belt.column.Column.TypeId.NOMINAL;

import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.belt.table.MixedRowWriter;
import com.solrevex.belt.table.Table;
import com.solrevex.belt.table.Writers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public final class ObjectMetadataToTableConverter {

    private ObjectMetadataToTableConverter() {
        throw new IllegalStateException("Utility class");
    }

    public static Table getEmptyTable(){
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        return writer.create();
    }

    public static Table convert(Map<String, List<String>> response) {
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        for (Map.Entry<String, List<String>> entry : response.entrySet()) {
            appendDetail(writer, entry);
        }

        return writer.create();
    }

    public static void appendDetail(MixedRowWriter writer, Map.Entry<String, List<String>> detail) {
        writer.move();
        writer.set(0, detail.getKey());
        // The values are joined with commas into one cell, so a key mapped to a and b is stored as
        // a,b.
        writer.set(1, Strings.join(detail.getValue(), ','));

    }

    /**
     * Both columns are nominal, so the key and the joined values are stored as text.
     */
    public static List<String> LABELS = Arrays.asList("key", "value");
    public static List<TypeId> COLUMN_TYPES = Arrays.asList(NOMINAL, NOMINAL);
}
