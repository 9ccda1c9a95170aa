package com.el.core.session;

/**
 * 支持Opos策略的主体。
 */
public interface OposSupport {

    /**
     * 返回给定策略下使用的会话单元ID
     */
    String sessionCellId(final OposStrategy strategy);

}
