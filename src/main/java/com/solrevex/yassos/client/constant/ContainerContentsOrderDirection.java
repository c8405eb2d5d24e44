/*
 * Sort direction for container contents; getValue returns asc or desc.
 */
package com.solrevex.yassos.client.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum ContainerContentsOrderDirection {

    ASC("asc"),
    DESC("desc");

    private final String value;

}
