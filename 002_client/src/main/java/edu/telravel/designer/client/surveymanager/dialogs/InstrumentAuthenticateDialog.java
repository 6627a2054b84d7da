/*
 * Shows a dialog for viewing and editing an instrument's per-field header names and display flags,
 * with one table row per field. showDialog runs a background GuiTask that either uses the object
 * it was given or fetches one through the data client, and builds the dialog only when the task
 * succeeds. The constructor turns the object's header and display-flag maps into rows. Save and
 * Cancel both rebuild an object from the current cells through getInstrumentAuthenticateInUI and
 * compare it with the loaded one. Editing is allowed only for the internal version, and only when
 * the user holds at least FULL privilege on the instrument.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.controller.ClientUpdateData;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.InstrumentAuthenticate;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

@ParametersAreNonnullByDefault
public class InstrumentAuthenticateDialog extends DesignerDialog {
    /**
     * Fixed at construction. It gates cell editing, the table's enabled state, the Save button and
     * the write inside the Save listener, so a read-only dialog never writes.
     */
    private final boolean userMayMakeChanges;
    private final JTable propertiesTable;
    
    /**
     * The object the dialog was opened with. Both buttons compare the table against it, and a
     * successful save replaces its header and flag maps so that it keeps matching what was stored.
     */
    private final InstrumentAuthenticate dbInstrumentAuthenticate;
    
    /**
     * When instAuth is non-null, no fetch happens. Otherwise the settings are fetched through
     * superDataClient off the event thread, and any fetch error is wrapped in a ClientException
     * that ends the task as failed.
     */
    public static void showDialog(final JFrame parent, final int instrumentId, final boolean internalFlag,
            @Nullable final InstrumentAuthenticate instAuth, final SuperDataClient superDataClient) {
        GuiTask.issueTask(parent, true, new GuiTask<InstrumentAuthenticate>() {
            @Override
            protected InstrumentAuthenticate doInBackground() throws Exception {
                if (instAuth != null) {
                    return instAuth;
                } else {
                    PleaseWait.addStatusMessage("Fetching instrument settings");
                    try {
                        return superDataClient.getInstrumentAuthenticate(instrumentId);
                    } catch (final Exception ex) {
                        throw new ClientException("Failed to retrieve survey interviewer grid information.", ex);
                    }
                }
            }
            
            @Override
            protected TaskMessage done(final TaskResult<InstrumentAuthenticate> result) {
                // A failed task leaves its message to the base GuiTask, and no dialog is built.
                if (!result.success()) {
                    return super.done(result);
                }
                
                // The constructor throws when the fetch returned null, so that case reaches the
                // user through GUI.notifyUser instead of opening an empty dialog.
                try {
                    CenterFrame.setCenter(new InstrumentAuthenticateDialog(parent, internalFlag, result.value()));
                } catch (final Exception ex) {
                    GUI.notifyUser(ex);
                }
                return NO_MESSAGE;
            }
        });
    }
    
    private InstrumentAuthenticateDialog(final JFrame parent, final boolean internalFlag,
            @Nullable final InstrumentAuthenticate instrumentAuth) throws ClientException {
        super(parent, "Interviewer Grid Settings");
        
        // Null can only come from a fetch that returned null, since a non-null instAuth is passed
        // through unchanged.
        if (instrumentAuth == null) {
            throw new ClientException("Failed to retrieve survey interviewer grid information.");
        }
        
        dbInstrumentAuthenticate = instrumentAuth;
        // Live (non-internal) settings are never editable, whatever privilege the user holds.
        userMayMakeChanges = internalFlag && InstrumentStore.getUserInstrumentPrivLevel(
                instrumentAuth.getInstrumentId()).isAtLeast(PrivilegeLevel.FULL);
        
        getContentPane().setLayout(new GridBagLayout());
        
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.gridy = 0;
        
        final String message;
        if (internalFlag) {
            message = "Values set here will applied to the Live survey upon the next instrument export.";
        } else {
            message = "Live settings are read-only. Values are copied from the internal Testing version"
                    + " during instrument export.";
        }
        add(new JLabel(StringUtil.html(message)), gbc);
        
        // The table row takes the full width and most of the extra height when the dialog grows.
        gbc.gridy++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = .80f;
        gbc.fill = GridBagConstraints.BOTH;
        
        final Vector<Vector<?>> tableData = new Vector<>();
        addRows(tableData, instrumentAuth);
        
        // Column 2 reports Boolean, so the display flag renders and edits as a checkbox. The Field
        // column stays read-only even for users who may edit, because its value is the map key.
        final TableModel propTableModel = new DefaultTableModel(tableData,
                TableUtil.asVector("Field", "Header", "Display")) {
            @Override
            public Class<?> getColumnClass(final int columnIndex) {
                if (columnIndex == 2) return Boolean.class;
                return String.class;
            }
            
            @Override
            public boolean isCellEditable(final int rowIndex, final int columnIndex) {
                return columnIndex != 0 && userMayMakeChanges;
            }
        };
        
        propertiesTable = new JTable(propTableModel);
        // Disabling the whole table, on top of isCellEditable, also stops read-only users from
        // selecting cells or starting edits.
        propertiesTable.setEnabled(userMayMakeChanges);
        final JScrollPane scrollPane = new JScrollPane(propertiesTable);
        TableUtil.setColumnSizes(propertiesTable, 2, 52);
        add(scrollPane, gbc);
        
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridy++;
        // The button panel sits at its natural size in the bottom-right corner.
        gbc.anchor = GridBagConstraints.LAST_LINE_END;
        gbc.weightx = 0.0f;
        gbc.weighty = 0.0f;
        gbc.fill = GridBagConstraints.NONE;
        
        final JPanel buttonPanel = new JPanel();
        
        final JButton saveButton = new GlassButton("Save");
        saveButton.setEnabled(userMayMakeChanges);
        // Save writes only when the table differs from the loaded object, then closes. If the
        // write throws, the error is shown and the dialog stays open, so the edits are kept.
        saveButton.addActionListener((final ActionEvent e) -> {
            try {
                if (userMayMakeChanges) {
                    final InstrumentAuthenticate instAuthInUI = getInstrumentAuthenticateInUI();
                    if (!instAuthInUI.contentEquals(dbInstrumentAuthenticate)) {
                        saveInstrumentAuthenticate(instAuthInUI);
                    }
                }
                
                dispose();
            } catch (final Exception ex) {
                GUI.errorWhile("attempting to save configuration changes", ex);
            }
        });
        buttonPanel.add(saveButton);
        
        final JButton cancelButton = new GlassButton("Cancel");
        // Cancel asks for confirmation only when the table differs from the loaded object.
        // Declining the prompt keeps the dialog open.
        cancelButton.addActionListener((final ActionEvent e) -> {
            if (!getInstrumentAuthenticateInUI().contentEquals(dbInstrumentAuthenticate)) {
                if (!GUI.confirm("Changes will be lost. Discard changes?")) {
                    return;
                }
            }
            dispose();
        });
        buttonPanel.add(cancelButton);
        
        add(buttonPanel, gbc);
        
        pack();
        // The packed size becomes the minimum, so the label, table and buttons cannot be squeezed
        // below it.
        setMinimumSize(getPreferredSize());
    }
    
    /**
     * Sorts the field names before adding one row per field. Names starting with MISC go last,
     * shorter before longer and then alphabetically, so MISC2 (length 5) precedes MISC10 (length
     * 6). Other names are ordered by their position in ordering.
     */
    private void addRows(final Vector<Vector<?>> tableData, final InstrumentAuthenticate instrumentAuth) {
        final String[] ordering = {"USERID", "ALTUSERID", "RESPONDENT", "DATE_OPENED", "DATE_CLOSED",
                "TIMESTAMP_DO", "TIMESTAMP_DC", "MISC"};
        
        final List<String> fieldNames = new ArrayList<>(instrumentAuth.getHeaders().keySet());
        fieldNames.sort((final String s1, final String s2) -> {
            if (s1.startsWith("MISC") && s2.startsWith("MISC")) {
                if (s1.length() != s2.length()) return s1.length() - s2.length();
                return s1.compareTo(s2);
            } else if (s1.startsWith("MISC")) {
                return 1;
            } else if (s2.startsWith("MISC")) {
                return -1;
            }
            
            return StringUtil.getStringIndexInArray(s1, ordering) - StringUtil.getStringIndexInArray(s2, ordering);
        });
        
        // forEachOrdered keeps tableData in the sorted order, and each row holds name, header and
        // flag.
        fieldNames.stream()
                .map((final String fieldName) ->
                        TableUtil.asVector(fieldName, instrumentAuth.getHeaders().get(fieldName),
                                instrumentAuth.getDisplayFlags().get(fieldName)))
                .forEachOrdered(tableData::add);
    }
    
    /**
     * Builds a fresh object that copies the loaded instrument id and both action values. Only the
     * header and flag maps come from the table, so a comparison can differ only where cells were
     * edited.
     */
    private InstrumentAuthenticate getInstrumentAuthenticateInUI() {
        final InstrumentAuthenticate uiInstrumentAuth = new InstrumentAuthenticate();
        uiInstrumentAuth.setInstrumentId(dbInstrumentAuthenticate.getInstrumentId());
        uiInstrumentAuth.setUserIdAction(dbInstrumentAuthenticate.getUserIdAction());
        uiInstrumentAuth.setInterviewerIdAction(dbInstrumentAuthenticate.getInterviewerIdAction());
        getRows(uiInstrumentAuth);
        
        return uiInstrumentAuth;
    }
    
    private void getRows(final InstrumentAuthenticate instAuth) {
        final Map<String, String> headers = instAuth.getHeaders();
        final Map<String, Boolean> displayFlags = instAuth.getDisplayFlags();
        
        // Committing an open edit first makes the value still being typed part of the result.
        // Without this, that cell would read its previous value.
        if (propertiesTable.getCellEditor() != null) {
            propertiesTable.getCellEditor().stopCellEditing();
        }
        
        final int count = propertiesTable.getRowCount();
        // The field name from column 0 is the key in both maps, so each row writes one header
        // entry and one display-flag entry.
        for (int i = 0; i < count; i++) {
            final String fieldName = (String)propertiesTable.getValueAt(i, 0);
            headers.put(fieldName, (String)propertiesTable.getValueAt(i, 1));
            displayFlags.put(fieldName, (Boolean)propertiesTable.getValueAt(i, 2));
        }
    }
    
    /**
     * The server update runs first. The loaded object's maps are replaced only after it succeeds,
     * so a failed save leaves the comparison baseline unchanged, and the exception reaches the
     * Save listener.
     */
    private void saveInstrumentAuthenticate(final InstrumentAuthenticate newInstAuth) throws ClientException {
        ClientUpdateData.updateTableDataObject(dbInstrumentAuthenticate.getInstrumentId(), newInstAuth);
        
        dbInstrumentAuthenticate.getDisplayFlags().clear();
        dbInstrumentAuthenticate.getDisplayFlags().putAll(newInstAuth.getDisplayFlags());
        dbInstrumentAuthenticate.getHeaders().clear();
        dbInstrumentAuthenticate.getHeaders().putAll(newInstAuth.getHeaders());
    }
}
