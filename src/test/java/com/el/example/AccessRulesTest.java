/*
 * Runs HTTP requests against the running example to check its access rules. Without a login, a
 * protected path answers 401. A logged-in user without a needed role gets 403. A POST to a
 * csrf-guarded path needs the token that /csrf gave that same session. Mutating a module rule and
 * calling refreshFilterChains must take effect at once. The test restores the rule afterwards
 * because the application context is shared.
 */
package com.el.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.el.core.auth.AuthFilterChainsOperator;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The example's rules: function, page and module rules under authc and anyroles, and shiro.ini.
 */
class AccessRulesTest extends ExampleTestBase {

    @Autowired
    ExampleRules rules;

    @Autowired
    AuthFilterChainsOperator operator;

    @Test
    void authcPathNeedsLogin() throws Exception {
        assertEquals(401, jar().status("/api/me/x"));
        assertEquals(200, jar().as("alice", ALICE).status("/api/me/x"));
    }

    @Test
    void anyRolesPathNeedsOneOfItsRoles() throws Exception {
        // The anonymous request gets 401, not 403, so the filter checks login before roles. Bob is
        // logged in but holds none of the page's roles.
        assertEquals(401, jar().status("/api/page/x"));
        assertEquals(403, jar().as("bob", BOB).status("/api/page/x"));
        assertEquals(200, jar().as("alice", ALICE).status("/api/page/x"));
        assertEquals(200, jar().as("admin", ADMIN).status("/api/page/x"));
    }

    @Test
    void csrfPathNeedsTheSessionToken() throws Exception {
        Jar jar = jar();
        assertEquals(403, jar.send("POST", "/api/form/x", "").statusCode());
        // The token is read in the same jar, so it belongs to the session its cookie names. A
        // token from another session would not match.
        String token = jar.get("/csrf").headers().firstValue("X-CSRF-TOKEN").orElseThrow();
        assertEquals(403, jar.send("POST", "/api/form/x", "", "X-CSRF-TOKEN", "wrong").statusCode());
        assertEquals(200, jar.send("POST", "/api/form/x", "", "X-CSRF-TOKEN", token).statusCode());
    }

    @Test
    void functionPageAndModuleRulesApplyAndShiroIniOverrides() throws Exception {
        Jar bob = jar().as("bob", BOB);
        // the page rule's roles for /api/func/audit, still ahead of /api/func/**
        assertEquals(200, bob.status("/api/func/audit"));
        // Bob gets 403 here while /api/func/audit answers 200. The rules are therefore matched by
        // path, most specific first, rather than one rule covering the whole tree.
        assertEquals(403, bob.status("/api/func/x"));
        assertEquals(403, bob.status("/api/module/x"));
        // /api/module/open is reachable without login even though other module paths need a role.
        assertEquals(200, jar().status("/api/module/open"));
    }

    @Test
    void refreshedRulesApplyWithoutRestart() throws Exception {
        Jar bob = jar().as("bob", BOB);
        assertEquals(403, bob.status("/api/module/x"));
        // The second module rule is the one guarding /api/module/x, and adding auditor admits bob.
        rules.rulesOfModule().get(1).setRoles("admin,auditor");
        try {
            operator.refreshFilterChains();
            assertEquals(200, bob.status("/api/module/x"));
        } finally {
            rules.rulesOfModule().get(1).setRoles("admin");
            operator.refreshFilterChains();
        }
        assertEquals(403, bob.status("/api/module/x"));
    }

}
