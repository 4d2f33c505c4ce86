package com.ro.lib.util;

/**
 * The platform's unchecked exception; its message is what an API answer reports.
 */
public class ReserveOutException extends RuntimeException {
    private static final long serialVersionUID = -2403167744632434816L;

    public ReserveOutException(String message) {
        super(message);
    }

    public ReserveOutException(String message, Throwable cause) {
        super(message, cause);
    }
}
