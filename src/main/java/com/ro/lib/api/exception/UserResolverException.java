/*
 * Exception carrying a message and optional cause; the message-only constructor forwards a null
 * cause, so both constructors reach ReserveOutException.
 */
package com.ro.lib.api.exception;

import com.ro.lib.util.ReserveOutException;

public class UserResolverException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public UserResolverException(String message) {
        this(message, null);
    }

    public UserResolverException(String message, Throwable cause) {
        super(message, cause);
    }
}
