package com.el.core.auth;

import java.util.List;

public interface ApiRuleProvider {

    /**
     * 构建ticket函数.
     *
     * @param moduleCode
     * @param funcCode
     */
    String funcOf(String moduleCode, String funcCode);

    /**
     * Filter names that are put before anyroles[...] in every rule, in list order; each must be a
     * registered filter name.
     */
    List<String> filtersOfApiRule();

    /**
     * 功能接口访问控制列表. List: [ [uri-partten, role-expr] ]
     */
    List<ApiRuleCfg> rulesOfFunc();

    /**
     * 页面接口访问控制列表. List: [ [uri-partten, role-expr] ]
     */
    List<ApiRuleCfg> rulesOfPage();

    /**
     * 模块接口访问控制列表. List: [ [uri-partten, role-expr] ]
     */
    List<ApiRuleCfg> rulesOfModule();

}
