/*
 * Sends each ActionEvent to a single replaceable ManagerListener on the Swing event thread. Until
 * setSurveyManager is called, a placeholder listener throws UnsupportedOperationException for any
 * action. setSurveyManager installs the listener first and then calls its init, so it stays
 * installed even if init fails.
 */
package edu.telravel.designer.client.surveymanager;

import edu.telravel.designer.client.util.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class ManagerEventBus implements ActionListener {

    private ManagerListener surveyManager = EMPTY_LISTENER;

    @Override
    public void actionPerformed(final ActionEvent ae)
    {
        // These thread checks run only when assertions are enabled.
        assert SwingUtilities.isEventDispatchThread();
        surveyManager.handleManagerAction(ae);
    }

    public void setSurveyManager(final ManagerListener surveyManager)
    {
        assert SwingUtilities.isEventDispatchThread();
        this.surveyManager = surveyManager;
        // Failures in init are logged rather than passed to the caller.
        try {
            surveyManager.init();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    private static final ManagerListener EMPTY_LISTENER = new ManagerListener() {
        @Override
        public void handleManagerAction(final ActionEvent ae) {
            throw new UnsupportedOperationException("Action passed to empty manager bus: " + ae);
        }
        @Override
        public void init() {
            throw new UnsupportedOperationException("init() called on empty manager bus");
        }
    };
}
