/*
 * Listens for authentication results. After a successful login it joins the logged-in principal to
 * the request's existing session through OposManager, and failed logins are only logged.
 */
package com.el.core.session;

import com.el.core.auth.AuthListener;
import com.el.core.auth.AuthToken;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entity绑定到Session上下文，触发此Watcher（监听登录成功事件）
 */
public class OposJoiner implements AuthListener {

    private static final Logger log = LoggerFactory.getLogger(OposJoiner.class);

    private final OposManager oposManager;

    public OposJoiner(final OposManager oposManager) {
        this.oposManager = oposManager;
    }

    @Override
    public final void onSuccessfulLogin(final AuthToken token, final Subject subject) {
        log.trace("[CORE-OPOS] login successfully.");
        final HttpServletRequest request = token.getRequest();
        // The principal must implement OposSupport or the cast fails, and getSession(false) passes
        // null when the request has no session.
        oposManager.join((OposSupport) subject.getPrincipal(), request.getSession(false));
    }

    @Override
    public final void onFailedLogin(final AuthToken token) {
        log.trace("[CORE-OPOS] login failed.");
    }

}
