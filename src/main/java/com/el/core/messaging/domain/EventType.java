/*
 * The three kinds of event. The mailer handles only MAIL, and the WebSocket pusher pushes every
 * other kind.
 */
package com.el.core.messaging.domain;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public enum EventType {

    MSG("消息推送"),

    TODO("待办通知"),

    MAIL("邮件通知");

    private final String desc;

    EventType(String desc) {
        this.desc = desc;
    }

}
