/*
 * Unchecked exception carrying an OpResult, which handlers read back through getResult.
 */
package com.el.core;

import com.el.core.web.OpResult;

public class OpException extends RuntimeException {

    private final OpResult result;

    public OpException(OpResult result) {
        this.result = result;
    }

    public OpResult getResult() {
        return result;
    }

}
