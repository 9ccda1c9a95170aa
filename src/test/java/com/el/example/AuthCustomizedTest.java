/*
 * Registers custom auth beans in the example app and checks their effect over HTTP. The failure
 * translator maps every failure it receives to NG_ACCOUNT. The listener records each login outcome
 * in a static list. The custom filter provider supplies a filter under the built-in csrf name. The
 * tests show that the translator changes only principal and credential failures, that listeners
 * fire in call order, and that the custom filter takes the csrf filter's place.
 */
package com.el.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.el.core.auth.AuthFailedTranslator;
import com.el.core.auth.AuthListener;
import com.el.core.auth.AuthOp;
import com.el.core.auth.AuthToken;
import com.el.core.auth.filters.CustomFilter;
import com.el.core.auth.filters.CustomFilterProvider;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * What an application may add: a failure translator, auth listeners and custom filters.
 */
@Import(AuthCustomizedTest.Custom.class)
class AuthCustomizedTest extends ExampleTestBase {

    /**
     * Server request threads append to this list while the test thread reads it, hence the
     * concurrent list. It is static, so every test must clear it before use.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();

    @TestConfiguration
    static class Custom {

        @Bean
        AuthFailedTranslator hideWhichFailed() {
            // The translator ignores the original op. In the tests a captcha failure still reports
            // NG_CAPTCHA, so it is not passed through here.
            return original -> AuthOp.NG_ACCOUNT;
        }

        @Bean
        AuthListener recorder() {
            return new AuthListener() {
                public void onSuccessfulLogin(AuthToken token, Subject subject) {
                    // The subject's principal is cast to ExamplePrincipal; a realm returning
                    // another principal type would throw here.
                    events.add("ok " + ((ExamplePrincipal) subject.getPrincipal()).getName());
                }

                public void onFailedLogin(AuthToken token) {
                    // For a failed login the token's principal is the submitted login_no, e.g.
                    // "failed bob".
                    events.add("failed " + token.getPrincipal());
                }
            };
        }

        // replaces the built-in csrf filter
        @Bean
        CustomFilterProvider stamp() {
            return () -> List.of(new CustomFilter() {
                public String getFilterName() {
                    // Taking the name "csrf" makes this filter run wherever the rules refer to
                    // csrf, in place of the token check.
                    return "csrf";
                }

                protected boolean filter(HttpServletRequest request, HttpServletResponse response) {
                    // Returning true lets the request continue. The header marks the path this
                    // filter saw.
                    response.setHeader("X-Stamp", request.getRequestURI());
                    return true;
                }
            });
        }

    }

    @Test
    void translatorHidesPrincipalAndCredentialFailuresOnly() throws Exception {
        Jar jar = jar();
        // The session must be issued a captcha first; /dev/captcha then reads that session's text.
        jar.get("/captcha");
        AuthJobsTest.assertFailed(jar.send("POST", "/login", "login_no=alice&password=x&captcha=WRONG"), "NG_CAPTCHA");
        String captcha = jar.get("/dev/captcha").body();
        // An unknown user would report NG_PRINCIPAL without the translator; here it reports
        // NG_ACCOUNT.
        AuthJobsTest.assertFailed(jar.send("POST", "/login", "login_no=nobody&password=x&captcha=" + captcha), "NG_ACCOUNT");
        AuthJobsTest.assertFailed(jar.send("POST", "/login", "login_no=alice&password=x&captcha=" + captcha), "NG_ACCOUNT");
    }

    @Test
    void listenersAreToldOfSuccessAndFailure() throws Exception {
        // The list is static and may hold events from earlier logins in this class.
        events.clear();
        jar().login("bob", "wrong");
        jar().login("bob", BOB);
        assertThat(events).containsExactly("failed bob", "ok bob");
    }

    @Test
    void providedFilterRunsWhereRulesNameIt() throws Exception {
        HttpResponse<String> response = jar().send("POST", "/api/form/x", "");
        // A 200 without any X-CSRF-TOKEN header shows the built-in token check no longer runs on
        // this path.
        assertEquals(200, response.statusCode());
        assertEquals("/api/form/x", response.headers().firstValue("X-Stamp").orElse(null));
    }

}
