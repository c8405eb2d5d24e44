/*
 * Immutable pair of status and message strings, both fixed by the constructor in that order.
 */
package com.solrevex.yassos.client.response;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class ErrorResponse {

    /** Error status */
    private final String status;

    /** Error message */
    private final String message;
}
