/*
 * Shared singleton that wraps one Jackson ObjectMapper with default settings. encode turns any
 * object into JSON text and rethrows serialization failures as an unchecked ReserveOutException
 * that keeps the cause.
 */
package com.ro.lib.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonUtils {

    public static final JsonUtils instance = new JsonUtils();

    private final ObjectMapper mapper = new ObjectMapper();

    private JsonUtils() {
    }

    /**
     * Encodes the object as JSON text.
     */
    public String encode(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new ReserveOutException("Unable to encode JSON", e);
        }
    }
}
