/*
 * Sort fields for container contents, each carrying the lowercase snake_case string returned by
 * getValue.
 */
package com.solrevex.yassos.client.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum ContainerContentsOrderBy {

    NAME("name"),
    VERSION("version"),
    CREATED_AT("created_at"),
    UPDATED_AT("updated_at"),
    DELETE_AT("delete_at");

    private final String value;

}
