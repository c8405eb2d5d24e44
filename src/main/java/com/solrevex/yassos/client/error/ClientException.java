/*
 * Checked exception that pairs a message and optional cause with an ErrorCode. Constructors that
 * take no code fall back to ErrorCode.GENERAL, so code is set on every construction path and never
 * changes afterward.
 */
package com.solrevex.yassos.client.error;

import com.solrevex.yassos.client.constant.ErrorCode;

import lombok.Getter;

@Getter
public class ClientException extends Exception {

    /** Error code */
    private final ErrorCode code;

    /**
     * Constructor
     */
    public ClientException(ErrorCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Constructor
     */
    public ClientException(ErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Constructor, error code set to general
     */
    public ClientException(String message, Throwable cause) {
        super(message, cause);
        this.code = ErrorCode.GENERAL;
    }

    /**
     * Constructor, error code set to general
     */
    public ClientException(String message) {
        super(message);
        this.code = ErrorCode.GENERAL;
    }

}
