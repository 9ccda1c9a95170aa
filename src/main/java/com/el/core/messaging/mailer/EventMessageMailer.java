/*
 * Handles only MAIL events: it turns every target user into a mail address through a pluggable
 * resolver, then sends the message content to that address set in a single call.
 */
package com.el.core.messaging.mailer;

import com.el.core.DevError;
import com.el.core.mail.SysMailer;
import com.el.core.messaging.EventMessageHandler;
import com.el.core.messaging.domain.EventMessage;
import com.el.core.messaging.domain.EventType;

import java.util.Set;
import java.util.stream.Collectors;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class EventMessageMailer implements EventMessageHandler {

    private final SysMailer mailer;

    // must be set before mail events are handled
    @Setter
    private EventUserMailResolver userMailResolver;

    EventMessageMailer(final SysMailer mailer) {
        this.mailer = mailer;
    }

    @Override
    public void handle(final String channel, final EventMessage message) {
        if (message.getType() != EventType.MAIL) {
            return;
        }

        if (userMailResolver == null) {
            throw new DevError("[CORE-MSG] `userMailResolver` MUST be initailized.");
        }

        // Collecting into a set merges users that resolve to the same address, so two such users
        // yield one recipient.
        final Set<String> to = message.getTarget().getUsers().stream()
                .map(userMailResolver::mailAddressOf)
                .collect(Collectors.toSet());
        mailer.sendMail(message.getContent(), to);
    }
}
