package com.el.core.auth;

import com.el.core.session.OposStrategy;
import com.el.core.session.OposSupport;

import java.util.Set;

import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;

/**
 * 认证用户
 *
 */
public abstract class ShiroPrincipal implements AuthPrincipal, OposSupport {

    private final String realm;

    private AuthorizationInfo authz;

    @Override
    public String sessionCellId(OposStrategy strategy) {

        // For a principal named "u1" in realm "db", this gives ":u1", or ":db:u1" under osos.
        String cellId = ":" + getName();

        if (strategy == OposStrategy.osos) {

            // osos strategy makes a different session cell for each realm
            cellId = ":" + realm + cellId;
        }

        return cellId;
    }

    protected ShiroPrincipal(String realm) {
        this.realm = realm;
    }

    /**
     * Gets granted roles.
     *
     * @return granted roles
     */
    public abstract Set<String> getRoles();

    /**
     * Converts granted roles to shiro authorization info, built once and cached.
     *
     * @return authorization info
     */
    public final AuthorizationInfo toAuthorizationInfo() {
        // Roles are read once, on the first call. Later changes to getRoles are not reflected in
        // the cached info.
        if (authz == null) authz = new SimpleAuthorizationInfo(getRoles());
        return authz;
    }

    @Override
    public String getRealm() {
        return realm;
    }

}
