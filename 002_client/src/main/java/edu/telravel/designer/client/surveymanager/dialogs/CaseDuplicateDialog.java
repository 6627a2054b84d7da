/*
 * Runs a six-card wizard that copies selected survey cases into the same instrument and mode, or
 * into another one. Step 1 fixes the destination, using radio buttons and a chain of cohort,
 * round, instrument and mode combos. Step 2 turns each source ID into rows of proposed destination
 * IDs. Step 3 checks those IDs locally and against the server, then asks the server which question
 * names hold the source IDs, and step 4 picks which of those values to rewrite. The Next and Back
 * handlers switch cards and record the visible one in currentPanel. Each step reads the lists the
 * step before it filled, and Finish passes them to a background paste task that writes the
 * server's messages into the result card.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.document.CaseIdDocument;
import edu.telravel.designer.client.customComponent.document.IntegerDocument;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.surveymanager.UpdateAgent;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

/**
 * Dialog whose constructor builds every card at once. Each Next click checks the visible card and
 * only then shows the next one, so later steps rely on fields written by earlier ones.
 */
@ParametersAreNonnullByDefault
public class CaseDuplicateDialog extends DesignerDialog {

    /**
     * Server proxy used for mode lists, destination existence checks, question-name lookup and the
     * final copy.
     */
    @NonNull
    private final CaseDataClient caseDataClient;

    /**
     * One card per wizard step, keyed by the panel-name constants below. guiInit registers the
     * cards and CardUtil.show switches between them by those same keys.
     */
    private final JPanel cardPanel = new JPanel(new CardLayout());
    /**
     * Holds Back, Next, Finish and Cancel; finishButtonAction hides it so the wizard cannot be
     * moved once the paste starts.
     */
    private final JPanel bottomButtonPanel = new JPanel();
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");

    // SELECT INSTRUMENT
    private static final String SELECT_INSTRUMENT = "PANEL 1: SELECT INSTRUMENT";
    private final JPanel selectInstrumentPanel = new JPanel();

    // SELECT INSTRUMENT PANEL CENTER CARD LAYOUT
    private final JPanel centerInstrumentPanel = new JPanel(new CardLayout());
    private final JPanel emptyPanel = new JPanel();
    private static final String SELECT = "SELECT";
    private static final String EMPTY = "EMPTY";

    private final JRadioButton sameInstrumentRB = new JRadioButton("Duplicate case(s) within same instrument and mode.", true);
    private final JRadioButton diffInstrumentRB = new JRadioButton("Duplicate case(s) to a different instrument or mode.");
    private final JTextField instrumentIdField = new JTextField();
    private final JButton instrumentSearchButton = new JButton("Search");
    private final TypedComboBox<String> cohortCombo = new TypedComboBox<>();
    private final TypedComboBox<String> roundCombo = new TypedComboBox<>();
    private final TypedComboBox<String> instrumentCombo = new TypedComboBox<>();
    private final TypedComboBox<String> instrumentModeCombo = new TypedComboBox<>();
    /**
     * Placeholder added at index 0 of every combo; selectInstrumentNext treats index 0 of the mode
     * combo as "no mode chosen".
     */
    private final static String PLEASE_SELECT = "--- Please Select ---";

    // RENAME OPTIONS
    private static final String RENAME_OPTIONS = "PANEL 2: RENAME OPTIONS";
    private final JPanel namingPanel = new JPanel(new BorderLayout());
    /**
     * Starts at "1", so by default each selected case is copied once; namingNext accepts only 1 to
     * 1000.
     */
    private final JTextField duplicateTimesTextField = new JTextField(new IntegerDocument(4), "1", 4);
    private final JRadioButton sameIdRadio = new JRadioButton("Paste new case ID exact the same name as selected case ID?");
    private final JRadioButton changeIdRadio = new JRadioButton("Paste selected case ID as new case ID?");
    private final JRadioButton newIdRadio = new JRadioButton("Assign each selected case ID with a new case ID?");
    private final ButtonGroup panel2RadioGroup = new ButtonGroup();
    private final JTextField prefixField = new JTextField();
    private final JTextField suffixField = new JTextField();
    /**
     * Starting number for the consecutive suffix; when left blank, no number is appended.
     */
    private final JTextField suffixNumField = new JTextField();
    /**
     * Only the length of this text is used, as the zero-padded width of the suffix number, e.g.
     * "000" pads to three digits.
     */
    private final JTextField suffixNumFormatField = new JTextField();

    // RESOLVE CONFLICT
    private static final String RESOLVE_CONFLICT = "PANEL 3: CONFLICT NAMES";
    private final JPanel changingIDPanel = new JPanel();
    private final JLabel changingNameLabel = new JLabel();
    private final static Vector<String> COLUMN_NAMES = TableUtil.asVector(
            "Case ID in Source",
            "Case ID in Destination");
    /**
     * Two columns: the source case ID and the proposed destination ID; namingNext fills it and
     * changingIdNext reads it back.
     */
    private final DefaultTableModel nameTableModel = new DefaultTableModel(null, COLUMN_NAMES);
    private final JTable nameTable = new JTable(nameTableModel) {
        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the destination column can be edited, so the source IDs read back in step 3
            // stay as they were generated.
            return col != 0;
        }
    };

    // REPLACE VALUES
    private static final String REPLACE_VALUES = "PANEL 4: REPLACE VALUES";
    private final JPanel replaceValuePanel = new JPanel();
    private final JLabel replaceValueLabel = new JLabel(
            "The following values are the same as original case IDs. You may replace values with new case IDs.");
    /**
     * Created in initPanel4, so it is null until guiInit has run.
     */
    private JTable replaceValueTable;

    private DefaultTableModel replaceValueTableModel;
    /**
     * Column indexes matter: replaceValuesNext reads 0, 1, 3, 4 and 5; the table allows edits only
     * in 4 and 5, and column 5 holds a Boolean.
     */
    private final Vector<String> replaceValueTableColumnNames = TableUtil.asVector(
            "Case ID",
            "QName",
            "Value",
            "New Case ID",
            "New Value",
            "Replace?");
    private final JCheckBox selectAllCB = new JCheckBox("Select All");

    // FINISH
    private static final String FINISH = "PANEL 5: FINISH";
    private final JPanel finishPanel = new JPanel();
    private final JLabel conflictingNameLabel = new JLabel();

    // RESULT
    private static final String RESULT = "PANEL 6: RESULT";
    private final JPanel resultPanel = new JPanel(new BorderLayout());
    private final JTextArea resultTextArea = new JTextArea();

    /**
     * Instruments in the source instrument's zone for which the user has at least
     * INSTRUMENT_SUPER; filled once by initData and used as the source for every combo.
     */
    private final List<InstrumentData> zoneInstrumentDataList = new ArrayList<>();

    private final boolean internalFlag;
    private final String sourceInstrumentMode;
    /**
     * Set by selectInstrumentNext, either to the source mode or to the mode chosen in the combo.
     */
    private String desInstrumentMode;
    private final UpdateAgent updateAgent;
    private final int sourceInstrumentId;
    /**
     * Destination of the paste, fixed on leaving step 1; buildInstrumentModeCB also writes it
     * while the combos change.
     */
    private int destInstrumentId;
    /**
     * Last instrument ID resolved by buildInstrumentModeCB from the combos.
     */
    private int selectedInstrumentId;

    /**
     * Case IDs the dialog was opened with; each one becomes duplicateTimes rows in step 3.
     */
    private final List<String> originalCaseIdList;
    /**
     * originalIdList and newIdList are parallel: entry i of each comes from row i of the name
     * table, and both are rebuilt on every step 3 Next.
     */
    private final List<String> originalIdList = new ArrayList<>();
    private final List<String> newIdList = new ArrayList<>();
    /**
     * Flat list of four strings per checked row of step 4, in the order new value, new case ID,
     * question name, original case ID.
     */
    private final List<String> valueCaseIdQNameList = new ArrayList<>();

    /**
     * The card now showing; the Next and Back handlers compare it by identity to the panel fields
     * to decide which step to run.
     */
    private JPanel currentPanel;

    /**
     * Copies the context values into final fields, then builds data and GUI. Any failure is only
     * logged.
     */
    public CaseDuplicateDialog(final JFrame parentFrame, final CaseDataClient caseDataClient,
            final ManagerContext context, final List<String> caseIdList, final UpdateAgent updateAgent) {
        super(parentFrame, "Copy/Paste Wizard -- Step 1");
        this.caseDataClient = caseDataClient;
        this.internalFlag = context.isInternalFlag();
        this.sourceInstrumentId = context.getInstrumentId();
        this.sourceInstrumentMode = context.getInstrumentMode();
        this.originalCaseIdList = caseIdList;
        this.updateAgent = updateAgent;

        try {
            // initData must run before the cohort combo is filled, and guiInit must run first so
            // the placeholder sits at index 0 ahead of the cohort names.
            initData();
            guiInit();

            // Adds each cohort name once, in the order of the zone list.
            zoneInstrumentDataList.stream().map(InstrumentData::getCohortName).distinct()
                    .forEachOrdered(cohortCombo::addItem);
            CardUtil.show(cardPanel, SELECT_INSTRUMENT);
            currentPanel = selectInstrumentPanel;
            // Step 1 has no previous card, and Finish stays off until the last step is reached.
            backButton.setEnabled(false);
            finishButton.setEnabled(false);
        } catch (Exception e) {
            // Any exception is caught here, including the one initData throws when the source
            // instrument is unknown. The rest of the setup is then skipped.
            GUI.log(e);
        }
    }

    /**
     * Starts the paste in the background and switches straight to the result card; PasteTask
     * appends to the text area as the server answers.
     */
    private void finishButtonAction() {
        GuiTask.issueTask(this, false, new PasteTask());
        setTitle("Copy/Paste Wizard -- Result");
        // Hiding the buttons leaves the result card's Close button as the only way out.
        bottomButtonPanel.setVisible(false);
        CardUtil.show(cardPanel, RESULT);
    }

    private void cancelButtonAction() {
        dispose();
    }

    /**
     * Advances one step after checking the visible card; each step method sets the next card
     * itself or returns early with a message.
     */
    private void nextButtonAction() {
        // Commits any cell still being edited, so the values typed last are what the step methods
        // read from the tables.
        if (nameTable.isEditing()) {
            nameTable.getCellEditor().stopCellEditing();
        }
        if (replaceValueTable.isEditing()) {
            replaceValueTable.getCellEditor().stopCellEditing();
        }

        // The finish card has no next step, so Next does nothing there.
        if (currentPanel == null || currentPanel == finishPanel) {
            return;
        }

        boolean enableBack = true;
        if (currentPanel == selectInstrumentPanel) {
            // Back stays disabled when step 1 fails its check, since the wizard is still on the
            // first card.
            enableBack = selectInstrumentNext();
        } else if (currentPanel == namingPanel) {
            namingNext();
        } else if (currentPanel == changingIDPanel) {
            changingIdNext();
        } else if (currentPanel == replaceValuePanel) {
            replaceValuesNext();
        }
        backButton.setEnabled(enableBack);
    }

    /**
     * Fixes destInstrumentId and desInstrumentMode; returns false, and stays on step 1, when
     * another instrument is chosen but no instrument or mode is picked.
     */
    private boolean selectInstrumentNext() {
        if (sameInstrumentRB.isSelected()) {
            destInstrumentId = sourceInstrumentId;
            desInstrumentMode = sourceInstrumentMode;
        } else {
            destInstrumentId = selectedInstrumentId;
            // selectedInstrumentId stays 0 until buildInstrumentModeCB finds a match, so a value
            // of 0 or less means no instrument was resolved from the combos.
            if (destInstrumentId <= 0 || instrumentModeCombo.getSelectedIndex() == 0) {
                JOptionPane.showMessageDialog(this, "Please select an instrument and mode.");
                return false;
            }
            desInstrumentMode = (String) instrumentModeCombo.getSelectedItem();
        }

        setTitle("Copy/Paste Wizard -- Step 2");
        CardUtil.show(cardPanel, RENAME_OPTIONS);
        currentPanel = namingPanel;
        return true;
    }

    /**
     * Checks the copy count and builds the step 3 table, one row per source ID per copy; the
     * chosen radio decides the proposed destination ID.
     */
    private void namingNext() {

        String duplicateTimesString = duplicateTimesTextField.getText().trim();
        String prefixString = prefixField.getText().trim();
        String suffixString = suffixField.getText().trim();
        String startingNumString = suffixNumField.getText().trim();
        // Only the length of the format text counts; its characters are ignored.
        int formatNumLength = suffixNumFormatField.getText().trim().length();

        int duplicateTimes = 0;
        boolean isValid = true;
        try {
            duplicateTimes = Integer.parseInt(duplicateTimesString);
        } catch (Exception ex) {
            GUI.log(ex);
            isValid = false;
        }

        // Non-numeric, empty, zero, negative and counts over 1000 all get the same message, and
        // the wizard stays on step 2.
        if (!isValid || duplicateTimes <= 0 || duplicateTimes > 1000) {
            JOptionPane.showMessageDialog(this, "Please enter an integer between 1 and 1000.");
            return;
        }

        Vector<Vector<?>> data = new Vector<>(2);
        // newIdRadio leaves the destination blank for the user to type, and sameIdRadio proposes
        // the source ID unchanged. With more than one copy, sameIdRadio therefore repeats the ID,
        // which step 3's duplicate check rejects.
        if (newIdRadio.isSelected() || sameIdRadio.isSelected()) {
            boolean sameIdFlag = sameIdRadio.isSelected();
            for (String caseId : originalCaseIdList) {
                for (int x = 0; x < duplicateTimes; x++) {
                    Vector<String> row = new Vector<>(2);
                    row.add(caseId);
                    row.add(sameIdFlag ? caseId : "");
                    data.add(row);
                }
            }
        } else {
            // A blank starting number means no number is added. Padding still applies, though:
            // formatNum of "" with width 3 gives "000".
            boolean startingNumSet = !startingNumString.isEmpty();
            int startingNum = 1;
            if (startingNumSet) {
                try {
                    startingNum = Integer.parseInt(startingNumString);
                } catch (Exception ex) {
                    GUI.log(ex);
                    JOptionPane.showMessageDialog(this, "Please enter an integer.");
                    return;
                }
            }
            for (String originalCaseId : originalCaseIdList) {
                for (int x = 0; x < duplicateTimes; x++) {
                    Vector<String> row = new Vector<>(2);
                    row.add(originalCaseId);
                    // For example, prefix "PRE-", case "A12", suffix "_COPY", start 1, format
                    // "000" and two copies give "PRE-A12_COPY001" and "PRE-A12_COPY002".
                    row.add(prefixString + originalCaseId + suffixString
                            + formatNum(startingNumSet ? "" + (startingNum + x) : "", formatNumLength));
                    data.add(row);
                }
            }
        }

        // The table is replaced before the destination check below, so on failure the new rows are
        // already loaded but the wizard stays on step 2.
        TableUtil.setData(nameTableModel, data);
        if (InstrumentStore.getInstrumentData(destInstrumentId) == null) {
            JOptionPane.showMessageDialog(this, "Cannot find instrument.");
            return;
        }

        // A fresh editor on each visit makes sure typed destination IDs go through CaseIdDocument
        // with a limit of 60.
        JTextField caseIdField = new JTextField();
        caseIdField.setDocument(new CaseIdDocument(60));
        nameTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(caseIdField));

        setTitle("Copy/Paste Wizard -- Step 3");
        CardUtil.show(cardPanel, RESOLVE_CONFLICT);
        currentPanel = changingIDPanel;
    }

    /**
     * Checks every destination ID in order: non-empty, no longer than 60, unique ignoring case,
     * and not already in the destination. It then loads the step 4 table from the server's
     * question-name lookup.
     */
    private void changingIdNext() {

        originalIdList.clear();
        newIdList.clear();
        // Matches the limit of the CaseIdDocument editor set in namingNext, which also catches IDs
        // that were generated rather than typed.
        int maxLength = 60;
        int totalRowCount = nameTable.getRowCount();
        for (int i = 0; i < totalRowCount; i++) {

            String origName = NVL.nvlObj(nameTable.getValueAt(i, 0));
            String newName = NVL.nvlObj(nameTable.getValueAt(i, 1));
            originalIdList.add(origName);
            newIdList.add(newName);

            // Stops at the first bad row and selects its destination cell. The two lists may then
            // be partly filled, but they are rebuilt on the next attempt.
            if (newName.isEmpty()) {
                nameTable.clearSelection();
                nameTable.changeSelection(i, 1, false, false);
                JOptionPane.showMessageDialog(this, "Name cannot be empty.");
                return;
            }

            if (newName.length() > maxLength) {
                nameTable.clearSelection();
                nameTable.changeSelection(i, 1, false, false);
                JOptionPane.showMessageDialog(this, "The maximum length is " + maxLength + ".");
                return;
            }
        }

        // Compares every pair of rows ignoring case. For example, "b1" at row 2 and "B1" at row 5
        // selects row 5 and reports "already exists at row 2".
        for (int i = 0; i < totalRowCount - 1; i++) {
            for (int x = i + 1; x < totalRowCount; x++) {
                if (newIdList.get(i).equalsIgnoreCase(newIdList.get(x))) {
                    nameTable.changeSelection(x, 1, false, false);
                    JOptionPane.showMessageDialog(this,
                            newIdList.get(x) + " already exists at row " + (i + 1) + ".");
                    return;
                }
            }
        }

        // Internal contexts work against the TESTING phase and others against LIVE; the same
        // choice is repeated in PasteTask.
        SurveyPhase server = internalFlag ? SurveyPhase.TESTING : SurveyPhase.LIVE;

        // If the server call fails, the list stays empty, no row is flagged and the wizard goes
        // on.
        List<Boolean> existingDataFlagList = Collections.emptyList();
        try {
            existingDataFlagList = ListUtil
                    .nvlList(caseDataClient.checkCaseIdList(server, destInstrumentId, desInstrumentMode, newIdList));
        } catch (Exception ex) {
            GUI.log(ex);
        }
        // The flags are taken to match newIdList by index, so flag i selects and names row i of
        // the table.
        for (int i = 0; i < existingDataFlagList.size(); i++) {
            if (Boolean.TRUE.equals(existingDataFlagList.get(i))) {
                nameTable.changeSelection(i, 1, false, false);
                String newName = NVL.nvlObj(nameTableModel.getValueAt(i, 1));
                JOptionPane.showMessageDialog(this, newName
                        + " already exists in the destination.\nTo continue, you must change the name in destination.");
                return;
            }
        }

        // Question names are looked up in the source instrument and mode, using the original IDs.
        List<String> qNameCaseIdList = Collections.emptyList();
        try {
            qNameCaseIdList = ListUtil.nvlList(caseDataClient.getQNameList(server, sourceInstrumentId,
                    sourceInstrumentMode, originalIdList));
        } catch (Exception ex) {
            GUI.log(ex);
        }
        Vector<Vector<?>> data = new Vector<>();
        // The reply is read as alternating question name and case ID; starting only at even
        // indexes keeps each pair together, and an odd trailing entry is ignored.
        for (int i = 0; i < qNameCaseIdList.size() - 1; i++) {
            if (i % 2 == 0) {
                String qName = qNameCaseIdList.get(i);
                String originalCaseId = qNameCaseIdList.get(i + 1);
                // indexOf finds the first row with that source ID, so when a case was copied
                // several times, every value row takes the new ID of its first copy.
                int index = originalIdList.indexOf(originalCaseId);
                if (index >= 0) {
                    Vector<Object> row = new Vector<>();
                    row.add(originalCaseId);
                    row.add(qName);
                    // Columns 2 and 4 start as the old and new case IDs, so by default each value
                    // is rewritten from the old ID to the new one.
                    row.add(originalCaseId);
                    row.add(newIdList.get(index));
                    row.add(newIdList.get(index));
                    // Every row starts checked, so all values are replaced unless the user clears
                    // them.
                    row.add(Boolean.TRUE);
                    data.add(row);
                }
            }

        }
        TableUtil.setData(replaceValueTableModel, data);

        setTitle("Copy/Paste Wizard -- Step 4");
        CardUtil.show(cardPanel, REPLACE_VALUES);
        currentPanel = replaceValuePanel;
    }

    /**
     * Collects the checked rows into valueCaseIdQNameList and moves to the finish card, where only
     * Back, Finish and Cancel remain usable.
     */
    private void replaceValuesNext() {
        valueCaseIdQNameList.clear();
        int replaceTableRowCount = replaceValueTable.getRowCount();
        for (int i = 0; i < replaceTableRowCount; i++) {

            if (Boolean.TRUE.equals(replaceValueTable.getValueAt(i, 5))) {
                String originalCaseId = NVL.nvlObj(replaceValueTable.getValueAt(i, 0));
                String qName = NVL.nvlObj(replaceValueTable.getValueAt(i, 1));
                String newCaseId = NVL.nvlObj(replaceValueTable.getValueAt(i, 3));
                String newValue = NVL.nvlObj(replaceValueTable.getValueAt(i, 4));
                // For a row (A12, Q1, A12, B12, B12, true) this adds "B12", "B12", "Q1", "A12" in
                // that order.
                valueCaseIdQNameList.add(newValue);
                valueCaseIdQNameList.add(newCaseId);
                valueCaseIdQNameList.add(qName);
                valueCaseIdQNameList.add(originalCaseId);
            }
        }

        setTitle("Copy/Paste Wizard -- Step 5");
        CardUtil.show(cardPanel, FINISH);
        currentPanel = finishPanel;
        // Finish is enabled only here, after all four steps have passed.
        finishButton.setEnabled(true);
        nextButton.setEnabled(false);
    }

    /**
     * Moves one card back without clearing lists or tables, so going forward again rebuilds them
     * from the current inputs.
     */
    private void backButtonAction() {
        if (currentPanel == null) {
            return;
        }

        if (currentPanel == namingPanel) {
            setTitle("Copy/Paste Wizard -- Step 1");
            CardUtil.show(cardPanel, SELECT_INSTRUMENT);
            currentPanel = selectInstrumentPanel;
            backButton.setEnabled(false);
        } else if (currentPanel == changingIDPanel) {
            // Ends an open edit before leaving step 3, so the typed value is kept if the user
            // comes back.
            if (nameTable.isEditing()) {
                nameTable.getCellEditor().stopCellEditing();
            }
            setTitle("Copy/Paste Wizard -- Step 2");
            CardUtil.show(cardPanel, RENAME_OPTIONS);
            currentPanel = namingPanel;
            backButton.setEnabled(true);
        } else if (currentPanel == replaceValuePanel) {
            setTitle("Copy/Paste Wizard -- Step 3");
            CardUtil.show(cardPanel, RESOLVE_CONFLICT);
            currentPanel = changingIDPanel;
        } else if (currentPanel == finishPanel) {
            setTitle("Copy/Paste Wizard -- Step 4");
            CardUtil.show(cardPanel, REPLACE_VALUES);
            currentPanel = replaceValuePanel;
            // Finish is turned off again once the wizard leaves the finish card.
            finishButton.setEnabled(false);
        }
        // Every card reached by Back has a next step, so Next is always re-enabled here.
        nextButton.setEnabled(true);
    }

    /**
     * Background job behind Finish: sends the parallel ID lists and value quadruples to the
     * server, then shows each returned message on its own line.
     */
    private class PasteTask implements Callable<String> {
        @Override
        public String call() throws TaskException {
            try {
                int minSec = 5;
                // The upper wait estimate is one minute per thousand new IDs, rounded down, with a
                // floor of one: 2500 IDs show "5 sec to 2 min" and 1500 show "5 sec to 1 min".
                int maxMin = 1;

                PleaseWait.addStatusMessage("Copying cases ");
                if (newIdList.size() > 1000) {
                    maxMin = newIdList.size() / 1000;
                }
                PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin + " min");

                SurveyPhase phase = internalFlag ? SurveyPhase.TESTING : SurveyPhase.LIVE;
                // Passes both source and destination instrument and mode, so the same call serves
                // same-instrument and cross-instrument copies.
                List<String> msgList = caseDataClient.copyPasteCases(phase, sourceInstrumentId, sourceInstrumentMode,
                        destInstrumentId, desInstrumentMode, originalIdList, newIdList, valueCaseIdQNameList);

                if (msgList != null) {
                    msgList.forEach(msg -> {
                        resultTextArea.append(msg);
                        resultTextArea.append("\n");
                    });
                }
                // Lets other views refresh after the paste succeeds; this is skipped if the paste
                // throws.
                updateAgent.generateUpdate();

            } catch (Exception ex) {
                // The failure is shown in the result area and also rethrown as TaskException for
                // GuiTask to handle.
                resultTextArea.append("Failed to paste.\n");
                resultTextArea.append(ex.getMessage());
                throw new TaskException("Failed to paste.\n" + ex.getMessage(), ex);
            }

            // The result is reported through the text area, so the return value carries nothing.
            return null;
        }
    }

    /**
     * Fills zoneInstrumentDataList with the instruments that can be chosen as a destination.
     */
    private void initData() {
        InstrumentData sourceInstrumentData = InstrumentStore.getInstrumentData(sourceInstrumentId);
        if (sourceInstrumentData == null) {
            // Thrown on purpose to stop setup; the constructor catches and logs it.
            throw new NullPointerException("Instrument data not found for instrument ID " + sourceInstrumentId);
        }

        DesignerZone sourceZone = ClientConstantValues.getCohortZone(sourceInstrumentData.getCohortName());

        Collection<InstrumentData> instrumentDataList = InstrumentStore.getAllInstrumentData();
        instrumentDataList.forEach(instrumentData -> {
            String cohortName = instrumentData.getCohortName();
            DesignerZone zone = ClientConstantValues.getCohortZone(cohortName);
            // Zones are compared by identity. An instrument qualifies only if its cohort's zone
            // matches the source's and the user holds INSTRUMENT_SUPER or higher on it.
            if (sourceZone == zone
                    && InstrumentStore.getUserInstrumentPrivLevel(instrumentData.getInstrumentId())
                            .isAtLeast(PrivilegeLevel.INSTRUMENT_SUPER)) {
                zoneInstrumentDataList.add(instrumentData);
            }
        });
    }

    /**
     * Builds step 1: the same/different radios, the ID search row and the cascading combos.
     * Choosing in one combo rebuilds the next one down.
     */
    private void initPanel1() {
        selectInstrumentPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JLabel selectInstrHeaderLabel = new JLabel("Choose instrument and mode to duplicate cases");
        selectInstrHeaderLabel.setFont(selectInstrHeaderLabel.getFont().deriveFont(Font.BOLD, 14));
        gbc.insets = new Insets(5, 5, 15, 5);
        selectInstrumentPanel.add(selectInstrHeaderLabel, gbc);

        gbc.insets = new Insets(2, 5, 5, 5);
        selectInstrumentPanel.add(sameInstrumentRB, gbc);
        selectInstrumentPanel.add(diffInstrumentRB, gbc);

        JPanel instrumentPanel = new JPanel(new GridBagLayout());
        JLabel cohortLabel = new JLabel("Cohort:");
        JLabel roundLabel = new JLabel("Round:");
        JLabel instrumentLabel = new JLabel("Instrument: ");
        JLabel instrumentModeLabel = new JLabel("Instrument Mode:");
        JLabel orLabel = new JLabel("Or");
        orLabel.setFont(orLabel.getFont().deriveFont(Font.BOLD, 14));
        JLabel instrumentIdLabel = new JLabel("Instrument ID:");

        Insets insets = new Insets(5, 2, 5, 2);
        GridBagConstraints instrumentSelectGbc = new GridBagConstraints();
        instrumentSelectGbc.anchor = GridBagConstraints.LINE_START;
        instrumentSelectGbc.insets = insets;
        instrumentSelectGbc.fill = GridBagConstraints.HORIZONTAL;

        instrumentSelectGbc.gridy = 0;
        instrumentSelectGbc.gridwidth = 1;
        instrumentPanel.add(instrumentIdLabel, instrumentSelectGbc);
        instrumentSelectGbc.weightx = 1;
        instrumentPanel.add(instrumentIdField, instrumentSelectGbc);
        instrumentSelectGbc.weightx = 0;
        instrumentPanel.add(instrumentSearchButton, instrumentSelectGbc);
        instrumentSelectGbc.gridy++;
        instrumentPanel.add(orLabel, instrumentSelectGbc);
        instrumentSelectGbc.gridy++;
        instrumentSelectGbc.gridwidth = 1;
        instrumentPanel.add(cohortLabel, instrumentSelectGbc);
        instrumentSelectGbc.gridwidth = 2;
        instrumentPanel.add(cohortCombo, instrumentSelectGbc);
        instrumentSelectGbc.gridy++;
        instrumentSelectGbc.gridwidth = 1;
        instrumentPanel.add(roundLabel, instrumentSelectGbc);
        instrumentSelectGbc.gridwidth = 2;
        instrumentPanel.add(roundCombo, instrumentSelectGbc);
        instrumentSelectGbc.gridy++;
        instrumentSelectGbc.gridwidth = 1;
        instrumentPanel.add(instrumentLabel, instrumentSelectGbc);
        instrumentSelectGbc.gridwidth = 2;
        instrumentPanel.add(instrumentCombo, instrumentSelectGbc);
        instrumentSelectGbc.gridy++;
        instrumentSelectGbc.gridwidth = 1;
        instrumentPanel.add(instrumentModeLabel, instrumentSelectGbc);
        instrumentSelectGbc.gridwidth = 2;
        instrumentPanel.add(instrumentModeCombo, instrumentSelectGbc);

        centerInstrumentPanel.add(SELECT, instrumentPanel);
        centerInstrumentPanel.add(EMPTY, emptyPanel);

        // Starts on the empty card because sameInstrumentRB is created already selected.
        CardUtil.show(centerInstrumentPanel, EMPTY);

        gbc.insets = new Insets(20, 5, 5, 5);
        selectInstrumentPanel.add(centerInstrumentPanel, gbc);

        cohortCombo.addItem(PLEASE_SELECT);
        // Reacts only to SELECTED events, so the DESELECTED event of the old item does not rebuild
        // the list twice.
        cohortCombo.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                buildRoundCB(cohortCombo.getSelectedItem());
            }
        });
        roundCombo.addItem(PLEASE_SELECT);
        roundCombo.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Each level passes every selection above it, since round and instrument names are
                // matched only within their cohort and round.
                buildInstrumentCB(cohortCombo.getSelectedItem(), roundCombo.getSelectedItem());
            }
        });
        instrumentCombo.addItem(PLEASE_SELECT);
        instrumentCombo.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                buildInstrumentModeCB(cohortCombo.getSelectedItem(), roundCombo.getSelectedItem(),
                        instrumentCombo.getSelectedItem());
            }
        });

        instrumentIdField.setDocument(new IntegerDocument(5));
        // Pressing Enter in the ID field runs the same search as the button.
        instrumentIdField.addActionListener(e -> instrumentSearchButton.doClick());
        // Resolves a typed instrument ID and selects its cohort, round and name in order. The item
        // listeners then rebuild each lower combo before the next selection is applied.
        instrumentSearchButton.addActionListener(e -> {
            String instrumentIdString = instrumentIdField.getText().trim();
            int enteredID;
            try {
                enteredID = Integer.parseInt(instrumentIdString);
            } catch (Exception ex) {
                GUI.log(ex);
                // Text that will not parse as an integer, including an empty field, ends the
                // search with this message.
                JOptionPane.showMessageDialog(MainFrame.getINSTANCE(), "Please enter an instrument ID in the same zone.");
                return;
            }

            InstrumentData instrument = InstrumentStore.getInstrumentData(enteredID);
            if (instrument == null) {
                JOptionPane.showMessageDialog(MainFrame.getINSTANCE(),
                        "Cannot find instrument (ID: " + instrumentIdString + ").");
            } else {
                cohortCombo.setSelectedItem(instrument.getCohortName());
                roundCombo.setSelectedItem(instrument.getRoundName());
                instrumentCombo.setSelectedItem(instrument.getInstrumentName());
            }
        });

        instrumentModeCombo.addItem(PLEASE_SELECT);

        ButtonGroup instrumentGroup = new ButtonGroup();
        instrumentGroup.add(sameInstrumentRB);
        instrumentGroup.add(diffInstrumentRB);

        // Shared by both radios, so either click shows the card that matches the current choice.
        ActionListener modeListener = e -> {
            CardUtil.show(centerInstrumentPanel, sameInstrumentRB.isSelected() ? EMPTY : SELECT);
        };
        sameInstrumentRB.addActionListener(modeListener);
        diffInstrumentRB.addActionListener(modeListener);
    }

    /**
     * Refills the round combo with each round name found in the chosen cohort, once each. Clearing
     * the ID field keeps it from showing an instrument that no longer matches the combos.
     */
    private void buildRoundCB(@Nullable final String cohortName) {
        roundCombo.removeAllItems();
        roundCombo.addItem(PLEASE_SELECT);
        instrumentIdField.setText("");
        // A null cohort, such as an empty selection, leaves only the placeholder.
        if (cohortName == null) {
            return;
        }

        // Duplicates are checked by exact string, but cohorts are matched ignoring case.
        Set<String> userRoundNames = new HashSet<>();
        zoneInstrumentDataList.forEach(instrumentData -> {
            PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentData.getInstrumentId());

            if (privLevel.isAtLeast(PrivilegeLevel.READ_ONLY)
                    && cohortName.equalsIgnoreCase(instrumentData.getCohortName())) {
                String roundName = instrumentData.getRoundName();
                if (!userRoundNames.contains(roundName)) {
                    roundCombo.addItem(instrumentData.getRoundName());
                    userRoundNames.add(roundName);
                }
            }
        });
    }

    /**
     * Lists the names of zone instruments whose cohort and round match the selections, ignoring
     * case.
     */
    private void buildInstrumentCB(@Nullable final String cohortName, @Nullable final String roundName) {
        instrumentCombo.removeAllItems();
        instrumentCombo.addItem(PLEASE_SELECT);
        instrumentIdField.setText("");
        if (cohortName == null || roundName == null) {
            return;
        }

        zoneInstrumentDataList.forEach(instrumentData -> {
            PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentData.getInstrumentId());

            if (privLevel.isAtLeast(PrivilegeLevel.READ_ONLY)
                    && cohortName.equalsIgnoreCase(instrumentData.getCohortName())
                    && roundName.equalsIgnoreCase(instrumentData.getRoundName())) {
                instrumentCombo.addItem(instrumentData.getInstrumentName());
            }
        });
    }

    /**
     * Resolves the instrument from the three names and loads its modes from the server.
     */
    private void buildInstrumentModeCB(@Nullable final String cohortName, @Nullable final String roundName,
            @Nullable final String instrumentName) {
        instrumentModeCombo.removeAllItems();
        instrumentModeCombo.addItem(PLEASE_SELECT);

        if (cohortName == null || roundName == null || instrumentName == null) {
            return;
        }

        zoneInstrumentDataList.forEach(instrumentData -> {
            PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentData.getInstrumentId());

            if (privLevel.isAtLeast(PrivilegeLevel.READ_ONLY)
                    && cohortName.equalsIgnoreCase(instrumentData.getCohortName())
                    && roundName.equalsIgnoreCase(instrumentData.getRoundName())
                    && instrumentName.equalsIgnoreCase(instrumentData.getInstrumentName())) {
                // If several instruments match, the last one in the zone list wins; the ID field
                // is updated to show it.
                destInstrumentId = instrumentData.getInstrumentId();
                selectedInstrumentId = destInstrumentId;
                instrumentIdField.setText("" + destInstrumentId);
                try {
                    // A failed or null mode lookup leaves only the placeholder, which
                    // selectInstrumentNext then refuses.
                    List<String> instrumentModeList = caseDataClient.getInstrumentModeList(destInstrumentId);
                    if (instrumentModeList != null) {
                        instrumentModeList.forEach(instrumentModeCombo::addItem);
                    }
                } catch (Exception ex) {
                    GUI.log(ex);
                }
            }
        });
    }

    /**
     * Builds step 2: the copy count, the three naming radios, and the prefix, suffix and number
     * fields that apply only to the rename option.
     */
    private void initPanel2() {
        JPanel nNamingPanel = new JPanel(new GridBagLayout());
        JPanel duplicateTimesPanel = new JPanel();
        JPanel cNamingPanel = new JPanel(new GridBagLayout());
        JLabel prefixLabel = new JLabel("Optional: append name of each selected case ID with a prefix:");
        JLabel appendLabel = new JLabel("Optional: append name of each selected case ID with a suffix:");
        JLabel appendNumLabel = new JLabel("Optional: append consecutive number starting with:");
        JLabel appendNumFormatLabel = new JLabel("Optional: format consecutive number with number of 0's:");
        JLabel questionMark1 = new JLabel(" (e.g.,PRE-) ?");
        JLabel questionMark2 = new JLabel(" (e.g., _COPY) ?");
        JLabel questionMark3 = new JLabel(" (e.g.,1) ?");
        JLabel questionMark4 = new JLabel(" (e.g.,000) ?");

        JLabel namingLabel = new JLabel(
                "<html><body><font size=3><b>While performing paste, would you like to handle names of the selected items"
                        + "<br>(and its auxiliary data):</b></font></body></html>");

        JLabel duplicateTimesLabel = new JLabel(
                "Please enter how many times you want to duplicate each case:");

        GUI.setAllSizes(duplicateTimesTextField, new Dimension(88, 21));

        GUI.setAllSizes(prefixField, new Dimension(60, 21));
        GUI.setAllSizes(suffixField, new Dimension(60, 21));
        GUI.setAllSizes(suffixNumField, new Dimension(60, 21));
        GUI.setAllSizes(suffixNumFormatField, new Dimension(60, 21));

        // Prefix and suffix go through CaseIdDocument with a limit of 10, so generated IDs follow
        // the same document rules as typed ones.
        prefixField.setDocument(new CaseIdDocument(10));
        suffixField.setDocument(new CaseIdDocument(10));

        // Disabled at first because sameIdRadio starts selected; modeListener enables them only
        // while changeIdRadio is selected.
        prefixField.setEnabled(false);
        suffixField.setEnabled(false);
        suffixNumField.setEnabled(false);
        suffixNumFormatField.setEnabled(false);

        // Grouping makes the three naming options exclusive, so namingNext's else branch means
        // changeIdRadio.
        panel2RadioGroup.add(sameIdRadio);
        panel2RadioGroup.add(changeIdRadio);
        panel2RadioGroup.add(newIdRadio);

        duplicateTimesPanel.add(duplicateTimesLabel);
        duplicateTimesPanel.add(duplicateTimesTextField);
        duplicateTimesPanel.add(new JLabel("(Maximum of 1000)"));

        GridBagConstraints gbc = new GridBagConstraints();
        int indent = 24;

        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridwidth = 4;
        gbc.gridy = 0;
        nNamingPanel.add(namingLabel, gbc);
        gbc.gridy++;
        nNamingPanel.add(duplicateTimesPanel, gbc);

        gbc.gridy++;
        cNamingPanel.add(sameIdRadio, gbc);

        gbc.gridy++;
        cNamingPanel.add(changeIdRadio, gbc);

        gbc.gridwidth = 1;
        gbc.gridy++;
        cNamingPanel.add(Box.createHorizontalStrut(indent), gbc);
        cNamingPanel.add(prefixLabel, gbc);
        cNamingPanel.add(prefixField, gbc);
        cNamingPanel.add(questionMark1, gbc);

        gbc.gridy++;
        cNamingPanel.add(Box.createHorizontalStrut(indent), gbc);
        cNamingPanel.add(appendLabel, gbc);
        cNamingPanel.add(suffixField, gbc);
        cNamingPanel.add(questionMark2, gbc);

        gbc.gridy++;
        cNamingPanel.add(Box.createHorizontalStrut(indent), gbc);
        cNamingPanel.add(appendNumLabel, gbc);
        cNamingPanel.add(suffixNumField, gbc);
        cNamingPanel.add(questionMark3, gbc);

        gbc.gridy++;
        cNamingPanel.add(Box.createHorizontalStrut(indent), gbc);
        cNamingPanel.add(appendNumFormatLabel, gbc);
        cNamingPanel.add(suffixNumFormatField, gbc);
        cNamingPanel.add(questionMark4, gbc);

        gbc.gridwidth = 4;
        gbc.gridy++;
        cNamingPanel.add(newIdRadio, gbc);

        namingPanel.add(nNamingPanel, BorderLayout.NORTH);
        namingPanel.add(cNamingPanel, BorderLayout.CENTER);

        // One listener on all three radios keeps the four rename fields enabled only while
        // changeIdRadio is selected.
        ActionListener modeListener = e -> {
            boolean isSelected = changeIdRadio.isSelected();
            prefixField.setEnabled(isSelected);
            suffixField.setEnabled(isSelected);
            suffixNumField.setEnabled(isSelected);
            suffixNumFormatField.setEnabled(isSelected);
        };

        sameIdRadio.addActionListener(modeListener);
        changeIdRadio.addActionListener(modeListener);
        newIdRadio.addActionListener(modeListener);

        // setSelected fires no action event, so the fields keep the disabled state set above.
        sameIdRadio.setSelected(true);
    }

    /**
     * Step 3 shows the name table in a scroll pane; its rows and editor are set by namingNext.
     */
    private void initPanel3() {
        changingIDPanel.setLayout(new BorderLayout());
        changingIDPanel.add(changingNameLabel, BorderLayout.NORTH);
        JScrollPane changingNameScrollPane = new JScrollPane(nameTable);
        changingIDPanel.add(changingNameScrollPane, BorderLayout.CENTER);
    }

    /**
     * Builds step 4. The table is created here, not at the field, because its anonymous subclass
     * overrides editing and column classes.
     */
    private void initPanel4() {
        replaceValuePanel.setLayout(new BorderLayout());
        replaceValueTableModel = new DefaultTableModel(null, replaceValueTableColumnNames);
        replaceValueTable = new JTable(replaceValueTableModel) {
            @Override
            public boolean isCellEditable(int row, int col) {
                // Only the new value and the Replace flag can be edited; the IDs and question name
                // come from the server lookup.
                return col >= 4;
            }

            @Override
            public Class<?> getColumnClass(int column) {
                if (column == 5) {
                    // Declaring Boolean for column 5 lets JTable show and edit it as a checkbox.
                    return Boolean.class;
                }
                return String.class;
            }
        };

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.add(selectAllCB);
        // Checking or unchecking Select All sets the Replace flag on every row at once.
        selectAllCB.addItemListener(e -> {
            boolean flag = e.getStateChange() == ItemEvent.SELECTED;
            for (int i = 0; i < replaceValueTableModel.getRowCount(); i++) {
                replaceValueTableModel.setValueAt(flag, i, 5);
            }
        });

        JScrollPane replaceValueScrollPane = new JScrollPane(replaceValueTable);
        replaceValuePanel.add(replaceValueLabel, BorderLayout.NORTH);
        replaceValuePanel.add(replaceValueScrollPane, BorderLayout.CENTER);
        replaceValuePanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Step 5 shows only a fixed message; the checks have already run in the earlier steps.
     */
    private void initPanel5() {
        conflictingNameLabel.setText(
                "<html><body><font size=3><b>There is no naming conflicts.  Please click 'Finish' button to finish your paste task.</b></font></body></html>");

        conflictingNameLabel.setBorder(BorderFactory.createEmptyBorder(90, 10, 0, 10));
        finishPanel.add(conflictingNameLabel);
    }

    /**
     * Result card; PasteTask fills the read-only text area, and Close disposes the dialog.
     */
    private void initResultPanel() {
        resultTextArea.setEditable(false);

        JLabel resultLabel = new JLabel("This is the list of new case ID:");
        JScrollPane resultScrollPane = new JScrollPane(resultTextArea);
        GUI.setAllSizes(resultScrollPane, new Dimension(380, 300));

        JPanel closeButtonPanel = new JPanel();
        JButton closeButton = new JButton("Close");

        closeButtonPanel.add(closeButton);

        closeButton.addActionListener(e -> dispose());

        resultPanel.add(resultLabel, BorderLayout.NORTH);
        resultPanel.add(resultScrollPane, BorderLayout.CENTER);
        resultPanel.add(closeButtonPanel, BorderLayout.SOUTH);
    }

    /**
     * Lays out the button bar and card area, wires the buttons, builds every card and registers
     * each one under the key the step methods show.
     */
    private void guiInit() {
        getContentPane().setLayout(new BorderLayout());
        Dimension buttonSize = new Dimension(53, 27);
        Insets buttonMargins = new Insets(2, 4, 2, 4);

        backButton.setPreferredSize(buttonSize);
        backButton.setMargin(buttonMargins);
        backButton.addActionListener(e -> backButtonAction());

        nextButton.setPreferredSize(buttonSize);
        nextButton.setMargin(buttonMargins);
        nextButton.addActionListener(e -> nextButtonAction());

        finishButton.setPreferredSize(buttonSize);
        finishButton.setMargin(buttonMargins);
        finishButton.addActionListener(e -> finishButtonAction());

        cancelButton.setPreferredSize(buttonSize);
        cancelButton.setMargin(buttonMargins);
        cancelButton.addActionListener(e -> cancelButtonAction());

        getContentPane().add(bottomButtonPanel, BorderLayout.SOUTH);
        bottomButtonPanel.add(backButton);
        bottomButtonPanel.add(nextButton);
        bottomButtonPanel.add(finishButton);
        bottomButtonPanel.add(cancelButton);

        getContentPane().add(cardPanel, BorderLayout.CENTER);
        cardPanel.setPreferredSize(new Dimension(528, 388));

        // Each initPanel call must run before its panel is added below, and initPanel4 must run
        // before anything reads replaceValueTable.
        initPanel1();
        initPanel2();
        initPanel3();
        initPanel4();
        initPanel5();
        initResultPanel();

        // These keys must match the CardUtil.show calls in the step methods.
        cardPanel.add(selectInstrumentPanel, SELECT_INSTRUMENT);
        cardPanel.add(namingPanel, RENAME_OPTIONS);
        cardPanel.add(changingIDPanel, RESOLVE_CONFLICT);
        cardPanel.add(replaceValuePanel, REPLACE_VALUES);
        cardPanel.add(finishPanel, FINISH);
        cardPanel.add(resultPanel, RESULT);
    }

    /**
     * Left-pads number with zeros up to length and never truncates: ("7", 3) gives "007", ("1234",
     * 3) gives "1234", ("", 3) gives "000", and a length of 0 returns the number unchanged.
     */
    private static String formatNum(final String number, final int length) {
        int numberLength = number.length();
        StringBuilder formatNum = new StringBuilder();

        if (length > numberLength) {
            formatNum.append("0".repeat(length - numberLength));
        }
        formatNum.append(number);
        return formatNum.toString();
    }

}
