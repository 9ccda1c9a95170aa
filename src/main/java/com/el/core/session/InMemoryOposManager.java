/*
 * Tracks, in this process's memory, which session currently holds each session cell. When a new
 * session joins a cell, the session that held it before is marked as kicked, and clean drops a
 * session's entries when it ends.
 */
package com.el.core.session;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps in memory which session holds each session cell, and which sessions were kicked.
 */
public class InMemoryOposManager extends OposManager {

    private static final Logger log = LoggerFactory.getLogger(InMemoryOposManager.class);

    // session cell id -> session id
    private final Map<String, String> cellSessions = new ConcurrentHashMap<>();

    // session id -> session cell id
    private final Map<String, String> sessionCells = new ConcurrentHashMap<>();

    private final Set<String> kicked = ConcurrentHashMap.newKeySet();

    public InMemoryOposManager(final OposStrategy strategy) {
        super(strategy);
    }

    @Override
    public void join(final OposSupport principal, final HttpSession session) {
        // Without a session nothing is recorded.
        if (session == null) return;

        final String cellId = principal.sessionCellId(strategy);
        final String sessionId = session.getId();
        sessionCells.put(sessionId, cellId);
        // A session that joins its own cell again is not kicked.
        final String older = cellSessions.put(cellId, sessionId);
        if (older != null && !older.equals(sessionId)) {
            kicked.add(older);
            log.trace("[CORE-OPOS] session({}) of cell({}) kicked by session({})", older, cellId, sessionId);
        }
    }

    @Override
    protected boolean isKicked(final String sessionId) {
        return kicked.contains(sessionId);
    }

    @Override
    public void clean(final HttpSession session) {
        final String sessionId = session.getId();
        kicked.remove(sessionId);
        final String cellId = sessionCells.remove(sessionId);
        // The two-argument remove unlinks the cell only if it still points to this session: after
        // A and then B join cell c, cleaning A leaves c mapped to B.
        if (cellId != null) cellSessions.remove(cellId, sessionId);
    }

}
