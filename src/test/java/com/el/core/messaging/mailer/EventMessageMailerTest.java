/*
 * Checks that mailing an event message fails with DevError when no user mail resolver has been
 * set.
 */
package com.el.core.messaging.mailer;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.el.core.DevError;
import com.el.core.messaging.DefaultPostman;
import com.el.example.ExamplePrincipal;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EventMessageMailerTest {

    @Test
    void mailWithoutResolverIsADevError() {
        // A null handler provider is enough here because only newMailMessage is used, and it never
        // touches the handlers.
        DefaultPostman<ExamplePrincipal> postman = new DefaultPostman<>(null);
        EventMessageMailer mailer = new EventMessageMailer(null);
        assertThrows(DevError.class, () -> mailer.handle("test",
                postman.newMailMessage("report", List.of(new ExamplePrincipal("example", "alice", Set.of())))));
    }

}
