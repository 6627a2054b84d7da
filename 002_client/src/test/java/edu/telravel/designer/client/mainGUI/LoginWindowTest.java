/*
 * Exercises login and browsing through the same Swing components a user touches, with
 * StandInServer opening the windows and typing the credentials. One test sends a wrong password
 * and expects a refusal dialog while the login window stays open for a retry. The other opens the
 * main window, checks the tree's cohort, round and instrument nesting, and checks that selecting a
 * node fills the matching editor.
 */
package edu.telravel.designer.client.mainGUI;

import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.shownMessage;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerrules.DesignerData;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Start, log in and browse, through the login window and the main window as a user does.
 */
class LoginWindowTest {

    @Test
    void wrongPasswordShowsTheRefusalAndLeavesTheLoginWindowForARetry() throws Exception {
        final MainLogin login = StandInServer.showLoginWindow();
        // The super user's name with a wrong password must trigger the refusal.
        StandInServer.typeIn(login, StandInServer.SUPER_USER, "not-the-password");
        // The refusal appears as a message dialog, so waitFor polls until shownMessage returns its
        // text.
        final String refusal = waitFor("refusal", () -> shownMessage());
        assertTrue(refusal.contains("Cannot log into Survey Suite Designer."), refusal);
        click("OK");
        // After OK the login window is still displayable, ready for another attempt; it is then
        // disposed so that later tests start without it.
        assertTrue(login.isDisplayable());
        onEdt(() -> {
            login.dispose();
            return null;
        });
    }

    @Test
    void rightPasswordOpensTheTreeAndSelectingANodeFillsItsEditor() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerTreeNode instrument = onEdt(() -> frame.getTree().findInstrumentNode(StandInServer.INSTRUMENT_ID));
        // The instrument node sits under its round, and the round sits under its cohort.
        assertEquals("Round 1", instrument.getParent().toString());
        assertEquals("Demo Cohort", instrument.getParent().getParent().toString());

        // setCurrentTreeNode must return true, and the instrument's editor is then recognised by a
        // text field holding the instrument name.
        assertTrue(onEdt(() -> frame.setCurrentTreeNode(instrument, TreeNavigationFlag.HIGHLIGHT_NEW_NODE)));
        assertNotNull(find(JTextField.class, f -> "Demo Survey".equals(f.getText())), "instrument editor filled");

        final DesignerTreeNode question = onEdt(() -> frame.getTree().findNodeByData(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, "AGE"));
        // A question node sits under its section node, here Demographics.
        assertEquals("Demographics", question.getParent().toString());
        assertTrue(onEdt(() -> frame.setCurrentTreeNode(question, TreeNavigationFlag.HIGHLIGHT_NEW_NODE)));
        assertNotNull(find(JTextField.class, f -> "AGE".equals(f.getText())), "question editor filled");
    }
}
