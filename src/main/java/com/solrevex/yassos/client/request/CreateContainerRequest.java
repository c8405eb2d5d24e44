/*
 * Immutable request naming a new container and whether versioning is on, with constructor
 * arguments in field order, name first.
 */
package com.solrevex.yassos.client.request;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class CreateContainerRequest {

    /** Container name */
    private final String name;

    /** Versioning */
    private final boolean versioning;
}
