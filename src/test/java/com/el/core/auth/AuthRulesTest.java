/*
 * Tests password scoring, random salts, rule validation and the chains built from ExampleRules. It
 * then drives a real AuthFilter with mock requests to show that a failed chain refresh keeps the
 * old chains and that the filter's setters take effect.
 */
package com.el.core.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.el.core.OpsError;
import com.el.core.auth.filters.CustomFilter;
import com.el.core.session.SessionChecker;
import com.el.example.ExampleRealm;
import com.el.example.ExampleRules;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class AuthRulesTest {

    @Test
    void passwordStrengthByLengthAndCharacterClasses() {
        // Pins the scoring: under eight characters scores 0 even with four classes; eight
        // characters of any one class score 3 and ten score 4; mixed classes reach 9 and 10.
        assertEquals(0, AuthUtil.evaluatePasswordStrength("Pa0!xyz"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("abcdefgh"));
        assertEquals(4, AuthUtil.evaluatePasswordStrength("abcdefghij"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("12345678"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("ABCDEFGH"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("~!@#$%^&"));
        assertEquals(9, AuthUtil.evaluatePasswordStrength("Passw0rd!"));
        assertEquals(10, AuthUtil.evaluatePasswordStrength("Passw0rd!!"));
    }

    @Test
    void randomTextAndSaltOfTheAskedLength() {
        assertEquals(40, AuthUtil.generateRandomText(40).length());
        assertEquals(16, AuthUtil.generateRandomSalt().length());
        assertNotEquals(AuthUtil.generateRandomSalt(), AuthUtil.generateRandomSalt());
    }

    @Test
    void aclEntryLackingResourcesOrRolesStopsChainBuilding() {
        ExampleRules lacksRoles = new ExampleRules();
        // This works because ExampleRules returns its own list; an entry lacking roles, or lacking
        // resources below, makes build throw OpsError.
        lacksRoles.rulesOfPage().get(0).setRoles(null);
        assertThrows(OpsError.class, new AuthFilterChainsBuilder(lacksRoles)::build);

        ExampleRules lacksResources = new ExampleRules();
        lacksResources.rulesOfModule().get(0).setResources(null);
        assertThrows(OpsError.class, new AuthFilterChainsBuilder(lacksResources)::build);
    }

    @Test
    void nullRuleListIsSkipped() {
        ExampleRules noPageRules = new ExampleRules() {
            public List<ApiRuleCfg> rulesOfPage() {
                return null;
            }
        };
        // Without page rules the path keeps only its function rule: the common authc filter, then
        // anyroles with that rule's roles.
        assertEquals("authc, anyroles[admin]", new AuthFilterChainsBuilder(noPageRules).build().get("/api/func/audit"));
    }

    @Test
    void failedRefreshKeepsTheOldChainsAndSettersApplyToTheBuiltFilter() throws Exception {
        // Mutable so the filter names can change after the builder exists; each refresh reads them
        // again.
        List<String> filterNames = new ArrayList<>(List.of("authc"));
        AuthFilterChainsBuilder builder = new AuthFilterChainsBuilder(new ExampleRules() {
            public List<String> filtersOfApiRule() {
                return filterNames;
            }
        });
        // as Spring builds it when the application defines no AuthListener
        AuthWebSecurityManager manager = new ShiroAuthConfig().shiroWebSecurityManager(List.of(new ExampleRealm()), null);
        // The CSRF check starts on, as the 403 below shows.
        AuthFilter filter = new AuthFilter(manager, builder.build(), new SessionChecker() {}, true, null);
        AuthFilterChainsOperator operator = new AuthFilterChainsOperator(filter, builder);

        // An unknown filter name at the head of every chain makes refresh throw
        // IllegalArgumentException; the next request still gets authc's 401, so the old chains
        // stayed.
        filterNames.add(0, "teapot");
        assertThrows(IllegalArgumentException.class, operator::refreshFilterChains);
        assertEquals(401, status(filter, "GET", "/api/module/x"));

        filter.setFilterProvider(() -> List.of(new CustomFilter() {
            public String getFilterName() {
                return "teapot";
            }

            protected boolean filter(HttpServletRequest request, HttpServletResponse response) {
                response.setStatus(418);
                return false;
            }
        }));
        // Once the provider supplies a filter named teapot, refresh succeeds, and that filter,
        // running before authc, answers 418.
        operator.refreshFilterChains();
        assertEquals(418, status(filter, "GET", "/api/module/x"));

        // No ExampleRules pattern covers /api/form, so only the CSRF check decides this POST: 403
        // without a token, 200 once the check is disabled.
        assertEquals(403, status(filter, "POST", "/api/form/x"));
        filter.setAntiCsrfEnabled(false);
        assertEquals(200, status(filter, "POST", "/api/form/x"));
    }

    static int status(AuthFilter filter, String method, String path) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(method, path);
        // The servlet path is set as well, since the mock leaves it empty.
        request.setServletPath(path);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // If the request reaches the MockFilterChain, the status stays at its default of 200.
        filter.doFilter(request, response, new MockFilterChain());
        return response.getStatus();
    }

}
