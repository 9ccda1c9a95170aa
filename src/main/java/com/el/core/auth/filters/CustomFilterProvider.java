package com.el.core.auth.filters;

import java.util.List;

/**
 * 自定义过滤器提供者
 *
 */
public interface CustomFilterProvider {

    /**
     * Gets custom filters list.
     *
     * @return custom filters list
     */
    List<CustomFilter> filters();

}
