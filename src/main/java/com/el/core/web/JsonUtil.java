/*
 * Serializes values to JSON with one shared default ObjectMapper, logging and swallowing failures.
 */
package com.el.core.web;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toJsonOrEmpty(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            log.warn("[CORE-JSON] not written as JSON: {}", e.getMessage());
            // Jackson never writes an empty string for a value, so "" marks a failed write.
            return "";
        }
    }

}
