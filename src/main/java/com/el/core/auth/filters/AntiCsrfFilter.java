/*
 * Lets a request through only when its CSRF header matches its session's token; otherwise it
 * answers 403 with no body and stops the chain.
 */
package com.el.core.auth.filters;

import com.el.core.security.WebSecurityUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;

/**
 * CSRF过滤器: the request's X-CSRF-TOKEN header must match the token of its session.
 */
@Slf4j
public class AntiCsrfFilter extends CustomFilter {

    /**
     * Rules refer to this filter by this name, so changing it breaks every chain that uses it.
     */
    private static final String FILTER_CSRF = "csrf";

    @Override
    public String getFilterName() {
        return FILTER_CSRF;
    }

    @Override
    protected boolean filter(HttpServletRequest request, HttpServletResponse response) {
        if (WebSecurityUtil.checkCsrfToken(request)) return true;

        log.trace("[CORE-AUTH] CSRF token mismatched: {}", request.getRequestURI());
        response.setStatus(HttpStatus.FORBIDDEN.value());
        return false;
    }

}
