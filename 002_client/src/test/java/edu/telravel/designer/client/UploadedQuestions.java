package edu.telravel.designer.client;

import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.UploadClient;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Window;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support: a test's own questions, uploaded through the client's UploadClient at the end of
 * the seeded section "Demographics" (after COMMENTS), with the tree refreshed as the upload dialog
 * refreshes it; and the messages the program answers with.
 */
public final class UploadedQuestions {

    /** The seeded section "Demographics" and its last seeded question COMMENTS. */
    public static final int SECTION_ID = 2;
    public static final int COMMENTS_QNUM = 3;

    private UploadedQuestions() {
    }

    /** Uploads the questions (upload text format) after COMMENTS; the main window is open after. */
    public static void uploadQuestions(final String text) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final String reply = new UploadClient().uploadQuexDataWithPrimaryQText(StandInServer.INSTRUMENT_ID, SECTION_ID,
                COMMENTS_QNUM, text);
        assertTrue(reply.contains("loaded after COMMENTS"), reply);
        onEdt(() -> {
            frame.getTree().updateTreeNode(StandInServer.INSTRUMENT_ID, DesignerData.SECTION, SECTION_ID);
            return null;
        });
    }

    /**
     * Waits for a message (an option pane or the error dialog GUI.notifyUser shows) containing
     * the text, closes it with its OK or Close button and returns its whole text.
     */
    public static String answerTo(final String part) throws Exception {
        final Object[] shown = waitFor("message " + part, () -> {
            for (Window window : Window.getWindows()) {
                final Optional<JLabel> label = window.isShowing() ? Swing.find(window, JLabel.class,
                        l -> l.getText() != null && l.getText().replace("<br>", "\n").contains(part)) : Optional.empty();
                final Optional<JOptionPane> pane = window.isShowing() ? Swing.find(window, JOptionPane.class,
                        p -> String.valueOf(p.getMessage()).replace("<br>", "\n").contains(part)) : Optional.empty();
                if (label.isPresent() || pane.isPresent()) {
                    return new Object[] {window, pane.isPresent() ? String.valueOf(pane.get().getMessage()) : label.get().getText()};
                }
            }
            return null;
        });
        final AbstractButton close = Swing.find((Window) shown[0], AbstractButton.class,
                b -> "OK".equals(b.getText()) || "Close".equals(b.getText())).orElseThrow();
        SwingUtilities.invokeLater(close::doClick);
        waitFor("message closed", () -> ((Window) shown[0]).isShowing() ? null : Boolean.TRUE);
        return (String) shown[1];
    }

    /** The stored question of that name, as the editors load it. */
    public static QuestionData question(final String qName) throws Exception {
        final DesignerDataClient data = new DesignerDataClient();
        final int qNum = data.getIdByName(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, qName);
        return data.getDesignerObject(StandInServer.INSTRUMENT_ID, qNum, QuestionData.class);
    }
}
