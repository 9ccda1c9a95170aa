/*
 * Static helpers: a password strength score, and random text and salts drawn from ShiroRandomUtil.
 */
package com.el.core.auth;

public abstract class AuthUtil {

    public static int evaluatePasswordStrength(String password) {

        int strength = 0;

        // Fewer than 8 characters scores 0 whatever the content. Otherwise length gives 1, or 2
        // from 10 characters up, and each of digit, lowercase, uppercase and listed symbol adds 2,
        // for a maximum of 10.
        if (password.length() < 8) {
            return 0;
        }

        if (password.length() >= 10) {
            strength += 2;
        } else {
            strength++;
        }

        // For example, "Abcdef12" scores 1+2+2+2 = 7.
        if (password.matches("(?=.*[0-9]).*")) {
            strength += 2;
        }
        if (password.matches("(?=.*[a-z]).*")) {
            strength += 2;
        }
        if (password.matches("(?=.*[A-Z]).*")) {
            strength += 2;
        }
        if (password.matches("(?=.*[~!@#$%^&*()_-]).*")) {
            strength += 2;
        }

        return strength;
    }

    public static String generateRandomText(int len) {
        return ShiroRandomUtil.randomText(len);
    }

    /**
     * 密码盐
     */
    public static String generateRandomSalt() {
        return ShiroRandomUtil.randomSalt();
    }

}
