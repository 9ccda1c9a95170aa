/*
 * Spring configuration, active when features.messaging.pusher is set, that registers the session
 * manager as a SockJS-enabled WebSocket handler at the configured endpoint. It also builds the
 * event pusher on top of that same manager. Because this is a full @Configuration class, calls to
 * wsSessionManager() inside it return the singleton bean. As a result, the handler that tracks
 * connections and the holder the pusher reads from are one object.
 */
package com.el.core.messaging.pusher;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

@Slf4j
@ConditionalOnProperty("features.messaging.pusher")
@EnableWebSocket
@EnableConfigurationProperties(WsProperties.class)
@Configuration
public class WsPusherConfig implements WebSocketConfigurer {

    /**
     * Bound from sock.* through EnableConfigurationProperties; read here for the endpoint and
     * origin, and passed on to the session manager for sizing its maps.
     */
    @Autowired
    private WsProperties wsPusherProperties;

    /* ----------------------------------------
     *
     * WebSocket
     */

    @Override
    public final void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        final String allowed = wsPusherProperties.getAllowed();
        // An empty allowed setting passes an empty origin array, while a set value allows exactly
        // that one origin; withSockJS adds the SockJS fallback transports on the same endpoint.
        registry.addHandler(wsSessionManager(), wsPusherProperties.getEndpoint())
                .setAllowedOrigins(StringUtils.isEmpty(allowed) ? new String[0] : new String[] {allowed})
                .withSockJS();
        log.info("[CORE-MSG] websocket handler registered");
    }

    @Bean
    public WsSessionManager wsSessionManager() {
        log.info("[CORE-MSG] webSocketHandler");
        return new WsSessionManager(wsPusherProperties);
    }

    /* ----------------------------------------
     *
     * Event Handler
     */

    @Bean
    public WsEventMessagePusher wsEventMessagePusher() {
        log.info("[CORE-MSG] wsEventMessagePusher");
        return new WsEventMessagePusher(wsSessionManager());
    }

}
