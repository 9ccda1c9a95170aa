/*
 * Produces random strings from one shared secure generator, and fixes salts at 16 characters.
 */
package com.el.core.auth;

import org.apache.shiro.crypto.SecureRandomNumberGenerator;

/**
 * 工具类
 *
 */
public abstract class ShiroRandomUtil {

    private static final SecureRandomNumberGenerator SRNG = new SecureRandomNumberGenerator();

    private static final int SALT_LEN = 16;

    public static String randomText(int len) {
        // Base64 of 16 bytes is 24 characters, which are then cut to 16.
        return SRNG.nextBytes(len).toBase64().substring(0, len);
    }

    public static String randomSalt() {
        return randomText(SALT_LEN);
    }

}
