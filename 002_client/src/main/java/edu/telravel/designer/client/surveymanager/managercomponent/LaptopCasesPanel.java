/*
 * Shows a sortable, read-only table of cases for the instrument and mode given by a
 * ManagerContext, with a notes pane for the selected case and buttons that act on it.
 * handleManagerUpdate recolors the panel, hides the move button for internal contexts and refills
 * the table from caseDataClient. Each row's CaseInfo is kept in caseInfoMap under its case id.
 * Every button reports to the shared listener with action command "Laptop Cases", and
 * handleManagerAction dispatches on the source of the context's action event. An edited comment is
 * written back by checkAndSaveComment when the selection changes, when the panel is hidden and on
 * a CLOSE system event, using the context captured when that case was selected.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.customComponent.tables.CaseStatusCellRenderer;
import edu.telravel.designer.client.customComponent.tables.CenteredDefaultCellRenderer;
import edu.telravel.designer.client.customComponent.tables.DateCellRenderer;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.rightSide.MainPanel;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.dialogs.RuntimeSettingsDialog;
import edu.telravel.designer.client.surveymanager.tools.CaseDelete;
import edu.telravel.designer.client.surveymanager.tools.CaseMove;
import edu.telravel.designer.client.surveymanager.tools.CaseUpload;
import edu.telravel.designer.client.surveymanager.tools.CaseView;
import edu.telravel.designer.client.surveymanager.tools.CaseWrite;
import edu.telravel.designer.client.surveymanager.tools.LinkUtil;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.CaseInfo;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.exceptions.UserFriendlyException;
import edu.telravel.designer.shared.security.SurveyManagerAction;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

/* Panel for case information */
@ParametersAreNonnullByDefault
public class LaptopCasesPanel extends ManagerPanel {
    static final String DETAIL_TEXT = "Load, debug, and process laptop cases.";

    /**
     * Given a fixed 450x60 size in buildUI.
     */
    private final JLabel infoLabel = new JLabel(StringUtil.html(
            "Cases can be loaded for testing and repair, and, under live conditions, " +
            "be moved back to their appropriate instrument runtime mode repository."));
    
    /**
     * Column order is 0 case id, 1 status, 2 originating mode, 3 upload date, 4 write date. The
     * selection listener and handleManagerAction read cells by these indices from model rows.
     */
    private final DefaultTableModel tableModel = new CaseStatusTableModel();
    private final JTable table = new JTable(tableModel);
    /**
     * Kept as a field so populateCaseTable can retitle it when the case list is truncated.
     */
    private final TitledBorder tableBorder = BorderFactory.createTitledBorder("Cases");
    private final JScrollPane tableScrollPane = new JScrollPane(table);

    /**
     * The only place a case can be edited, because the table cells are not editable. It is
     * disabled and shows a hint tooltip while no row is selected.
     */
    private final JTextPane commentTextPane = new JTextPane();

    private final JButton loadCaseButton = new GradientButton("Upload Case(s)");
    private final JButton viewCaseButton = new GradientButton("View Case File");
    private final JButton runtimeSettingsButton = new GradientButton("Edit Runtime Settings");
    /**
     * The bottom-row buttons act on the selected row and are enabled only while a row is selected.
     */
    private final JButton debugButton = new GradientButton(SurveyManagerAction.DEBUG_LINK);
    private final JButton runInSurveyButton = new GradientButton(SurveyManagerAction.SURVEY_LINK);
    private final JButton writeToFileButton = new GradientButton(SurveyManagerAction.WRITE_CASES);
    private final JButton moveToModeButton = new GradientButton(SurveyManagerAction.MOVE_CASES);
    private final JButton deleteButton = new GradientButton(SurveyManagerAction.DELETE_CASES);

    /**
     * Holds the CaseInfo for every row now in the table and is cleared together with it. If two
     * cases share an id, the later one overwrites the earlier entry.
     */
    private final Map<String, CaseInfo> caseInfoMap = new HashMap<>();

    /**
     * Id of the case whose comment is in the text pane. Null means there is nothing to save, and
     * checkAndSaveComment returns at once.
     */
    private String lastSelectedCaseId = null;

    /* Save off contexts to allow for saving a case comment after table has been
     * modified or closed.
     */
    private ManagerContext currentContext = null;
    /**
     * A separate clone taken at selection time. A later save still targets the phase, instrument
     * and mode the case was loaded under, even if currentContext is replaced.
     */
    private ManagerContext commentContext = null;

    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final SuperDataClient superDataClient;
    @NonNull
    private final CaseDataClient caseDataClient;

    /**
     * buildUI runs last, and the table stays empty until handleManagerUpdate populates it.
     */
    public LaptopCasesPanel(final ActionListener listener, final DesignerDataClient designerDataClient,
                            final SuperDataClient superDataClient, final CaseDataClient caseDataClient) {
        // "Laptop Cases" is also the action command every button gets in setupButtons.
        super("Laptop Cases", listener, new GridBagLayout());
        this.designerDataClient = designerDataClient;
        this.superDataClient = superDataClient;
        this.caseDataClient = caseDataClient;
        buildUI();
    }

    /**
     * Stacks the info label, top buttons, case table, comment pane, bottom buttons and a spacer in
     * one column. The single gbc is reused, so each setting carries over to later components until
     * it is changed.
     */
    private void buildUI() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 1, 5, 1);
        gbc.gridx = 0;
        GUI.setAllSizes(infoLabel, new Dimension(450, 60));
        add(infoLabel, gbc);

        // With gridx fixed at 0, each later component is placed below the previous one and spans
        // the row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.PAGE_END;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        JPanel topButtonPanel = new JPanel(new GridBagLayout());
        add(topButtonPanel, gbc);

        // Single selection, because the listener and the action handlers read only getSelectedRow.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Sorts by status (column 1) and then by case id (column 0). Because of this, view indices
        // must be converted to model indices before reading cells.
        TableUtil.configureTableSorting(table, new RowSorter.SortKey(1, SortOrder.ASCENDING),
                                               new RowSorter.SortKey(0, SortOrder.ASCENDING));
        table.setDefaultRenderer(String.class, new CenteredDefaultCellRenderer());
        table.setDefaultRenderer(CaseStatus.class, new CaseStatusCellRenderer());
        table.setDefaultRenderer(Date.class, new DateCellRenderer());

        ListSelectionModel selectionModel = table.getSelectionModel();
        // Adjusting events are ignored, so the work runs once per finished selection change.
        selectionModel.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) return;
            // Must run before lastSelectedCaseId is overwritten; otherwise the edit to the
            // previous case would be lost or saved under the new case.
            checkAndSaveComment();
            setBottomButtonsEnabledTo(!selectionModel.isSelectionEmpty());
            int viewIndex = table.getSelectedRow();
            if (viewIndex > -1) {
                int modelIndex = table.convertRowIndexToModel(viewIndex);
                // The id comes from the model row of the sorted view. It must match a key that
                // addCaseRow put into caseInfoMap.
                lastSelectedCaseId = NVL.nvlObj(tableModel.getValueAt(modelIndex, 0));
                if (!lastSelectedCaseId.isEmpty()) {
                    String comment = caseInfoMap.get(lastSelectedCaseId).getComment();
                    // currentContext is set in populateCaseTable before any row is added, so it is
                    // present whenever a row can be selected.
                    commentContext = currentContext.clone();
                    commentTextPane.setText(comment);
                    commentTextPane.setEnabled(true);
                    commentTextPane.setToolTipText(null);
                } else {
                    /* Should always have a non-empty string here, regardless of case table structure. */
                    GUI.log(new AssertionError("selectedCaseId should not be null here!"));
                    lastSelectedCaseId = null;
                }
            } else {
                // No row is selected: reset the comment state so later saves are skipped.
                moveToModeButton.setToolTipText(null);
                lastSelectedCaseId = null;
                commentContext = null;
                commentTextPane.setText(null);
                commentTextPane.setEnabled(false);
                commentTextPane.setToolTipText("Select a case from above to view or edit its comments.");
            }
        });

        // Fixed 500x192 size keeps the table height constant regardless of row count.
        GUI.setAllSizes(tableScrollPane, new Dimension(500, 192));
        tableScrollPane.setBorder(BorderFactory.createCompoundBorder(tableBorder,tableScrollPane.getBorder()));
        gbc.anchor = GridBagConstraints.PAGE_START;
        add(tableScrollPane, gbc);

        // Only the comment pane gets vertical weight, so extra height goes to it. weighty is reset
        // to 0 right after.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        commentTextPane.setEnabled(false);
        commentTextPane.setToolTipText("Select a case from above to view or edit its comments.");
        JScrollPane infoTableScrollPane = new JScrollPane(commentTextPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                                           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        infoTableScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Case Notes / Comments:"),
                infoTableScrollPane.getBorder()));
        add(infoTableScrollPane, gbc);
        gbc.weighty = 0;

        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JPanel bottomButtonPanel = new JPanel(new GridBagLayout());
        add(bottomButtonPanel, gbc);

        // Buttons start disabled because no row is selected yet.
        setupButtons(topButtonPanel, bottomButtonPanel, listener);
        setBottomButtonsEnabledTo(false);
        add(Box.createVerticalStrut(32), gbc);

        /* Save off comment when the panel is hidden. */
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                checkAndSaveComment();
            }
        });
    }

    /**
     * Both lambdas share buttonGbc. Any change made between accept calls applies to the buttons
     * added afterwards. gridy 0 puts each panel's buttons in one row, left to right.
     */
    private void setupButtons(final JPanel topButtonPanel, final JPanel bottomButtonPanel, final ActionListener listener) {
        GridBagConstraints buttonGbc = new GridBagConstraints();
        buttonGbc.insets = new Insets(2, 5, 2, 5);
        buttonGbc.gridy = 0;

        Font buttonFont = new Font("Arial", Font.BOLD, 12);

        Consumer<JButton> top = button -> {
            button.addActionListener(listener);
            button.setActionCommand("Laptop Cases");
            button.setFont(buttonFont);
            topButtonPanel.add(button, buttonGbc);
        };

        buttonGbc.anchor = GridBagConstraints.LAST_LINE_START;
        top.accept(loadCaseButton);
        top.accept(viewCaseButton);
        // Only the runtime settings button has weight, so its cell takes the extra width, and
        // LAST_LINE_END pushes it to the right edge.
        buttonGbc.weightx = 0.4f;
        buttonGbc.anchor = GridBagConstraints.LAST_LINE_END;
        top.accept(runtimeSettingsButton);

        // The bottom buttons share a fixed 98x24 size, unlike the top buttons.
        final Dimension bottomButtonSize = new Dimension(98, 24);
        Consumer<JButton> bottom = button -> {
            button.addActionListener(listener);
            button.setActionCommand("Laptop Cases");
            button.setFont(buttonFont);
            GUI.setAllSizes(button, bottomButtonSize);
            bottomButtonPanel.add(button, buttonGbc);
        };

        // Resets the weight and anchor left over from the top row.
        buttonGbc.weightx = 0;
        buttonGbc.anchor = GridBagConstraints.PAGE_START;

        bottom.accept(debugButton);
        bottom.accept(runInSurveyButton);
        bottom.accept(writeToFileButton);
        bottom.accept(moveToModeButton);
        bottom.accept(deleteButton);
    }

    /**
     * Only the selection-dependent buttons are toggled; the top buttons stay enabled.
     */
    private void setBottomButtonsEnabledTo(final boolean flag) {
        debugButton.setEnabled(flag);
        runInSurveyButton.setEnabled(flag);
        writeToFileButton.setEnabled(flag);
        moveToModeButton.setEnabled(flag);
        deleteButton.setEnabled(flag);
    }

    /* Table methods */

    private void populateCaseTable(final ManagerContext context) {
        // Reloads the table for the context. An UNKNOWN zone or any exception leaves the table
        // empty or partly filled, with the bottom buttons disabled.
        clearCaseTable();
        // Stored before the early return, so a later selection always clones the latest context.
        currentContext = context;
        setBottomButtonsEnabledTo(false);
        DesignerZone infoZone = ClientConstantValues.getInstrumentZone(context.getInstrumentId());
        // The internal flag picks TESTING, otherwise LIVE; saveComment applies the same rule.
        SurveyPhase server = context.isInternalFlag() ? SurveyPhase.TESTING : SurveyPhase.LIVE;
        // An UNKNOWN zone returns with an empty table and leaves the border title unchanged.
        if (infoZone == DesignerZone.UNKNOWN) return;
        try {
            // Any exception from this point on is logged, and rows added before it stay in the
            // table.
            ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), infoZone);
            List<CaseInfo> caseInfoList = Objects.requireNonNull(caseDataClient.getCaseInfoList(
                    infoZone, context.getInstrumentId(), context.getInstrumentMode(), server));
            // Caps the rows at 5000. For example, 5200 fetched cases clear subList(5000, 5200),
            // dropping the last 200 and keeping indices 0 to 4999.
            boolean isListOverMaxSize = caseInfoList.size() > 5000;
            if (isListOverMaxSize) {
                caseInfoList.subList(5000, caseInfoList.size()).clear();
            }
            for (CaseInfo caseInfo : caseInfoList) {
                String caseMode = caseInfo.getOriginatingMode();
                // Internal contexts skip cases with a null or empty originating mode. The table
                // can therefore show fewer rows than fetched, while the title note still depends
                // on the fetched count.
                if (context.isInternalFlag() && NVL.nvl(caseMode).isEmpty()) continue;
                addCaseRow(caseInfo);
            }
            // Reset to plain "Cases" on each successful load that is not truncated.
            tableBorder.setTitle("Cases" + (isListOverMaxSize ? " (limited to 5000 results)" : ""));
            tableScrollPane.revalidate();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Rows are removed before the map is cleared. If removing rows clears the selection, the
     * listener's save can still find the previous case in caseInfoMap.
     */
    private void clearCaseTable() {
        TableUtil.removeAll(tableModel);
        caseInfoMap.clear();
    }

    /**
     * Values follow the column order of CaseStatusTableModel. The status code is mapped to a
     * CaseStatus enum, and timestamps go through makeDate.
     */
    private void addCaseRow(final CaseInfo caseInfo) {
        tableModel.addRow(new Object[] {
                caseInfo.getCaseId(),
                CaseStatus.getStatusForCode(caseInfo.getStatusCode()),
                caseInfo.getOriginatingMode(), // allowed to be null
                makeDate(caseInfo.getUploadTimestamp()),
                makeDate(caseInfo.getWriteTimestamp())
        });
        caseInfoMap.put(caseInfo.getCaseId(), caseInfo);
    }

    /**
     * A timestamp of 0 or below becomes null rather than the 1970 epoch date.
     */
    private static Date makeDate(final long timestamp) {
        return timestamp > 0 ? new Date(timestamp) : null;
    }

    /**
     * Treats null and whitespace-only text as the same empty comment. With old null and new "  ",
     * nothing is saved. With old "a" and new "", the empty text is saved. With old "a" and new
     * "b", "b" is saved. With old "a" and new "a", nothing is saved.
     */
    private void checkAndSaveComment() {
        if (lastSelectedCaseId == null) return;
        String currentComment = commentTextPane.getText();
        CaseInfo caseInfo = caseInfoMap.get(lastSelectedCaseId);
        String oldComment = caseInfo.getComment();
        boolean needsSaved;
        if (StringUtil.isNullOrWs(currentComment)) {
            needsSaved = !StringUtil.isNullOrWs(oldComment);
        } else {
            needsSaved = StringUtil.isNullOrWs(oldComment) || !oldComment.equals(currentComment);
        }
        if (needsSaved) {
            saveComment(lastSelectedCaseId, currentComment);
        }
    }

    /**
     * Uses commentContext, not currentContext, so the save goes to the phase, instrument and mode
     * in effect when the case was selected. The cached comment is updated only after the call
     * succeeds. After a failure the old value stays, and the next check tries the save again.
     */
    private void saveComment(final String caseId, final String comment) {
        try {
            SurveyPhase server = commentContext.isInternalFlag() ? SurveyPhase.TESTING : SurveyPhase.LIVE;
            caseDataClient.saveCaseComment(server, commentContext.getInstrumentId(),
                    commentContext.getInstrumentMode(), caseId, comment);
            caseInfoMap.get(caseId).setComment(comment);
        } catch (Exception ex) {
            GUI.log(ex);
            GUI.errorWhile("attempting to save comments for case " + caseId, ex);
        }
    }

    /* Button action methods */

    @Override
    public void handleManagerAction(final ManagerContext context) throws ClientException {
        // The upload, view and runtime settings buttons and the CLOSE event need no selection.
        // Every other source needs a selected row, and any unmatched source ends at the "select a
        // case" prompt.
        Object src = context.getAction().getSource();
        if (src == loadCaseButton) {
            uploadCase(context);
            return;
        } else if (src == viewCaseButton) {
            viewCase(context);
            return;
        } else if (src == runtimeSettingsButton) {
            RuntimeSettingsDialog.showDialog(MainFrame.getINSTANCE(), context.getInstrumentId(),
                    context.getInstrumentMode(), context.isInternalFlag(), designerDataClient, caseDataClient);
            return;
        } else if (src == MainPanel.SystemEvent.CLOSE) {
            checkAndSaveComment();
            return;
        }
        // Reads the id, status and originating mode from the model row before dispatching to the
        // row-based actions.
        int viewIndex = table.getSelectedRow();
        if (viewIndex > -1) {
            int modelIndex = table.convertRowIndexToModel(viewIndex);
            String caseId = (String) tableModel.getValueAt(modelIndex, 0);
            CaseStatus selectedCaseStatus = (CaseStatus) tableModel.getValueAt(modelIndex, 1);
            // Can be null, since column 2 allows it, and is passed on as the preferred mode.
            String originalMode = (String) tableModel.getValueAt(modelIndex, 2);
            if (src == debugButton) {
                openLink(context, "Debug Case", caseId);
                return;
            } else if (src == runInSurveyButton) {
                openLink(context, "Survey Links", caseId);
                return;
            } else if (src == writeToFileButton) {
                CaseWrite.write(context, originalMode, caseId, this, caseDataClient);
                return;
            } else if (src == moveToModeButton) {
                moveCase(context, originalMode, caseId, selectedCaseStatus);
                return;
            } else if (src == deleteButton) {
                deleteCase(context, caseId);
                return;
            }
        }
        GUI.notifyUser("Please select a case.");
    }

    private void uploadCase(final ManagerContext context) {
        try {
            // Creates the internal survey tables if needed before the upload starts. A
            // UserFriendlyException from either step is shown to the user.
            Manager.createInternalSurveyTablesIfNeeded(context, caseDataClient);
            CaseUpload.upload(context, this, caseDataClient);
        } catch (UserFriendlyException ex) {
            GUI.notifyUser(ex);
        }
    }

    private void moveCase(final ManagerContext context, final String preferredMode, final String caseId,
                          final CaseStatus selectedCaseStatus) throws ClientException {
        // Any status other than COMPLETE asks for confirmation, and declining returns without
        // moving.
        if (selectedCaseStatus != CaseStatus.COMPLETE &&
                !GUI.confirm("Warning: Selected case has not been completed. Continue?")) {
            return;
        }
        CaseMove.move(context, preferredMode, caseId, this, caseDataClient);
    }

    private void deleteCase(final ManagerContext context, final String caseId) {
        // Wraps the single selected id in a one-element list.
        CaseDelete.delete(context, Collections.singletonList(caseId), this, caseDataClient);
    }

    private void openLink(final ManagerContext context, final String linkCommand, final String caseId) {
        try {
            CaseStatusInfo caseInfo = new CaseStatusInfo();
            // A CaseStatusInfo with db name "Live" is passed to LinkUtil along with the link
            // command and case id.
            caseInfo.setDbName("Live");

            String linkUrl = LinkUtil.getCaseLink(context, linkCommand, caseId, caseInfo, designerDataClient, superDataClient, caseDataClient);

            // The URL is traced, then opened in the desktop browser. Any exception is shown to the
            // user.
            GUI.trace(linkCommand + ": ", linkUrl);
            DesktopProxy.browse(linkUrl);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
        }
    }

    private void viewCase(final ManagerContext context) {
        // Needs no table selection, only the context.
        CaseView.viewCaseOnDisk(context, caseDataClient);
    }

    @Override
    public void handleManagerUpdate(final ManagerContext context) {
        // The panel color follows the internal flag. The move button is shown only for
        // non-internal contexts, and then the table is reloaded.
        ColorUtil.setColor(this, ColorUtil.getColor(context.isInternalFlag()));
        moveToModeButton.setVisible(!context.isInternalFlag());
        populateCaseTable(context);
    }

    /**
     * getColumnClass lets JTable pick the String, CaseStatus and Date renderers registered in
     * buildUI and sort by column type. All cells are read-only.
     */
    private static class CaseStatusTableModel extends DefaultTableModel {

        private static final String[] COLUMN_NAMES = { "Case Id", "Status", "From Mode", "Date Uploaded", "Date Written" };
        private static final Class<?>[] COLUMN_CLASSES = { String.class, CaseStatus.class, String.class, Date.class, Date.class };

        CaseStatusTableModel() {
            setColumnIdentifiers(COLUMN_NAMES);
        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            return COLUMN_CLASSES[columnIndex];
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            return false;
        }
    }
}
