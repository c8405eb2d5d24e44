/*
 * Builds one row per container in a list-containers response, each with name, versioning flag, and
 * created and updated timestamps. convert runs appendDetail over the response data with a writer
 * on the LABELS and COLUMN_TYPES schema. getEmptyTable and an empty data list both yield the
 * zero-row table.
 */
package com.solrevex.extension.yassos_connector.util;

import static com.solrevex.belt.column.Column.TypeId.DATE_TIME;
import static com.solrevex.belt.column.Column.TypeId.NOMINAL;

import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.belt.table.MixedRowWriter;
import com.solrevex.belt.table.Table;
import com.solrevex.belt.table.Writers;
import com.solrevex.yassos.client.response.ContainerDetail;
import com.solrevex.yassos.client.response.ContainersResponse;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

public final class ListContainersToTableConverter {

    private ListContainersToTableConverter() {
        throw new IllegalStateException("Utility class");
    }

    public static Table getEmptyTable(){
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        return writer.create();
    }

    public static Table convert(ContainersResponse response) {
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        for (ContainerDetail c : response.getData()) {
            appendDetail(writer, c);
        }
        return writer.create();
    }

    public static void appendDetail(MixedRowWriter writer, ContainerDetail detail) {
        // move opens the row that the following set calls fill by column index.
        writer.move();
        writer.set(0, detail.getName());
        // String.valueOf renders the boolean as true or false for the nominal column.
        writer.set(1, String.valueOf(detail.isVersioning()));

        // Both timestamps must be ISO-8601 instant text; a bad value throws and no table is
        // returned.
        writer.set(2, Instant.parse(detail.getCreatedAt()));
        writer.set(3, Instant.parse(detail.getUpdatedAt()));

    }

    public static List<String> LABELS = Arrays.asList("name", "versioning", "createdAt", "updatedAt");
    public static List<TypeId> COLUMN_TYPES = Arrays.asList(NOMINAL, NOMINAL, DATE_TIME, DATE_TIME);
}
