/*
 * Receives manager actions from ManagerEventBus, which calls init once when it installs the
 * listener.
 */
package edu.telravel.designer.client.surveymanager;

import edu.telravel.designer.client.proxy.exceptions.ClientException;

import java.awt.event.ActionEvent;

public interface ManagerListener {

    /**
     * @param ae manager event
     */
    public void handleManagerAction(final ActionEvent ae);

    public void init() throws ClientException;
}
