/*
 * Authenticates form logins against three accounts built at construction. Each password is salted,
 * hashed and kept with its principal under its login number. The matcher given to FormAuthRealm
 * rehashes the submitted password with the stored salt and compares the two hashes.
 */
package com.el.example;

import com.el.core.auth.AuthAccount;
import com.el.core.auth.AuthCredentialsHasher;
import com.el.core.auth.AuthPrincipal;
import com.el.core.auth.AuthUtil;
import com.el.core.auth.FormAuthRealm;
import com.el.core.auth.FormAuthToken;
import com.el.core.security.CaptchaMatcher;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shiro.crypto.hash.Sha256Hash;
import org.springframework.stereotype.Component;

/**
 * Form login against a few accounts held in memory as salted hashes; a captcha is required.
 */
@Component
public class ExampleRealm extends FormAuthRealm {

    private static final String REALM = "example";

    /**
     * SHA-256 over credentials and salt with 1024 iterations, as hex; storing and matching both
     * use it, so they change together.
     */
    private static final AuthCredentialsHasher HASHER =
            (credentials, salt) -> new Sha256Hash(credentials, salt, 1024).toHex();

    private final Map<String, AuthAccount> accounts = new ConcurrentHashMap<>();

    public ExampleRealm() {
        // A login passes only when the rehashed hex equals the stored hex exactly.
        super(REALM, (token, info) -> {
            AuthAccount account = (AuthAccount) info;
            String password = ((FormAuthToken) token).getPassword();
            return HASHER.hashCredentials(password, account.getSalt()).equals(account.getHashedCredentials());
        });
        setCaptchaMatcher(new CaptchaMatcher());
        // These calls must stay after super(...) because the accounts map is initialized only once
        // the superclass constructor returns; each login number also becomes its principal's id.
        addAccount("admin", "Admin#2026", "admin", "user");
        addAccount("alice", "Alice#2026", "user");
        addAccount("bob", "Bob#2026", "auditor");
    }

    private void addAccount(String loginNo, String password, String... roles) {
        String salt = AuthUtil.generateRandomSalt();
        String hashed = HASHER.hashCredentials(password, salt);
        ExamplePrincipal principal = new ExamplePrincipal(REALM, loginNo, Set.of(roles));
        accounts.put(loginNo, new AuthAccount() {
            public String getHashedCredentials() { return hashed; }
            public String getSalt() { return salt; }
            public AuthPrincipal getPrincipal() { return principal; }
        });
    }

    @Override
    protected AuthAccount getAccount(String loginNo) {
        return accounts.get(loginNo);
    }

}
