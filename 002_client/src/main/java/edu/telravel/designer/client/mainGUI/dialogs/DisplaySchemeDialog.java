/*
 * Provides a modal dialog where system super users list, view, create, edit, copy and delete
 * display schemes: named sets of a screen font, a font size and twelve colors. Scheme records come
 * from SuperDataClient and are cached by name in schemeMap; selecting a name in the upper table
 * fills the lower detail table, whose rows are edited through combo boxes or a color chooser.
 * Save, Save As and Delete turn the detail rows back into a DisplaySchemeRecord and send it to the
 * update, insert or delete client, then reload the list. The addingNewScheme flag marks the
 * unsaved-new-scheme mode that Add enters and that selection, Delete or a successful save leave.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.ClientCurrentUser;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ColorBoxCellRenderer;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DisplaySchemeDialog extends JDialog implements ActionListener {

    /**
     * Fetches the full scheme list; the insert, update and delete clients below send single-record
     * changes.
     */
    private final SuperDataClient superDataClient;
    private final InsertDataClient insertDataClient;
    private final UpdateDataClient updateDataClient;
    private final DeleteClient deleteClient;
    private final JPanel nCenterPanel = new JPanel();
    private final JPanel sCenterPanel = new JPanel();
    /**
     * Card names for the lower CardLayout panel: the hint message versus the scheme detail table.
     */
    private static final String MESSAGE = "message";
    private static final String SCHEME = "scheme";
    private final JPanel msgPanel = new JPanel(new BorderLayout());
    private final JPanel schemeDetailPanel = new JPanel(new BorderLayout());
    private final JLabel msgLabel = new JLabel("Select one 'display scheme' for viewing/editing its contents.");
    /**
     * Blue bold HTML heading above the detail table, set through setMessage.
     */
    private final JLabel schemeDetailLabel = new JLabel("");
    /**
     * Two columns, field label and value; the row order is fixed by populateDetailTable and read
     * back by index in getSchemeRecord.
     */
    private final DefaultTableModel schemeDetailTableModel =
            new EditableTableModel(new String[]{"Field", "Value"});
    /**
     * Detail table whose renderer, editor and editability depend on the row: row 0 is the scheme
     * name, row 1 the font, row 2 the font size and rows 3 to 14 hold Color values.
     */
    private final JTable schemeDetailTable =
            new JTable(schemeDetailTableModel) {

                // Editors are built once per table and reused for every edit of the font and font
                // size rows.
                private final TypedComboBox<String> fontCombo = new TypedComboBox<String>();
                private final DefaultCellEditor fontsCellEditor;
                private final TypedComboBox<String> fontSizeCombo;
                private final DefaultCellEditor fontSizesCellEditor;
                private final JColorChooser colorChooser;

                {
                    // Font cell property
                    fontCombo.addItem("Arial");
                    fontCombo.addItem("Dialog");
                    fontsCellEditor = new DefaultCellEditor(fontCombo);

                    // Font size cell property
                    fontSizeCombo = new TypedComboBox<String>();
                    // Fills the size list with relative steps: -7 to -1 here and +0 to +7 below,
                    // 15 entries in all, so a stored size such as "+2" matches an entry.
                    for (int i = -7; i < 0; i++) {
                        fontSizeCombo.addItem(String.valueOf(i));
                    }
                    for (int i = 0; i < 8; i++) {
                        fontSizeCombo.addItem("+" + i);
                    }
                    fontSizesCellEditor = new DefaultCellEditor(fontSizeCombo);

                    // color cell property
                    colorChooser = new JColorChooser();
                }

                // Rows above 2 in the value column hold Color objects, so they are drawn as color
                // boxes; all other cells use the plain String renderer.
                @Override
                public TableCellRenderer getCellRenderer(
                        final int row,
                        final int col) {
                    if (col == 1 && row > 2) {
                        return new ColorBoxCellRenderer();
                    } else {
                        return getDefaultRenderer(String.class);
                    }
                }

                // Color rows get no inline editor: the chooser dialog runs instead and null is
                // returned, so JTable starts no cell edit. The value changes only when the user
                // presses OK, through okListener. Row 0 uses the default text editor.
                @Override
                public TableCellEditor getCellEditor(
                        final int row,
                        final int col) {
                    if (row > 2) {
                        // Preloads the chooser with the cell's current color so Cancel or OK
                        // without a change leaves it as it was.
                        colorChooser.setColor((Color) schemeDetailTable.getValueAt(row, col));

                        ActionListener okListener = e -> schemeDetailTable.setValueAt(colorChooser.getColor(), row, col);
                        JDialog dialog = JColorChooser.createDialog(schemeDetailTable, "Pick a Color",
                                true, colorChooser, okListener, null);
                        CenterFrame.setCenter(dialog);
                        // Disposes the chooser dialog once CenterFrame.setCenter returns, so a
                        // fresh dialog is built for each color edit.
                        dialog.dispose();
                        return null;
                    } else if (row == 1) {
                        return fontsCellEditor;
                    } else if (row == 2) {
                        return fontSizesCellEditor;
                    } else {
                        return getDefaultEditor(String.class);
                    }
                }

                @Override
                public boolean isCellEditable(
                        final int row,
                        final int col) {
                    // Field labels in column 0 can never be edited.
                    if (col == 0) {
                        return false;
                    }

                    // Editability hangs on the name now in row 0: a name not among the loaded
                    // schemes (for example the blank name of a new scheme) leaves every value cell
                    // open, while a loaded name other than "default" is also open.
                    String name = getValueAt(0, 1).toString();
                    if (!StringUtil.stringInList(name, originalSchemeNameList)) {
                        return true;
                    } else {
                        return !"default".equals(name); // can't change scheme "default"
                    }
                }
            };
    private final JButton addButton = new GlassButton("Add");
    private final JButton deleteButton = new GlassButton("Delete");
    private final JButton saveButton = new GlassButton("Save");
    private final JButton saveAsButton = new GlassButton("Save As ...");
    private final JButton cancelButton = new GlassButton("Cancel");
    /**
     * Single-column list of scheme names, filled from originalSchemeNameList.
     */
    private final ListTableModel<String> schemeNameTableModel =
            new ListTableModel<String>("Display Scheme");
    private final JTable schemeNameTable = new JTable(schemeNameTableModel);
    /**
     * Names in server order as last loaded; used for duplicate-name checks, for editability, and
     * to find the row of a newly saved scheme.
     */
    private List<String> originalSchemeNameList; // original list of schemes
    /**
     * Loaded records keyed by scheme name; if two records share a name, the later one replaces the
     * earlier in the map while the list keeps both.
     */
    private Map<String, DisplaySchemeRecord> schemeMap;
    /**
     * True while the detail table shows an unsaved new scheme; Add and Save As stay disabled in
     * this mode.
     */
    private boolean addingNewScheme;

    /**
     * Checks the user before building anything, so non-super users get only a notice and no
     * dialog; otherwise the new dialog is passed to CenterFrame.setCenter.
     */
    public static void showDialog(
            final JFrame parent,
            final SuperDataClient superDataClient,
            final InsertDataClient insertDataClient,
            final UpdateDataClient updateDataClient,
            final DeleteClient deleteClient) {
        if (!ClientCurrentUser.isSystemSuper()) {
            GUI.notifyUser("You do not have privileges to work on 'Display Scheme'."
                    + "\nThis menu item is for system super users only.");
            return;
        }

        DisplaySchemeDialog displaySchemeDialog = new DisplaySchemeDialog(
                parent,
                superDataClient,
                insertDataClient,
                updateDataClient,
                deleteClient);
        CenterFrame.setCenter(displaySchemeDialog);
    }

    private DisplaySchemeDialog(
            final JFrame parent,
            final SuperDataClient superDataClient,
            final InsertDataClient insertDataClient,
            final UpdateDataClient updateDataClient,
            final DeleteClient deleteClient) {
        // Modal on the parent frame.
        super(parent, true);

        schemeNameTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each settled selection change rewrites the heading and reloads the detail table for the
        // chosen name.
        schemeNameTable.getSelectionModel().addListSelectionListener(selectionEvent -> {
            ListSelectionModel model = (ListSelectionModel) selectionEvent.getSource();
            // Skips intermediate events while the user is still dragging the selection, so the
            // detail table reloads once per change.
            if (model.getValueIsAdjusting()) {
                return;
            }

            // Uses the anchor index rather than getSelectedRow; -1 means no anchor, and then
            // nothing is reloaded.
            int rowIndex = model.getAnchorSelectionIndex();
            if (rowIndex != -1) {
                String schemeName = schemeNameTableModel.getValueAt(rowIndex, 0).toString();
                StringBuilder msg = new StringBuilder(64);
                msg.append("Showing display scheme '").
                        append(schemeName).append("' ");
                if ("default".equals(schemeName)) {
                    msg.append("(read-only) ");
                }
                msg.append(':');
                setMessage(msg);

                populateDetailTable(schemeName);
            }
        });

        addingNewScheme = false;

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.superDataClient = superDataClient;
        this.insertDataClient = insertDataClient;
        this.updateDataClient = updateDataClient;
        this.deleteClient = deleteClient;

        // A failure while building the layout or loading names is only logged, so the dialog can
        // still come up, possibly empty.
        try {
            guiInit();
            populateNamesTable();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    /**
     * Reloads every scheme from the server and rebuilds both originalSchemeNameList and schemeMap
     * from scratch, so they match the database after each save or delete.
     */
    private void populateNamesTable() {
        try {
            boolean mayEdit = ClientCurrentUser.isSystemSuper();
            // Repeats the privilege check to enable the four edit buttons, which guiInit leaves
            // disabled.
            addButton.setEnabled(mayEdit);
            saveButton.setEnabled(mayEdit);
            saveAsButton.setEnabled(mayEdit);
            deleteButton.setEnabled(mayEdit);

            List<DisplaySchemeRecord> displayRecordList =
                    superDataClient.getDisplaySchemeRecordList();

            originalSchemeNameList = new ArrayList<String>(displayRecordList.size());
            schemeMap = new HashMap<String, DisplaySchemeRecord>(displayRecordList.size());
            // Builds the list and the map in one pass, keeping list index i in step with record i.
            for (int i = 0; i < displayRecordList.size(); i++) {
                originalSchemeNameList.add(displayRecordList.get(i).getDisplayScheme());
                schemeMap.put(originalSchemeNameList.get(i), displayRecordList.get(i));
            }
            schemeNameTableModel.setDataList(originalSchemeNameList);
        } catch (Exception ex) {
            // A failed load is reported to the user; the earlier list and map stay in place.
            GUI.notifyUser(ex);
        }
    }

    /**
     * Fills the detail table from the cached record for schemeName and shows the detail card, or
     * shows the message card if no record has that name.
     */
    private void populateDetailTable(
            final String schemeName) {
        // Any reload here, including one fired by a selection change, leaves new-scheme mode and
        // re-enables Add and Save As, which is why Add sets the flag only after calling this
        // method.
        if (addingNewScheme) {
            addingNewScheme = false;
            addButton.setEnabled(true);
            saveAsButton.setEnabled(true);
        }

        DisplaySchemeRecord scheme = this.schemeMap.get(schemeName);
        if (scheme == null) {
            CardUtil.show(sCenterPanel, MESSAGE);
            return;
        }

        CardUtil.show(sCenterPanel, SCHEME);

        final Vector<Vector<?>> schemeDetailData = new Vector<Vector<?>>();

        // Row order here must match the indexes read back in getSchemeRecord; colors are turned
        // from their stored strings into Color objects for the color-box renderer.
        schemeDetailData.add(TableUtil.asVector("Scheme Name", scheme.getDisplayScheme()));
        schemeDetailData.add(TableUtil.asVector("Font", scheme.getScreenFont()));
        schemeDetailData.add(TableUtil.asVector("Font Size", scheme.getScreenFontSize()));
        schemeDetailData.add(TableUtil.asVector("Question Text Color", stringToColor(scheme.getScreenQTextColor())));
        schemeDetailData.add(TableUtil.asVector("Default Text Color", stringToColor(scheme.getScreenDefaultTextColor())));
        schemeDetailData.add(TableUtil.asVector("Question Name Color", stringToColor(scheme.getScreenQNameDisplayColor())));
        schemeDetailData.add(TableUtil.asVector("Fade Color", stringToColor(scheme.getScreenFadeColor())));
        schemeDetailData.add(TableUtil.asVector("Background Color", stringToColor(scheme.getScreenBGColor())));
        schemeDetailData.add(TableUtil.asVector("Min/Max Value Color", stringToColor(scheme.getScreenMinMaxColor())));
        schemeDetailData.add(TableUtil.asVector("Matrix Color-Dark", stringToColor(scheme.getScreenMatrixColorDark())));
        schemeDetailData.add(TableUtil.asVector("Matrix Color-Light", stringToColor(scheme.getScreenMatrixColorLight())));
        schemeDetailData.add(TableUtil.asVector("Don't Know Refuse Color", stringToColor(scheme.getScreenDknowRefuseColor())));
        schemeDetailData.add(TableUtil.asVector("Help Link Color", stringToColor(scheme.getScreenHelpLinkColor())));
        schemeDetailData.add(TableUtil.asVector("Comment Link Color", stringToColor(scheme.getScreenCommentLinkColor())));
        schemeDetailData.add(TableUtil.asVector("Roster Link Color", stringToColor(scheme.getScreenRosterLinkColor())));
        TableUtil.setData(schemeDetailTableModel, schemeDetailData);
    }

    /**
     * Turns a stored color string into a Color through StringUtil.
     */
    private Color stringToColor(
            final String colorString) {
        return StringUtil.convertStringToColor(colorString);
    }

    /**
     * Commits any edit in progress in either table, so a value still being typed or chosen is in
     * the model before it is read.
     */
    private void stopEditing() {
        if (schemeNameTable.isEditing()) {
            schemeNameTable.getCellEditor().stopCellEditing();
        }

        if (schemeDetailTable.isEditing()) {
            schemeDetailTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * The message is placed inside an HTML font tag, so text containing markup is rendered as
     * HTML.
     */
    private void setMessage(
            final Object msg) {
        schemeDetailLabel.setText(
                StringUtil.html("<font face='dialog' color='blue'><b>"
                + msg
                + "</b></font>"));
    }

    /**
     * Starts a new scheme using the "default" scheme's values as a template and a blank name to
     * fill in.
     */
    private void addButtonActionPerformed() {
        stopEditing();
        // Clears the name selection so Save is not taken as an update of a selected scheme.
        schemeNameTable.clearSelection();
        setMessage("Creating a new display scheme. Click 'Save' when done.");

        CardUtil.show(sCenterPanel, SCHEME);
        // Must come before setting addingNewScheme, because populateDetailTable clears that flag.
        populateDetailTable("default");
        addingNewScheme = true;

        // update scheme name field for new record
        schemeDetailTable.setValueAt("", 0, 1);

        addButton.setEnabled(false);
        saveAsButton.setEnabled(false);

        schemeDetailTable.requestFocusInWindow();
        // Selects the name cell so the user can type the new name straight away.
        schemeDetailTable.changeSelection(0, 1, false, false); // put cursor to "scheme name" field
    }

    /**
     * In new-scheme mode Delete only discards the unsaved scheme and sends nothing to the server.
     */
    private void deleteButtonActionPerformed() {
        if (addingNewScheme) {
            CardUtil.show(sCenterPanel, MESSAGE);
            addingNewScheme = false;
            addButton.setEnabled(true);
            saveAsButton.setEnabled(true);
            return;
        }

        int row = schemeNameTable.getSelectedRow();
        GUI.trace("Delete display scheme at row: ", row);
        // Without a selected scheme there is nothing to delete; the user is told and the method
        // returns.
        if (row == -1) {
            GUI.notifyUser("Please select one display scheme for deletion.", this);
            return;
        }

        final String deleteScheme = schemeNameTable.getValueAt(row, 0).toString();

        // The "default" scheme is protected from deletion here, as it is from editing in the
        // detail table.
        if ("default".equals(deleteScheme)) {
            GUI.notifyUser("Display scheme 'default' cannot be deleted.", this);
            return;
        }

        boolean deleteConfirmed = GUI.confirm("Are you sure you want to delete '" + deleteScheme + "' ?", this);
        if (deleteConfirmed) {
            try {
                deleteClient.deleteScheme(deleteScheme);
                JOptionPane.showMessageDialog(this,
                        "Display scheme '" + deleteScheme + "' has been removed from the database.",
                        "Information",
                        JOptionPane.INFORMATION_MESSAGE);
                schemeNameTable.clearSelection();
                CardUtil.show(sCenterPanel, MESSAGE);
            } catch (Exception ex) {
                GUI.errorWhile("attempting to delete the display scheme", ex, this);
            }
            // Runs after both success and failure, so the list is reloaded from the server either
            // way.
            populateNamesTable();
        }
    }

    /**
     * Serves both Save and Save As, told apart by the event source. Save sends an update keyed by
     * the selected scheme's old name, while new schemes and Save As send an insert.
     */
    private void saveButtonActionPerformed(
            final ActionEvent evt) {
        stopEditing();

        int selectedRow = this.schemeNameTable.getSelectedRow();
        // Saving needs either a selected scheme or an unsaved new one.
        if (selectedRow == -1 && !addingNewScheme) {
            String msg = "There is nothing to be saved.";
            GUI.notifyUser("There is nothing to be saved.", this);
            return;
        }

        String newSchemeName;
        boolean saveAs = evt.getSource() == this.saveAsButton;
        if (saveAs) {
            // A cancelled prompt returns null, which the required-name check below catches.
            newSchemeName = JOptionPane.showInputDialog(
                    this,
                    "Please enter name for the new display scheme.",
                    "Save Selected Display Scheme As",
                    JOptionPane.QUESTION_MESSAGE);
        } else {
            newSchemeName = this.schemeDetailTable.getValueAt(0, 1).toString();
        }
        if (newSchemeName != null) {
            newSchemeName = newSchemeName.trim();
        }
        // A blank or whitespace-only name is refused, for example "  " trims to "" and is
        // rejected.
        if (newSchemeName == null || newSchemeName.isEmpty()) {
            GUI.notifyUser("Display scheme name is a required field.", this);
            return;
        } else if ((addingNewScheme || saveAs)
                && StringUtil.stringInList(newSchemeName, originalSchemeNameList)) {
            GUI.notifyUser("The display scheme name '"
                    + newSchemeName
                    + "' already exists. Please try a different name.", this);
            this.schemeDetailTable.requestFocusInWindow();
            this.schemeDetailTable.changeSelection(0, 1, false, false); // put cursor to "scheme name" field
            return;
        }

        // Builds the record from the detail table under the chosen name, so Save As copies the
        // values currently shown.
        DisplaySchemeRecord schemeRecord = getSchemeRecord(newSchemeName);
        boolean success = saveDisplayScheme(saveAs,
                schemeRecord,
                selectedRow);
        if (success) {
            // notify user about successful save and refresh table content
            JOptionPane.showMessageDialog(this,
                    "Display scheme '" + newSchemeName + "' has been saved to database.",
                    "Information",
                    JOptionPane.INFORMATION_MESSAGE);
            this.addingNewScheme = false;
            this.addButton.setEnabled(true);
            this.saveAsButton.setEnabled(true);
            // Reloads from the server, then selects the saved name; the selection listener and the
            // call below both reload its details.
            populateNamesTable();
            int newRow = originalSchemeNameList.indexOf(newSchemeName);
            if (newRow != -1) {
                this.schemeNameTable.setRowSelectionInterval(newRow, newRow);
            }
            populateDetailTable(newSchemeName);
        }
    }

    /**
     * Reads the detail rows back in the order populateDetailTable wrote them: i runs from 1 (font)
     * and 2 (font size) through 3 to 14 for the twelve colors, ending with the roster link color
     * at 14. Row 0 is not read; the name comes from schemeName.
     */
    private DisplaySchemeRecord getSchemeRecord(
            final String schemeName) {
        DisplaySchemeRecord schemeRecord = new DisplaySchemeRecord();
        schemeRecord.setDisplayScheme(schemeName);

        int i = 1;
        schemeRecord.setScreenFont(schemeDetailTable.getValueAt(i++, 1).toString());
        schemeRecord.setScreenFontSize(schemeDetailTable.getValueAt(i++, 1).toString());
        schemeRecord.setScreenQTextColor(getColorAtIndex(i++));
        schemeRecord.setScreenDefaultTextColor(getColorAtIndex(i++));
        schemeRecord.setScreenQNameDisplayColor(getColorAtIndex(i++));
        schemeRecord.setScreenFadeColor(getColorAtIndex(i++));
        schemeRecord.setScreenBGColor(getColorAtIndex(i++));
        schemeRecord.setScreenMinMaxColor(getColorAtIndex(i++));
        schemeRecord.setScreenMatrixColorDark(getColorAtIndex(i++));
        schemeRecord.setScreenMatrixColorLight(getColorAtIndex(i++));
        schemeRecord.setScreenDknowRefuseColor(getColorAtIndex(i++));
        schemeRecord.setScreenHelpLinkColor(getColorAtIndex(i++));
        schemeRecord.setScreenCommentLinkColor(getColorAtIndex(i++));
        schemeRecord.setScreenRosterLinkColor(getColorAtIndex(i));
        return schemeRecord;
    }

    /**
     * Expects a Color in column 1 of the given row, as placed by populateDetailTable or the color
     * chooser, and turns it into its stored string form.
     */
    private String getColorAtIndex(
            final int index) {
        return StringUtil.convertColorToString(
                (Color) schemeDetailTable.getValueAt(index, 1));
    }

    /**
     * Returns true only if the server call did not throw; on failure the user is shown the error
     * and false stops the follow-up refresh in the caller.
     */
    private boolean saveDisplayScheme(
            final boolean saveAs,
            final DisplaySchemeRecord schemeRecord,
            final int selectedRow) {
        try {
            if (!addingNewScheme && !saveAs) {
                // The update is keyed by the name still shown in the list, so a name typed into
                // row 0 renames that scheme.
                String selectedSchemeName = this.schemeNameTable.getValueAt(selectedRow, 0).toString();
                updateDataClient.updateDisplayScheme(selectedSchemeName, schemeRecord);
            } else {
                insertDataClient.insertDisplayScheme(schemeRecord);
            }
            return true;
        } catch (Exception ex) {
            GUI.errorWhile("attempting to save the display scheme.", ex, this);
            return false;
        }
    }

    /**
     * Lays out the name table above a card panel in the center and a column of buttons on the east
     * side; the edit buttons start disabled until populateNamesTable checks the user's rights.
     */
    private void guiInit() {
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        setSize(new Dimension(320, 450));
        setTitle("Display Scheme");

        // set buttons Add, Delete, Save, Save As, Cancel
        this.addButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
        this.saveButton.setEnabled(false);
        this.saveAsButton.setEnabled(false);
        this.addButton.addActionListener(this);
        this.deleteButton.addActionListener(this);
        this.saveButton.addActionListener(this);
        this.saveAsButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        final Insets buttonInsets = new Insets(2, 2, 2, 2);
        this.addButton.setMargin(buttonInsets);
        this.deleteButton.setMargin(buttonInsets);
        this.saveButton.setMargin(buttonInsets);
        this.saveAsButton.setMargin(buttonInsets);
        final JPanel buttonPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        // With gridx fixed at 0, each add places the next button on a new row of one column.
        gbc.gridx = 0;
        gbc.insets = buttonInsets;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(this.addButton, gbc);
        buttonPanel.add(this.deleteButton, gbc);
        buttonPanel.add(this.saveButton, gbc);
        buttonPanel.add(this.saveAsButton, gbc);
        // Cancel alone takes the spare vertical space and sits at the bottom, below the four edit
        // buttons.
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.SOUTH;
        buttonPanel.add(this.cancelButton, gbc);
        final JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setPreferredSize(new Dimension(320, 450));
        centerPanel.setMinimumSize(new Dimension(320, 450));

        // set names of display scheme in a table
        nCenterPanel.setLayout(new BorderLayout());
        JScrollPane schemeNamesSP = new JScrollPane(this.schemeNameTable);
        nCenterPanel.add(schemeNamesSP, BorderLayout.CENTER);

        // set details of a particular display scheme
        schemeDetailPanel.add(schemeDetailLabel, BorderLayout.NORTH);
        JScrollPane schemeDetailSP = new JScrollPane(schemeDetailTable);
        schemeDetailPanel.add(schemeDetailSP, BorderLayout.CENTER);

        // CardLayout shows one card at a time; the message card, added first, is shown until a
        // scheme is chosen.
        sCenterPanel.setLayout(new CardLayout());
        msgPanel.add(msgLabel, BorderLayout.NORTH);
        // put message and scheme detail in cards
        sCenterPanel.add(msgPanel, MESSAGE);
        sCenterPanel.add(schemeDetailPanel, SCHEME);
        sCenterPanel.setMinimumSize(new Dimension(12, 290));
        sCenterPanel.setPreferredSize(new Dimension(12, 290));
        sCenterPanel.setBorder(BorderFactory.createEtchedBorder());

        centerPanel.add(nCenterPanel, BorderLayout.CENTER);
        centerPanel.add(sCenterPanel, BorderLayout.SOUTH);

        contentPane.add(buttonPanel, BorderLayout.EAST);
        contentPane.add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Routes every button click; Save and Save As share one handler that checks the source again,
     * and Cancel closes the dialog without saving.
     */
    @Override
    public void actionPerformed(
            final ActionEvent e) {
        Object src = e.getSource();
        if (src == this.addButton) {
            addButtonActionPerformed();
        } else if (src == this.deleteButton) {
            deleteButtonActionPerformed();
        } else if (src == this.saveButton
                || src == this.saveAsButton) {
            saveButtonActionPerformed(e);
        } else if (src == this.cancelButton) {
            this.dispose();
        }
    }
}
