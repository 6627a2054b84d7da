/*
 * Keeps the single application main window, built by reflection from a subclass's no-argument
 * constructor and reached through getINSTANCE(). Closing the window goes through closingMainFrame,
 * which asks the subclass to handleClose, offers to keep working if that fails, and otherwise logs
 * out and ends the process. Subclasses supply handleClose, init and the MainTree used to point at
 * the current node.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.proxy.LoginClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.util.GUI;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import lombok.Getter;

/**
 * Base class for the client main frames, kept as a single instance.
 */
public abstract class MainFrame extends JFrame {

    /**
     * Null until createInstance succeeds; Lombok generates the static getINSTANCE() accessor.
     */
    @Getter
    private static MainFrame INSTANCE = null;

    public static <M extends MainFrame> void createInstance(final Class<M> mainFrameClass) throws ClientException {
        try {
            Constructor<M> mainFrameConstructor = mainFrameClass.getDeclaredConstructor();
            // Lets a subclass keep its no-argument constructor private or protected; a missing
            // constructor or one that throws ends up wrapped in ClientException.
            mainFrameConstructor.setAccessible(true);
            INSTANCE = mainFrameConstructor.newInstance();
        } catch (Exception ex) {
            throw new ClientException("Failed to initialize client.", ex);
        }
    }

    protected MainFrame() {
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener( new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                closingMainFrame();
            }
        });
    }

    protected void closingMainFrame() {
        boolean exitApp = false;
        try {
            // Success or a NullPointerException leads to exit; any other exception highlights the
            // current tree node and exits only if the user declines to keep working.
            handleClose();
            exitApp = true;
        } catch (NullPointerException ex) {
            exitApp = true;
            GUI.log(ex);
        } catch (Exception ex) {
            GUI.log(ex);
            MainTree mainTree = getTree();
            mainTree.highlightTreeNode(mainTree.getCurrentTreeNode());
            if (!GUI.confirm(GuiExceptions.getExceptionMessage(ex) + "\nDo you want to continue working on " + mainTree.getCurrentTreeNode() + "?",
                    "WARNING", MainFrame.this, JOptionPane.YES_NO_OPTION)) {
                exitApp = true;
            }
        }
        if (exitApp) {
            try {
                LoginClient.forLogout().logout();
            } catch (Exception ex) {
                GUI.log(ex);
            } finally {
                this.dispose();
                System.exit(0);
            }
        }
    }

    protected abstract void handleClose() throws ClientException;

    public abstract MainFrame init() throws ClientException;

    public abstract MainTree getTree();

}
