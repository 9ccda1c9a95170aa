package com.el.core.jdbc;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * The jdbc feature's switch; the jdbc parts are active only with this bean.
 */
@ConditionalOnProperty("features.jdbc.enable")
@Configuration
public class JdbcConfig {
}
