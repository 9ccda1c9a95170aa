/*
 * Builds the ordered map from URL pattern to filter chain. Provider rules from the function, page
 * and module lists each become "filters, anyroles[roles]", and the urls section of classpath
 * shiro.ini is laid over them. Order matters because Shiro's resolver uses the first pattern that
 * matches.
 */
package com.el.core.auth;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.config.Ini;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

class AuthFilterChainsBuilder {

    private static final Logger log = LoggerFactory.getLogger(AuthFilterChainsBuilder.class);

    private static final String SHIRO_INI_PATH = "classpath:shiro.ini";

    private final ApiRuleProvider apiRuleProvider;

    AuthFilterChainsBuilder(ApiRuleProvider apiRuleProvider) {
        this.apiRuleProvider = apiRuleProvider;
    }

    private Map<String, String> rules() {

        // A repeated pattern keeps its first position but takes the later value, so a module rule
        // overrides a function rule for the same pattern.
        Map<String, String> section = new LinkedHashMap<>();

        //// 功能接口
        config(section, ApiRuleCfg.validate(apiRuleProvider.rulesOfFunc()));

        //// 页面接口
        config(section, ApiRuleCfg.validate(apiRuleProvider.rulesOfPage()));

        //// 模块接口
        config(section, ApiRuleCfg.validate(apiRuleProvider.rulesOfModule()));

        return section;
    }

    private void config(Map<String, String> section, List<ApiRuleCfg> paths) {
        // Spring's isEmpty(Object) is true only for null or "", so this skips a null list; an
        // empty list adds nothing.
        if (!StringUtils.isEmpty(paths)) {
            String filters = apiRuleProvider.filtersOfApiRule().stream().collect(Collectors.joining(", "));
            paths.forEach(x -> section.put(x.getResources(), x.toShiroRule(filters)));
        }
    }

    //// ================================

    /**
     * 构建shiro filter chains 配置
     */
    public Map<String, String> build() {
        Map<String, String> section = rules();
        Ini ini = Ini.fromResourcePath(SHIRO_INI_PATH);
        // ini entries replace provider rules with the same pattern and append new patterns at the
        // end.
        section.putAll(ini.getSection("urls"));
        log.trace("[CORE-AUTH] authz: {}", section);
        return section;
    }

}
