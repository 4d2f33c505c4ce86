/*
 * Exception carrying a message and optional cause; the message-only constructor passes a null
 * cause into ReserveOutException.
 */
package com.ro.lib.api.exception;

import com.ro.lib.util.ReserveOutException;

public class ApiKeyException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public ApiKeyException(String message) {
        this(message, null);
    }

    public ApiKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
