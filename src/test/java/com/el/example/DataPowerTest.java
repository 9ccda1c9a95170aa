/*
 * Checks through the probe endpoint that data-power queries carry the logged-in principal, and
 * what the empty-filter open and strict cases return.
 */
package com.el.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataPowerTest extends ExampleTestBase {

    @Test
    void annotatedMethodsGetTheContextOfTheLoggedInPrincipal() throws Exception {
        // Expected, in order: alice's own-orders condition, her name from the query's context,
        // then "1=1" and "1=0" for the open and strict empty filters.
        assertEquals("[\"owner_id = :principalId\",\"alice\",\"1=1\",\"1=0\"]",
                jar().as("alice", ALICE).get("/probe/dp").body());
    }

}
