package com.el.core.auth;

import com.el.core.web.OpResult;

/**
 * Translate original `AuthOp` to a custom `AuthOp`.
 */
public interface AuthFailedTranslator {

    /**
     * Returning the argument unchanged keeps the default failure code.
     */
    OpResult failed(OpResult original);

}
