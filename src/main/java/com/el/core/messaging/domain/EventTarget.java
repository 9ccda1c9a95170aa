/*
 * Serializable set of users an event is addressed to; the WebSocket pusher treats an empty set as
 * a broadcast.
 */
package com.el.core.messaging.domain;

import java.io.Serializable;
import java.util.Set;

public interface EventTarget extends Serializable {

    Set<EventUser> getUsers();

}
