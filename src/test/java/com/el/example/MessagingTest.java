package com.el.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.el.core.messaging.Postman;
import com.el.core.messaging.pusher.WsSessionManager;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;

class MessagingTest extends ExampleTestBase {

    /**
     * Starts a GreenMail SMTP server on its test setup port and clears its received mail for each
     * test.
     */
    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP);

    @Autowired
    Postman<ExamplePrincipal> postman;

    @Autowired
    WsSessionManager sockets;

    /**
     * Principals in the "example" realm with no roles, identified by id alone.
     */
    static ExamplePrincipal user(String id) {
        return new ExamplePrincipal("example", id, Set.of());
    }

    /**
     * Waits up to three seconds and returns null if no frame arrived.
     */
    static String next(Socket socket) throws InterruptedException {
        return socket.received.poll(3, TimeUnit.SECONDS);
    }

    /**
     * Polls up to 50 times at 100 ms, about five seconds, then fails if the count still differs.
     */
    void awaitSockets(int count) throws InterruptedException {
        for (int i = 0; i < 50 && sockets.sessions().size() != count; i++) Thread.sleep(100);
        assertEquals(count, sockets.sessions().size());
    }

    @Test
    void messagesArePushedToTheSocketsOfTheirTargets() throws Exception {
        // Sockets from earlier tests may still be registered, so the expected count is relative.
        int open = sockets.sessions().size();
        Socket alice = jar().as("alice", ALICE).socket();
        Socket bob = jar().as("bob", BOB).socket();
        awaitSockets(open + 2);

        postman.sendMessage(postman.newEventMessage("hello bob", user("alice"), List.of(user("bob"))));
        // An event arrives as type MSG with its content and the sender's id.
        assertThat(next(bob)).contains("\"type\":\"MSG\"", "\"content\":\"hello bob\"", "\"id\":\"alice\"");

        postman.sendMessage(postman.newTodoMessage("to everyone", List.of()));
        assertThat(next(alice)).contains("\"type\":\"TODO\"", "to everyone");
        assertThat(next(bob)).contains("to everyone");

        postman.sendMessage(postman.newMailMessage("by mail", List.of(user("alice"))));
        // Waiting a second on alice's socket also gives the server time, so bob's queue being
        // empty afterwards means no push came.
        assertNull(alice.received.poll(1, TimeUnit.SECONDS));
        assertThat(bob.received).isEmpty();
    }

    @Test
    void mailGoesOnceToTheDistinctAddressesOfItsTargets() throws Exception {
        postman.sendMessage(postman.newEventMessage("not mailed", user("alice"), List.of(user("bob"))));
        postman.sendMessage(postman.newTodoMessage("not mailed", List.of(user("bob"))));
        // Alice appears twice but must receive only one copy.
        postman.sendMessage(postman.newMailMessage("report", List.of(user("alice"), user("bob"), user("alice"))));

        MimeMessage[] received = smtp.getReceivedMessages(); // a copy for each recipient
        assertEquals(2, received.length);
        MimeMessage mail = received[0];
        // Both copies share one message ID, so a single mail was sent with both addresses in TO.
        assertEquals(mail.getMessageID(), received[1].getMessageID());
        assertThat(mail.getRecipients(RecipientType.TO)).extracting(Object::toString)
                .containsExactlyInAnyOrder("alice@example.com", "bob@example.com");
        assertThat(mail.getContentType()).startsWith("text/plain");
        assertEquals("report", ((String) mail.getContent()).trim());
    }

    @Test
    void closedSocketIsForgotten() throws Exception {
        int open = sockets.sessions().size();
        Socket alice = jar().as("alice", ALICE).socket();
        awaitSockets(open + 1);
        // Close code 1000 is a normal closure; the server must then drop the session from its
        // registry.
        alice.ws.sendClose(1000, "bye").join();
        awaitSockets(open);
        // The lambda supplies the set of principals whose sockets are looked up; none remain for
        // alice.
        assertThat(sockets.sessionsOf(() -> Set.of(user("alice")))).isEmpty();
    }

}
