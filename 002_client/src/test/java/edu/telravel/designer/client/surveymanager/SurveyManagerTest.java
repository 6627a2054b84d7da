/*
 * Drives the designer's main Swing window through the Test Survey and Go Live top tabs to check
 * how the survey manager panels follow the tree selection and the runtime mode. A test first makes
 * sure a runtime mode exists on the instrument, then opens a manager panel through ManagerTabs,
 * then polls with waitFor and find until the expected component is showing. Every change to a
 * component runs through onEdt, and polling lambdas return null until their condition holds. After
 * each test, backToDesign returns to the DESIGN tab, so the next test starts from the same tab.
 */
package edu.telravel.designer.client.surveymanager;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.ManagerTabs.button;
import static edu.telravel.designer.client.rightSide.ManagerTabs.panel;
import static edu.telravel.designer.client.rightSide.ManagerTabs.press;
import static edu.telravel.designer.client.rightSide.ManagerTabs.select;
import static edu.telravel.designer.client.rightSide.ManagerTabs.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TopTabs;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.rightSide.MainGoLivePanel;
import edu.telravel.designer.client.rightSide.MainTestPanel;
import edu.telravel.designer.client.rightSide.ManagerTabs;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The manager's routing and access rules: the runtime-mode combo and the tree, the header for
 * REAL and REPAIR modes, the messages for a missing instrument or runtime mode, and mode switches.
 */
class SurveyManagerTest {

    /**
     * The one instrument that every test in this class adds modes to, selects and opens.
     */
    private static final int ID = StandInServer.INSTRUMENT_ID;
    private final CaseDataClient caseData = new CaseDataClient();

    @AfterEach
    void backToDesign() throws Exception {
        // Returning to Design after each test keeps a test from starting on a tab an earlier test
        // left open.
        tab(TopTabs.DESIGN);
    }

    /** Adds a runtime mode to Demo Survey (as New Runtime Mode does) and shows it in the tree. */
    private static void addMode(final String mode) throws Exception {
        // The mode list is checked first, so a second call for the same mode, from this or another
        // test, inserts nothing and skips the tree refresh.
        if (!new CaseDataClient().getInstrumentModeList(ID).contains(mode)) {
            new CaseDataClient().insertNewInfoMode(DesignerZone.EXTERNAL, ID, mode);
            final MainDesignerFrame frame = StandInServer.mainWindow();
            onEdt(() -> {
                // Reloads the instrument's INFO_FOLDER node on the event thread, so the folder for
                // the newly inserted mode appears in the tree.
                frame.getTree().updateTreeNode(frame.getTree().findNodeByData(ID, DesignerData.INFO_FOLDER));
                return null;
            });
        }
    }

    private static JLabel label(final String text) throws Exception {
        // Polls until a showing JLabel has exactly this text, then returns that label.
        return waitFor(text, () -> find(JLabel.class, l -> l.isShowing() && text.equals(l.getText())));
    }

    @Test
    void theRuntimeModeComboSelectsTheModeInTheTreeAndTheTabFollows() throws Exception {
        // MOCK must exist so the runtime-mode combo holds more than one item and the find below
        // can tell it apart.
        addMode(InstrumentModes.MOCK);
        final MainTestPanel test = ManagerTabs.open("TEST", TopTabs.TEST, MainTestPanel.class, "Survey Links");
        @SuppressWarnings("unchecked")
        final TypedComboBox<String> combo = waitFor("combo", () -> find(TypedComboBox.class, c -> c.isShowing() && c.getItemCount() > 1));
        onEdt(() -> {
            combo.setSelectedItem(InstrumentModes.MOCK);
            return null;
        });
        // onEdtQuiet turns an exception into null, so a node that is not selected yet only means
        // "keep waiting".
        waitFor("MOCK folder selected", () -> onEdtQuiet(() -> {
            final UserObject selected = MainDesignerFrame.getInstance().getTree().getLastSelectTreeNode().getUserObject();
            // Finishes only when the last selected tree node is an INFO_MODE_FOLDER named MOCK, so
            // picking a mode in the combo must move the tree selection.
            return selected.getType() == DesignerData.INFO_MODE_FOLDER && "MOCK".equals(selected.toString()) ? true : null;
        }));
        assertEquals("MOCK", onEdt(test::getInstrumentMode));
        assertNotNull(find(MainTestPanel.class, Component::isShowing), "the Test Survey tab stays");
        // In MOCK mode the panel shows the Internal label.
        assertEquals("Internal", label("Internal").getText());
        onEdt(() -> {
            // Switching back to TEST checks that the panel follows the combo both ways, and it
            // also leaves TEST selected for later tests.
            combo.setSelectedItem(InstrumentModes.TEST);
            return null;
        });
        waitFor("TEST again", () -> "TEST".equals(onEdtQuiet(test::getInstrumentMode)) ? true : null);
    }

    @Test
    void goLiveWarnsWhenTheRuntimeModeHoldsRealData() throws Exception {
        addMode(InstrumentModes.REAL);
        ManagerTabs.open(InstrumentModes.REAL, TopTabs.GO_LIVE, MainGoLivePanel.class, "Survey Links");
        // A REAL runtime mode on Go Live shows its alert label in red.
        assertEquals(Color.RED, label("External - Alert: Accessing REAL data.").getForeground());
    }

    @Test
    void aModeWithoutInstrumentOrRuntimeModeAnswersWithTheManagersMessage() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> {
            // Selects the grandparent of the instrument node, a node above any instrument, so the
            // Test tab has no instrument to work on.
            frame.setCurrentTreeNode(frame.getTree().findInstrumentNode(ID).getParent().getParent());
            return null;
        });
        tab(TopTabs.TEST);
        panel(MainTestPanel.class, "Testing Home");
        assertNotNull(waitFor("message", () -> find(JLabel.class, l -> l.isShowing() && l.getText().contains("Please select an instrument node."))));
        tab(TopTabs.DESIGN);

        // A runtime mode added after the last export is not on the live server yet.
        addMode(InstrumentModes.TRAINING);
        select(InstrumentModes.TRAINING);
        tab(TopTabs.GO_LIVE);
        panel(MainGoLivePanel.class, "Go Live Home");
        // Survey Reports is the view that needs the runtime mode on the live server, so it is the
        // one that shows the runtime-mode message.
        press(button(MainDesignerFrame.getInstance(), JToggleButton.class, "Survey Reports"));
        panel(MainGoLivePanel.class, "Survey Reports");
        assertNotNull(waitFor("message", () -> find(JLabel.class, l -> l.isShowing()
                && l.getText().contains("Please select an instrument runtime mode."))));
    }

    @Test
    void onlyRegisteredModesSwitchAndOtherSourcesActInTheCurrentMode() throws Exception {
        // Starts from a cleared selection, so the Test panel opens on Testing Home.
        select(null);
        tab(TopTabs.TEST);
        final MainTestPanel test = panel(MainTestPanel.class, "Testing Home");
        // With the panel itself as source, a command naming Go Live Home, which the Test panel
        // does not have, is expected to throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> onEdt(() -> {
            test.handleManagerAction(new ActionEvent(test, ActionEvent.ACTION_PERFORMED, "Go Live Home"));
            return null;
        }));
        // A command from any other source is an action of the current mode, not a switch.
        onEdt(() -> {
            test.handleManagerAction(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "Survey Reports"));
            return null;
        });
        // The panel stays in Testing Home and Internal, so the command from the foreign source did
        // not switch the mode.
        assertEquals("Testing Home", test.getCurrentManagerMode());
        assertTrue(test.isInternal());
    }

    /**
     * Returns null when the call throws, so a waitFor built on it keeps polling and does not fail
     * on a transient error.
     */
    private static <T> T onEdtQuiet(final java.util.concurrent.Callable<T> call) {
        try {
            return onEdt(call);
        } catch (Exception ex) {
            return null;
        }
    }
}
