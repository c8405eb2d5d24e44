/*
 * Checked exception that carries an optional message and cause, both handed unchanged to
 * Exception; Lombok also generates a no-argument constructor.
 */
package com.solrevex.yassos.client.error;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class ChecksumException extends Exception {

    /**
     * Constructor
     */
    public ChecksumException(String message) {
        super(message);
    }

    /**
     * Constructor
     */
    public ChecksumException(String message, Throwable e) {
        super(message, e);
    }

}
