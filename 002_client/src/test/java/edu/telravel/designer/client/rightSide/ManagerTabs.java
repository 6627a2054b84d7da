package edu.telravel.designer.client.rightSide;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.shownMessage;
import static edu.telravel.designer.client.Swing.waitFor;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TopTabs;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Test support for the survey-manager tabs: the main window's tree and header tabs, pressing
 * buttons that may open modal dialogs, and answering those dialogs.
 */
public final class ManagerTabs {

    private ManagerTabs() {
    }

    /** Selects Demo Survey's node (or with a mode, that runtime-mode folder) in the main window's tree. */
    public static MainDesignerFrame select(final String mode) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerTreeNode node = onEdt(() -> mode == null
                ? frame.getTree().findInstrumentNode(StandInServer.INSTRUMENT_ID)
                : frame.getTree().findNodeByData(StandInServer.INSTRUMENT_ID, DesignerData.INFO_MODE_FOLDER, mode));
        onEdt(() -> frame.setCurrentTreeNode(node, TreeNavigationFlag.SAVE_DATA_IN_UI, TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        return frame;
    }

    /** Presses the header tab, as a user switches tabs, and waits for the frame to show it. */
    public static void tab(final TopTabs tab) throws Exception {
        final JToggleButton button = waitFor("tab " + tab, () -> find(JToggleButton.class, b -> tab.name().equals(b.getName())));
        onEdt(() -> {
            button.doClick();
            return null;
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The manager panel of a tab, once the given mode is current and its card shows. */
    public static <P extends ManagerMainPanel> P panel(final Class<P> type, final String mode) throws Exception {
        return waitFor(type.getSimpleName() + " in " + mode, () -> {
            final P panel = find(type, Component::isShowing);
            return panel != null && mode.equals(panel.getCurrentManagerMode()) ? panel : null;
        });
    }

    /**
     * Selects the runtime mode's folder, shows the tab's home, presses the header button of the
     * named panel and returns the tab's manager panel once that card shows.
     */
    public static <P extends ManagerMainPanel> P open(final String mode, final TopTabs topTab, final Class<P> type,
                                                      final String name) throws Exception {
        select(mode);
        tab(topTab);
        panel(type, topTab == TopTabs.TEST ? "Testing Home" : "Go Live Home");
        press(button(MainDesignerFrame.getInstance(), JToggleButton.class, name));
        return panel(type, name);
    }

    /** A showing button of the type and text inside the container. */
    public static <B extends AbstractButton> B button(final Container in, final Class<B> type, final String text) throws Exception {
        return waitFor("button " + text, () -> find(in, type, b -> b.isShowing() && text.equals(b.getText())).orElse(null));
    }

    /** Presses the button later on the event thread, so a modal dialog it opens does not block the test. */
    public static void press(final AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for an option pane, returns its message and presses its button with the given text. */
    public static String answer(final String buttonText) throws Exception {
        final String message = waitFor("message", () -> shownMessage());
        final JOptionPane pane = find(JOptionPane.class, p -> true);
        press(find(pane, AbstractButton.class, b -> buttonText.equals(b.getText())).orElseThrow());
        waitFor("message closed", () -> pane.isShowing() ? null : Boolean.TRUE);
        return message;
    }

    /** A showing dialog with the title. */
    public static JDialog dialog(final String title) throws Exception {
        return waitFor("dialog " + title, () -> find(JDialog.class, d -> title.equals(d.getTitle())));
    }
}
