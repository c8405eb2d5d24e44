/*
 * Immutable request carrying only a new privilege for a container permission, fixed at
 * construction.
 */
package com.solrevex.yassos.client.request;

import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class UpdateContainerPermissionRequest {

    /** Permission privilege */
    private final ContainerPermissionPrivilege privilege;
}
