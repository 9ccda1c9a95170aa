/*
 * With auth enabled, builds one in-memory OposManager and shares it between the joiner and a
 * cleaner registered as a servlet listener.
 */
package com.el.core.session;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * One principal, one session: the strategy comes from features.auth.opos (none when unset).
 */
@Slf4j
@ConditionalOnProperty("features.auth.enable")
@Configuration
public class OposConfig {

    @Bean
    public OposManager oposManager(@Value("${features.auth.opos:none}") OposStrategy strategy) {

        log.info("[CORE-OPOS] oposManager (strategy: {})", strategy);

        return new InMemoryOposManager(strategy);
    }

    @Bean
    public OposJoiner oposJoiner(OposManager oposManager) {

        log.info("[CORE-OPOS] oposJoiner");

        return new OposJoiner(oposManager);
    }

    @Bean
    public ServletListenerRegistrationBean<OposCleaner> oposCleaner(OposManager oposManager) {

        log.info("[CORE-OPOS] oposCleaner");

        // Registered as a listener so that the servlet container itself calls the cleaner.
        return new ServletListenerRegistrationBean<>(new OposCleaner(oposManager));
    }

}
