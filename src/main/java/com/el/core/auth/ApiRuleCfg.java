/*
 * One access rule pairing a URI pattern with a role expression; validate rejects entries missing
 * either, and toShiroRule turns an entry into a Shiro chain definition.
 */
package com.el.core.auth;

import com.el.core.OpsError;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "resources")
public class ApiRuleCfg {

    private String resources;
    private String roles;

    //// ================================

    String toShiroRule(String filters) {
        // For example, filters "a, b" with roles "admin" give "a, b, anyroles[admin]".
        return filters + ", anyroles[" + roles + "]";
    }

    public static List<ApiRuleCfg> validate(List<ApiRuleCfg> rules) {
        if (rules != null) rules.forEach(ApiRuleCfg::validate);
        return rules;
    }

    private void validate() {
        if (resources == null || roles == null)
            throw new OpsError("Invalid ACL entry: " + toString());
    }

}
