package com.el.core.security;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class WebSecurityUtil {

    private static final String CSRF_TOKEN_HEADER = "X-CSRF-TOKEN";

    private static final String S_CSRF_TOKEN = "S_CSRF_TOKEN";

    /**
     * A new token for the session, sent in the X-CSRF-TOKEN response header.
     */
    public static void createCsrfToken(HttpServletRequest request, HttpServletResponse response) {
        final String token = UUID.randomUUID().toString();
        request.getSession().setAttribute(S_CSRF_TOKEN, token);
        response.setHeader(CSRF_TOKEN_HEADER, token);
    }

    /**
     * True when the X-CSRF-TOKEN request header equals the session's token.
     */
    public static boolean checkCsrfToken(HttpServletRequest request) {
        final HttpSession session = request.getSession(false);
        final String header = request.getHeader(CSRF_TOKEN_HEADER);
        return session != null && header != null && header.equals(session.getAttribute(S_CSRF_TOKEN));
    }

}
