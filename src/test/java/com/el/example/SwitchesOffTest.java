/*
 * Reruns two checks with one-session-per-user turned off and the csrf check disabled. Two logins
 * of one user then both stay valid, and the guarded form path accepts a POST without a token.
 */
package com.el.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Setting opos to none turns off session kicking; csrf=false removes the token check.
 */
@TestPropertySource(properties = {"features.auth.opos=none", "features.auth.csrf=false"})
class SwitchesOffTest extends ExampleTestBase {

    @Test
    void withoutOposBothSessionsStay() throws Exception {
        Jar first = jar().as("bob", BOB);
        Jar second = jar().as("bob", BOB);
        // With kicking on, the first jar would get 410 here.
        assertEquals(200, first.status("/api/me"));
        assertEquals(200, second.status("/api/me"));
    }

    @Test
    void withoutCsrfTheGuardedPathPasses() throws Exception {
        // The same request without a token gets 403 when csrf is on.
        assertEquals(200, jar().send("POST", "/api/form/x", "").statusCode());
    }

}
