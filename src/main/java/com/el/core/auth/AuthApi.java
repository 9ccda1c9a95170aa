/*
 * Login, logout and current-principal endpoints over Shiro. login asks each realm, in list order,
 * to build a token from the request, and authenticates the first non-null token. authenticate maps
 * Shiro exceptions to OpResult codes and passes principal and credential failures through the
 * optional translator. logout ends any current subject, and principal answers from the
 * SessionChecker's verdict.
 */
package com.el.core.auth;

import com.el.core.session.SessionChecker;
import com.el.core.web.OpResult;
import com.el.core.web.WebUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.session.SessionException;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @descr
 *
 *   [登录/登出] API
 */
@ConditionalOnProperty("features.auth.enable")
@Controller
@RequestMapping("${features.apis.auth:/}")
public class AuthApi {

    private static final Logger log = LoggerFactory.getLogger(AuthApi.class);

    private final List<AuthRealm> realms;

    public AuthApi(List<AuthRealm> realms) {
        log.trace("[CORE-AUTH] authc by {} realms", realms.size());
        this.realms = realms;
    }

    @PostMapping("/login")
    public ResponseEntity login(HttpServletRequest request) {
        // Realm order decides which realm handles a request that more than one could accept; if
        // none builds a token, the request fails with IllegalArgumentException.
        for (AuthRealm realm : realms) {
            AuthToken token = realm.createToken(request);
            if (token != null) {
                log.trace("[CORE-AUTH] authc by token [{}] via realm [{}]", token, realm.getName());
                return WebUtil.toResponseEntity(authenticate(token));
            }
        }
        throw new IllegalArgumentException("[CORE-AUTH] unexpected login request.");
    }

    /**
     * With required=false, Spring keeps this identity default when no translator bean exists, so
     * codes pass through unchanged.
     */
    @Autowired(required = false)
    private AuthFailedTranslator translator = (r -> r);

    @Autowired
    private SessionChecker sessionChecker;

    /**
     * 身份校验
     *
     * @param token
     */
    private OpResult authenticate(AuthenticationToken token) {
        try {

            //// 登出后再登入
            Subject subject = SecurityUtils.getSubject();
            // Any existing login is ended first, so the new token is authenticated on a fresh
            // subject rather than over the old principal.
            if (subject.getPrincipal() != null) subject.logout();

            //// 发起认证
            subject.login(token);

            //// NULL对象表示成功
            return null;

        } catch (FormCaptchaException e) {
            // The subclasses of AuthenticationException must be caught before the general case
            // below; captcha failures skip the translator.
            return AuthOp.NG_CAPTCHA;
        } catch (UnknownAccountException e) {
            return translator.failed(AuthOp.NG_PRINCIPAL);
        } catch (IncorrectCredentialsException e) {
            return translator.failed(AuthOp.NG_CREDENTIAL);
        } catch (AuthenticationException e) {
            // Any other authentication failure falls back to the generic account code,
            // untranslated.
            return AuthOp.NG_ACCOUNT;
        }
    }

    /**
     * 登出
     */
    @RequestMapping("/logout")
    public ResponseEntity logout() {
        log.trace("[CORE-AUTH] logout...");
        try {
            Subject subject = SecurityUtils.getSubject();
            if (subject.getPrincipal() != null) subject.logout();
            log.trace("[CORE-AUTH] logout completed.");
        } catch (SessionException ex) {
            // A session that is already gone still yields the normal logout response.
            log.trace("[CORE-AUTH] Encountered session exception during logout. This can generally safely be ignored.");
        }
        return WebUtil.toResponseEntity();
    }

    /**
     * 取得登录用户
     */
    @GetMapping("/principal")
    public ResponseEntity principal(HttpServletRequest request) {
        // Returns 200 with the request's user principal when the checker reports OK, otherwise 204
        // with no body.
        return (sessionChecker.authc(request) == HttpStatus.OK)
                ? ResponseEntity.ok(request.getUserPrincipal())
                : ResponseEntity.noContent().build();
    }

}
