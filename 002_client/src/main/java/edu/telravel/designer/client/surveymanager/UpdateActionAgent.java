/*
 * Adds ways to post a command, a system event, or a command from a given source.
 */
package edu.telravel.designer.client.surveymanager;

import edu.telravel.designer.client.rightSide.MainPanel;

public interface UpdateActionAgent extends UpdateAgent {
    void generateAction(String command);
    void generateAction(MainPanel.SystemEvent event);
    void generateAction(Object source, String command);
}
