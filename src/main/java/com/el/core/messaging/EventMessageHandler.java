/*
 * Callback that receives an event message together with the name of the channel it came from.
 */
package com.el.core.messaging;

import com.el.core.messaging.domain.EventMessage;

public interface EventMessageHandler {

    void handle(String from, EventMessage message);

}
