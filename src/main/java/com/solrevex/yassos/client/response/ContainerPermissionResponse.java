/*
 * Wrapper holding a single ContainerPermissionDetail under data, with no-argument and all-argument
 * constructors.
 */
package com.solrevex.yassos.client.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ContainerPermissionResponse {

    /** Permission details */
    private ContainerPermissionDetail data;
}
