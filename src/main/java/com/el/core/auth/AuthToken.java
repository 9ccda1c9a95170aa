/*
 * Base for every login token the security manager accepts. It keeps the originating request, which
 * FormAuthRealm reads for the captcha check, and the realm name that supports uses to route the
 * token.
 */
package com.el.core.auth;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authc.AuthenticationToken;

public abstract class AuthToken implements AuthenticationToken {

    private final HttpServletRequest request;
    private final String realmName;

    protected AuthToken(HttpServletRequest request, String realmName) {
        this.request = request;
        this.realmName = realmName;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public String getRealmName() {
        return realmName;
    }

}
