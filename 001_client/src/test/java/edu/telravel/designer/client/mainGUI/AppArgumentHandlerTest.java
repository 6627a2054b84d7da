/*
 * Tests processAppArguments, which turns key=value program arguments into system properties only
 * for keys on its whitelist.
 */
package edu.telravel.designer.client.mainGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Only whitelisted key=value arguments become system properties.
 */
class AppArgumentHandlerTest {
    /**
     * A key the handler accepts; the first test relies on it being whitelisted.
     */
    private static final String KEY = "client.host-setting";

    /**
     * System properties are global to the JVM, so both keys are cleared after each test to keep
     * one test's value from reaching the next.
     */
    @AfterEach
    void clear() {
        System.clearProperty(KEY);
        System.clearProperty("not.whitelisted");
    }

    @Test
    void whitelistedKeyBecomesSystemProperty() {
        AppArgumentHandler.processAppArguments(new String[] {KEY + "=dev-zone"});
        assertEquals("dev-zone", System.getProperty(KEY));
    }

    @Test
    void keyOutsideWhitelistIsIgnored() {
        AppArgumentHandler.processAppArguments(new String[] {"not.whitelisted=1"});
        assertNull(System.getProperty("not.whitelisted"));
    }

    @Test
    void argumentWithMoreThanOneEqualsSignIsIgnored() {
        // A second equals sign makes the argument invalid, so it is skipped whole rather than
        // split at the first sign.
        AppArgumentHandler.processAppArguments(new String[] {KEY + "=a=b"});
        assertNull(System.getProperty(KEY));
    }
}
