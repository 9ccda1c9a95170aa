/*
 * Signals a captcha failure; AuthApi catches it ahead of other AuthenticationExceptions to answer
 * NG_CAPTCHA.
 */
package com.el.core.auth;

import org.apache.shiro.authc.AuthenticationException;

class FormCaptchaException extends AuthenticationException {
}
