/*
 * Binds the sock.* settings. hotUsers sets the initial size of the session maps, endpoint is the
 * WebSocket path, and allowed holds a single permitted origin.
 */
package com.el.core.messaging.pusher;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.util.StringUtils;

@Data
@ConfigurationProperties("sock")
public class WsProperties {

    private int hotUsers;

    private String endpoint;

    private String allowed;

    /**
     * A null or empty allowed value maps to the wildcard origin.
     */
    public String allowedOrEverywhere() {
        return StringUtils.isEmpty(allowed) ? "*" : allowed;
    }

}
