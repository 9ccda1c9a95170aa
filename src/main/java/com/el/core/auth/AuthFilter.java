/*
 * Shiro servlet filter whose chain resolver holds only this module's filters: anti-CSRF,
 * authentication, role, any provider filters, and anon. The constructor builds that filter set and
 * the first chains from a pattern-to-definition map. AuthFilterChainsOperator later swaps in new
 * chains over the same filter set, while setFilterProvider and setAntiCsrfEnabled change the
 * filters at run time.
 */
package com.el.core.auth;

import com.el.core.auth.filters.AntiCsrfFilter;
import com.el.core.auth.filters.AnyRolesFilter;
import com.el.core.auth.filters.AuthcFilter;
import com.el.core.auth.filters.CustomFilter;
import com.el.core.auth.filters.CustomFilterProvider;
import com.el.core.session.SessionChecker;

import java.util.Map;

import org.apache.shiro.web.filter.mgt.DefaultFilter;
import org.apache.shiro.web.filter.mgt.FilterChainManager;
import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @descr
 *
 *   Shiro Filter
 */
class AuthFilter extends AbstractShiroFilter {

    private static final Logger log = LoggerFactory.getLogger(AuthFilter.class);

    private CustomFilterProvider filterProvider;

    /**
     * The constructor replaces this initial value before any request runs.
     */
    private boolean antiCsrfEnabled = true;

    /**
     * The provider is set before the resolver is built here, since the filter set reads it then.
     */
    AuthFilter(AuthWebSecurityManager webSecurityManager, Map<String, String> filterChains, SessionChecker sessionChecker,
               boolean antiCsrfEnabled, CustomFilterProvider filterProvider) {
        setSecurityManager(webSecurityManager);
        this.antiCsrfEnabled = antiCsrfEnabled;
        this.filterProvider = filterProvider;
        setFilterChainResolver(createFilterChainResolver(filterChains, sessionChecker));
    }

    //// ===============================================================


    private PathMatchingFilterChainResolver createFilterChainResolver(Map<String, String> filterChains, SessionChecker sessionChecker) {
        PathMatchingFilterChainResolver filterChainResolver = new PathMatchingFilterChainResolver();
        FilterChainManager filterChainManager = filterChainResolver.getFilterChainManager();
        // Clearing drops Shiro's default filters, so chains can name only the filters registered
        // below; anon is added back by hand for that reason.
        filterChainManager.getFilters().clear();

        // The filter reads the CSRF flag on each request, so setAntiCsrfEnabled applies at once.
        addFilter(filterChainManager, new AntiCsrfFilter() {
            @Override
            public boolean isEnabled() {
                return AuthFilter.this.antiCsrfEnabled;
            }
        });
        addFilter(filterChainManager, new AuthcFilter(sessionChecker));
        addFilter(filterChainManager, new AnyRolesFilter(sessionChecker));

        // Provider filters are registered after the built-ins under their own getFilterName names,
        // so chain definitions can refer to them.
        if (filterProvider != null) {
            filterProvider.filters().forEach(filter -> addFilter(filterChainManager, filter));
        }

        filterChainManager.addFilter(
                DefaultFilter.anon.name(),
                DefaultFilter.anon.newInstance());
        // Chains come last because createChain looks up each filter name in a definition among the
        // filters registered above; an unregistered name fails construction.
        filterChains.forEach(filterChainManager::createChain);

        return filterChainResolver;
    }

    /**
     * The registration key is the filter's own name, which is the name that rule strings must use.
     */
    private void addFilter(FilterChainManager filterChainManager, CustomFilter filter) {
        filterChainManager.addFilter(filter.getFilterName(), filter);
    }

    //// ===============================================================


    /**
     * The provider's filters join the built filter set, so the next refresh of the chains can
     * name them.
     */
    public void setFilterProvider(CustomFilterProvider filterProvider) {
        this.filterProvider = filterProvider;
        // Filters go into the live manager, but no chain is rebuilt here, so existing chains keep
        // the filter objects they were built with.
        FilterChainManager filterChainManager = ((PathMatchingFilterChainResolver) getFilterChainResolver()).getFilterChainManager();
        if (filterProvider != null) {
            filterProvider.filters().forEach(filter -> addFilter(filterChainManager, filter));
        }
    }

    public void setAntiCsrfEnabled(boolean antiCsrfEnabled) {
        this.antiCsrfEnabled = antiCsrfEnabled;
    }

}
