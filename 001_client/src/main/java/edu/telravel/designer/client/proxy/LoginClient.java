/*
 * Performs login, session reauthentication and logout against the login REST service, choosing the
 * internal or external server from the client mode. Each instance is bound to one Action by its
 * factory method, and that action is used only in the log line written when the server is chosen.
 * A successful login is checked and handed to DesignerWsConfig before permission flushing and
 * user-service setup run on a best-effort basis. Reauthentication only replaces the stored session
 * id and security token.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.config.ClientMode;
import edu.telravel.designer.client.proxy.config.DesignerWsConfig;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.enums.ReauthStatus;
import edu.telravel.designer.shared.utility.StringUtil;
import edu.telravel.designer.shared.ws.command.LoginRequest;
import edu.telravel.designer.shared.ws.command.LoginSuccess;
import edu.telravel.designer.shared.ws.command.ReauthSuccess;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Manage communication between the client and the server for logging in and logging out.
 */
@Slf4j
@ParametersAreNonnullByDefault
public class LoginClient extends DesignerRestClient {
    /**
     * Selects which operation an instance serves; it affects logging only, since getLoginZone
     * picks the server from the client mode alone.
     */
    private enum Action {
        LOGIN,
        REAUTHENTICATION,
        LOGOUT
    }

    public static LoginClient forLogin() {
        return new LoginClient(Action.LOGIN);
    }

    public static LoginClient forReauthentication() {
        return new LoginClient(Action.REAUTHENTICATION);
    }

    public static LoginClient forLogout() {
        return new LoginClient(Action.LOGOUT);
    }

    @NonNull
    private final Action action;

    private LoginClient(final Action action) {
        super("/rest/login");
        this.action = action;
    }

    /**
     * Login the user based on the required parameters:
     *    userid and password.
     * Input: userid
     * Input: password
     */
    public void login(final String userName, final String password) throws ClientProxyException {

        // The request carries the credentials plus the session's client value and a fixed login
        // API version string.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUsername(userName);
        loginRequest.setPassword(password);
        loginRequest.setClient(DesignerWsConfig.getSession().getClient());
        loginRequest.setLoginApiVersion("v1");

        DesignerZone loginZone = getLoginZone(action);

        LoginSuccess loginSuccess;
        try {
            // Only HTTP status errors are caught below; any other runtime exception from the post
            // propagates unchanged.
            loginSuccess = post(queryBuilder(loginZone), loginRequest, LoginSuccess.class);
        } catch (HttpStatusCodeException ex) {
            String errorMessage = "Invalid Username or Password";
            // Connection failures (I/O errors or 404) get a service-unreachable message, and the
            // hint about the external client is added only when the internal CHRR server was
            // tried; any other status, such as a 401 rejection, is reported as bad credentials.
            if (isErrorResponse(ex)) {
                errorMessage = "Unable to connect to login service.\n"
                        + (loginZone == DesignerZone.CHRR
                           ? "If you are an external user, please try using the external login client."
                           : "");
            }
            throw new ClientProxyException(errorMessage, ex);
        }

        // A null body, or one whose isPopulated check fails, counts as a failed login even though
        // the HTTP call succeeded, so DesignerWsConfig is not updated from that response.
        if (loginSuccess == null || !loginSuccess.isPopulated()) {
            throw new ClientProxyException("Failed to get a valid login confirmation.");
        }
        DesignerWsConfig.handleLoginSuccess(loginSuccess);

        // Reached only after the login response has been recorded; errors here are logged and
        // swallowed, so the login still counts as successful.
        try {
            SuperDataClient client = new SuperDataClient();
            // Permissions are flushed only when the current zone is NLS; user-service setup runs
            // in every zone.
            if (DesignerZone.getCurrentZone() == DesignerZone.NLS) {
                client.flushPermissionsForCurrentUser(DesignerZone.NLS);
            }
            ClientConstantValues.clientUserServicesInit(client);
        } catch (Exception ex) {
            // If this fails, we can just continue. User object may be stale on server but that's not catastrophic.
            log.warn("Exception while attempting to flush stale permissions on servers", ex);
        }
    }

    public ReauthStatus reauthenticate() throws ClientProxyException {
        ReauthSuccess resultSuccess;
        try {
            DesignerZone loginZone = getLoginZone(action);
            // Posts an empty body to the reauth sub-path on the same server that login would use.
            resultSuccess = post(queryBuilder(loginZone, "/reauth"), "", ReauthSuccess.class);
        } catch (HttpStatusCodeException ex) {
            String errorMessage = "Failed to refresh authentication";
            if (isErrorResponse(ex)) {
                // This represents a connection problem rather than a user-level error
                errorMessage = "Unable to connect to login service.";
            }
            throw new ClientProxyException(errorMessage, ex);
        }

        if (resultSuccess == null || !resultSuccess.isPopulated()) {
            throw new ClientProxyException("Failed to get a valid login confirmation.");
        }

        // Only the session id and security token are refreshed; handleLoginSuccess is not called
        // here.
        DesignerWsConfig.setAuthorizationStrings(resultSuccess.getSessionId(), resultSuccess.getSecurityToken());

        // The status comes from the server and is passed back to the caller unchanged.
        return resultSuccess.getReauthStatus();
    }

    public void logout() {
        try {
            DesignerZone loginZone = getLoginZone(action);
            // The post runs on a background thread and the caller waits at most 500 ms; on timeout
            // get throws, but the background call is not cancelled and may still complete.
            CompletableFuture.runAsync(() -> post(queryBuilder(loginZone, "/logout")))
                             .get(500, TimeUnit.MILLISECONDS); // Short timeout, don't make the user wait
            log.info("Logout server call confirmed");
        } catch (Exception ex) {
            log.warn("Problem calling logout", ex);
        }
    }

    /**
     * Classifies by message text rather than status code: a message containing "resulted in 404"
     * or "I/O error on POST" counts as a connection problem, while a 401 message does not.
     */
    private static boolean isErrorResponse(final Exception exception) {
        String errorMessage = exception.getMessage();
        // Connection problems result in either 404 or I/O error, so check for those specifically
        return errorMessage.contains("I/O error on POST") || errorMessage.contains("resulted in 404");
    }

    @Nonnull
    private static DesignerZone getLoginZone(final Action action) {
        ClientMode clientMode = DesignerWsConfig.getClientMode();
        // INTERNAL mode uses the CHRR server and every other mode uses EXTERNAL; the current zone
        // is logged but does not affect the choice.
        DesignerZone loginZone = clientMode == ClientMode.INTERNAL ? DesignerZone.CHRR : DesignerZone.EXTERNAL;
        log.info("User zone: " + DesignerZone.getCurrentZone() + ", using " + clientMode + " server for " + StringUtil.toLower(action.name()));
        return loginZone;
    }
}
