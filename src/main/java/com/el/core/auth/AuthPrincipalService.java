/*
 * Returns the current Shiro subject's principal cast to AuthPrincipal, or null when no one is
 * logged in.
 */
package com.el.core.auth;

import org.apache.shiro.SecurityUtils;
import org.springframework.stereotype.Service;

@Service
public class AuthPrincipalService {

    public AuthPrincipal getPrincipal() {
        return (AuthPrincipal) SecurityUtils.getSubject().getPrincipal();
    }

}
