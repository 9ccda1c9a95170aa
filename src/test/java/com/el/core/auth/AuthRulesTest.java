package com.el.core.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.el.core.OpsError;
import com.el.example.ExampleRules;

import org.junit.jupiter.api.Test;

class AuthRulesTest {

    @Test
    void passwordStrengthByLengthAndCharacterClasses() {
        assertEquals(0, AuthUtil.evaluatePasswordStrength("Pa0!xyz"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("abcdefgh"));
        assertEquals(4, AuthUtil.evaluatePasswordStrength("abcdefghij"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("12345678"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("ABCDEFGH"));
        assertEquals(3, AuthUtil.evaluatePasswordStrength("~!@#$%^&"));
        assertEquals(9, AuthUtil.evaluatePasswordStrength("Passw0rd!"));
        assertEquals(10, AuthUtil.evaluatePasswordStrength("Passw0rd!!"));
    }

    @Test
    void randomTextAndSaltOfTheAskedLength() {
        assertEquals(40, AuthUtil.generateRandomText(40).length());
        assertEquals(16, AuthUtil.generateRandomSalt().length());
        assertNotEquals(AuthUtil.generateRandomSalt(), AuthUtil.generateRandomSalt());
    }

    @Test
    void aclEntryLackingResourcesOrRolesStopsChainBuilding() {
        ExampleRules lacksRoles = new ExampleRules();
        lacksRoles.rulesOfPage().get(0).setRoles(null);
        assertThrows(OpsError.class, new AuthFilterChainsBuilder(lacksRoles)::build);

        ExampleRules lacksResources = new ExampleRules();
        lacksResources.rulesOfModule().get(0).setResources(null);
        assertThrows(OpsError.class, new AuthFilterChainsBuilder(lacksResources)::build);
    }

}
