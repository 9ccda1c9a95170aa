/*
 * Base for custom filters that pass a request only when the session checker authenticates it,
 * writing the checker's verdict to the response as its status.
 */
package com.el.core.auth.filters;

import com.el.core.session.SessionChecker;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;

/**
 * 自定义过滤器
 *
 */
@Slf4j
public abstract class AbstractAuthcFilter extends CustomFilter {

    private final SessionChecker sessionChecker;

    protected AbstractAuthcFilter(SessionChecker sessionChecker) {
        this.sessionChecker = sessionChecker;
    }

    @Override
    protected boolean filter(HttpServletRequest request, HttpServletResponse response) {
        return authc(request, response);
    }

    /**
     * Authenticates client.
     *
     * @param request  servlet request
     * @param response servlet response
     *
     * @return {@code true} if user is authenticated
     */
    protected boolean authc(HttpServletRequest request, HttpServletResponse response) {

        HttpStatus status = sessionChecker.authc(request);
        // The status is set even on success, so a passing request carries 200 OK unless later code
        // changes it.
        response.setStatus(status.value());

        return status == HttpStatus.OK;
    }

}
