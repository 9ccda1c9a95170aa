package com.el.core.auth;

import java.util.Map;

import org.apache.shiro.web.filter.mgt.DefaultFilterChainManager;
import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rebuilds the URL rules at runtime without recreating the filter or its filters.
 */
public class AuthFilterChainsOperator {

    private static final Logger log = LoggerFactory.getLogger(AuthFilterChainsOperator.class);

    private final AuthFilter filter;
    private final AuthFilterChainsBuilder filterChainsBuilder;

    AuthFilterChainsOperator(AuthFilter filter, AuthFilterChainsBuilder filterChainsBuilder) {
        this.filter = filter;
        this.filterChainsBuilder = filterChainsBuilder;
    }

    //// ================================

    /**
     * 更新URL权限
     */
    public void refreshFilterChains() {
        Map<String, String> filterChains = filterChainsBuilder.build();
        // The cast holds for the resolver that AuthFilter creates.
        PathMatchingFilterChainResolver filterChainResolver = (PathMatchingFilterChainResolver) filter.getFilterChainResolver();
        // The chains are built in a new manager over the same filters and swapped in whole, so
        // requests meanwhile keep the old chains, and patterns removed from the rules stop matching.
        DefaultFilterChainManager filterChainManager = new DefaultFilterChainManager();
        filterChainManager.setFilters(filterChainResolver.getFilterChainManager().getFilters());
        // Only filters already registered can be named; an unknown name fails the refresh and the
        // old chains stay.
        filterChains.forEach(filterChainManager::createChain);
        filterChainResolver.setFilterChainManager(filterChainManager);
        log.info("[CORE-AUTH] update shiro permission success");
    }

}
