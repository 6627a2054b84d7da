/*
 * Lets users edit an instrument's list of interviewers in a table, each with a name, a
 * case-assignment option and a group id. The constructor only lays out components; fillData must
 * be called to load rows from the case data client. fillData also records the loaded list that
 * Apply compares against. Apply checks privilege and validates every row. It saves only when the
 * table differs from the loaded list and the user confirms, then calls
 * ownerListener.generateUpdate. Add and Delete change only the table until Apply succeeds.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.surveymanager.UpdateActionAgent;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.InterviewerData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.VerticalFlowLayout;

@ParametersAreNonnullByDefault
public class InterviewerManagerDialog extends DesignerDialog {
    /**
     * Holds the Add and Delete buttons stacked vertically at the top of the right-hand side.
     */
    private final JPanel eastPanel = new JPanel(new BorderLayout());
    private final JPanel nEastPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel southPanel = new JPanel();
    private final JButton applyButton = new JButton("Apply");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton addButton = new JButton("Add User");
    private final JButton delButton = new JButton("Delete User");
    private final JLabel msgLabel = new JLabel("System super user, cohort owner and instrument super user"
            + " may manage interviewers below.\n");
    /**
     * Shared editor for every cell in the name column; its document is replaced in guiInit.
     */
    private final JTextField textField = new JTextField();
    private final DefaultTableModel interviewerTableModel = new EditableTableModel(new String[]{
            "InterViewer Name", "Case Assignment Info", "GroupID"});
    private final JTable interviewerTable = new JTable(interviewerTableModel);
    /**
     * A stored case-assignment id is the 1-based position in this list: id 1 is the first option
     * and id 4 the last. fillData maps ids to text with get(id - 1), and Apply maps text back with
     * indexOf + 1.
     */
    private static final List<String> caseAssignInfoComboOptions = List.of("Display all cases",
            "Display only GroupID assigned cases", "Display all cases with \"Add Case\" option",
            "Display only GroupID assigned cases with \"Add Case\" option");
    /**
     * Used as the editor for column 1, so edited cells hold one of the option strings.
     */
    private final TypedComboBox<String> caseAssignInfoArray = new TypedComboBox<>(caseAssignInfoComboOptions);
    /**
     * The rows as loaded, which Apply compares the table with. It stays empty when loading fails,
     * as the table does.
     */
    private List<InterviewerData> interviewerDataList = List.of();
    /**
     * Receives generateUpdate after a successful save.
     */
    private final UpdateActionAgent ownerListener;
    private final CaseDataClient caseDataClient;
    /**
     * Together with instrumentMode and the two flags, this selects which interviewer data the
     * client reads and writes; the zone is looked up from it on each call.
     */
    private final int instrumentId;
    private final String instrumentMode;
    private final boolean internalFlag;
    private final boolean repositoryFlag;
    
    public InterviewerManagerDialog(final JFrame ownerFrame, final UpdateActionAgent ownerListener,
            final CaseDataClient caseDataClient, final int instrumentId, final String instrumentMode,
            final boolean internalFlag, final boolean repositoryFlag) {
        super(ownerFrame, "Instrument Privilege Management");
        this.ownerListener = ownerListener;
        this.caseDataClient = caseDataClient;
        this.instrumentId = instrumentId;
        this.instrumentMode = instrumentMode;
        this.internalFlag = internalFlag;
        this.repositoryFlag = repositoryFlag;
        try {
            guiInit();
        } catch (final Exception e) {
            GUI.log(e);
        }
    }
    
    public void fillData() {
        try {
            final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
            // The loaded list is kept in interviewerDataList for the change check in Apply.
            interviewerDataList = ListUtil.nvlList(caseDataClient.getInterviewerDataList(zone,
                    instrumentId, instrumentMode, internalFlag, repositoryFlag));
            // Null names and group ids become display text through NVL.nvl. An id outside 1 to 4
            // makes get throw, so the catch reports it to the user and the table keeps its
            // previous rows.
            final Vector<Vector<?>> dataVec = interviewerDataList.stream()
                    .map((final InterviewerData interviewerData) -> TableUtil.asVector(
                            NVL.nvl(interviewerData.getInterviewerName()),
                            caseAssignInfoComboOptions.get(interviewerData.getCaseAssignInfoId() - 1),
                            NVL.nvl(interviewerData.getGroupId())))
                    .collect(Collectors.toCollection(Vector::new));
            TableUtil.setData(interviewerTableModel, dataVec);
        } catch (final Exception ex) {
            GUI.notifyUser(ex);
        }
    }
    
    /**
     * Turns each row into an InterviewerData in table order. It stops at the first invalid row,
     * usually with the offending cell selected and a message shown, so nothing is saved unless
     * every row passes.
     */
    private void applyButtonAction() {
        String message;
        
        // Checked before anything else, and it returns without disposing, so users below
        // INSTRUMENT_SUPER can only leave the dialog through Cancel.
        if (InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)) {
            GUI.notifyUser("Only system super users, cohort owners and instrument super users"
                    + " can change password.");
            return;
        }
        
        // Commits an open edit, so the value being typed is validated and saved along with the
        // rest.
        if (interviewerTable.isEditing()) {
            interviewerTable.getCellEditor().stopCellEditing();
        }
        
        final int count = interviewerTable.getRowCount();
        final List<InterviewerData> tableInterviewDataList = new ArrayList<>(count);
        final List<String> interviewerNameList = new ArrayList<>(count);
        
        for (int i = 0; i < count; i++) {
            // Every cell is trimmed. A name made only of spaces therefore counts as empty, and
            // names that differ only by surrounding spaces count as duplicates.
            final String interviewerName = NVL.nvlObj(interviewerTable.getValueAt(i,0)).trim();
            final String caseInfoString  = NVL.nvlObj(interviewerTable.getValueAt(i,1)).trim();
            final String groupIdString   = NVL.nvlObj(interviewerTable.getValueAt(i,2)).trim();
            if (interviewerName.isEmpty()) {
                interviewerTable.changeSelection(i, 0, false, false);
                GUI.notifyUser("Interviewer name cannot be empty.", this);
                return;
            }
            if (interviewerNameList.contains(interviewerName)) {
                interviewerTable.changeSelection(i, 0, false, false);
                GUI.notifyUser("Interviewer name already exists.", this);
                return;

            }
            interviewerNameList.add(interviewerName);
            
            if (caseInfoString.isEmpty()) {
                interviewerTable.changeSelection(i, 1, false, false);
                message = "Case assignment info cannot be empty.";
                GUI.notifyUser(message, this);
                return;
            }
            // Example: "Display all cases with \"Add Case\" option" is at index 2, which gives id
            // 3. Text not in the list gives indexOf -1 and id 0, which is rejected.
            final int caseInfoId = caseAssignInfoComboOptions.indexOf(caseInfoString) + 1;
            if (caseInfoId < 1) {
                GUI.notifyUser("Please select assignment info.", this);
                return;
            }
            
            if (groupIdString.isEmpty()) {
                interviewerTable.changeSelection(i, 2, false, false);
                GUI.notifyUser("Group ID cannot be empty.");
                return;
            }
            
            final InterviewerData interviewerData = new InterviewerData();
            interviewerData.setInterviewerName(interviewerName);
            interviewerData.setCaseAssignInfoId(caseInfoId);
            interviewerData.setGroupId(groupIdString);
            tableInterviewDataList.add(interviewerData);
        }
        
        // A different row count counts as a change straight away. Otherwise rows are compared
        // pairwise by position with DesignerObject.contentEquals, stopping at the first
        // difference.
        boolean changeFound = false;
        if (interviewerDataList.size() == count) {
            for (int i = 0; i < count; i++) {
                if (!DesignerObject.contentEquals(interviewerDataList.get(i), tableInterviewDataList.get(i))) {
                    changeFound = true;
                    break;
                }
            }
        } else {
            changeFound = true;
        }

        // Declining the confirmation falls through to dispose, so the edits are discarded. A
        // failed save shows the error and keeps the dialog open with the table unchanged.
        if (changeFound) {
            if (GUI.confirm("Are you sure you want to save the changes?", "WARNING", this, 0)) {
                final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
                try {
                    caseDataClient.updateInterviewerData(zone, instrumentId, instrumentMode, internalFlag,
                            false, tableInterviewDataList);
                    ownerListener.generateUpdate();
                    GUI.trace("Interviewer data have been updated.");
                    dispose();
                } catch (final Exception ex) {
                    GUI.notifyUser(ex);
                }
                return;
            }
        }
        
        // Reached when nothing changed, or after the user declined to save.
        dispose();
    }
    
    private void guiInit() {
        setSize(new Dimension(500, 300));
        
        // Name cells are edited through this shared text field, which uses an UpperCaseDocument.
        textField.setDocument(new UpperCaseDocument(30));
        interviewerTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(textField));
        interviewerTable.setRowHeight(25);
        final TableColumn column0 = interviewerTable.getColumnModel().getColumn(0);
        column0.setCellEditor(new DefaultCellEditor(textField));
        final TableColumn column1 = interviewerTable.getColumnModel().getColumn(1);
        column1.setPreferredWidth(280);
        // Case-assignment cells are edited with the option combo box, which keeps their text
        // matching an entry Apply can map back to an id.
        column1.setCellEditor(new DefaultCellEditor(caseAssignInfoArray));
        final JScrollPane interviewerTableScrollPane = new JScrollPane(interviewerTable);
        
        final Insets buttonMargin = new Insets(2, 2, 2, 2);
        final Dimension buttonSize = new Dimension(77, 27);
        applyButton.setMargin(buttonMargin);
        applyButton.setPreferredSize(buttonSize);
        cancelButton.setMargin(buttonMargin);
        cancelButton.setPreferredSize(buttonSize);
        applyButton.addActionListener((final ActionEvent e) -> applyButtonAction());
        cancelButton.addActionListener((final ActionEvent e) -> dispose());
        
        addButton.addActionListener((final ActionEvent e) -> {
            // A new row starts with an empty name, the second option and group id 1. The name cell
            // then opens for editing with focus, and Apply rejects the row until a name is
            // entered.
            interviewerTableModel.addRow(TableUtil.asVector("", caseAssignInfoComboOptions.get(1), 1));
            interviewerTable.changeSelection(interviewerTable.getRowCount() - 1, 0, false, false);
            interviewerTable.editCellAt(interviewerTable.getRowCount() - 1, 0);
            interviewerTable.getEditorComponent().requestFocusInWindow();
        });
        
        delButton.addActionListener((final ActionEvent e) -> {
            if (interviewerTable.getSelectedRowCount() == 0) {
                GUI.notifyUser("Please select a row.", InterviewerManagerDialog.this);
                return;
            }
            // The edit ends before its row may be removed, as applyButtonAction ends it before reading.
            if (interviewerTable.isEditing()) {
                interviewerTable.getCellEditor().stopCellEditing();
            }
            // getSelectedRow returns the first selected index, so only one row is removed even
            // when several are selected.
            final int selectedRow = interviewerTable.getSelectedRow();
            interviewerTableModel.removeRow(selectedRow);
        });
        
        southPanel.add(applyButton);
        southPanel.add(cancelButton);
        addButton.setMargin(buttonMargin);
        // These labels replace the texts given in the field initialisers.
        addButton.setText("Add Interviewer");
        delButton.setMargin(buttonMargin);
        delButton.setText("Delete Interviewer");
        // Message on top, table in the centre, Add and Delete on the right, and Apply and Cancel
        // along the bottom.
        getContentPane().add(msgLabel, BorderLayout.NORTH);
        getContentPane().add(interviewerTableScrollPane, BorderLayout.CENTER);
        getContentPane().add(eastPanel, BorderLayout.EAST);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        eastPanel.add(nEastPanel, BorderLayout.NORTH);
        nEastPanel.add(addButton);
        nEastPanel.add(delButton);
    }
}
