package edu.telravel.designer.client;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.shownMessage;
import static edu.telravel.designer.client.Swing.waitFor;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Test support for the design tree's edit jobs: an own copy of the demo instrument, nodes found and
 * selected in the main window's tree, menu commands run as the menu runs them, and the store read
 * back through the client's proxies.
 */
public final class DesignTree {

    private DesignTree() {
    }

    /** A copy of the demo instrument made through CutCopyPasteClient, shown in the tree. */
    public static int copyOfDemo(final String name) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final int id = new CutCopyPasteClient().pasteInstrumentData(StandInServer.INSTRUMENT_ID, name, "Round 1",
                "Demo Cohort", false, true, true);
        refresh(frame);
        return id;
    }

    /**
     * A copy of the demo instrument as it is seeded (sections Introduction and Demographics, questions
     * CONSENT, AGE and COMMENTS, no rosters): the sections, rosters and questions other test classes
     * add to the demo in the shared store are deleted from the copy before it is shown.
     */
    public static int copyOfSeededDemo(final String name) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final int id = new CutCopyPasteClient().pasteInstrumentData(StandInServer.INSTRUMENT_ID, name, "Round 1",
                "Demo Cohort", false, true, true);
        final GroupDataClient group = new GroupDataClient();
        final DeleteClient delete = new DeleteClient();
        final List<NameValuePair> sections = group.getDesignerObjectNvpList(id, DesignerData.SECTION_FOLDER, 0);
        final List<NameValuePair> questions = new java.util.ArrayList<>();
        for (NameValuePair section : sections) {
            group.getDesignerObjectNvpList(id, DesignerData.SECTION, section.getValue()).stream()
                    .filter(q -> !List.of("CONSENT", "AGE", "COMMENTS").contains(q.getName())).forEach(questions::add);
        }
        delete.deleteDesignerObjects(id, DesignerData.QUESTION, questions);
        delete.deleteDesignerObjects(id, DesignerData.SECTION, sections.stream()
                .filter(s -> !List.of("Introduction", "Demographics").contains(s.getName())).toList());
        delete.deleteDesignerObjects(id, DesignerData.ROSTER, group.getDesignerObjectNvpList(id, DesignerData.ROSTER_FOLDER, 0));
        refresh(frame);
        return id;
    }

    /**
     * Waits until no dialog is showing (the please-wait dialog stays up a moment after its task); one
     * still showing fails the test and is closed, so that it does not hold up the next tests.
     */
    public static void noDialogShowing() throws Exception {
        try {
            waitFor("no dialog showing", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
                    .anyMatch(w -> w instanceof java.awt.Dialog && w.isShowing()) ? null : true);
        } catch (AssertionError ex) {
            onEdt(() -> {
                java.util.Arrays.stream(java.awt.Window.getWindows())
                        .filter(w -> w instanceof java.awt.Dialog && w.isShowing()).forEach(java.awt.Window::dispose);
                return null;
            });
            throw ex;
        }
    }

    public static void refresh(final MainDesignerFrame frame) throws Exception {
        final List<InstrumentData> list = ClientConstantValues.loadAllInstrumentData(new SuperDataClient());
        onEdt(() -> {
            frame.getTree().refreshTree(list);
            return null;
        });
    }

    public static DesignerTreeNode node(final int instrumentId, final DesignerData type, final String name) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        return waitFor(type + " " + name, () -> {
            try {
                return onEdt(() -> type == DesignerData.INSTRUMENT ? frame.getTree().findInstrumentNode(instrumentId)
                        : frame.getTree().findNodeByData(instrumentId, type, name));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /** Selects the nodes in the tree, as a click (and ctrl-clicks) do. */
    public static void select(final DesignerTreeNode... nodes) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> {
            final JTree tree = find(frame, JTree.class, t -> true).orElseThrow();
            final TreePath[] paths = new TreePath[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                paths[i] = new TreePath(frame.getTree().findNode(nodes[i]).getPath());
            }
            tree.setSelectionPaths(paths);
            return null;
        });
    }

    /** Runs an Edit menu command (Cut, Copy, Paste, Delete) later on the EDT, as the menu does. */
    public static void command(final String command) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Presses a showing button later on the EDT (it may open a modal window). */
    public static void press(final String text) throws Exception {
        final AbstractButton button = waitFor("button " + text, () -> find(AbstractButton.class,
                b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled()));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for a message containing the text, closes it with OK and returns it. */
    public static String message(final String part) throws Exception {
        final String shown;
        try {
            shown = waitFor("message " + part, () -> {
                final String m = shownMessage();
                return m != null && m.contains(part) ? m : null;
            });
        } catch (AssertionError ex) {
            final StringBuilder windows = new StringBuilder();
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing()) {
                    windows.append(" [").append(w.getClass().getSimpleName()).append(w instanceof java.awt.Dialog d ? " " + d.getTitle() : "")
                            .append(find(w, javax.swing.JOptionPane.class, p -> true).map(p -> ": " + p.getMessage()).orElse("")).append(']');
                }
            }
            throw new AssertionError(ex.getMessage() + "; shown: " + shownMessage() + "; windows:" + windows, ex);
        }
        final javax.swing.JOptionPane pane = find(javax.swing.JOptionPane.class, p -> true);
        final AbstractButton ok = find(pane, AbstractButton.class, b -> "OK".equals(b.getText())).orElseThrow();
        SwingUtilities.invokeLater(ok::doClick);
        waitFor("message closed", () -> shown.equals(shownMessage()) ? null : true);
        return shown;
    }

    /** The names the store lists under a folder type (sectionOrRosterId 0: instrument level). */
    public static List<String> names(final int instrumentId, final DesignerData type, final int sectionOrRosterId) {
        try {
            return new GroupDataClient().getDesignerObjectNvpList(instrumentId, type, sectionOrRosterId).stream()
                    .map(NameValuePair::getName).toList();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
    public static final String STEP = "Cut/Copy/Paste Wizard -- Step ";

    /** Step 1 of the wizard: the naming choice (the radio button starting with the text) and prefix/suffix. */
    public static JDialog stepOne(final String choice, final String prefix, final String suffix) throws Exception {
        final JDialog wizard = waitFor("wizard", () -> find(JDialog.class, d -> (STEP + "1").equals(d.getTitle())));
        onEdt(() -> {
            find(wizard, JRadioButton.class, b -> b.getText().startsWith(choice)).orElseThrow().doClick();
            final List<JTextField> fields = new java.util.ArrayList<>();
            find(wizard, JTextField.class, f -> fields.add(f) && false);
            fields.get(0).setText(prefix);
            fields.get(1).setText(suffix);
            return null;
        });
        press("Next >");
        return wizard;
    }

    public static void nextAndFinish(final JDialog wizard) throws Exception {
        waitFor("step 2", () -> (STEP + "2").equals(wizard.getTitle()) ? true : null);
        press("Next >");
        waitFor("step 3", () -> (STEP + "3").equals(wizard.getTitle()) ? true : null);
        press("Finish");
    }
}
