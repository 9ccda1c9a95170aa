/*
 * Callbacks that AuthWebSecurityManager invokes after a login succeeds or fails.
 */
package com.el.core.auth;

import org.apache.shiro.subject.Subject;

public interface AuthListener {

    //// ================================

    void onSuccessfulLogin(AuthToken token, Subject subject);

    void onFailedLogin(AuthToken token);

}
