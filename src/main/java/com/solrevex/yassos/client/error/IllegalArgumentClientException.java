/*
 * ClientException built from a message and optional cause whose getCode() always reports
 * ILLEGAL_ARGUMENT.
 */
package com.solrevex.yassos.client.error;

import com.solrevex.yassos.client.constant.ErrorCode;

import lombok.Getter;

/**
 * Client exception for illegal argument
 */
public class IllegalArgumentClientException extends ClientException {

    /**
     * This field hides the parent's private code, and its generated getCode() overrides the
     * parent's, so callers get ILLEGAL_ARGUMENT even though super(message) stores GENERAL in the
     * parent field.
     */
    @Getter
    private final ErrorCode code = ErrorCode.ILLEGAL_ARGUMENT;

    /**
     * Constructor
     */
    public IllegalArgumentClientException(String message) {
        super(message);
    }

    /**
     * Constructor
     */
    public IllegalArgumentClientException(String message, Throwable cause) {
        super(message, cause);
    }

}
