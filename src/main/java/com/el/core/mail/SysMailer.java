/*
 * Sends plain-text mail from the configured sender through Spring's JavaMailSender; only
 * SysMailConfig or other code in this package can create one.
 */
package com.el.core.mail;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;

@Slf4j
public class SysMailer {

    private final JavaMailSender mailSender;
    private final String from;

    SysMailer(JavaMailSender mailSender, String from) {
        this.mailSender = mailSender;
        this.from = from;
    }

    /**
     * Sends the content as one plain-text mail to all the addresses.
     */
    public void sendMail(String content, Collection<String> to) {
        SimpleMailMessage mail = new SimpleMailMessage();
        mail.setFrom(from);
        // All addresses go on one To line, so every receiver sees the others.
        mail.setTo(to.toArray(new String[0]));
        mail.setText(content);
        mailSender.send(mail);
        // Logged only after send returns; a send failure propagates to the caller without this
        // log.
        log.trace("[CORE-MAIL] mail sent to {}", to);
    }

}
