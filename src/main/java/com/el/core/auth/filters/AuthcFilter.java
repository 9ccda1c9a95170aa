/*
 * Plain authentication filter: every request it sees must pass the session check, and it reports
 * Shiro's built-in authc filter name.
 */
package com.el.core.auth.filters;

import com.el.core.session.SessionChecker;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.web.filter.mgt.DefaultFilter;

/**
 * 认证过滤器
 *
 */
@Slf4j
public class AuthcFilter extends AbstractAuthcFilter {

    public AuthcFilter(SessionChecker sessionChecker) {
        super(sessionChecker);
    }

    @Override
    public String getFilterName() {
        return DefaultFilter.authc.name();
    }

}
