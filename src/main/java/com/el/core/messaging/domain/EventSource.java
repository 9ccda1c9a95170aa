/*
 * Serializable origin of an event, exposing the user it belongs to.
 */
package com.el.core.messaging.domain;

import java.io.Serializable;

public interface EventSource extends Serializable {

    EventUser getUser();

}
