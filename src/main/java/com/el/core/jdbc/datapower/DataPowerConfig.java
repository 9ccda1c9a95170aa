/*
 * Registers the data-permission aspect only when a JdbcConfig bean exists and the
 * features.jdbc.dpower property is set. The application must supply a DataPowerContextProvider
 * bean, which the aspect receives.
 */
package com.el.core.jdbc.datapower;

import com.el.core.jdbc.JdbcConfig;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@ConditionalOnBean(JdbcConfig.class)
@ConditionalOnProperty("features.jdbc.dpower")
@Configuration
public class DataPowerConfig {

    @Bean
    public DataPowerAspect dataPowerAspect(DataPowerContextProvider dataPowerContextProvider) {

        log.info("[CORE-DP] dataPowerAspect");

        return new DataPowerAspect(dataPowerContextProvider);
    }

}
