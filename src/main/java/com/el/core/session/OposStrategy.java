/*
 * Lists the three session-binding strategies, and each one carries a readable description.
 */
package com.el.core.session;

public enum OposStrategy {
    none("控制关闭"),
    opos("一个主体一个会话"),
    osos("一个场景主体一个会话");

    private final String desc;

    OposStrategy(final String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
