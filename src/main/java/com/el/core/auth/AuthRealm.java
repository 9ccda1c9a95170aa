package com.el.core.auth;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authc.credential.CredentialsMatcher;
import org.apache.shiro.realm.AuthorizingRealm;

/**
 * Each realm decides from the raw request whether a login is meant for it.
 */
public abstract class AuthRealm extends AuthorizingRealm {

    public AuthRealm(CredentialsMatcher matcher) {
        super(matcher);
    }

    //// ===============================================================

    /**
     * Create a AuthToken from HttpServletRequest if admitted.
     *
     * @param request
     *
     * @return NULL if not admitted.
     */
    public abstract AuthToken createToken(HttpServletRequest request);

}
