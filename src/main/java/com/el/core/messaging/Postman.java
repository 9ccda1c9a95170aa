/*
 * Generic contract for building event messages over a chosen user type and sending them. Only the
 * first factory method takes a sender; the other two take just a list of targets.
 */
package com.el.core.messaging;

import com.el.core.messaging.domain.EventMessage;
import com.el.core.messaging.domain.EventUser;

import java.util.List;

public interface Postman<U extends EventUser> {

    void sendMessage(EventMessage message);

    EventMessage newEventMessage(String content, U sender, List<U> receivers);

    EventMessage newTodoMessage(String content, List<U> targets);

    EventMessage newMailMessage(String content, List<U> targets);

}
