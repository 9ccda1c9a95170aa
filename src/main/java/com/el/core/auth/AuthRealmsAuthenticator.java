/*
 * Shiro authenticator that hands a token to the first realm, in list order, whose supports accepts
 * it, and returns null when none does.
 */
package com.el.core.auth;

import java.util.List;

import org.apache.shiro.authc.AbstractAuthenticator;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;

public class AuthRealmsAuthenticator extends AbstractAuthenticator {

    private final List<AuthRealm> realms;

    AuthRealmsAuthenticator(List<AuthRealm> realms) {
        this.realms = realms;
    }

    protected AuthenticationInfo doAuthenticate(AuthenticationToken token) throws AuthenticationException {
        for (AuthRealm realm : realms) {
            // Only one realm is consulted, so its result or exception is final; later realms are
            // never tried.
            if (realm.supports(token)) return realm.getAuthenticationInfo(token);
        }
        return null;
    }

}
