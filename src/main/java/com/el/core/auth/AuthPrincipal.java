package com.el.core.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * Serializable because the principal is stored in the session.
 */
public interface AuthPrincipal extends Principal, Serializable {

    //// ================================

    /**
     * Realm名称
     */
    String getRealm();

    //// ================================

    /**
     * 身份标识
     */
    Object getId();

    /**
     * 身份名称, the string value of the id.
     */
    @Override
    default String getName() {
        // A null id gives the text "null".
        return String.valueOf(getId());
    }

}
