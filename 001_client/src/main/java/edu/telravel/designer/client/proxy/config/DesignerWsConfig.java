/*
 * Static configuration for reaching the designer server: builds endpoint URLs and holds the
 * current login session used for request headers. The host setting and client mode are read from
 * system properties once, when the class loads, and stay fixed. The host is picked from the host
 * setting, then the zone, then the client mode, and a context root is added. The session is an
 * immutable ClientSession replaced whole under a write lock by login and client updates. Readers
 * take the read lock, so createHeadersWithAuth sees one consistent session.
 */
package edu.telravel.designer.client.proxy.config;

import edu.telravel.designer.shared.enums.Client;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.designer.shared.utility.TypeNameFormatter;
import edu.telravel.designer.shared.ws.command.LoginSuccess;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;

@Slf4j
public class DesignerWsConfig {

    private static enum HostSetting {
        LOCAL_TEST, LOCAL_TEST_WITH_PROXY, PRODUCTION, PRODUCTION_TEST, DEV_ZONE
    }

    /**
     * Read once at class load from client.host-setting; a missing or unparsable value leaves
     * LOCAL_TEST in effect for the life of the process.
     */
    private static final HostSetting HOST_SETTING = getHostSettingFromPropertiesOr(HostSetting.LOCAL_TEST);
    private static final ClientMode CLIENT_MODE = ClientMode.getClientModeFromProperties();

    /**
     * Guards only the session field; the host setting and mode are final and need no locking.
     */
    private static final ReadWriteLock LOCK = new ReentrantReadWriteLock();

    /**
     * Starts with empty id and token and Client.UNKNOWN until setAuthorizationStrings or setClient
     * replaces it.
     */
    @NonNull
    private static ClientSession session = new ClientSession("", "", Client.UNKNOWN);

    private DesignerWsConfig() {
    }

    public static ClientSession getSession() {
        LOCK.readLock().lock();
        try {
            return session;
        } finally {
            LOCK.readLock().unlock();
        }
    }
    
    
    public static String getEndpointUrl(final DesignerZone zone, final String serviceName) {
        // For example, with LOCAL_TEST and service name login the result is the localhost port
        // 8081 host, then /designer/, then login.
        return getHost(zone) + "/" + getContextRoot(zone) + "/" + serviceName;
    }
    
    private static String getHost(final DesignerZone zone) {
        String host;
        
        switch (HOST_SETTING) {
            case LOCAL_TEST:
                host = "http://localhost:8081";
                break;

            case LOCAL_TEST_WITH_PROXY:
                // useful when you want to see http traffic between client and local
                // server: set local server port to proxy port while running, so that
                // requests end up at proxy first
                host = "http://localhost:8889";
                break;

            case PRODUCTION:
                // In PRODUCTION the zone and client mode pick the host prefix; for example, NLS
                // gives nls-apps in both modes.
                host = "https://" + getProductionHostForZone(zone) + ".designer-hosts.example";
                break;

            case PRODUCTION_TEST:
                host = "https://" + getTestHostForZone(zone) + ".designer-hosts.example";
                break;

            case DEV_ZONE:
                host = "https://app-dev.designer-hosts.example";
                break;

            default:
                throw new IncompatibleClassChangeError();
        }

        return host;
    }

    private static String getProductionHostForZone(final DesignerZone zone) {
        // CLIENT_MODE only has two values, so one of the first two branches is always taken.
        if (CLIENT_MODE == ClientMode.INTERNAL) {
            return getInternalProductionHostForZone(zone);
        } else if (CLIENT_MODE == ClientMode.EXTERNAL) {
            // External mode differs from internal only for QUEX and EXTERNAL zones, which get
            // apps-ext instead of apps.
            return getExternalProductionHostForZone(zone);
        } else {
            throw new UnsupportedOperationException("Unsupported client mode " + zone + ".");
        }
    }

    private static String getInternalProductionHostForZone(final DesignerZone zone) {
        String host;

        switch (zone) {
            case QUEX:
            case EXTERNAL:
            case CHRR:
                host = "apps";
                break;

            case NLS:
                host = "nls-apps";
                break;

            default:
                throw new IllegalArgumentException("Unsupported zone type " + zone + ".");
        }

        return host;
    }

    private static String getExternalProductionHostForZone(final DesignerZone zone) {
        String host;

        switch (zone) {
            case QUEX:
            case EXTERNAL:
                host = "apps-ext";
                break;

            case CHRR:
                host = "apps";
                break;

            case NLS:
                host = "nls-apps";
                break;

            default:
                throw new IllegalArgumentException("Unsupported zone type " + zone + ".");
        }

        return host;
    }

    private static String getTestHostForZone(final DesignerZone zone) {
        String host;

        switch (zone) {
            case QUEX:
            case EXTERNAL:
            case CHRR:
                host = "coreapp-test";
                break;

            case NLS:
                host = "nlsapp-test-el8";
                break;

            default:
                throw new IllegalArgumentException("Unsupported zone type " + zone + ".");
        }

        return host;
    }

    private static String getContextRoot(final DesignerZone zone) {
        String contextRoot;

        // Only PRODUCTION_TEST looks at the zone here; every other setting uses the designer
        // context root.
        switch (HOST_SETTING) {
            case LOCAL_TEST:
            case LOCAL_TEST_WITH_PROXY:
            case PRODUCTION:
            case DEV_ZONE:
                contextRoot = "designer";
                break;

            case PRODUCTION_TEST:
                contextRoot = getTestContextRoot(zone);
                break;

            default:
                throw new IncompatibleClassChangeError();
        }

        return contextRoot;
    }

    private static String getTestContextRoot(final DesignerZone zone) {
        switch (zone) {
            case QUEX:
            case EXTERNAL:
            case CHRR:
            case NLS:
                return "designer";

            // TODO set test context roots as needed
            default:
                throw new UnsupportedOperationException(
                        "Attempting to get tomcat context root for unknown zone (" + zone + ")");
        }
    }

    public static void handleLoginSuccess(final LoginSuccess loginSuccess) throws SecurityException {
        setAuthorizationStrings(loginSuccess.getSessionId(), loginSuccess.getSecurityToken());
    }

    public static void setAuthorizationStrings(final String sessionId, final String securityToken) {
        LOCK.writeLock().lock();
        try {
            // The with-methods return a new session, so readers holding the old reference never
            // see a half-updated one. A null session id makes the Lombok check throw
            // NullPointerException before the field changes.
            session = session
                    .withSessionId(sessionId)
                    .withAuthToken("Bearer " + securityToken);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    public static void setClient(final Client client) {
        LOCK.writeLock().lock();
        try {
            session = session.withClient(client);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    public static HttpHeaders createHeadersWithAuth() {
        LOCK.readLock().lock();
        // The read lock is held across all three reads of session, so the Client, Client-Session
        // and Authorization headers come from the same snapshot.
        try {
            final HttpHeaders headers = new HttpHeaders();
            // The Client header is always sent, even before login, when it carries UNKNOWN.
            headers.add("Client", session.getClient().name());

            // The session id and Authorization headers are added only when isNullOrWs rejects the
            // value, so a session without login data sends no credentials.
            if (!StringUtil.isNullOrWs(session.getSessionId())) {
                headers.set("Client-Session", session.getSessionId());
            }

            if (!StringUtil.isNullOrWs(session.getAuthToken())) {
                headers.set(HttpHeaders.AUTHORIZATION, session.getAuthToken());
            }

            return headers;
        } finally {
            LOCK.readLock().unlock();
        }
    }

    public static ClientMode getClientMode() {
        return CLIENT_MODE;
    }

    private static HostSetting getHostSettingFromPropertiesOr(final HostSetting fallbackHostSetting) {
        HostSetting hostSetting = null;

        try {
            final String hostSettingString = System.getProperty("client.host-setting");
            if (!StringUtil.isNullOrWs(hostSettingString)) {
                log.info("Host setting found: {}", hostSettingString);
                hostSetting = TypeNameFormatter.toEnum(hostSettingString, HostSetting.class);
            }
        } catch (Exception ex) {
            log.warn("Problem parsing host setting", ex);
        }

        if (hostSetting == null) {
            // This message also appears when the property was present but could not be parsed.
            log.info("Host setting property not found, using: {}", fallbackHostSetting);
            return fallbackHostSetting;
        } else {
            log.info("Using host setting: {}", hostSetting);
            return hostSetting;
        }
    }
}
