/*
 * Lets a matched path through only for a caller holding at least one of the roles listed in its
 * config, under the filter name anyroles.
 */
package com.el.core.auth.filters;

import com.el.core.session.SessionChecker;

import java.util.Arrays;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.SecurityUtils;
import org.springframework.http.HttpStatus;

/**
 * 角色验证过滤器
 *
 */
@Slf4j
public class AnyRolesFilter extends AbstractPathConfigFilter {

    private static final String FILTER_ANYROLES = "anyroles";

    public AnyRolesFilter(SessionChecker sessionChecker) {
        super(sessionChecker);
    }

    @Override
    public String getFilterName() {
        return FILTER_ANYROLES;
    }

    @Override
    protected boolean filter(HttpServletRequest request, HttpServletResponse response,
                             String path, String[] roles) {
        // With no role tokens, the request passes on authentication alone.
        if (roles == null || roles.length == 0) {
            // no roles specified, allow the request through:
            log.trace("[CORE-AUTH] `roles` parameter is null or empty. This Filter will passthrough immediately.");
            return true;
        }

        // A request with no user principal gets 401 before any role is checked.
        if (request.getUserPrincipal() == null) {
            log.trace("[CORE-AUTH] Unauthenticated.");
            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            return false;
        }

        // Any single role is enough: for roles [admin, ops], a subject holding only ops passes,
        // while one holding neither gets 403.
        if (Stream.of(roles).noneMatch(role -> SecurityUtils.getSubject().hasRole(role))) {
            log.trace("[CORE-AUTH] None matched role in {}.", Arrays.toString(roles));
            response.setStatus(HttpStatus.FORBIDDEN.value());
            return false;
        }

        return true;
    }

}
