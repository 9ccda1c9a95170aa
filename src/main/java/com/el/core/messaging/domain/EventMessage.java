package com.el.core.messaging.domain;

import java.io.Serializable;

import lombok.Value;

/**
 * 事件消息: the source is null where no user raised the event.
 */
@Value
public class EventMessage implements Serializable {

    EventType type;

    EventSource source;

    EventTarget target;

    String content;

}
