/*
 * A principal that serves both Shiro and event messaging: the realm goes to ShiroPrincipal, while
 * the id and role set are stored as given and returned unchanged by the two getters.
 */
package com.el.example;

import com.el.core.auth.ShiroPrincipal;
import com.el.core.messaging.domain.EventUser;

import java.util.Set;

/**
 * A user of the example, identified by its login number.
 */
public class ExamplePrincipal extends ShiroPrincipal implements EventUser {

    private final String id;
    private final Set<String> roles;

    public ExamplePrincipal(String realm, String id, Set<String> roles) {
        super(realm);
        this.id = id;
        this.roles = roles;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Set<String> getRoles() {
        return roles;
    }

}
