/*
 * A two-step Swing dialog that runs diagnostics on one instrument and then exports it. Both steps
 * are cards in one CardLayout. The first card explains the export and offers the diagnostics
 * options. Its button hands a DiagnosticsTask to TaskExec, which runs the regular diagnostics and
 * any selected optional ones, fills the shared error table, and switches to the second card. The
 * second card lists the errors and asks for confirmation. OK hands an ExportTask to TaskExec,
 * which closes the dialog, exports to the live and then the repository database, reports the
 * outcome and asks updateAgent to refresh.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.surveymanager.UpdateActionAgent;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerobject.DiagnosticsInfo;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.ZoneSidData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.enums.DiagnosticsType;
import edu.telravel.designer.shared.exceptions.Exceptions;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import lombok.extern.slf4j.Slf4j;

/**
 * This class provides a diagnostics and export dialog.
 */
@ParametersAreNonnullByDefault
@Slf4j
public class ExportSurveyDataDialog extends DesignerDialog {

    /**
     * Card names STEP_ONE and STEP_TWO must match between the pane.add calls in guiInit and every
     * show call, or the wrong card is shown.
     */
    private final CardLayout cardLayout = new CardLayout();
    private final static String STEP_ONE = "one";
    private final static String STEP_TWO = "two";
    /**
     * Set selected and disabled in guiInit, and DiagnosticsTask never reads it, so regular
     * diagnostics run on every pass.
     */
    private final JCheckBox runDiagnosticsCheckBox = new JCheckBox("Run Diagnostics (Required)");
    private final JCheckBox runDocDiagnosticsCheckBox = new JCheckBox("Include Documentation Diagnostics");
    private final JCheckBox runTransDiagnosticsCheckBox = new JCheckBox("Include Translation Diagnostics");
    /**
     * Rows are filled by DiagnosticsTask. The first column holds either a NameValuePair or the raw
     * result string, depending on what getNameValuePair could parse.
     */
    private final DefaultTableModel errorTableModel = new ReadOnlyTableModel(new String[] { "Name", "Error" });
    private final DiagnosticsClient diagnosticsClient;
    private final CaseDataClient caseDataClient;
    private final UpdateActionAgent updateAgent;
    /**
     * Passed to every diagnostics and export call, and used to look up the zone that picks the
     * export databases.
     */
    private final int instrumentId;


    public ExportSurveyDataDialog(final JFrame parent, final DiagnosticsClient diagnosticsClient,
            final CaseDataClient caseDataClient, final UpdateActionAgent updateAgent, final int instrumentId) {
        super(parent, "Run Diagnostics and Export");

        this.diagnosticsClient = diagnosticsClient;
        this.caseDataClient = caseDataClient;
        this.updateAgent = updateAgent;
        this.instrumentId = instrumentId;

        // A layout failure is logged rather than thrown, so the constructor still returns a dialog
        // even if its cards are incomplete.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }

        // Always opens on the explanation card; the error card is reached only through
        // DiagnosticsTask.
        cardLayout.show(getContentPane(), STEP_ONE);
    }


    /**
     * Passes getParent() instead of this dialog, because ExportTask disposes the dialog first and
     * still needs an owner for its wait indicator and result message.
     */
    private void okButtonAction() {
        TaskExec.execute(new ExportTask(getParent()));
    }


    /**
     * This dialog owns the wait indicator while diagnostics run, since it stays open to show the
     * results.
     */
    private void diagnosticsExportButtonAction() {
        TaskExec.execute(new DiagnosticsTask(this));
    }


    private void guiInit() {
        setSize(new Dimension(430, 520));
        setPreferredSize(new Dimension(430, 520));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        Container pane = getContentPane();
        pane.setLayout(cardLayout);

        JPanel stepOnePanel = new JPanel(new GridBagLayout());
        pane.add(stepOnePanel, STEP_ONE);

        JLabel msgLabel = new JLabel(StringUtil.html("'Export Survey' makes a copy of your instrument in a database ('Repository')<br>"
                + " that is used to store a static version of the instrument, the field information <br>"
                + "sheets, and the answers/logs for a survey that is in the field. Post-processing<br>"
                + " and reporting run against this database.<br><br>"
                + " This also refreshes the existing survey link for testing over the Internet on <br>"
                + " 'Live'. <br><br> Subsequent changes you make via the Designer will not be reflected in the <br>"
                + "Repository or Live until you 'Export Survey' again.<br><br>"
                + " When you do this, you will be destroying the previous versions in the Repository <br>"
                + " and Live."));

        JPanel contentPanel = new JPanel(new BorderLayout());
        JLabel noteLabel = new JLabel(StringUtil.html("NOTE: Diagnostics can be bypassed by unchecking the check box below, but it is <br>"
                + "HIGHLY recommended that diagnostics be run before exporting."));
        contentPanel.add(noteLabel, BorderLayout.NORTH);

        JPanel checkboxPanel = new JPanel(new GridBagLayout());
        checkboxPanel.add(runDiagnosticsCheckBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        checkboxPanel.add(runDocDiagnosticsCheckBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        checkboxPanel.add(runTransDiagnosticsCheckBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        contentPanel.add(checkboxPanel, BorderLayout.CENTER);

        JButton diagnosticsExportButton = new GlassButton("Run Diagnostics and Export Survey");

        // The regular option is fixed on. Both optional ones start selected and are read only when
        // DiagnosticsTask runs.
        runDiagnosticsCheckBox.setSelected(true);
        runDiagnosticsCheckBox.setEnabled(false);
        runDocDiagnosticsCheckBox.setSelected(true);
        runTransDiagnosticsCheckBox.setSelected(true);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(diagnosticsExportButton);

        diagnosticsExportButton.addActionListener(e -> diagnosticsExportButtonAction());

        stepOnePanel.add(msgLabel, new GridBagConstraints(0, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 5), 0, 0));
        stepOnePanel.add(contentPanel, new GridBagConstraints(0, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 5), 0, 0));
        stepOnePanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30, 5, 10, 5), 0, 0));

        // OK and Cancel share one fixed 65x27 size so they line up in the confirmation row.
        Dimension buttonSize = new Dimension(65, 27);
        JButton okButton = new GlassButton("OK");
        GUI.setAllSizes(okButton, buttonSize);
        okButton.setMargin(new Insets(2, 2, 2, 2));
        okButton.addActionListener(e -> okButtonAction());

        JButton cancelButton = new GlassButton("Cancel");
        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        GUI.setAllSizes(cancelButton, buttonSize);
        // Cancel only closes the dialog, so nothing is exported and updateAgent is not called.
        cancelButton.addActionListener(e -> dispose());

        // Second card: the error table, with the proceed question and the OK and Cancel buttons
        // below it.
        JPanel stepTwoPanel = new JPanel(new BorderLayout());
        pane.add(stepTwoPanel, STEP_TWO);
        stepTwoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 3, 5));

        JLabel stepTwoNorthLabel = new JLabel("Errors found after running CAPI diagnostics with all options chosen: ");
        stepTwoPanel.add(stepTwoNorthLabel, BorderLayout.NORTH);
        JTable errorTable = new JTable(errorTableModel);
        JScrollPane errorTableScrollPane = new JScrollPane(errorTable);
        stepTwoPanel.add(errorTableScrollPane, BorderLayout.CENTER);
        JPanel stepTwoSouthPanel = new JPanel();
        JLabel confirmLabel = new JLabel("Do you wish to proceed?");
        stepTwoSouthPanel.add(confirmLabel);
        stepTwoSouthPanel.add(okButton);
        stepTwoSouthPanel.add(cancelButton);
        stepTwoPanel.add(stepTwoSouthPanel, BorderLayout.SOUTH);
    }


    /**
     * Runs the selected diagnostic types in turn under a wait indicator, then shows their combined
     * errors on the second card.
     */
    private class DiagnosticsTask implements Runnable {

        final JDialog ownerDialog;


        private DiagnosticsTask(final JDialog ownerDialog) {
            this.ownerDialog = ownerDialog;
        }


        @Override
        public void run() {
            try {
                PleaseWait.start(ownerDialog, false);
                PleaseWait.setWaitMessage("Running Diagnostics<br>Please Wait");
                PleaseWait.setNoticeMessage("Approximate wait time: 5 sec to 2 min");
                PleaseWait.addStatusMessage("Performing diagnostics");
                // Collects rows from every diagnostic type so the table is filled once, after all
                // calls finish.
                Vector<Vector<?>> dataVec = new Vector<>();

                log.info("Calling diagnostics for export");
                // The diagnostics list is fetched first and handed back to runDiagnostics.
                // populateResultsTable matches results to diagnostics by list position.
                List<DiagnosticsInfo> diagIdDesDataList = diagnosticsClient.getDiagnosticsList(DiagnosticsType.REGULAR);
                List<List<String>> regularDiagnosticsResults = ListUtil.nvlList(diagnosticsClient.runDiagnostics(instrumentId, DiagnosticsType.REGULAR, diagIdDesDataList));
                populateResultsTable(diagIdDesDataList, regularDiagnosticsResults, dataVec);

                // The checkbox state is read when the task runs, so the choice made before
                // pressing the button decides which types are included.
                if (runDocDiagnosticsCheckBox.isSelected()) {
                    log.info("Calling documentation diagnostics for export");
                    PleaseWait.addStatusMessage("Performing documentation diagnostics");
                    diagIdDesDataList = diagnosticsClient.getDiagnosticsList(DiagnosticsType.DOCUMENTATION);
                    List<List<String>> documentationDiagnosticsResults = ListUtil.nvlList(diagnosticsClient.runDiagnostics(instrumentId, DiagnosticsType.DOCUMENTATION,
                            diagIdDesDataList));
                    populateResultsTable(diagIdDesDataList, documentationDiagnosticsResults, dataVec);
                }

                if (runTransDiagnosticsCheckBox.isSelected()) {
                    log.info("Calling translation diagnostics for export");
                    PleaseWait.addStatusMessage("Performing translation diagnostics");
                    diagIdDesDataList = diagnosticsClient.getDiagnosticsList(DiagnosticsType.TRANSLATION);
                    List<List<String>> translationDiagnosticsResults = ListUtil.nvlList(diagnosticsClient.runDiagnostics(instrumentId, DiagnosticsType.TRANSLATION,
                            diagIdDesDataList));
                    populateResultsTable(diagIdDesDataList, translationDiagnosticsResults, dataVec);
                }

                PleaseWait.addStatusMessage("Processing results");
                // Replaces the model's rows with everything collected. If every type returned
                // nothing, the table is empty but the confirmation card is still shown.
                TableUtil.setData(errorTableModel, dataVec);
                CardUtil.show(getContentPane(), STEP_TWO);

            } catch (Exception ex) {
                GUI.log(ex);
            } finally {
                PleaseWait.stop();
            }
        }


        /**
         * The result list at index i belongs to the diagnostic at index i, so results must not
         * outnumber diagnostics. Each string in a result list becomes one row, paired with that
         * diagnostic's description. Example: results [["Q1 (QNUM: 12)", "Q2"]] give two rows,
         * (NameValuePair Q1/12, description 0) and ("Q2", description 0).
         */
        private void populateResultsTable(final List<DiagnosticsInfo> diagIdDesDataList, final List<List<String>> resultSBList, final Vector<Vector<?>> dataVec) {
            for (int i = 0; i < resultSBList.size(); i++) {
                String diagDescription = diagIdDesDataList.get(i).getDiagnosticDescription();
                List<String> stringList = ListUtil.nvlList(resultSBList.get(i));
                stringList.forEach(resultName -> {
                    dataVec.add(TableUtil.asVector(new Object[] { getNameValuePair(resultName), diagDescription }));
                });
            }
        }
    }


    /**
     * Splits a result of the form "name (QNUM: n)" into a NameValuePair. Example: in "AGE (QNUM:
     * 42)" the marker sits at index 3, so the name is "AGE". The number runs from index 3 + 8 = 11
     * up to length 14 minus 1, which drops the closing parenthesis and leaves "42".
     */
    private Object getNameValuePair(final String qNameNumString) {
        String resultNameString = NVL.nvl(qNameNumString);
        int index = resultNameString.indexOf(" (QNUM: ");
        // A marker at index 0 would leave an empty name, so only a positive index is split.
        // Otherwise the string is returned as it is.
        if (index > 0) {
            String qName = resultNameString.substring(0, index);
            String valueString = resultNameString.substring(index + " (QNUM: ".length(), resultNameString.length() - 1);
            int qNum = 0;
            // A number that fails to parse is logged and kept as 0, so the row still appears with
            // a name.
            try {
                qNum = Integer.parseInt(valueString);
            } catch (Exception e) {
                GUI.log(e);
            }
            return new NameValuePair(qName, qNum);
        }
        return resultNameString;
    }


    /**
     * Closes the dialog, exports the instrument to each target database, and reports every outcome
     * in one message.
     */
    private class ExportTask implements Runnable {

        private final Component parent;


        private ExportTask(final Component parent) {
            this.parent = parent;
        }


        @Override
        public void run() {
            // Collects user-facing text from every step and from any exception, then shows it once
            // in the finally block.
            StringBuilder message = new StringBuilder();
            try {

                // The dialog is closed before work begins, which is why the wait indicator and
                // message use the parent component.
                dispose();
                PleaseWait.start(parent, false);
                PleaseWait.addStatusMessage("Gathering information");

                DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);

                // With no known zone there are no target databases. The thrown exception skips
                // both exports, and the catch block appends its text after this message.
                if (zone == DesignerZone.UNKNOWN) {
                    message.append("Only instrument in NLS, CHRR or ECLI zone can be exported.");
                    throw new TaskException("Cohort zone is empty.");
                }

                // Live is exported before the repository. doExport catches its own failures, so a
                // failed live export does not stop the repository attempt.
                PleaseWait.addStatusMessage("Exporting to LIVE");
                doExport(zone, message, SurveyPhase.LIVE);

                PleaseWait.addStatusMessage("Exporting to PROC");
                doExport(zone, message, SurveyPhase.REPOSITORY);

            } catch (Exception ex) {
                GUI.log(ex);
                message.append(ex);
            } finally {
                // Runs on success and on failure. The user always sees the collected message, and
                // updateAgent is always asked to refresh.
                PleaseWait.stop();
                JOptionPane.showMessageDialog(parent, message);
                dispose();
                updateAgent.generateUpdate();
            }
        }


        /**
         * Picks the database name for the phase from the zone's data, and sets repositoryFlag only
         * for REPOSITORY. The name is used just for the message. The server call gets only the
         * zone, the instrument and the flag.
         */
        private void doExport(final DesignerZone zone, final StringBuilder message, final SurveyPhase server) {
            ZoneSidData zoneSidData = ClientConstantValues.getZoneSidData(zone);
            String exportDatabase = null;
            boolean repositoryFlag = false;
            if (zoneSidData != null) {
                if (server == SurveyPhase.LIVE) {
                    exportDatabase = zoneSidData.getSurvExtLive();
                } else if (server == SurveyPhase.REPOSITORY) {
                    exportDatabase = zoneSidData.getSurvExtProc();
                    repositoryFlag = true;
                }
            }
            // A missing zone entry, or a phase other than LIVE or REPOSITORY, leaves the name
            // null. The export is then skipped with a note instead of calling the server.
            if (exportDatabase == null) {
                message.append("No database name found for ").append(server).append(".\n");
            } else {
                try {
                    caseDataClient.exportInstrumentToExternalDB(zone, instrumentId, repositoryFlag);
                    message.append("Data has been successfully exported to ").append(exportDatabase).append(".\n");
                } catch (Exception ex) {
                    GUI.log(Exceptions.getRootCause(ex));
                    message.append("Export has failed.  Please try again \n");
                    message.append(Exceptions.getRootCause(ex)).append('\n');
                }
            }
        }
    }
}
