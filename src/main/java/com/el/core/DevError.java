package com.el.core;

/**
 * A development fault: the library is used in a way it does not support.
 */
public class DevError extends RuntimeException {

    public DevError(String message) {
        super(message);
    }

}
