/*
 * Base class for the panels in the Manager card layout. It holds the shared ActionListener and the
 * panel's managerAction string, and subclasses implement handleManagerAction and
 * handleManagerUpdate. The generate methods turn update requests, commands and system events into
 * ActionEvents. Each event is delivered to the listener later on the Swing event thread.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.rightSide.MainPanel;
import edu.telravel.designer.client.surveymanager.UpdateActionAgent;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implemented by components that go in the card layout of the Manager component.
 */
@ParametersAreNonnullByDefault
public abstract class ManagerPanel extends JPanel implements UpdateActionAgent {  

    /**
     * Used as the command string of the system events this panel generates.
     */
    private final String managerAction;
    
    protected final ActionListener listener;

    protected ManagerPanel(final String managerAction, final ActionListener listener, final LayoutManager layoutManager) {
        super(layoutManager);
        this.listener = listener;
        this.managerAction = managerAction;
    }
    
    public abstract void handleManagerAction(final ManagerContext context) throws ClientException;
    
    public abstract void handleManagerUpdate(final ManagerContext context);

    @Nullable
    public String getManagerAction() {
        return managerAction;
    }
    
    @Override
    public void generateUpdate() {
        // An update is an action with a null command, with the listener itself as the source.
        generateAction((String) null);
    }

    @Override
    public void generateAction(@Nullable final String command) {
        generateAction(listener, command);
    }

    @Override
    public void generateAction(final MainPanel.SystemEvent event) {
        // The system event becomes the ActionEvent source and managerAction its command.
        // LaptopCasesPanel matches CLOSE by identity.
        generateAction(event, managerAction);
    }

    @Override
    public void generateAction(final Object source, @Nullable final String command) {
        // invokeLater defers delivery, so the listener runs on the event dispatch thread after the
        // current event finishes.
        SwingUtilities.invokeLater(() ->
                listener.actionPerformed(
                        new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command)));
    }
}
