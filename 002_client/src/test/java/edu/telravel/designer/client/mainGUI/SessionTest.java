/*
 * Checks session renewal and logout for the super user, reading the current user back through
 * SuperDataClient to tell whether the session is still live.
 */
package edu.telravel.designer.client.mainGUI;

import static edu.telravel.designer.client.Swing.shownMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.proxy.LoginClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;

import org.junit.jupiter.api.Test;

/**
 * Keeping the session alive and logging out, through the client's ReAuthListener and LoginClient.
 */
class SessionTest {

    @Test
    void reauthRenewsTheSessionWithoutBotheringTheUser() throws Exception {
        StandInServer.login(StandInServer.SUPER_USER);
        // The listener is invoked directly with a null event, and the renewal must not show any
        // message.
        new ReAuthListener().actionPerformed(null);
        assertNull(shownMessage());
        assertEquals(StandInServer.SUPER_USER, new SuperDataClient().getCurrentUser().getUserName());
    }

    @Test
    void logoutEndsTheSession() throws Exception {
        StandInServer.login(StandInServer.SUPER_USER);
        try {
            LoginClient.forLogout().logout();
            // After logout, a server call through the client fails with ClientProxyException.
            assertThrows(ClientProxyException.class, () -> new SuperDataClient().getCurrentUser());
        } finally {
            // Logging in again in finally leaves a live session for other tests even when an
            // assertion above fails.
            StandInServer.login(StandInServer.SUPER_USER);
        }
    }
}
