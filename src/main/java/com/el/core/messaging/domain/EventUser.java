/*
 * Serializable user whose id, turned into a string, is matched against WebSocket principal names.
 */
package com.el.core.messaging.domain;

import java.io.Serializable;

public interface EventUser extends Serializable {

    Object getId();

}
