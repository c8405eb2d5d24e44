/*
 * Immutable request holding the name for a new account, fixed once by the constructor.
 */
package com.solrevex.yassos.client.request;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class CreateAccountRequest {

    /** Account name */
    private final String name;
}
