/*
 * Builds one table row per permission in a list-permissions response, with the same seven columns
 * as the single-permission converter. convert creates a writer over LABELS and COLUMN_TYPES, calls
 * appendDetail for each element of the response data, then builds the table. An empty list gives a
 * zero-row table matching getEmptyTable.
 */
package com.solrevex.extension.yassos_connector.util;

import static com.solrevex.belt.column.Column.TypeId.DATE_TIME;
import static com.solrevex.belt.column.Column.TypeId.NOMINAL;

import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.belt.table.MixedRowWriter;
import com.solrevex.belt.table.Table;
import com.solrevex.belt.table.Writers;
import com.solrevex.yassos.client.response.ContainerPermissionDetail;
import com.solrevex.yassos.client.response.ContainerPermissionsResponse;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ListContainerPermissionsToTableConverter {

    private ListContainerPermissionsToTableConverter() {
        throw new IllegalStateException("Utility class");
    }

    public static Table getEmptyTable() {
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        return writer.create();
    }

    public static Table convert(ContainerPermissionsResponse response) {
        MixedRowWriter writer = Writers.mixedRowWriter(LABELS, COLUMN_TYPES, false);
        // If the data list is null, the enhanced for loop throws a NullPointerException.
        for (ContainerPermissionDetail c : response.getData()) {
            appendDetail(writer, c);
        }
        return writer.create();
    }

    public static void appendDetail(MixedRowWriter writer, ContainerPermissionDetail detail) {
        // move opens the next row, and the set calls then fill its columns by index.
        writer.move();

        writer.set(0, detail.getId().toString());
        writer.set(1, detail.getToken());
        // Locale.ENGLISH keeps the lowercasing stable whatever the default locale is.
        writer.set(2, detail.getPrivilege().toString().toLowerCase(Locale.ENGLISH));
        writer.set(3, detail.getLabel());
        // A null expiration leaves the cell empty; otherwise the epoch seconds are converted, so
        // 3600 becomes one hour past the Unix epoch.
        if (detail.getExpiration() != null) {
            writer.set(4, Instant.ofEpochSecond(detail.getExpiration()));
        } else {
            writer.set(4, null);
        }
        writer.set(5, Instant.parse(detail.getCreatedAt()));
        writer.set(6, Instant.parse(detail.getUpdatedAt()));
    }

    public static List<String> LABELS = Arrays.asList("id", "token", "privilege", "label", "expiration", "createdAt", "updatedAt");
    public static List<TypeId> COLUMN_TYPES = Arrays.asList(NOMINAL, NOMINAL, NOMINAL, NOMINAL, DATE_TIME, DATE_TIME, DATE_TIME);
}
