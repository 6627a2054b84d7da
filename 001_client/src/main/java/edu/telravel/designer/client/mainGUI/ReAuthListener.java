/*
 * Keeps the login session renewed: start() schedules a repeating Swing timer that calls
 * reauthenticate every 12 hours and warns the user when the session will soon expire. A failed
 * call is retried after 5 minutes through GuiTimer with the same listener, so the attempt counter
 * carries across retries.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.proxy.LoginClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTimer;
import edu.telravel.designer.shared.enums.ReauthStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.TimeUnit;

import javax.swing.Timer;

public class ReAuthListener implements ActionListener {

    private static final long REAUTH_DELAY = TimeUnit.HOURS.toMillis(12);

    private static final long REAUTH_FAILURE_RETRY_DELAY = TimeUnit.MINUTES.toMillis(5);

    private static final int MAX_REAUTH_ATTEMPTS = 3;

    private static final String PLEASE_RELOG =
            " Please log out, and log back in<br>at your earliest convenience to ensure that your work is properly saved.";

    public static void start() {
        // 12 hours is 43,200,000 ms, which fits in an int; a Swing Timer repeats by default and
        // uses this value as its initial delay too.
        Timer reauthTimer = new Timer((int) REAUTH_DELAY, new ReAuthListener());
        reauthTimer.start();
    }

    private int reauthAttemptCount = 0;

    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            reauthAttemptCount++;
            ReauthStatus status = LoginClient.forReauthentication().reauthenticate();
            reauthAttemptCount = 0;
            if (status == ReauthStatus.REAUTH_WARNING) {
                GUI.notifyUser("Your session will soon expire." + PLEASE_RELOG);
            }
        } catch (Exception ex) {
            GUI.trace("Failed security token reauth (attempt " + reauthAttemptCount + ")", ex);
            // The count includes the current attempt, so the user is told after the fourth
            // consecutive failure (4 > 3); earlier failures schedule a retry.
            if (reauthAttemptCount > MAX_REAUTH_ATTEMPTS) {
                reauthAttemptCount = 0;
                GUI.notifyUser("Attempts to renew your session have failed." + PLEASE_RELOG,
                        MainFrame.getINSTANCE(), ex);
            } else {
                GuiTimer.runAfterDelay(REAUTH_FAILURE_RETRY_DELAY, this);
            }
        }
    }

}
