package com.el.core.messaging;

import com.el.core.messaging.domain.EventMessage;
import com.el.core.messaging.domain.EventSource;
import com.el.core.messaging.domain.EventTarget;
import com.el.core.messaging.domain.EventType;
import com.el.core.messaging.domain.EventUser;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Value;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Component;

/**
 * Hands every message to all EventMessageHandler beans, which pick the types they handle.
 */
@Slf4j
@Component
public class DefaultPostman<U extends EventUser> implements Postman<U> {

    /**
     * Passed to every handler as the channel that the message came through.
     */
    private static final String CHANNEL = "postman";

    private final ObjectProvider<EventMessageHandler> handlers;

    public DefaultPostman(final ObjectProvider<EventMessageHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void sendMessage(final EventMessage message) {
        log.trace("[CORE-MSG] sending: {}", message);
        // Handlers run one after another in their Ordered or @Order sequence on the caller's
        // thread; an exception from one skips the later ones, and with no handlers nothing
        // happens.
        handlers.orderedStream().forEach(handler -> handler.handle(CHANNEL, message));
    }

    @Override
    public EventMessage newEventMessage(final String content, final U sender, final List<U> receivers) {
        return new EventMessage(EventType.MSG, new Source(sender), Target.of(receivers), content);
    }

    @Override
    public EventMessage newTodoMessage(final String content, final List<U> targets) {
        return new EventMessage(EventType.TODO, null, Target.of(targets), content);
    }

    @Override
    public EventMessage newMailMessage(final String content, final List<U> targets) {
        return new EventMessage(EventType.MAIL, null, Target.of(targets), content);
    }

    @Value
    private static class Source implements EventSource {
        EventUser user;
    }

    @Value
    private static class Target implements EventTarget {
        Set<EventUser> users;

        /**
         * A LinkedHashSet keeps the list's order and drops duplicates by equals, so [a, b, a]
         * targets a, then b.
         */
        static Target of(final List<? extends EventUser> users) {
            return new Target(new LinkedHashSet<>(users));
        }
    }

}
