/*
 * Decides an HTTP status for a request: 401 when there is no session or no user principal, and
 * otherwise whatever the overridable authc hook returns, which is 200 by default.
 */
package com.el.core.session;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.http.HttpStatus;

public abstract class SessionChecker {

    public final HttpStatus authc(final HttpServletRequest request) {
        // getSession(false) avoids creating a session just to check it.
        final HttpSession session = request.getSession(false);
        if (session == null) {
            return HttpStatus.UNAUTHORIZED;
        }

        final Principal principal = request.getUserPrincipal();
        if (principal == null) {
            return HttpStatus.UNAUTHORIZED;
        }

        return authc(session, principal);
    }

    protected HttpStatus authc(final HttpSession session, final Principal principal) {
        return HttpStatus.OK;
    }
}
