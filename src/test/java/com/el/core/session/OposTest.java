/*
 * Checks how the session manager assigns sessions to cells and kicks older sessions. A principal's
 * cell id includes its realm only under the osos strategy. Under osos, the manager kicks a session
 * once another session joins the same cell, and clean makes it forget a session.
 */
package com.el.core.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.el.example.ExamplePrincipal;

import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class OposTest {

    @Test
    void sessionCellIdOfEachStrategy() {
        ExamplePrincipal u1 = new ExamplePrincipal("db", "u1", Set.of());
        // Under opos the cell id keeps only the user id, so ":u1" names the user in every realm.
        // Under osos the realm is added, giving ":db:u1".
        assertEquals(":u1", u1.sessionCellId(OposStrategy.opos));
        assertEquals(":db:u1", u1.sessionCellId(OposStrategy.osos));
    }

    @Test
    void oneSessionACellUnderOsos() {
        InMemoryOposManager manager = new InMemoryOposManager(OposStrategy.osos);
        MockHttpSession first = new MockHttpSession(), otherRealm = new MockHttpSession(), second = new MockHttpSession();
        manager.join(new ExamplePrincipal("db", "u1", Set.of()), first);
        manager.join(new ExamplePrincipal("ldap", "u1", Set.of()), otherRealm);
        // The same session joining again does not count as a newer session, so first stays
        // unkicked.
        manager.join(new ExamplePrincipal("db", "u1", Set.of()), first);
        assertFalse(manager.isKicked(first.getId()));

        // A second session in the db realm takes over the ":db:u1" cell. The ldap session sits in
        // its own cell and is untouched.
        manager.join(new ExamplePrincipal("db", "u1", Set.of()), second);
        assertTrue(manager.isKicked(first.getId()));
        assertFalse(manager.isKicked(otherRealm.getId()));
        assertFalse(manager.isKicked(second.getId()));

        // an ended session is forgotten
        manager.clean(first);
        // After clean, isKicked no longer reports the session, even though it was kicked before.
        assertFalse(manager.isKicked(first.getId()));
    }

}
