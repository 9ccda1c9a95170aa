package com.el.example;

import com.el.core.messaging.mailer.EventMessageMailer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The example application: it supplies a realm, URL rules, shiro.ini, settings, a task plan and
 * data power; the rest comes from the library (com.el.core).
 */
@SpringBootApplication(scanBasePackages = {"com.el.core", "com.el.example"})
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * Each user's mail address is made from its id.
     */
    @Autowired(required = false)
    void userMailResolver(EventMessageMailer mailer) {
        mailer.setUserMailResolver(user -> user.getId() + "@example.com");
    }

}
