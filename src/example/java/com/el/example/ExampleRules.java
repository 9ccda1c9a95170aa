/*
 * Supplies the function, page and module rule lists, each built once from resource and role pairs,
 * plus the filter put before every rule and a colon-joined function key.
 */
package com.el.example;

import com.el.core.auth.ApiRuleCfg;
import com.el.core.auth.ApiRuleProvider;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The example's URL rules; an application would read them from its store. A page rule for
 * /api/func/audit gives it other roles than its function rule.
 */
@Component
public class ExampleRules implements ApiRuleProvider {

    /**
     * The getters return these very lists, so changes made through them, as the tests make, stay
     * in this instance.
     */
    private final List<ApiRuleCfg> func = rules("/api/func/audit", "admin", "/api/func/**", "admin");
    private final List<ApiRuleCfg> page = rules("/api/page/**", "admin,user", "/api/func/audit", "admin,auditor");
    private final List<ApiRuleCfg> module = rules("/api/module/open", "admin", "/api/module/**", "admin");

    /**
     * Reads the arguments in pairs, pattern then comma-separated roles; an odd count throws
     * ArrayIndexOutOfBoundsException at the last pattern.
     */
    private static List<ApiRuleCfg> rules(String... resourcesAndRoles) {
        List<ApiRuleCfg> rules = new ArrayList<>();
        for (int i = 0; i < resourcesAndRoles.length; i += 2) {
            ApiRuleCfg rule = new ApiRuleCfg();
            rule.setResources(resourcesAndRoles[i]);
            rule.setRoles(resourcesAndRoles[i + 1]);
            rules.add(rule);
        }
        return rules;
    }

    @Override
    public String funcOf(String moduleCode, String funcCode) {
        // For example, module "m" and function "f" give "m:f".
        return moduleCode + ":" + funcCode;
    }

    @Override
    public List<String> filtersOfApiRule() {
        return List.of("authc");
    }

    @Override
    public List<ApiRuleCfg> rulesOfFunc() {
        return func;
    }

    @Override
    public List<ApiRuleCfg> rulesOfPage() {
        return page;
    }

    @Override
    public List<ApiRuleCfg> rulesOfModule() {
        return module;
    }

}
