package com.el.core;

/**
 * An operations fault: bad configuration or data that stops a part from working.
 */
public class OpsError extends RuntimeException {

    public OpsError(String message) {
        super(message);
    }

}
