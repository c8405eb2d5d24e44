/*
 * Mutable JSON-mapped container permission: UUID id, privilege, token, label, optional expiration,
 * and creation and update timestamps as strings. Unknown properties are skipped on read and null
 * fields omitted on write.
 */
package com.solrevex.yassos.client.response;

import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonInclude;
import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.solrevex.yassos.client.constant.ContainerPermissionPrivilege;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor order is id, privilege, token, label, expiration, createdAt,
 * updatedAt, so token comes before label, unlike CreateContainerPermissionRequest; a boxed Long
 * expiration stays null and is omitted on write when unset.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(value = Include.NON_NULL)
public class ContainerPermissionDetail {

    /** Id of the container permission */
    private UUID id;

    /** Permission privilege */
    private ContainerPermissionPrivilege privilege;

    /** Permission token */
    private String token;

    /** Label of the container permission */
    private String label;

    /** Expiration timestamp */
    private Long expiration;

    /** Creation timestamp */
    private String createdAt;

    /** Update timestamp */
    private String updatedAt;
}
