/*
 * Mutable JSON-mapped object record: name, creation, update and deletion timestamps as strings,
 * plus a version number. Unknown properties are skipped on read and null fields omitted on write.
 */
package com.solrevex.yassos.client.response;

import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonInclude;
import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The deletion field is named deleteAt, so it binds only to a JSON property of that exact name;
 * version is a primitive int, so it reads as 0 when absent and is always written.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(value = Include.NON_NULL)
public class ObjectDetail {

    /** Name of the object */
    private String name;

    /** Creation timestamp */
    private String createdAt;

    /** Update timestamp */
    private String updatedAt;

    /** Deletion timestamp */
    private String deleteAt;

    /** The current version of the object */
    private int version;
}
