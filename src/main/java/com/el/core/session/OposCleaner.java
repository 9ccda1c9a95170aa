package com.el.core.session;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在session被终结时，触发此Watcher，清理相关session。
 *
 * 仅仅清理OposManager内维护的session。
 */
public class OposCleaner implements HttpSessionListener {

    /**
     * This listener only logs session creation. On destruction it hands the session to
     * OposManager.clean, which releases only what OposManager tracks.
     */
    private static final Logger log = LoggerFactory.getLogger(OposCleaner.class);

    private final OposManager oposManager;

    public OposCleaner(final OposManager oposManager) {
        this.oposManager = oposManager;
    }

    /**
     * Invoke by the web container on the creation of a web session.
     */
    @Override
    public final void sessionCreated(final HttpSessionEvent se) {
        log.trace("[CORE-OPOS] session started: {}", se.getSession()
                .getId());
    }

    /**
     * Invoke by the web container on the destruction of a web session.
     */
    @Override
    public final void sessionDestroyed(final HttpSessionEvent se) {
        log.trace("[CORE-OPOS] session ended: {}", se.getSession()
                .getId());

        // The container calls this for every ended session, whether it timed out or was
        // invalidated.
        final HttpSession session = se.getSession();
        oposManager.clean(session);
    }

}
