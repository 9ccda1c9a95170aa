/*
 * Spring configuration that registers the mail-forwarding event handler. It applies only when a
 * SysMailConfig bean exists and the features.messaging.mailer property is set to a value other
 * than false.
 */
package com.el.core.messaging.mailer;

import com.el.core.mail.SysMailConfig;
import com.el.core.mail.SysMailer;

import lombok.extern.slf4j.Slf4j;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

// 事件邮件转发
@Slf4j
@ConditionalOnBean(SysMailConfig.class)
@ConditionalOnProperty("features.messaging.mailer")
@Configuration
public class EventMessageMailConfig {

    /**
     * The mailer is returned without an address resolver, so whoever injects it has to call
     * setUserMailResolver before any MAIL event arrives.
     */
    @Bean
    public EventMessageMailer eventMessageMailer(final SysMailer mailer) {
        log.info("[CORE-MSG] eventMessageMailer");
        return new EventMessageMailer(mailer);
    }

}
