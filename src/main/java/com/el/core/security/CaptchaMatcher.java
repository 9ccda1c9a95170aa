/*
 * Checks a request's captcha by delegating to CaptchaUtil.check.
 */
package com.el.core.security;

import javax.servlet.http.HttpServletRequest;

public class CaptchaMatcher {

    public boolean check(final HttpServletRequest request) {
        return CaptchaUtil.check(request);
    }
}
