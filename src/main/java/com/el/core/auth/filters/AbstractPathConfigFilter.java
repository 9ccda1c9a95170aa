/*
 * Path-aware authentication filter: Shiro hands it one config string per path pattern through
 * processPathConfig, and at request time the first stored pattern that matches the request path
 * decides. A matching request must first pass session authentication and then the subclass check
 * on that pattern's tokens. Requests that match no pattern, or that arrive when nothing is
 * configured, pass untouched.
 */
package com.el.core.auth.filters;

import com.el.core.DevError;
import com.el.core.session.SessionChecker;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.util.AntPathMatcher;
import org.apache.shiro.util.PatternMatcher;
import org.apache.shiro.util.StringUtils;
import org.apache.shiro.web.filter.PathConfigProcessor;
import org.apache.shiro.web.util.WebUtils;

/**
 * 抽象路径配置过滤器
 *
 */
@Slf4j
public abstract class AbstractPathConfigFilter extends AbstractAuthcFilter implements PathConfigProcessor {

    private PatternMatcher pathMatcher = new AntPathMatcher();

    private Map<String, String[]> configs = new LinkedHashMap<>();

    protected AbstractPathConfigFilter(SessionChecker sessionChecker) {
        super(sessionChecker);
    }

    @Override
    public final Filter processPathConfig(String path, String config) {

        // A blank config is a setup error, so it fails at registration rather than at request
        // time.
        if (!StringUtils.hasText(config)) {
            throw new DevError("PathConfigFilter: no config with " + path);
        }

        log.trace("[CORE-AUTH] PathConfigFilter [{}]: {}", path, config);

        // Store each config as a String array:
        configs.put(path, StringUtils.split(config));

        // Returns this same instance, so all configured paths share one filter.
        return this;
    }

    @Override
    protected final boolean filter(HttpServletRequest request, HttpServletResponse response) {

        if (configs.isEmpty()) {
            // no path configuration, bypass immediately:
            log.trace("[CORE-AUTH] `configs` property is null or empty. This Filter will passthrough immediately.");
            return true;
        }

        for (Map.Entry<String, String[]> entry : configs.entrySet()) {

            String path = entry.getKey();
            String[] config = entry.getValue();

            if (pathsMatch(path, request)) {

                log.trace("[CORE-AUTH] Current requestURI matches pattern '{}'. Determining filter chain execution...",
                        path);

                // Short-circuits: the subclass check runs only after authentication returned 200
                // OK, and the loop stops at the first matching pattern.
                return authc(request, response) && filter(request, response, path, config);
            }
        }

        // no path matched, allow the request to go through:
        return true;
    }

    private boolean pathsMatch(String path, HttpServletRequest request) {
        // Matches against the path within the application, not against the full request URI.
        String requestURI = WebUtils.getPathWithinApplication(request);
        return pathMatcher.matches(path, requestURI);
    }

    /**
     * 正式过滤请求
     *
     * @param request  servlet request
     * @param response servlet response
     * @param path     匹配的路径
     * @param config   路径配置
     *
     * @return {@code true} 过滤通过
     */
    protected abstract boolean filter(HttpServletRequest request, HttpServletResponse response,
                                      String path, String[] config);

}
