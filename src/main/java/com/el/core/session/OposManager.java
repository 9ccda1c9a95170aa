/*
 * Base for session managers that tie principals to sessions under an OposStrategy; subclasses
 * supply joining, kick detection and cleanup.
 */
package com.el.core.session;

import java.security.Principal;

import javax.servlet.http.HttpSession;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * 按OposStrategy管理主体与会话的关联，并判定会话是否已被踢出。
 */
public abstract class OposManager extends SessionChecker {

    private static final Logger log = LoggerFactory.getLogger(OposManager.class);

    /**
     * 当前的Opos策略
     */
    protected final OposStrategy strategy;

    protected OposManager(final OposStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public String toString() {
        return "OposManager{" +
                "strategy=" + strategy +
                '}';
    }

    /**
     * 一个主体关联一个会话
     *
     * @param principal 在Shiro中为主体实体
     * @param session   会话
     */
    public abstract void join(OposSupport principal, HttpSession session);

    /**
     * 如果session(=sessionId)已被踢出，登出当前主体，判定会话为"已退出"。
     */
    @Override
    protected HttpStatus authc(final HttpSession session, final Principal principal) {
        // With strategy none no kick check runs, and every session that reaches this point gets
        // 200.
        if (strategy != OposStrategy.none) {
            final String sessionId = session.getId();
            // A kicked session logs out the current Shiro subject and yields 410 GONE, which
            // SessionChecker.authc returns to its caller.
            if (isKicked(sessionId)) {
                SecurityUtils.getSubject()
                        .logout();
                log.trace("[CORE-OPOS] Principal({})'s session({}) was kicked.",
                        principal.getName(), sessionId);
                return HttpStatus.GONE;
            }
        }

        return HttpStatus.OK;
    }

    /**
     * Called only when the strategy is not none, with the current session's id.
     */
    protected abstract boolean isKicked(final String sessionId);

    /**
     * 清理会话資源。
     *
     * @param session 待清理的会话
     */
    public abstract void clean(final HttpSession session);

}
