/*
 * Adapts an account to Shiro's AuthenticationInfo: the stored hashed credentials become what a
 * CredentialsMatcher compares, and the principal plus the realm name become the principal
 * collection.
 */
package com.el.core.auth;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

public abstract class AuthAccount implements AuthenticationInfo {

    /**
     * FormAuthRealm fills this in after the account lookup, so the principals carry that realm's
     * name.
     */
    private String realmName;

    public abstract String getHashedCredentials();

    public abstract String getSalt();

    public abstract AuthPrincipal getPrincipal();

    public PrincipalCollection getPrincipals() {
        return new SimplePrincipalCollection(getPrincipal(), getRealmName());
    }

    public Object getCredentials() {
        return getHashedCredentials();
    }

    public String getRealmName() {
        return this.realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

}
