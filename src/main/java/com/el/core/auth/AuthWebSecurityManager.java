/*
 * Shiro web security manager that authenticates through AuthRealmsAuthenticator over the given
 * realms, requires every token to be an AuthToken, and tells any injected AuthListeners about
 * login success and failure. The AuthToken check in authenticate is what lets the login callbacks
 * cast the token.
 */
package com.el.core.auth;

import com.el.core.DevError;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthWebSecurityManager extends DefaultWebSecurityManager {

    private static final Logger log = LoggerFactory.getLogger(AuthWebSecurityManager.class);

    /**
     * Stays null until setListeners is called, and until then no callbacks run.
     */
    private List<AuthListener> listeners;

    public void setListeners(List<AuthListener> listeners) {
        log.info("[CORE-AUTH] {} auth-listeners injected.", listeners.size());
        this.listeners = listeners;
    }

    //// ================================

    AuthWebSecurityManager(List<AuthRealm> realms) {
        // The custom authenticator replaces the default strategy, so only the first supporting
        // realm is asked; a copy of the realm list is also installed on the manager, which applies
        // it to authorization.
        setAuthenticator(new AuthRealmsAuthenticator(realms));
        setRealms(new ArrayList<>(realms));
    }

    //// ================================

    @Override
    public AuthenticationInfo authenticate(AuthenticationToken token) throws AuthenticationException {
        if (token instanceof AuthToken) {
            return super.authenticate(token);
        } else {
            throw new DevError("All tokens must inherit `AuthToken`");
        }
    }

    //// ================================

    @Override
    protected void onSuccessfulLogin(AuthenticationToken token, AuthenticationInfo info, Subject subject) {
        // Listeners run in list order; one that throws stops the rest.
        if (listeners != null) listeners.forEach(listener -> listener.onSuccessfulLogin((AuthToken) token, subject));
    }

    @Override
    protected void onFailedLogin(AuthenticationToken token, AuthenticationException ae, Subject subject) {
        if (listeners != null) listeners.forEach(listener -> listener.onFailedLogin((AuthToken) token));
    }

}
