package com.el.core.auth.filters;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.servlet.AdviceFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * 自定义过滤器基类: registered in filter chains under its name.
 */
public abstract class CustomFilter extends AdviceFilter {

    /**
     * The name that rules use for this filter.
     */
    public abstract String getFilterName();

    /**
     * @return {@code true} if the chain goes on
     */
    protected abstract boolean filter(HttpServletRequest request, HttpServletResponse response);

    @Override
    protected final boolean preHandle(ServletRequest request, ServletResponse response) {
        return filter(WebUtils.toHttp(request), WebUtils.toHttp(response));
    }

}
