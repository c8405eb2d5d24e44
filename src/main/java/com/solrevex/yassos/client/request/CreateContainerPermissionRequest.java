/*
 * Immutable request for a new container permission: privilege, label, token and expiration, all
 * fixed by one generated constructor taking them in that order.
 */
package com.solrevex.yassos.client.request;

import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The generated constructor performs no null checks, and expiration is a boxed Long, so it may be
 * null.
 */
@RequiredArgsConstructor
@Getter
public class CreateContainerPermissionRequest {

    /** Permission privilege */
    private final ContainerPermissionPrivilege privilege;

    /** Permission label */
    private final String label;

    /** Permission token */
    private final String token;

    /** Expiration timestamp */
    private final Long expiration;
}
