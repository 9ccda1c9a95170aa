/*
 * Exposes two GET endpoints under a base path taken from the features.apis.sec property, which
 * defaults to the root. One hands CSRF token creation to WebSecurityUtil, and the other returns a
 * captcha image produced by CaptchaUtil.
 */
package com.el.core.security;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${features.apis.sec:/}")
public class WebSecurityApi {

    private static final Logger log = LoggerFactory.getLogger(WebSecurityApi.class);

    public WebSecurityApi() {
    }

    @GetMapping("/csrf")
    public void csrfToken(final HttpServletRequest request, final HttpServletResponse response) {
        WebSecurityUtil.createCsrfToken(request, response);
    }

    @GetMapping("/captcha")
    public String captcha(final HttpServletRequest request) throws IOException {
        // The image bytes go back as a Base64 text body rather than as binary.
        final byte[] captchaImageBytes = CaptchaUtil.generate(request);
        return Base64.getEncoder()
                .encodeToString(captchaImageBytes);
    }

}
