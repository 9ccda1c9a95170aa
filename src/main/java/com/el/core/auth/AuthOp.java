/*
 * Login failure results, each with a fixed description; the code clients receive is the constant's
 * name, for example NG_CAPTCHA, so renaming a constant changes what clients see.
 */
package com.el.core.auth;

import com.el.core.web.OpResult;

/**
 * Login failures; the code is the constant's name.
 */
public enum AuthOp implements OpResult {

    NG_CAPTCHA("验证码错误"),

    NG_PRINCIPAL("用户不存在"),

    NG_CREDENTIAL("密码错误"),

    NG_ACCOUNT("账户认证失败");

    private final String desc;

    AuthOp(String desc) {
        this.desc = desc;
    }

    @Override
    public String getCode() {
        return name();
    }

    @Override
    public String getDesc() {
        return desc;
    }

}
