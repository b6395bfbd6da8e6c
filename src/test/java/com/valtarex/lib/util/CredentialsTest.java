/*
 * Checks that cloning Credentials gives an independent copy. Changes made to the original after
 * cloning leave the copy's username, password and attributes as they were, and the copy holds its
 * own UsernamePassword object. After clearCredentials, username and password read as empty
 * strings, attributes are gone, and the getter with a default returns that default.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CredentialsTest {

    @Test
    void cloneCopiesAndClearEmpties() {
        Credentials credentials = new Credentials("user", "secret");
        credentials.setAttribute("host", "example");
        credentials.setAttribute("port", 22);

        Credentials copy = (Credentials) credentials.clone();
        credentials.setUsernamePassword("other", "changed");
        credentials.setAttribute("host", "changed");

        assertEquals("user", copy.getUsername());
        assertEquals("secret", copy.getPassword());
        assertEquals("example", copy.getAttributeAsString("host"));
        // 22 is boxed to Integer, so this compares with equals and needs the attribute stored as
        // an Integer.
        assertEquals(22, copy.getAttribute("port"));
        assertNotSame(credentials.getUsernamePassword(), copy.getUsernamePassword());

        copy.clearCredentials();
        assertEquals("", copy.getUsername());
        assertEquals("", copy.getPassword());
        assertNull(copy.getAttribute("host"));
        assertEquals("none", copy.getAttributeAsString("port", "none"));
    }
}
