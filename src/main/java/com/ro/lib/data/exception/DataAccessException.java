/*
 * Unchecked ReserveOutException subtype for data access failures; it carries only a message and no
 * cause.
 */
package com.ro.lib.data.exception;

import com.ro.lib.util.ReserveOutException;

public class DataAccessException extends ReserveOutException {
    private static final long serialVersionUID = 4203167744632434816L;

    public DataAccessException(String message) {
        super(message);
    }
}
