/*
 * Pushes every non-mail event as JSON text over WebSocket. When the target has no users, it sends
 * to all sessions the holder knows; otherwise it sends only to the sessions of the targeted users,
 * which the holder looks up. Sends go to each open session in turn, and a failure on one session
 * does not stop the rest.
 */
package com.el.core.messaging.pusher;

import com.el.core.messaging.EventMessageHandler;
import com.el.core.messaging.domain.EventMessage;
import com.el.core.messaging.domain.EventTarget;
import com.el.core.messaging.domain.EventType;
import com.el.core.web.JsonUtil;

import java.io.IOException;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

// 消息推送
@Slf4j
public class WsEventMessagePusher implements EventMessageHandler {

    /**
     * Session lookup used for both broadcast and targeted pushes; WsPusherConfig sets it through
     * the package-private constructor.
     */
    private WsSessionHolder sessionHolder;

    WsEventMessagePusher(final WsSessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    @Override
    public final void handle(final String channel, final EventMessage message) {
        // exclude mail events
        if (message.getType() == EventType.MAIL) {
            return;
        }

        log.trace("[CORE-SOCK] message from `{}` will be broadcasted: {}", channel, message);

        final EventTarget target = message.getTarget();

        // 广播消息，则 target.getUsers() 为 empty
        final Collection<WebSocketSession> sessions = target.getUsers().isEmpty()
                ? sessionHolder.sessions()
                : sessionHolder.sessionsOf(target);

        send(message, sessions);
    }

    private void send(final EventMessage message, final Collection<WebSocketSession> sessions) {
        for (WebSocketSession session : sessions) {
            // Sessions that are still registered but already closed are skipped instead of being
            // written to.
            if (session.isOpen()) {
                try {
                    log.trace("[CORE-SOCK] sending event message to wss-{} of usr-{} at {} ...",
                            session.getId(), session.getPrincipal().getName(), session.getRemoteAddress());
                    // The message is serialized again for each session, and each frame carries the
                    // whole event as JSON text.
                    session.sendMessage(new TextMessage(JsonUtil.toJsonOrEmpty(message)));
                    log.trace("[CORE-SOCK] event message sent");
                } catch (IOException e) {
                    // An IO failure is only logged, so the loop goes on to the remaining sessions.
                    log.error("[CORE-SOCK] event message sent failed: {}", e.getMessage());
                }
            }
        }
    }

}
