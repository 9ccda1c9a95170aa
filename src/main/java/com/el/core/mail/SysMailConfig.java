/*
 * Creates the SysMailer only when features.mail.enable is set, pairing Spring's JavaMailSender
 * with the sender address from features.mail.from.
 */
package com.el.core.mail;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mail.javamail.JavaMailSender;

/**
 * 系统邮件: the mail server is Spring Boot's spring.mail.*.
 */
@Slf4j
@ConditionalOnProperty("features.mail.enable")
@Configuration
public class SysMailConfig {

    /**
     * features.mail.from has no default, so with mail enabled and that property unset, the
     * placeholder cannot be resolved and startup fails.
     */
    @Bean
    public SysMailer sysMailer(JavaMailSender mailSender, @Value("${features.mail.from}") String from) {

        log.info("[CORE-MAIL] sysMailer (from: {})", from);

        return new SysMailer(mailSender, from);
    }

}
