/*
 * Drives the designer client's Admin menu through its Swing dialogs and then checks what the
 * server stored, using SuperDataClient to read and UpdateDataClient to write. Each job test opens
 * a dialog with menu, finds it by polling with waitFor and find, changes its table model on the
 * event thread with onEdt, presses buttons, and reads the result back. menu, press and the
 * Translate-cell click all go through invokeLater, because a modal dialog opened on the event
 * thread would otherwise block the test thread. Tests that sign in as another user switch back to
 * the super user in a finally block. The save and grantInfo helpers replace one user's entry and
 * resend the rest of the list unchanged.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * The Admin menu as the seeded super user runs it (Instrument and Infosheet Privileges, User
 * Management, Display Schemes, the admin commands), then the privilege rules those jobs rest on,
 * checked by signing in as the other users. Records used here: users editor and partner, schemes
 * named "Colour ...".
 */
class AdminDialogsTest {

    /**
     * The seeded instrument that every privilege read and write in these tests targets.
     */
    private static final int ID = StandInServer.INSTRUMENT_ID;
    /**
     * Server clients used to set up state and read results directly, without going through any
     * dialog.
     */
    private final SuperDataClient superClient = new SuperDataClient();
    private final UpdateDataClient updateClient = new UpdateDataClient();

    // ---- one test per job ----

    @Test
    void instrumentPrivilegesListAddUserTranslateLanguagesChangeLevelAndSave() throws Exception {
        // An instrument must be the current tree node before Instrument Privileges has something
        // to work on.
        selectInstrument();
        menu("Instrument Privileges");
        // menu returns before the dialog is up, so this polls, and the predicate true accepts
        // whichever dialog of this type is showing.
        final InstrumentPermissionsDialog dialog = waitFor("privileges", () -> find(InstrumentPermissionsDialog.class, d -> true));
        final TableModel model = dialog.privTable.getModel();
        assertTrue(onEdt(() -> column(model, 0)).contains("translator"));

        press(dialog, "Add User");
        final UserSelectionDialog select = waitFor("user selection", () -> find(UserSelectionDialog.class, d -> true));
        onEdt(() -> {
            // The user table is the one whose first column lists editor, and the same index is
            // used as both ends of the interval to select a single row.
            final JTable users = find(select, JTable.class, t -> column(t.getModel(), 0).contains("editor")).orElseThrow();
            users.setRowSelectionInterval(column(users.getModel(), 0).indexOf("editor"), column(users.getModel(), 0).indexOf("editor"));
            return null;
        });
        press(select, "OK");
        // The callable gives null while editor has no row and gives the row index once OK has
        // added it.
        final int editor = waitFor("editor row", () -> call(() -> column(model, 0).contains("editor") ? column(model, 0).indexOf("editor") : null));
        // Columns 1 to 4 are the level boxes, and column 4 is Read Only.
        assertEquals(Boolean.TRUE, onEdt(() -> model.getValueAt(editor, 4)), "a new user starts as Read Only");

        onEdt(() -> {
            model.setValueAt(Boolean.TRUE, editor, 2); // Full
            return null;
        });
        // After Full is ticked on a row that was Read Only, only column 2 stays true.
        assertEquals(List.of(false, true, false, false), onEdt(() -> List.of(model.getValueAt(editor, 1), model.getValueAt(editor, 2),
                model.getValueAt(editor, 3), model.getValueAt(editor, 4))), "the level boxes are exclusive");

        // the Translate cell opens the per-language editor; Spanish WRITE makes the row translate-only
        final int view = onEdt(() -> dialog.privTable.convertRowIndexToView(editor));
        // The mouse press lands 2 pixels inside the Translate cell (column 5); it is posted with
        // invokeLater because it opens a modal dialog that would block onEdt.
        SwingUtilities.invokeLater(() -> {
            final Rectangle cell = dialog.privTable.getCellRect(view, 5, true);
            dialog.privTable.dispatchEvent(new MouseEvent(dialog.privTable, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 1, false));
        });
        final LanguagePrivDialog languages = waitFor("languages", () -> find(LanguagePrivDialog.class, d -> true));
        onEdt(() -> {
            final JTable table = find(languages, JTable.class, t -> true).orElseThrow();
            // Row 1, column 1 of the language table; the saved record below shows this row as key
            // 2 of the language map.
            table.getModel().setValueAt(TranslatorPrivilegeLevel.WRITE, 1, 1);
            return null;
        });
        press(languages, "OK");
        // Waits until the Translate cell in the main model holds a non-empty map, that is, until
        // the language dialog has written back.
        waitFor("translate cell", () -> call(() -> model.getValueAt(editor, 5)) instanceof Map<?, ?> m && !m.isEmpty() ? m : null);
        assertEquals(Boolean.FALSE, onEdt(() -> model.getValueAt(editor, 2)), "languages clear the level boxes");

        press(dialog, "Save");
        // A successful Save disposes the dialog, so waiting for it to stop being displayable means
        // the save has completed.
        waitFor("dialog closed", () -> dialog.isDisplayable() ? null : dialog);
        final PrivilegeRecord saved = record(superClient.getInstrumentPrivilegeList(ID), "editor");
        assertEquals(PrivilegeLevel.TRANSLATE_ONLY, saved.getPrivilegeLevel());
        assertEquals(Map.of(2, TranslatorPrivilegeLevel.WRITE), saved.getTranslatorLanguagePrivilegeMap());
        // The translator row was never touched, so it is sent back with its level unchanged.
        assertEquals(PrivilegeLevel.TRANSLATE_ONLY, record(superClient.getInstrumentPrivilegeList(ID), "translator").getPrivilegeLevel(),
                "an unchanged row keeps its privilege");
    }

    @Test
    void infosheetPrivilegesListChangeAndSaveForOneRuntimeMode() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> {
            // Infosheet privileges belong to one runtime mode, so the TEST node under the info
            // mode folder is highlighted before the menu is used.
            final DesignerTreeNode mode = frame.getTree().findNodeByData(ID, "TEST", DesignerData.INFO_MODE_FOLDER, 0, "TEST", "");
            frame.getTree().highlightTreeNode(mode);
            return null;
        });
        menu("Infosheet Privileges");
        final InfoPermissionsDialog dialog = waitFor("infosheet privileges", () -> find(InfoPermissionsDialog.class, d -> true));
        final TableModel model = dialog.privTable.getModel();
        assertTrue(onEdt(() -> column(model, 0)).contains("translator"));
        // Uses partner's row if the model has one; otherwise it adds a row with only Read (column
        // 3) ticked, which relies on the model being a DefaultTableModel.
        final int partner = onEdt(() -> {
            final int row = column(model, 0).indexOf("partner");
            if (row >= 0) {
                return row;
            }
            ((DefaultTableModel) model).addRow(new Object[] {"partner", false, false, true});
            return model.getRowCount() - 1;
        });
        onEdt(() -> {
            model.setValueAt(Boolean.TRUE, partner, 1); // Export
            model.setValueAt(Boolean.TRUE, partner, 2); // Write clears Export
            return null;
        });
        // Of Export, Write and Read, only Write remains ticked.
        assertEquals(List.of(false, true, false), onEdt(() -> List.of(model.getValueAt(partner, 1), model.getValueAt(partner, 2),
                model.getValueAt(partner, 3))));
        press(dialog, "Save");
        waitFor("dialog closed", () -> dialog.isDisplayable() ? null : dialog);
        // After the save, partner has Write and translator keeps Read on mode TEST.
        final Map<String, InfoPrivilegeLevel> levels = infoLevels("TEST");
        assertEquals(InfoPrivilegeLevel.INFO_PRIV_WRITE, levels.get("partner"));
        assertEquals(InfoPrivilegeLevel.INFO_PRIV_READ, levels.get("translator"));
    }

    @Test
    void userManagementListsUsersWithPermissionsAndRevokesTheDeletedOnes() throws Exception {
        // An infosheet grant puts partner among the users with assigned permissions, so the dialog
        // lists partner.
        grantInfo("partner", InfoPrivilegeLevel.INFO_PRIV_READ);
        StandInServer.mainWindow();
        menu("User Management");
        final UserManagerDialog dialog = waitFor("user management", () -> find(UserManagerDialog.class, d -> true));
        final JTable users = find(dialog, JTable.class, t -> true).orElseThrow();
        assertTrue(onEdt(() -> column(users.getModel(), 0)).containsAll(List.of("partner", "translator")));
        onEdt(() -> {
            // Selection works in view rows, so the model index of partner is converted first.
            final int row = users.convertRowIndexToView(column(users.getModel(), 0).indexOf("partner"));
            users.setRowSelectionInterval(row, row);
            return null;
        });
        press(dialog, "Delete User");
        answer("OK");
        // The row disappears from the dialog at once, but nothing reaches the server until Apply.
        assertFalse(onEdt(() -> column(users.getModel(), 0)).contains("partner"));
        press(dialog, "Apply");
        assertTrue(answer("OK").contains("partner"));
        waitFor("dialog closed", () -> dialog.isDisplayable() ? null : dialog);
        // After Apply the server no longer lists partner, still lists translator, and partner's
        // TEST infosheet level is gone.
        assertFalse(superClient.getUsersWithAssignedPermissions().contains("partner"));
        assertTrue(superClient.getUsersWithAssignedPermissions().contains("translator"));
        assertNull(infoLevels("TEST").get("partner"));
    }

    @Test
    void displaySchemesAddWithAColourCellRenameAndDeleteAndTheInstrumentEditorFollows() throws Exception {
        menu("Display Schemes");
        final DisplaySchemeDialog dialog = waitFor("display schemes", () -> find(DisplaySchemeDialog.class, d -> true));
        // The dialog holds two tables, told apart by their first column header: the scheme names
        // and the field/value detail.
        final JTable names = find(dialog, JTable.class, t -> "Display Scheme".equals(t.getColumnName(0))).orElseThrow();
        final JTable detail = find(dialog, JTable.class, t -> "Field".equals(t.getColumnName(0))).orElseThrow();
        assertTrue(onEdt(() -> column(names.getModel(), 0)).containsAll(List.of("default", "Large Print")));

        // Add starts a blank scheme in the detail table, where row 0, column 1 is the scheme's
        // name.
        press(dialog, "Add");
        onEdt(() -> {
            detail.getModel().setValueAt("Colour Scheme", 0, 1);
            return null;
        });
        SwingUtilities.invokeLater(() -> detail.editCellAt(7, 1)); // Background Color opens the colour chooser
        // The chooser is found as any JDialog that contains a JColorChooser.
        final JDialog chooser = waitFor("colour chooser", () -> find(JDialog.class, d -> find(d, JColorChooser.class, c -> true).isPresent()));
        onEdt(() -> {
            // RGB 0x12, 0x34, 0x56 is stored as the hex string "123456", as the next assertion
            // checks.
            find(chooser, JColorChooser.class, c -> true).orElseThrow().setColor(new Color(0x12, 0x34, 0x56));
            return null;
        });
        press(chooser, "OK");
        press(dialog, "Save");
        assertTrue(answer("OK").contains("Colour Scheme"));
        assertEquals("123456", scheme("Colour Scheme").getScreenBGColor());
        assertEquals("Colour Scheme", onEdt(() -> names.getValueAt(names.getSelectedRow(), 0)), "the saved scheme stays selected");

        onEdt(() -> {
            final int row = column(names.getModel(), 0).indexOf("Colour Scheme");
            names.setRowSelectionInterval(row, row);
            // Editing the name of a saved scheme and saving again renames it: the old name is gone
            // and the colour moves to the new name.
            detail.getModel().setValueAt("Colour Renamed", 0, 1);
            return null;
        });
        press(dialog, "Save");
        answer("OK");
        assertNull(scheme("Colour Scheme"));
        assertEquals("123456", scheme("Colour Renamed").getScreenBGColor());

        press(dialog, "Cancel");
        // Selecting the instrument again refills its editor, so its combo boxes pick up the
        // renamed scheme.
        selectInstrument();
        assertNotNull(find(JComboBox.class, c -> hasItem(c, "Colour Renamed")), "the instrument editor lists the new scheme");

        menu("Display Schemes");
        final DisplaySchemeDialog again = waitFor("display schemes", () -> find(DisplaySchemeDialog.class, d -> true));
        final JTable list = find(again, JTable.class, t -> "Display Scheme".equals(t.getColumnName(0))).orElseThrow();
        onEdt(() -> {
            final int row = column(list.getModel(), 0).indexOf("Colour Renamed");
            list.setRowSelectionInterval(row, row);
            return null;
        });
        press(again, "Delete");
        // Delete shows a confirmation pane first and then a message saying the scheme was removed.
        answer("OK");
        assertTrue(answer("OK").contains("removed"));
        assertFalse(onEdt(() -> column(list.getModel(), 0)).contains("Colour Renamed"));
        assertNull(scheme("Colour Renamed"));
        // With no scheme selected, Save As reports that there is nothing to save; this shows that
        // deletion also cleared the selection.
        press(again, "Save As ...");
        assertTrue(answer("OK").contains("There is nothing to be saved."), "no deleted scheme stays selected");
        press(again, "Cancel");
    }

    @Test
    void viewActiveSessionsShowsTheSignedInUsersSessions() throws Exception {
        StandInServer.mainWindow();
        menu("View Active Sessions");
        final ViewActiveSessionsDialog dialog = waitFor("sessions", () -> find(ViewActiveSessionsDialog.class, d -> true));
        final JTable table = find(dialog, JTable.class, t -> true).orElseThrow();
        // Polls until the session table has a row whose first column is the super user's name.
        waitFor("a session row", () -> call(() -> column(table.getModel(), 0)).contains(StandInServer.SUPER_USER) ? table : null);
        onEdt(() -> {
            // The dialog is disposed directly on the event thread, because no button is needed to
            // close it.
            dialog.dispose();
            return null;
        });
    }

    @Test
    void flushUserCacheAndLogDatabaseStatisticsAnswerWithWhatTheStandInDid() throws Exception {
        StandInServer.mainWindow();
        menu("Flush User Cache (All)");
        // Each admin command answers with a message pane; the statistics message names the
        // display_scheme and designer_user tables.
        assertTrue(answer("OK").contains("Nothing to flush"));
        menu("Log Database Statistics");
        final String statistics = answer("OK");
        assertTrue(statistics.contains("display_scheme: ") && statistics.contains("designer_user: "), statistics);
    }

    // ---- the privilege rules the jobs rest on ----

    @Test
    void onlyInstrumentSuperUsersAndSystemSuperUsersMayChangeWhatTheyManage() throws Exception {
        StandInServer.mainWindow();
        try {
            // From here on every server call runs as translator, until the finally block signs the
            // super user back in.
            StandInServer.login(StandInServer.TRANSLATOR);
            // the stand-in refuses a translator every admin call
            final String refusal = GuiExceptions.getExceptionMessage(assertThrows(Exception.class,
                    () -> superClient.getInstrumentPrivilegeList(ID)));
            assertTrue(refusal.contains("You don't have Instrument Super privilege"), refusal);
            assertThrows(Exception.class, () -> updateClient.updatePrivilege(ID, List.of()));
            assertThrows(Exception.class, () -> superClient.getUsersWithAssignedPermissions());
            assertThrows(Exception.class, () -> new DeleteClient().deleteScheme("Large Print"));
            // the client refuses the system-super dialogs with its message
            SwingUtilities.invokeLater(() -> UserManagerDialog.showDialog(superClient, new DeleteClient()));
            assertTrue(answer(null).contains("for system super users only"));
            // and the Admin menu: Instrument Privileges needs instrument super level
            selectInstrument();
            menu("Instrument Privileges");
            assertTrue(answer(null).contains("Only cohort owner and instrument super user may assign privilege"));
        } finally {
            StandInServer.login(StandInServer.SUPER_USER);
        }
        // even a system super user cannot change or delete "default"
        final DisplaySchemeRecord standard = scheme("default");
        assertThrows(Exception.class, () -> updateClient.updateDisplayScheme("default", standard));
        assertThrows(Exception.class, () -> new DeleteClient().deleteScheme("default"));
    }

    @Test
    void aSavedLevelIsWhatTheOtherUserGetsAtTheNextLogin() throws Exception {
        StandInServer.mainWindow();
        // The starting list is kept and restored at the end, so later tests see the original
        // privileges.
        final List<PrivilegeData> before = superClient.getInstrumentPrivilegeList(ID);
        try {
            // FULL for editor: the instrument is in editor's tree and editable
            save(before, "editor", PrivilegeLevel.FULL, Map.of());
            StandInServer.login("editor");
            assertTrue(superClient.getInstrumentDataList().stream().anyMatch(i -> i.getInstrumentId() == ID));
            assertEquals(PrivilegeLevel.FULL, InstrumentStore.getUserInstrumentPrivLevel(ID));

            // left out of the saved list: no privilege, so no instrument at all for editor
            StandInServer.login(StandInServer.SUPER_USER);
            // Saving the list without editor revokes editor's privilege on the instrument.
            updateClient.updatePrivilege(ID, without(before, "editor"));
            StandInServer.login("editor");
            assertTrue(superClient.getInstrumentDataList().isEmpty());
            assertEquals(PrivilegeLevel.NONE, InstrumentStore.getUserInstrumentPrivLevel(ID));

            // the infosheet level of a runtime mode reaches the user's privileges too
            StandInServer.login(StandInServer.SUPER_USER);
            save(before, "editor", PrivilegeLevel.READ_ONLY, Map.of());
            grantInfo("editor", InfoPrivilegeLevel.INFO_PRIV_EXPORT);
            StandInServer.login("editor");
            assertEquals(InfoPrivilegeLevel.INFO_PRIV_EXPORT,
                    ClientConstantValues.getInfoPrivilegeLevel(ID, "TEST"));
        } finally {
            StandInServer.login(StandInServer.SUPER_USER);
        }
        // levels above instrument super, and translators without a language, cannot be assigned
        assertThrows(Exception.class, () -> save(before, "editor", PrivilegeLevel.COHORT_OWNER, Map.of()));
        assertThrows(Exception.class, () -> save(before, "editor", PrivilegeLevel.TRANSLATE_ONLY,
                Map.of(2, TranslatorPrivilegeLevel.NONE)));
        assertThrows(Exception.class, () -> save(before, "nobody", PrivilegeLevel.READ_ONLY, Map.of()));
        // Restores the privileges saved before the test.
        updateClient.updatePrivilege(ID, before);
    }

    @Test
    void theDialogRowRulesGiveOneLevelOrNone() throws Exception {
        selectInstrument();
        menu("Instrument Privileges");
        final InstrumentPermissionsDialog dialog = waitFor("privileges", () -> find(InstrumentPermissionsDialog.class, d -> true));
        try {
            // getNewPrivRecord gives a template record, and each call gets its own copy so one
            // case cannot affect the next.
            final PrivilegeRecord base = dialog.getNewPrivRecord();
            // A row is the user name, the four level booleans (Read/Write, Full, Doc Only, Read
            // Only in columns 1 to 4) and the language map. No level returns null, Doc Only alone
            // gives DOC_ONLY, a non-empty map gives TRANSLATE_ONLY, and two ticked levels throw.
            assertNull(dialog.setPermissions(base.copy(), new Object[] {"u", false, false, false, false, null}), "no level: user dropped");
            assertEquals(PrivilegeLevel.DOC_ONLY,
                    dialog.setPermissions(base.copy(), new Object[] {"u", false, false, true, false, Map.of()}).getPrivilegeLevel());
            assertEquals(PrivilegeLevel.TRANSLATE_ONLY, dialog.setPermissions(base.copy(),
                    new Object[] {"u", false, false, false, false, Map.of(2, TranslatorPrivilegeLevel.READ_ONLY)}).getPrivilegeLevel());
            assertThrows(IllegalStateException.class,
                    () -> dialog.setPermissions(base.copy(), new Object[] {"u", true, true, false, false, null}));
        } finally {
            // Cancel in finally closes the modal dialog even when an assertion fails.
            press(dialog, "Cancel");
        }
    }

    // ---- helpers ----

    /** Selects the instrument's round, then the instrument, so its editor is filled afresh. */
    private static void selectInstrument() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerTreeNode instrument = onEdt(() -> frame.getTree().findInstrumentNode(ID));
        onEdt(() -> frame.setCurrentTreeNode((DesignerTreeNode) instrument.getParent(), TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        onEdt(() -> frame.setCurrentTreeNode(instrument, TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
    }

    /** Chooses the Admin menu item with the text, as a user does (the item may open a modal dialog). */
    private static void menu(final String text) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // Polls because the frame may not have its menu bar yet.
        final JMenuBar bar = waitFor("menu bar", () -> find(frame, JMenuBar.class, b -> true).orElse(null));
        final JMenuItem item = onEdt(() -> {
            final List<JMenuItem> items = new ArrayList<>();
            // Each menu on the bar is searched, submenus included. The first item in menu order
            // with exactly this text wins, and orElseThrow fails the test when no item has it.
            for (int i = 0; i < bar.getMenuCount(); i++) {
                collect(bar.getMenu(i), items);
            }
            return items.stream().filter(mi -> text.equals(mi.getText())).findFirst().orElseThrow();
        });
        // Clicked later on the event thread so that a modal dialog opened by the item does not
        // block the test thread.
        SwingUtilities.invokeLater(item::doClick);
    }

    private static void collect(final JMenu menu, final List<JMenuItem> items) {
        // JMenuBar.getMenu gives null for a component that is not a JMenu, and JMenu.getItem gives
        // null for separators, so both are skipped.
        for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
            final JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu sub) {
                collect(sub, items);
            } else if (item != null) {
                items.add(item);
            }
        }
    }

    /** Presses the button of the window without waiting for what it opens. */
    private static void press(final Window window, final String text) throws Exception {
        // Only a button that is showing, enabled and labelled with exactly this text counts; this
        // waits out buttons that are not yet enabled.
        final AbstractButton button = waitFor("button " + text, () -> find(window, AbstractButton.class,
                b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled()).orElse(null));
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Waits for an option pane, presses its button with the text (null: closes a message pane)
     * and returns the pane's message.
     */
    private static String answer(final String button) throws Exception {
        // Takes any showing option pane; String.valueOf turns a non-string message into text.
        final JOptionPane pane = waitFor("message", () -> find(JOptionPane.class, p -> true));
        final String message = String.valueOf(pane.getMessage());
        if (button == null) {
            // Setting CLOSED_OPTION as the pane's value closes it the way closing its window
            // would.
            SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.CLOSED_OPTION));
        } else {
            press(SwingUtilities.getWindowAncestor(pane), button);
        }
        // Waits until the pane is gone, so the next answer cannot pick up this same pane.
        waitFor("message closed", () -> pane.isShowing() ? null : pane);
        return message;
    }

    private static List<String> column(final TableModel model, final int col) {
        final List<String> values = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            // String.valueOf turns null cells into the text "null", so rows with empty cells do
            // not throw.
            values.add(String.valueOf(model.getValueAt(row, col)));
        }
        return values;
    }

    private static boolean hasItem(final JComboBox<?> combo, final Object item) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Calls equals on the item rather than on each entry, so null entries in the combo are
            // skipped without error.
            if (item.equals(combo.getItemAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps onEdt so it can be used inside lambdas that cannot throw checked exceptions; a failure
     * surfaces as IllegalStateException.
     */
    private static <T> T call(final Callable<T> call) {
        try {
            return onEdt(call);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static PrivilegeRecord record(final List<PrivilegeData> list, final String user) {
        // Throws if the user has no entry in the list, and returns null if the entry has no record
        // for ID.
        return list.stream().filter(d -> user.equals(d.getUserName())).findFirst().orElseThrow()
                .getInstrumentPrivilegeMap().get(ID);
    }

    private DisplaySchemeRecord scheme(final String name) throws Exception {
        // null means no scheme has that name, which the tests use to check that a rename or delete
        // took effect.
        return superClient.getDisplaySchemeRecordList().stream().filter(s -> name.equals(s.getDisplayScheme())).findFirst()
                .orElse(null);
    }

    private Map<String, InfoPrivilegeLevel> infoLevels(final String mode) throws Exception {
        // Maps each user to their level on the mode; Collectors.toMap throws on a repeated user
        // name or on a null level.
        return superClient.getInfoPrivilegeList(ID, mode).stream().collect(Collectors.toMap(PrivilegeData::getUserName,
                d -> d.getInstrumentPrivilegeMap().get(ID).getInfoPrivilegeRecordForMode(mode).getInfoPrivilegeLevel()));
    }

    private static List<PrivilegeData> without(final List<PrivilegeData> list, final String user) {
        // toList returns an unmodifiable list, so callers that add entries copy it into an
        // ArrayList first.
        return list.stream().filter(d -> !user.equals(d.getUserName())).toList();
    }

    /** Saves the instrument's privileges with the user's level (and languages) replaced. */
    private void save(final List<PrivilegeData> current, final String user, final PrivilegeLevel level,
                      final Map<Integer, TranslatorPrivilegeLevel> languages) throws Exception {
        // The new record carries only the level and the languages, replacing the user's whole
        // entry for ID.
        final PrivilegeData data = new PrivilegeData(user);
        final PrivilegeRecord record = new PrivilegeRecord();
        record.setInstrumentId(ID);
        record.setPrivilegeLevel(level);
        record.getTranslatorLanguagePrivilegeMap().putAll(languages);
        data.getInstrumentPrivilegeMap().put(ID, record);
        final List<PrivilegeData> list = new ArrayList<>(without(current, user));
        list.add(data);
        updateClient.updatePrivilege(ID, list);
    }

    /** Gives the user the infosheet level on runtime mode TEST, keeping the others'. */
    private void grantInfo(final String user, final InfoPrivilegeLevel level) throws Exception {
        // The current TEST list is fetched and only this user's entry is dropped, so everyone
        // else's level is sent back as it was.
        final List<PrivilegeData> list = new ArrayList<>(without(superClient.getInfoPrivilegeList(ID, "TEST"), user));
        final PrivilegeData data = new PrivilegeData(user);
        final PrivilegeRecord record = new PrivilegeRecord();
        final InfoPrivilegeRecord info = new InfoPrivilegeRecord();
        info.setInstrumentId(ID);
        info.setInstrumentMode("TEST");
        info.setInfoPrivilegeLevel(level);
        record.getInfoPrivilegeRecordList().add(info);
        data.getInstrumentPrivilegeMap().put(ID, record);
        list.add(data);
        updateClient.updateInfoPrivilege(ID, "TEST", list);
    }
}
