/*
 * Base realm for login forms. It builds a FormAuthToken from the login_no and password request
 * parameters, claims only tokens stamped with its own name, optionally checks a captcha, and loads
 * the account through the subclass's getAccount. Shiro then compares the submitted password with
 * the account's hashed credentials using the CredentialsMatcher given to the constructor.
 * Authorization comes from the logged-in principal itself.
 */
package com.el.core.auth;

import com.el.core.security.CaptchaMatcher;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.credential.CredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public abstract class FormAuthRealm extends AuthRealm {

    private static final Logger log = LoggerFactory.getLogger(FormAuthRealm.class);

    private static final String P_LOGIN_NO = "login_no";
    private static final String P_PASSWORD = "password";

    private CaptchaMatcher captchaMatcher;

    //// ===============================================================

    public FormAuthRealm(String realmName, CredentialsMatcher credentialsMatcher) {
        super(credentialsMatcher);
        // The name is also stamped on each token and account, tying them to this realm.
        setName(realmName);
    }

    //// ===============================================================

    /**
     * Create AuthToken of Form.
     *
     * @param request
     */
    @Override
    public AuthToken createToken(HttpServletRequest request) {
        String loginNo = request.getParameter(P_LOGIN_NO);
        String password = request.getParameter(P_PASSWORD);
        // Returning null when either field is blank lets AuthApi offer the request to the next
        // realm.
        return (StringUtils.isEmpty(loginNo) || StringUtils.isEmpty(password))
                ? null
                : new FormAuthToken(request, getName(), loginNo, password);
    }

    @Override
    public boolean supports(AuthenticationToken token) {
        // Matching on realm name keeps several form realms from answering each other's tokens.
        return (token instanceof FormAuthToken)
                && Objects.equals(((FormAuthToken) token).getRealmName(), getName());
    }

    //// ===============================================================

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {

        FormAuthToken authToken = (FormAuthToken) token;

        //// 验证码检测
        if (captchaMatcher != null && !captchaMatcher.check(authToken.getRequest())) {
            throw new FormCaptchaException();
        }

        //// 取得身份信息
        AuthAccount account = getAccount(authToken.getLoginNo());
        // AuthApi turns this into NG_PRINCIPAL; a wrong password is detected later by the
        // credentials matcher, as IncorrectCredentialsException.
        if (account == null) throw new UnknownAccountException("No account of " + authToken.getLoginNo());
        account.setRealmName(getName());

        //// 返回身份信息
        log.trace("[CORE-AUTH] authc: {}", account);
        return account;
    }

    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // The primary principal must be a ShiroPrincipal, or this cast fails.
        ShiroPrincipal principal = (ShiroPrincipal) principals.getPrimaryPrincipal();
        AuthorizationInfo authz = principal.toAuthorizationInfo();
        log.trace("[CORE-AUTH] authz: {}", authz);
        return authz;
    }

    //// ===============================================================

    /**
     * Get user's account by `loginNo`.
     *
     * @param loginNo
     */
    protected abstract AuthAccount getAccount(String loginNo);

    //// ===============================================================

    public void setCaptchaMatcher(CaptchaMatcher captchaMatcher) {
        this.captchaMatcher = captchaMatcher;
    }

}
