/*
 * Lists the objects in a container as a table, one row per object, with name, version, created and
 * updated times and an optional delete time. convert walks the response data, calls appendDetail
 * for each object on a writer built from LABELS and COLUMN_TYPES, then creates the table.
 * getEmptyTable returns the schema with no rows.
 */
package com.solrevex.extension.yassos_connector.util;

import static com.solrevex.belt.column.Column.TypeId.DATE_TIME;
import static com.solrevex.belt.column.Column.TypeId.INTEGER_53_BIT;
import static com.solrevex.belt.column.Column.TypeId.NOMINAL;

import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.belt.table.MixedRowWriter;
import com.solrevex.belt.table.Table;
import com.solrevex.belt.table.Writers;
import com.solrevex.yassos.client.response.ContainerContentsResponse;
import com.solrevex.yassos.client.response.ObjectDetail;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

public final class ListContentsToTableConverter {

    private ListContentsToTableConverter(){
        throw new IllegalStateException("Utility class");
    }

    public static Table getEmptyTable(){
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        return writer.create();
    }

    public static Table convert(ContainerContentsResponse response) {
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        for (ObjectDetail c : response.getData()) {
            appendDetail(writer, c);
        }
        return writer.create();
    }

    public static void appendDetail(MixedRowWriter writer, ObjectDetail detail) {
        writer.move();
        writer.set(0, detail.getName());
        // Column 1 is typed INTEGER_53_BIT, so the version is stored as a number, not as text.
        writer.set(1, detail.getVersion());

        writer.set(2, Instant.parse(detail.getCreatedAt()));
        writer.set(3, Instant.parse(detail.getUpdatedAt()));
        // A null deleteAt leaves the cell empty, because passing null to Instant.parse would
        // throw.
        if(detail.getDeleteAt() != null) {
            writer.set(4, Instant.parse(detail.getDeleteAt()));
        } else {
            writer.set(4, null);
        }

    }

    public static List<String> LABELS = Arrays.asList("name", "version", "createdAt", "updatedAt", "deleteAt");
    /**
     * The version column is the only numeric one, and the types line up by index with LABELS.
     */
    public static List<TypeId> COLUMN_TYPES = Arrays.asList(NOMINAL, INTEGER_53_BIT, DATE_TIME, DATE_TIME, DATE_TIME);
}
