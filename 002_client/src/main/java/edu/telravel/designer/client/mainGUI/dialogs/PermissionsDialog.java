/*
 * Provides an abstract modal dialog for editing one instrument's per-user privilege records in a
 * sortable table whose column 0 is the user name. A subclass supplies the columns, row building,
 * checkbox rules, loading and saving. The constructor only stores its arguments, so the subclass
 * must then call init, which lays out the dialog and loads the stored records into originalPrivMap
 * and the table. Add, Delete and cell edits change only the table model. Save rebuilds a map keyed
 * by user name from the rows, compares it with originalPrivMap, and writes it through
 * savePermissions only when the two differ.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.UserSelectionHost;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.IPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.UserLists;
import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * PT is the privilege record type; the loaded records and the edited records are both kept in maps
 * keyed by user name.
 */
@SuppressWarnings("MagicConstant")
public abstract class PermissionsDialog<PT extends IPrivilegeRecord> extends JDialog implements UserSelectionHost {
    /**
     * Column 0 holds the user name and is read-only, so an existing row keeps its key. Column
     * classes come from the subclass, so JTable can pick a renderer and editor for each column.
     */
    private final DefaultTableModel privTableModel = new DefaultTableModel(null, getColumnNames()) {
        @Override
        public boolean isCellEditable(final int row, final int column) {
            return column != 0; // User name column is not editable
        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            return PermissionsDialog.this.getTableColumnClass(columnIndex);
        }
    };
    protected final JTable privTable = new JTable(privTableModel);
    /**
     * Created once and reused by every Add User click; it is given this dialog as its host.
     */
    private final UserSelectionDialog userSelectDialog = new UserSelectionDialog(this);

    protected final SuperDataClient superDataClient;
    protected final UpdateDataClient updateDataClient;

    protected final int instrumentId;
    private final UserLists instrumentUserLists;
    /**
     * Records as loaded from the database, keyed by user name. Save compares the edited rows
     * against this baseline, and no table handler writes into it.
     */
    protected final Map<String, PT> originalPrivMap = new HashMap<>();

    protected abstract Class<?> getTableColumnClass(int columnIndex);

    protected PermissionsDialog(final JFrame owner, final SuperDataClient superDataClient,
                                final UpdateDataClient updateDataClient,
                                final int instrumentId, final UserLists userLists) {
        super(owner, true);
        this.superDataClient = superDataClient;
        this.updateDataClient = updateDataClient;

        this.instrumentId = instrumentId;
        this.instrumentUserLists = NVL.nvl(userLists, UserLists.class);

        // Closing the window disposes the dialog without saving anything.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * A failure that escapes the current-user lookup, GUI building or loading is shown to the
     * user, and the dialog is disposed instead of being left half built.
     */
    protected void init() {
        try {
            final boolean isExternalUser = ClientConstantValues.currentUser().isExternalUser();
            guiInit(isExternalUser);
            permissionsInit();
        } catch (final Exception e) {
            GUI.notifyUser(e);
            dispose();
        }
    }

    /**
     * Runs on Save. It validates the table, builds the edited map, then saves and closes. A
     * duplicate name or a save error leaves the dialog open.
     */
    private void saveDataInUi() {
        // Commits any cell still being edited, so the model holds the typed value before the rows
        // are read.
        stopEditing();

        // Remove empty rows from table
        for (int i = privTableModel.getRowCount() - 1; i >= 0; i--) {
            // Walking from the last row down means a removal only shifts rows already checked.
            // Whitespace-only names count as empty.
            final String username = NVL.nvlObj(privTableModel.getValueAt(i, 0));
            if (StringUtil.isNullOrWs(username)) { privTableModel.removeRow(i); }
        }

        final int rowCount = privTableModel.getRowCount();

        // Compares every pair of model rows. With rows a, b, a, the pair x=0, y=2 matches; model
        // row 2 is converted to its sorted view position and selected, and Save stops without
        // saving or closing.
        for (int x = 0; x < rowCount - 1; x++) {
            for (int y = 1; y < rowCount; y++) {
                if (x == y) { continue; } // Skip if comparing item in same row

                final String username1 = NVL.nvlObj(privTableModel.getValueAt(x, 0));
                final String username2 = NVL.nvlObj(privTableModel.getValueAt(y, 0));

                if (username1.equals(username2)) {
                    final int rowIndex = privTable.convertRowIndexToView(y);
                    privTable.changeSelection(rowIndex, 0, false, false);
                    GUI.notifyUser("Multiple entries found for " + username1 + ".", this);
                    return;
                }
            }
        }

        // Keys are trimmed names. Each record starts from the loaded one or a new record, and
        // setPermissions fills it from the row's cell values in model column order.
        final Map<String, PT> uiPrivMap = new HashMap<>();

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            final String userName = NVL.nvlObj(privTableModel.getValueAt(rowIndex, 0)).trim();
            if (userName.isEmpty()) { continue; }

            final PT privRecord = setPermissions(getPermissionsRecord(userName), getRowValues(rowIndex));
            // A null result from setPermissions leaves that user out of the map, so the user is
            // absent from both the comparison and the save.
            if (privRecord != null) {
                uiPrivMap.put(userName, privRecord);
            }
        }

        try {
            // savePermissions runs only when compareMaps reports a difference; with no changes the
            // dialog simply closes. If an exception is thrown, the dialog stays open and shows the
            // message.
            if (!CompareDesignerObject.compareMaps(originalPrivMap, uiPrivMap, "permissions list")) {
                savePermissions(uiPrivMap);
            }
            dispose();
        } catch (final Exception ex) {
            GUI.notifyUser(ex, this);
        }
    }

    /**
     * Reads one row across all model columns, so the array indices follow the model's column
     * order, not the view's.
     */
    private Object[] getRowValues(final int modelRowIndex) {
        final var rowValues = new Object[privTableModel.getColumnCount()];
        for (int columnIndex = 0; columnIndex < rowValues.length; columnIndex++) {
            rowValues[columnIndex] = privTableModel.getValueAt(modelRowIndex, columnIndex);
        }
        return rowValues;
    }

    @Nullable
    abstract PT setPermissions(PT privRecord, Object[] rowValues);

    protected abstract Vector<String> getColumnNames();

    /**
     * A user who was already loaded gets copy() of the stored record rather than the instance held
     * in originalPrivMap, which keeps the baseline for comparison untouched. An unknown user
     * starts from getNewPrivRecord.
     */
    private PT getPermissionsRecord(final String username) {
        final PT privRecord = originalPrivMap.get(username);
        return (privRecord == null) ? getNewPrivRecord() : (PT) privRecord.copy();
    }

    abstract PT getNewPrivRecord();

    abstract void savePermissions(Map<String, PT> permissionsMap) throws ClientException;

    protected void stopEditing() {
        if (privTable.isEditing()) {
            privTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Puts the table in the centre, Add and Delete stacked in the east panel, and Save and Cancel
     * at the bottom. Add User is created only for users who are not external; Delete User is shown
     * to everyone.
     */
    protected void guiInit(final boolean isExternalUser) {
        setSize(new Dimension(800, 600));

        tableInit();

        final JScrollPane centerSP = new JScrollPane(privTable);
        centerSP.setPreferredSize(new Dimension(750, 600));

        final JPanel eastPanel = new JPanel(new BorderLayout());
        // One column with any number of rows and 5-pixel gaps, so the buttons stack vertically.
        final JPanel nEastPanel = new JPanel(new GridLayout(0, 1, 5, 5));

        final JPanel southPanel = new JPanel();

        final Insets buttonMargin = new Insets(2, 2, 2, 2);
        final Dimension buttonSize = new Dimension(77, 27);

        final JButton saveButton = new GlassButton("Save");
        saveButton.setMargin(buttonMargin);
        saveButton.setPreferredSize(buttonSize);
        saveButton.addActionListener(e -> saveDataInUi());

        final JButton cancelButton = new GlassButton("Cancel");
        cancelButton.setMargin(buttonMargin);
        cancelButton.setPreferredSize(buttonSize);
        cancelButton.addActionListener(e -> dispose());

        if (!isExternalUser) {
            final JButton addButton = new GlassButton("Add User");
            addButton.setMargin(buttonMargin);
            addButton.addActionListener(e -> {
                if (privTableModel != null) {
                    // Returns null when nothing new was picked, which the blank check below also
                    // rejects.
                    final String selectedUser = getUserSelection();

                    // Do not allow blank strings to be added to grid
                    if (!StringUtil.isNullOrWs(selectedUser)) {
                        privTableModel.addRow(createNewRow(selectedUser));
                    }
                }
            });

            nEastPanel.add(addButton);
        }

        final JButton delButton = new GlassButton("Delete User");
        delButton.setMargin(buttonMargin);
        delButton.addActionListener(e -> {
            // Delete needs a selection. Because the table uses single selection, getSelectedRow
            // returns the only selected row.
            if (privTable.getSelectedRowCount() == 0) {
                GUI.notifyUser("Please select a row.", this);
                return;
            }

            // Ends any open edit before the row it belongs to can be removed.
            stopEditing();

            final int selectedRow = privTable.getSelectedRow();
            final String selectedUser = NVL.nvlObj(
                    privTable.getValueAt(selectedRow, 0)).trim();
            // The name is read at the view index, but removal needs the model index, because
            // sorting can put view rows and model rows in different orders.
            final int modelIndex = privTable.convertRowIndexToModel(selectedRow);

            // Blank rows are removed without asking for confirmation.
            if (StringUtil.isNullOrWs(selectedUser)) {
                privTableModel.removeRow(modelIndex);
                return;
            }

            if (GUI.confirm("Are you sure you want to delete " + selectedUser + "'s privilege?", "WARNING",
                    this)) {
                privTableModel.removeRow(modelIndex);
            }
        });

        nEastPanel.add(delButton);

        southPanel.add(saveButton, null);
        southPanel.add(cancelButton, null);

        final JLabel msgLabel = new JLabel(
                "System super user and cohort owner have instrument super privilege automatically.");
        getContentPane().add(msgLabel,  BorderLayout.NORTH);
        getContentPane().add(centerSP, BorderLayout.CENTER);
        getContentPane().add(eastPanel, BorderLayout.EAST);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        eastPanel.add(nEastPanel, BorderLayout.NORTH);
    }

    protected void tableInit() {
        // A fixed column order keeps view column 0 as the user name, which the Delete handler
        // reads by view index.
        privTable.getTableHeader().setReorderingAllowed(false);

        // Rows are sorted by user name in ascending order.
        TableUtil.configureTableSorting(privTable, new RowSorter.SortKey(0, SortOrder.ASCENDING));

        privTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        privTableModel.addTableModelListener(te -> {
            // Reacts only to an update of a single non-name cell. Inserts, deletes, column 0 edits
            // and whole-row updates, whose column is ALL_COLUMNS (-1), are ignored. The row and
            // column passed on are model indices.
            if (te.getType() != TableModelEvent.UPDATE || te.getColumn() <= 0) { return; }

            final int row = te.getFirstRow();
            final int col = te.getColumn();
            handleTableCheckboxBehavior(row, col, privTableModel);
        });
    }

    /**
     * Shows the user selection dialog.
     *
     * @return the selected user name, or null if none was chosen or it is already listed
     */
    private String getUserSelection() {
        // Names already in the table are passed to the selection dialog and also used to reject a
        // pick that is already listed.
        final List<String> filterList = getFilterList();

        try {
            userSelectDialog.setUserLists(getUserLists(), filterList);
        } catch (final ClientException ex) {
            GUI.notifyUser(ex);
            return null;
        }

        CenterFrame.setCenter(userSelectDialog);

        final String dialogSelection = userSelectDialog.getSelectedUserName();
        if (StringUtil.isNullOrWs(dialogSelection) || filterList.contains(dialogSelection)) {
            return null;
        }

        return dialogSelection;
    }

    protected abstract void handleTableCheckboxBehavior(int row, int column, DefaultTableModel model);

    protected void permissionsInit() {
        try {
            // A load failure is reported and setup continues, so the baseline map and the table
            // start empty.
            originalPrivMap.putAll(getPermissionsInDb());
        } catch (final Exception ex) {
            GUI.notifyUser(ex, this);
        }

        // Builds the rows from the loaded records in user-name order.
        final Vector<Vector<?>> privDataVec = originalPrivMap.entrySet()
            .stream()
            .sorted(Map.Entry.comparingByKey())
            .map(privEntry -> createRow(privEntry.getKey(), privEntry.getValue()))
            .collect(TableUtil.toVector());

        TableUtil.setData(privTableModel, privDataVec);
    }

    abstract Map<String, PT> getPermissionsInDb() throws ClientException;

    protected abstract Vector<?> createRow(String username, PT privRecord);

    protected abstract Vector<?> createNewRow(String username);

    public UserLists getUserLists() {
        return instrumentUserLists;
    }

    /**
     * Current user names from model column 0, including rows added but not yet saved.
     */
    public List<String> getFilterList() {
        return TableUtil.getColumnStringValues(privTableModel, 0);
    }
}
