package com.el.core.auth;

/**
 * Produces the hashed form that is compared with AuthAccount.getHashedCredentials().
 */
public interface AuthCredentialsHasher {

    /**
     * 进行hash运算
     *
     * @param credentials
     * @param salt
     */
    String hashCredentials(String credentials, String salt);

}
