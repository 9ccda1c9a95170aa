/*
 * Read-side view of live WebSocket sessions: all of them for broadcasts, or only those belonging
 * to the users of an event target.
 */
package com.el.core.messaging.pusher;

import com.el.core.messaging.domain.EventTarget;

import java.util.Collection;

import org.springframework.web.socket.WebSocketSession;

public interface WsSessionHolder {

    Collection<WebSocketSession> sessions();

    Collection<WebSocketSession> sessionsOf(EventTarget target);

}
