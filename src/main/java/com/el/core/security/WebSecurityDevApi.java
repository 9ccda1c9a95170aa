/*
 * Registered only under the dev profile, it returns the value stored in the session attribute
 * S_CAPTCHA. getSession() creates a session if none exists, and in that case the result is null.
 */
package com.el.core.security;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Profile({"dev"})
@RestController
@RequestMapping("/dev")
public class WebSecurityDevApi {

    @GetMapping("/captcha")
    public String captcha(final HttpServletRequest request) {
        return (String) request.getSession()
                .getAttribute("S_CAPTCHA");
    }

}
