/*
 * Form login token: the login number is the Shiro principal, and the raw password is the
 * credentials that the realm's matcher checks against stored hashes.
 */
package com.el.core.auth;

import javax.servlet.http.HttpServletRequest;

public class FormAuthToken extends AuthToken {

    private final String loginNo;
    private final String password;

    /**
     * Package-private, so only code in this package can create one.
     */
    FormAuthToken(HttpServletRequest request, String realmName, String loginNo, String password) {
        super(request, realmName);
        this.loginNo = loginNo;
        this.password = password;
    }

    //// ================================

    public Object getPrincipal() {
        return this.loginNo;
    }

    public Object getCredentials() {
        return this.password;
    }

    //// ================================

    public String getLoginNo() {
        return this.loginNo;
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    public String toString() {
        // The password is left out, so the token that AuthApi logs does not expose it.
        return "FormAuthToken(loginNo=" + this.getLoginNo() + ")";
    }
}
