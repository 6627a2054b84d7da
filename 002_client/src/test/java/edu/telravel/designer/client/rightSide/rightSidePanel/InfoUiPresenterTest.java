/*
 * Drives the designer's main window through infosheets of the TEST runtime mode, then checks the
 * results through CaseDataClient calls instead of through the screen. openInfosheet selects a
 * sheet node the way a tree click does, and two of the tests use it. The privilege test works only
 * through client calls, made while logged in as a restricted user. Each test ends by reselecting
 * the Design tab, because the first test leaves the window on the Test Survey tab.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.ManagerTabs.answer;
import static edu.telravel.designer.client.rightSide.ManagerTabs.button;
import static edu.telravel.designer.client.rightSide.ManagerTabs.dialog;
import static edu.telravel.designer.client.rightSide.ManagerTabs.press;
import static edu.telravel.designer.client.rightSide.ManagerTabs.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.DesignTree;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TopTabs;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.rightSide.MainTestPanel;
import edu.telravel.designer.client.surveymanager.dialogs.ExportInfosheetDialog;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runtime modes and infosheets in the design tree: an infosheet opened, edited and saved when the
 * user leaves it (here by switching to the Test Survey tab), and the tree popup's export.
 */
class InfoUiPresenterTest {

    /**
     * The instrument whose TEST mode must already hold infosheets "1001" and "1002"; the privilege
     * test uses its own copy instead.
     */
    private static final int ID = StandInServer.INSTRUMENT_ID;
    /**
     * JUnit makes a new instance for each test by default, so each test gets its own client.
     */
    private final CaseDataClient caseData = new CaseDataClient();

    /**
     * Runs after every test, failing ones included, so no test starts on the Test Survey tab.
     */
    @AfterEach
    void backToDesign() throws Exception {
        tab(TopTabs.DESIGN);
    }

    /** Selects an infosheet of the TEST runtime mode in the tree, as a click on it does. */
    private static MainDesignerFrame openInfosheet(final String caseId) throws Exception {
        // The frame is fetched here and returned, so callers can read its tree after the
        // selection.
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // The lookup runs on the event thread through onEdt; the -1 and "" arguments are passed as
        // they stand.
        final DesignerTreeNode sheet = onEdt(() -> frame.getTree().findNodeByData(ID, "TEST", DesignerData.INFOSHEET, -1, caseId, ""));
        // The flags ask the frame to save the current editor, record the move in its history and
        // highlight the new node, as a click does; the test fails if the frame refuses the move.
        assertTrue(onEdt(() -> frame.setCurrentTreeNode(sheet, TreeNavigationFlag.SAVE_DATA_IN_UI,
                TreeNavigationFlag.SAVE_NAV_HISTORY, TreeNavigationFlag.HIGHLIGHT_NEW_NODE)));
        return frame;
    }

    @Test
    void anInfosheetsValuesAreEditedAndSavedWhenTheUserSwitchesTab() throws Exception {
        final MainDesignerFrame frame = openInfosheet("1001");
        // The editor fills its tables after the selection, so waitFor polls until a showing table
        // whose first row is FNAME appears.
        final JTable symbols = waitFor("symbol table", () -> find(JTable.class,
                t -> t.isShowing() && t.getRowCount() > 0 && "FNAME".equals(t.getValueAt(0, 0))));
        // Once the symbol table is up, the roster table (5 columns) and the array table (6
        // columns) are told apart by column count and their first row's name.
        final JTable rosters = find(JTable.class, t -> t.getColumnCount() == 5 && t.getRowCount() > 0 && "HHROSTER".equals(t.getValueAt(0, 0)));
        final JTable arrays = find(JTable.class, t -> t.getColumnCount() == 6 && t.getRowCount() > 0 && "INCOME".equals(t.getValueAt(0, 0)));
        // The edits write the columns that the assertions below read back as each first record's
        // value.
        onEdt(() -> {
            symbols.setValueAt("Anna", 0, 2);
            rosters.setValueAt("Bert", 0, 4);
            arrays.setValueAt("99.5", 0, 5);
            return null;
        });

        // Leaving the infosheet for the Test tab triggers the save, and waiting for MainTestPanel
        // to show makes sure the switch has finished before the server is read.
        tab(TopTabs.TEST);
        waitFor("test tab", () -> find(MainTestPanel.class, Component::isShowing));
        // Read through the client, so this checks what was stored, not what the tables still show.
        final InfoData saved = caseData.getInfoData(DesignerZone.EXTERNAL, ID, "TEST", "1001");
        assertEquals("Anna", saved.getInfoSymbolRecordList().get(0).getValue());
        assertEquals("Bert", saved.getInfoRosterRecordList().get(0).getValue());
        assertEquals("99.5", saved.getInfoArrayRecordList().get(0).getValue());
        // The tab selects the infosheet's runtime-mode folder, which is the manager's mode.
        assertEquals(DesignerData.INFO_MODE_FOLDER, onEdt(() -> frame.getTree().getLastSelectTreeNode().getUserObject().getType()));
        // Any MainTestPanel will do here, since only its mode is checked.
        assertEquals("TEST", onEdt(() -> find(MainTestPanel.class, p -> true).getInstrumentMode()));
    }

    @Test
    void aUserWithWriteOnTheRuntimeModeSavesDuplicatesAndDeletesItsInfosheets() throws Exception {
        // A fresh copy, so the new mode and privilege stay off the shared instrument.
        final int id = DesignTree.copyOfDemo("Infosheet Writer");
        // The mode is created first, because the privilege and the infosheet below are both filed
        // under "TEST".
        caseData.insertNewInfoMode(DesignerZone.EXTERNAL, id, "TEST");
        // as Admin > Infosheet Privileges saves Write for the user "editor", who has no instrument privilege
        final InfoPrivilegeRecord write = new InfoPrivilegeRecord();
        write.setInstrumentId(id);
        write.setInstrumentMode("TEST");
        write.setInfoPrivilegeLevel(InfoPrivilegeLevel.INFO_PRIV_WRITE);
        final PrivilegeData editor = new PrivilegeData("editor");
        // The user's map gets an empty PrivilegeRecord under the copy's id, and the write record
        // is added to the list that its getter returns.
        editor.getInstrumentPrivilegeMap().put(id, new PrivilegeRecord());
        editor.getInstrumentPrivilegeMap().get(id).getInfoPrivilegeRecordList().add(write);
        new UpdateDataClient().updateInfoPrivilege(id, "TEST", List.of(editor));
        final InfoData info = new InfoData();
        info.setCaseId("SHEET-1");
        info.setInfoMode("TEST");
        // From here on, client calls run as "editor" until the finally block logs the super user
        // back in.
        StandInServer.login("editor");
        try {
            caseData.insertOrUpdateInfoData(DesignerZone.EXTERNAL, id, info, new InfoData());
            // the tree lets the same user duplicate and delete the mode's infosheets
            caseData.duplicateInfoSheets(id, "TEST", "SHEET-1", 1, "-D");
            caseData.deleteInfoSheets(DesignerZone.EXTERNAL, id, "TEST", List.of("SHEET-1-D1"));
        } finally {
            StandInServer.login(StandInServer.SUPER_USER);
        }
        // Read back as the super user: the original sheet is still there after its duplicate was
        // deleted.
        assertEquals("SHEET-1", caseData.getInfoData(DesignerZone.EXTERNAL, id, "TEST", "SHEET-1").getCaseId());
    }

    @Test
    void selectedInfosheetsAreExportedFromTheTreePopup() throws Exception {
        // The instrument is exported with the flag false and then true before the dialog opens;
        // the final message is expected to name both Live and Proc.
        caseData.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, ID, false);
        caseData.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, ID, true);
        final MainDesignerFrame frame = openInfosheet("1002");
        // As the popup's Export Infosheet item opens it, for the tree's selection.
        SwingUtilities.invokeLater(() -> {
            try {
                CenterFrame.setCenter(new ExportInfosheetDialog(frame, caseData));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        // Waits for the window with this title and returns it, so later lookups can be limited to
        // it.
        final var export = dialog("Export Information Sheets");
        final JTable sheets = find(export, JTable.class, t -> true).orElseThrow();
        // The dialog lists only the tree's selection, so the first row is case 1002 in mode TEST.
        assertEquals(List.of("1002", "TEST"), List.of(sheets.getValueAt(0, 0), sheets.getValueAt(0, 1)));
        press(button(export, JButton.class, "OK"));
        // Clicks OK on the next message and returns its text.
        final String message = answer("OK");
        assertTrue(message.contains("Export completed successfully") && message.contains("Exported to TEST on Live")
                && message.contains("Exported to TEST on Proc"), message);
    }
}
