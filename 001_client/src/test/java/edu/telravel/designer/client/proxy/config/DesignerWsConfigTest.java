/*
 * Tests DesignerWsConfig's endpoint URLs and auth headers, with each case isolated from the
 * others. The config reads the host setting and login hint system properties when its class
 * initializes, so freshConfig loads a new copy of the package through its own class loader with
 * those properties set. Each test calls the copy's static methods by reflection, so login state
 * held there starts empty in every copy.
 */
package edu.telravel.designer.client.proxy.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.ws.command.LoginSuccess;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.http.HttpHeaders;

/**
 * Endpoint URLs per host setting and client mode, and the auth headers before and after login.
 * The settings are read once when the class loads, so each case loads this package afresh.
 */
class DesignerWsConfigTest {
    /**
     * Ends in a dot, so the prefix matches this package and its subpackages but not a package
     * whose name only begins the same way.
     */
    private static final String PACKAGE = DesignerWsConfig.class.getPackageName() + ".";

    /** Loads this package's classes again, child first, with the given system properties set. */
    private static Class<?> freshConfig(final String hostSetting, final String loginHint) throws Exception {
        // The directory or jar the compiled config class came from, the only source the new loader
        // reads.
        final URL classes = DesignerWsConfig.class.getProtectionDomain().getCodeSource().getLocation();
        // The parent is the test's own loader, so classes outside the package, such as
        // DesignerZone, LoginSuccess and HttpHeaders, are the same Class objects the test uses,
        // and the reflective calls and the cast to HttpHeaders line up.
        final ClassLoader loader = new URLClassLoader(new URL[] {classes}, DesignerWsConfigTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
                // Classes outside the package keep normal parent-first delegation.
                if (!name.startsWith(PACKAGE)) {
                    return super.loadClass(name, resolve);
                }
                // Child first: the class is defined by this loader from the code source instead of
                // coming from the parent, whose copy is already initialized. The lock and
                // findLoadedClass stop a second definition of the same name, which would throw a
                // LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    final Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        // Set before Class.forName with initialize true, because static initialization is when the
        // copy reads them.
        setOrClear("client.host-setting", hostSetting);
        setOrClear("client.login-hint", loginHint);
        try {
            return Class.forName(DesignerWsConfig.class.getName(), true, loader);
        } finally {
            // Cleared in finally so they never reach later tests, even when loading fails; the
            // copy has already read them by this point.
            System.clearProperty("client.host-setting");
            System.clearProperty("client.login-hint");
        }
    }

    /**
     * An empty CSV column arrives as null and clears the property, so the default path is tested
     * with the property absent rather than empty.
     */
    private static void setOrClear(final String key, final String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Columns are host setting, login hint, zone and expected URL. No setting and an unknown
     * setting give the same local URL. Under production the host depends on both hint and zone:
     * the external host is chosen only for an external hint with the EXTERNAL zone, and CHRR with
     * that hint gets the internal host. Under production-test the zone alone picks the host.
     */
    @ParameterizedTest
    @CsvSource({
        ",                      , QUEX,     http://localhost:8081/designer/svc",
        "no-such-setting,       , QUEX,     http://localhost:8081/designer/svc",
        "local-test-with-proxy, , QUEX,     http://localhost:8889/designer/svc",
        "dev-zone,              , NLS,      https://app-dev.designer-hosts.example/designer/svc",
        "production, internal,    EXTERNAL, https://apps.designer-hosts.example/designer/svc",
        "production, external,    EXTERNAL, https://apps-ext.designer-hosts.example/designer/svc",
        "production, external,    CHRR,     https://apps.designer-hosts.example/designer/svc",
        "production, internal,    NLS,      https://nls-apps.designer-hosts.example/designer/svc",
        "production-test,       , CHRR,     https://coreapp-test.designer-hosts.example/designer/svc",
        "production-test,       , NLS,      https://nlsapp-test-el8.designer-hosts.example/designer/svc",
    })
    void endpointUrlFollowsHostSettingAndZone(final String hostSetting, final String hint, final DesignerZone zone,
            final String expected) throws Exception {
        final Class<?> config = freshConfig(hostSetting, hint);
        // getEndpointUrl is static, hence the null receiver; the second argument is the service
        // name appended to the path.
        assertEquals(expected, config.getMethod("getEndpointUrl", DesignerZone.class, String.class)
                .invoke(null, zone, "svc"));
    }

    @Test
    void beforeLoginOnlyTheClientHeaderIsSent() throws Exception {
        // Before any login, the Client header holds UNKNOWN and neither the session nor the
        // authorization header is sent.
        final HttpHeaders headers = (HttpHeaders) freshConfig(null, null).getMethod("createHeadersWithAuth").invoke(null);
        assertEquals("UNKNOWN", headers.getFirst("Client"));
        assertFalse(headers.containsKey("Client-Session"));
        assertFalse(headers.containsKey(HttpHeaders.AUTHORIZATION));
    }

    @Test
    void afterLoginSessionAndBearerTokenAreSent() throws Exception {
        final Class<?> config = freshConfig(null, null);
        // The LoginSuccess carries a user, a session id and a token; afterwards the headers carry
        // the session id and the token after a Bearer prefix.
        config.getMethod("handleLoginSuccess", LoginSuccess.class).invoke(null, new LoginSuccess("user", "sid", "tok"));
        final HttpHeaders headers = (HttpHeaders) config.getMethod("createHeadersWithAuth").invoke(null);
        assertEquals("sid", headers.getFirst("Client-Session"));
        assertEquals("Bearer tok", headers.getFirst(HttpHeaders.AUTHORIZATION));
    }
}
