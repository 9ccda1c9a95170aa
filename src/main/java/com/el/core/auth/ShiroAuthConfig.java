/*
 * Wires up Shiro-based request security, and only when the features.auth.enable property is set.
 * The security manager is built from every AuthRealm bean plus any AuthListener beans. The
 * filter-chain builder turns ApiRuleProvider rules into chains, and its build() result goes to the
 * AuthFilter along with the manager, the session checker, the CSRF flag and an optional
 * CustomFilterProvider. That filter is registered for every URL. The operator bean receives the
 * same filter and the same builder instance.
 */
package com.el.core.auth;

import com.el.core.auth.filters.CustomFilterProvider;
import com.el.core.session.SessionChecker;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@ConditionalOnProperty("features.auth.enable")
@Configuration
public class ShiroAuthConfig {

    @Bean
    public AuthFilter shiroFilter(AuthWebSecurityManager webSecurityManager,
                                  AuthFilterChainsBuilder filterChainsBuilder,
                                  @Value("${features.auth.csrf}") boolean antiCsrf,
                                  SessionChecker sessionChecker,
                                  @Autowired(required = false) CustomFilterProvider filterProvider) {

        log.info("[CORE-AUTH] shiroFilter (csrf: {}, session-checker: {})", antiCsrf, sessionChecker);

        // The chains are built once, when this bean is created; the same builder is also passed to
        // the operator bean below.
        return new AuthFilter(webSecurityManager, filterChainsBuilder.build(), sessionChecker, antiCsrf, filterProvider);
    }

    @Bean
    public FilterRegistrationBean shiroFilterRegistrationBean(AuthFilter shiroFilter) {

        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();

        filterRegistrationBean.setFilter(shiroFilter);
        filterRegistrationBean.addInitParameter("targetFilterLifecycle", "true");
        filterRegistrationBean.addUrlPatterns("/*");

        return filterRegistrationBean;
    }

    @Bean
    public AuthFilterChainsBuilder shiroFilterChainsBuilder(ApiRuleProvider apiRuleProvider) {

        log.info("[CORE-AUTH] shiroFilterChainsBuilder");

        return new AuthFilterChainsBuilder(apiRuleProvider);
    }

    @Bean
    public AuthFilterChainsOperator shiroFilterChainsOperator(AuthFilter authFilter,
                                                              AuthFilterChainsBuilder filterChainsBuilder) {

        log.info("[CORE-AUTH] shiroFilterChainsOperator");

        return new AuthFilterChainsOperator(authFilter, filterChainsBuilder);
    }

    @Bean
    public AuthWebSecurityManager shiroWebSecurityManager(List<AuthRealm> realms,
                                                          @Autowired(required = false) List<AuthListener> authListeners) {

        log.info("[CORE-AUTH] shiroWebSecurityManager with {} listeners",
                authListeners == null ? 0 : authListeners.size());

        // This anonymous subclass uses an instance initializer so that setListeners is called only
        // when at least one AuthListener bean exists, because authListeners is null otherwise
        // (required = false).
        return new AuthWebSecurityManager(realms) {{
            if (authListeners != null) setListeners(authListeners);
        }};
    }

    /**
     * This bean is created only if no LifecycleBeanPostProcessor is already defined, so one that
     * the application declares takes its place.
     */
    @ConditionalOnMissingBean
    @Bean
    public LifecycleBeanPostProcessor shiroBeansDestructor() {

        log.info("[CORE-AUTH] shiroBeansDestructor");

        return new LifecycleBeanPostProcessor();
    }

}
