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
        // Both casts hold for the resolver that AuthFilter creates, whose default manager is a
        // DefaultFilterChainManager.
        PathMatchingFilterChainResolver filterChainResolver = (PathMatchingFilterChainResolver) filter.getFilterChainResolver();
        DefaultFilterChainManager filterChainManager = (DefaultFilterChainManager) filterChainResolver.getFilterChainManager();
        // Old chains are dropped first, so patterns that were removed from the rules stop
        // matching.
        filterChainManager.getFilterChains().clear();
        // Only filters already registered can be named; new filter names need a new AuthFilter.
        filterChains.forEach(filterChainManager::createChain);
        log.info("[CORE-AUTH] update shiro permission success");
    }

}
