/*
 * All tests share one copy of the demo instrument, made once before they run, so an edit in one
 * test is seen by later ones. For that reason the language test restores the section name it
 * clears. The tests type into DesignerJTextPane fields on the event thread and check the text's
 * layout in its box and what is saved on leave. They also try a Ctrl+V while the frame is read
 * only.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import static edu.telravel.designer.client.Swing.answer;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.edt;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.leave;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.DesignTree;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The one-line HTML fields of the editor as a user types in them, on an own copy of the demo
 * instrument: the text shows inside the box, and what is typed is what is saved; and the tool
 * bar's language when a switch is refused.
 */
class TypedTextTest {

    private static int id;
    private final DesignerDataClient data = new DesignerDataClient();

    @BeforeAll
    static void copy() throws Exception {
        StandInServer.mainWindow();
        id = DesignTree.copyOfSeededDemo("Typed Text");
    }

    @Test
    void theSectionNameShowsInsideItsBox() throws Exception {
        final DesignerJTextPane pane = open(DesignTree.node(id, DesignerData.SECTION, "Demographics"), SectionUiView.class).sectionNamePane;
        // Until layout gives the pane a height, the bounds check below could not hold, so waitFor
        // returns the pane once its height is above 0.
        waitFor("laid out", () -> pane.getHeight() > 0 ? pane : null);
        // The caret box at the end of the document marks the last line; its bottom must lie within
        // the pane's height.
        final Rectangle line = onEdt(() -> pane.modelToView2D(pane.getDocument().getLength()).getBounds());
        assertTrue(line.y + line.height <= pane.getHeight(), line + " in a box " + pane.getHeight() + " high");
    }

    @Test
    void aNameTypedOverTheSelectedAllIsSaved() throws Exception {
        final SectionUiView ui = open(DesignTree.node(id, DesignerData.SECTION, "Introduction"), SectionUiView.class);
        edt(() -> {
            // Selecting everything and replacing the selection is how typing over a full selection
            // reaches the document.
            ui.sectionNamePane.selectAll();
            ui.sectionNamePane.replaceSelection("Welcome");
        });
        leave();
        // The section is looked up by its new name. Its language-1 text must be exactly "Welcome",
        // with nothing around the typed text.
        final SectionData section = data.getDesignerObject(id, data.getIdByName(id, DesignerData.SECTION, "Welcome"), SectionData.class);
        assertEquals("Welcome", section.getSectionText(1).getHtml());
    }

    @Test
    void ctrlVPastesNothingIntoAReadOnlyQuestion() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerJTextPane pane = open(DesignTree.node(id, DesignerData.QUESTION, "AGE"), QuestionDocTabbedView.class).quexUI.qTextPane;
        // The clipboard is filled before read-only mode is on, so only the paste itself is being
        // tested.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Pasted while read only"), null);
        final KeyStroke ctrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        // The key event that notifyAction passes on; its modifiers match the Ctrl+V stroke.
        final KeyEvent press = new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED);
        // The toggle is clicked again in the finally block, so later tests edit with read-only
        // mode off.
        edt(frame.getReadOnlyToggle()::doClick);
        try {
            // the lookup a focused pane makes for a key press: its input map, then its action map
            edt(() -> SwingUtilities.notifyAction(pane.getActionMap().get(pane.getInputMap().get(ctrlV)), ctrlV, press, pane, press.getModifiersEx()));
            // Read-only mode must keep the clipboard text out of the pane.
            assertFalse(onEdt(pane::getText).contains("Pasted while read only"));
        } finally {
            edt(frame.getReadOnlyToggle()::doClick);
        }
    }

    @Test
    void aRefusedLanguageSwitchLeavesTheToolBarOnTheRecordsLanguage() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final SectionUiView ui = open(DesignTree.node(id, DesignerData.SECTION, "Demographics"), SectionUiView.class);
        // The tool bar's language button is found by its current label, English.
        final AbstractButton language = onEdt(() -> find(frame, AbstractButton.class, b -> "English".equals(b.getText())).orElseThrow());
        // An empty section name breaks a save rule, so the switch below is refused.
        edt(() -> ui.sectionNamePane.setText(""));
        edt(language::doClick);
        // The find runs now, on the test thread, after the menu has opened. Only the click is
        // posted, so the test thread stays free for the message that follows.
        SwingUtilities.invokeLater(find(JMenuItem.class, i -> "Spanish".equals(i.getText()))::doClick);
        // Waits for the message with this text and clicks its OK.
        answer("Please fix this problem before switch to other language.", "OK");
        assertEquals("English", onEdt(language::getText));
        // Restores the name through StringUtil.patchHtmlString, so later tests still find the
        // section as Demographics.
        edt(() -> ui.sectionNamePane.setText(StringUtil.patchHtmlString("Demographics")));
    }
}
