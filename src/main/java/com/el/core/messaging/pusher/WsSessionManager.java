/*
 * Tracks live WebSocket connections as Spring's handler for the push endpoint and serves them to
 * the pusher. Connection callbacks keep two concurrent maps in step: one from session id to
 * session, and one from principal name to that user's session ids. Closes and transport errors
 * remove a session from both maps, and bean shutdown closes every open session and clears both.
 * Target lookups go from user id to session ids to sessions, and inbound messages are only logged.
 */
package com.el.core.messaging.pusher;

import com.el.core.messaging.domain.EventTarget;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;

@Slf4j
public class WsSessionManager implements WebSocketHandler, WsSessionHolder, DisposableBean {

    /**
     * Every registered session, keyed by its session id; its values back broadcasts.
     */
    private final Map<String, WebSocketSession> sessions;

    /**
     * Principal name to the ids of that user's sessions, one id per connection; a user's entry is
     * not removed when its list becomes empty.
     */
    private final Map<String, List<String>> userSessionIds;

    public WsSessionManager(final WsProperties wsPusherProperties) {
        // hotUsers is only the initial capacity, so both maps grow beyond it and 0 is accepted; a
        // negative value makes ConcurrentHashMap throw IllegalArgumentException here.
        this.sessions = new ConcurrentHashMap<>(wsPusherProperties.getHotUsers());
        this.userSessionIds = new ConcurrentHashMap<>(wsPusherProperties.getHotUsers());
    }

    @Override
    public void destroy() throws Exception {
        // Runs on context shutdown: open sessions are closed one by one, and then both maps are
        // emptied.
        for (WebSocketSession session : sessions.values()) {
            if (session.isOpen()) {
                final String sid = session.getId();
                final String uid = session.getPrincipal().getName();
                log.trace("[CORE-SOCK] closing connection of ws-{} of u-{} ...", sid, uid);

                session.close();
            }
        }
        sessions.clear();
        userSessionIds.clear();
    }

    @Override
    public void afterConnectionEstablished(final WebSocketSession session) throws Exception {
        if (log.isTraceEnabled()) {
            log.trace("[CORE-SOCK] connection established");
            log.trace("[CORE-SOCK] session id: {}", session.getId());
            log.trace("[CORE-SOCK]   local ip: {}", session.getLocalAddress());
            log.trace("[CORE-SOCK]  remote ip: {}", session.getRemoteAddress());
            log.trace("[CORE-SOCK]  principal: {}", session.getPrincipal());
            log.trace("[CORE-SOCK] size limit: {}", session.getBinaryMessageSizeLimit());
            log.trace("[CORE-SOCK]  handshake: {}", session.getHandshakeHeaders());
        }

        // The session map is filled before the user index, so any id a concurrent push finds in a
        // user's list already has its session registered.
        this.sessions.put(session.getId(), session);

        // 返回相关联的指定 key 对应的 value，如不存在，
        // 则用第二个参数的执行结果为其设置，并返回该值。
        final String uid = session.getPrincipal().getName();
        // A copy-on-write list, because connections of the same user can be added and removed on
        // different threads while pushes read it.
        final List<String> sessionIds = this.userSessionIds
                .computeIfAbsent(uid, key -> new CopyOnWriteArrayList<>());
        // Each connection adds its own id, so a user with two connections receives each push
        // twice, once per session.
        sessionIds.add(session.getId());
    }

    @Override
    public void afterConnectionClosed(final WebSocketSession session, final CloseStatus closeStatus) throws Exception {
        final String sid = session.getId();
        final String uid = session.getPrincipal().getName();
        log.trace("[CORE-SOCK] ws-{} of u-{} has been disconnected: {}", sid, uid, closeStatus);

        // Normal closes and transport errors both unregister through removeSession.
        removeSession(sid, uid);
    }

    @Override
    public void handleTransportError(final WebSocketSession session, final Throwable exception) throws Exception {
        final String sid = session.getId();
        final String uid = session.getPrincipal().getName();
        log.trace("[CORE-SOCK] transport of ws-{} of u-{} has error: {}", sid, uid, exception.getMessage());

        // The session is closed here only if it is still open, and is then removed from the maps
        // in either case.
        if (session.isOpen()) {
            log.trace("[CORE-SOCK] closing connection of ws-{} of u-{} ...", sid, uid);
            session.close();
        }

        removeSession(sid, uid);
    }

    private void removeSession(final String sid, final String uid) {
        // Expects the user entry to exist, which afterConnectionEstablished ensures for every
        // session it registered.
        this.userSessionIds.get(uid).remove(sid);
        this.sessions.remove(sid);
    }

    @Override
    public void handleMessage(final WebSocketSession session, final WebSocketMessage<?> message) throws Exception {
        // Only text frames are logged; other frame types are ignored, and no reply is ever sent.
        if (message instanceof TextMessage) {
            final String json = ((TextMessage) message).getPayload();
            log.trace("[CORE-SOCK] message arrived: {}", json);
        }
    }

    @Override
    public boolean supportsPartialMessages() {
        // Accepting partial messages lets large text messages arrive in pieces; each piece is only
        // logged, so no reassembly is needed.
        return true;
    }

    @Override
    public Collection<WebSocketSession> sessions() {
        // Returns the map's live values view, so sessions added or removed during a broadcast may
        // or may not be seen.
        return sessions.values();
    }

    @Override
    public Collection<WebSocketSession> sessionsOf(final EventTarget target) {
        // User ids are turned into strings to match principal names, so id 42 looks up the key
        // "42". Users with no entry contribute nothing, and ids whose session is already gone are
        // dropped by the null filter. A target user with two connections yields two sessions.
        return target.getUsers()
                .stream()
                .flatMap(u -> this.userSessionIds.getOrDefault(String.valueOf(u.getId()), Collections.emptyList()).stream())
                .map(sessions::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

}
