/*
 * Builds the "Go Live Home" manager panel: four titled sections (Exporting, Survey Access, Case
 * Management, Reports) stacked vertically, each row a fixed-size button beside an explanatory
 * label. Every button reports to the listener given to the constructor, and that press comes back
 * through handleManagerAction. The survey-link, case and report buttons pass their action command
 * on to generateAction. The two export buttons check the user's instrument privilege and open an
 * export dialog. handleManagerUpdate asks the external server, in two concurrent tasks, whether
 * the instrument and its infosheets were exported, and rewrites the two export labels with the
 * answers.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.dialogs.ExportInfoDialog;
import edu.telravel.designer.client.surveymanager.dialogs.ExportSurveyDataDialog;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class GoLiveHomePanel extends ManagerPanel {
    /**
     * Serves as the button text, as its action command (RowBuilder copies the text into it) and
     * inside the privilege-denied message.
     */
    public static final String EXPORT_INSTRUMENT = "Export Survey";
    private final JButton exportInstrumentButton = new GradientButton(EXPORT_INSTRUMENT, ColorUtil.externalColor);
    /**
     * Initial text only; handleManagerUpdate replaces it with a fixed sentence plus the current
     * export status.
     */
    private final JLabel exportInstrumentLabel = new JLabel(StringUtil.html("...<export instrument info>..."));
    public static final String EXPORT_INFOSHEETS = "Export Infosheets";
    private final JButton exportInfosheetsButton = new GradientButton(EXPORT_INFOSHEETS, ColorUtil.externalColor);
    /**
     * Its text is likewise rewritten by handleManagerUpdate, and the constructor makes it taller
     * than the other labels.
     */
    private final JLabel exportInfosheetsLabel = new JLabel(StringUtil.html("...<export infosheets info>..."));
    private final JButton surveyLinksButton = new GradientButton("Survey Links", ColorUtil.externalColor);
    private final JButton resetDeleteCasesButton = new GradientButton("Manage Cases", ColorUtil.externalColor);
    private final JButton laptopCasesButton = new GradientButton("Laptop Cases", ColorUtil.externalColor);
    private final JButton reportViewerButton = new GradientButton("Survey Reports", ColorUtil.externalColor);

    /**
     * Used only to build ExportSurveyDataDialog.
     */
    @NonNull
    private final DiagnosticsClient diagnosticsClient;

    /**
     * Shared by the two export-status checks, the reachable-mode lookup and both export dialogs.
     */
    @NonNull
    private final CaseDataClient caseDataClient;

    public GoLiveHomePanel(final ActionListener listener, final DiagnosticsClient diagnosticsClient, final CaseDataClient caseDataClient) {
        super("Go Live Home", listener, new GridBagLayout());

        this.diagnosticsClient = diagnosticsClient;
        this.caseDataClient = caseDataClient;

        // Places the section panels in one column: gridy starts at 0, and nextRow raises it before
        // each later section, so sections land at rows 0, 1, 2 and 3.
        GridBagConstraints mainGbc = new GridBagConstraints();
        mainGbc.gridy = 0;
        mainGbc.ipadx = 2;
        mainGbc.insets = new Insets(2, 2, 2, 2);
        final Dimension buttonSize = new Dimension(160, 32);
        final Dimension labelSize = new Dimension(320, 32);
        // One constraints object is reused by every section: gridy is reset to 0 before each new
        // panel, and gridx stays RELATIVE so the button and its label sit side by side in the same
        // row.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 3, 4, 3);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        // Declared as a local class so it can capture buttonSize, labelSize, gbc and listener; it
        // needs no state of its own.
        class RowBuilder {
            void build(final JButton b, final String text, final JPanel panel) {
                build(b, new JLabel(StringUtil.html(text)), panel);
            }

            void build(final JButton b, final JLabel label, final JPanel panel) {
                GUI.setAllSizes(b, buttonSize);
                // Copying the text into the action command means, for example, that pressing
                // "Survey Links" hands "Survey Links" to generateAction in handleManagerAction.
                b.setActionCommand(b.getText());
                b.addActionListener(listener);
                panel.add(b, gbc);

                GUI.setAllSizes(label, labelSize);
                label.setLabelFor(b);
                panel.add(label, gbc);
                // Moves the shared gbc down one row, so the next build into the same panel goes
                // below this one.
                nextRow(gbc);
            }
        }
        RowBuilder rb = new RowBuilder();

        JPanel exportPanel = new JPanel(new GridBagLayout());
        exportPanel.setBorder(BorderFactory.createTitledBorder("Exporting"));
        gbc.gridy = 0;
        rb.build(exportInstrumentButton, exportInstrumentLabel, exportPanel);
        ((GradientButton) exportInstrumentButton).setBorderColor(ColorUtil.externalColor.darker());
        // The infosheets button and its label span two grid rows to fit the taller label set
        // below; gridheight goes back to 1 afterwards so later rows span one.
        gbc.gridheight = 2;
        rb.build(exportInfosheetsButton, exportInfosheetsLabel, exportPanel);
        ((GradientButton) exportInfosheetsButton).setBorderColor(ColorUtil.externalColor.darker());
        exportInfosheetsLabel.setVerticalTextPosition(SwingConstants.TOP);
        // Height is 32 * 1.4 = 44.8, truncated to 44 pixels by the int cast; the width stays 320.
        GUI.setAllSizes(exportInfosheetsLabel, new Dimension(labelSize.width, (int) (labelSize.height * 1.4)));
        gbc.gridheight = 1;
        add(exportPanel, mainGbc);

        JPanel surveyLinkPanel = new JPanel(new GridBagLayout());
        surveyLinkPanel.setBorder(BorderFactory.createTitledBorder("Survey Access"));
        gbc.gridy = 0;
        rb.build(surveyLinksButton, "Access and run survey, copy/email survey links, and manage survey and interviewer passwords.", surveyLinkPanel);
        // Each later section moves mainGbc down before it is added, so it stacks under the section
        // before it.
        nextRow(mainGbc);
        add(surveyLinkPanel, mainGbc);

        JPanel caseManagementPanel = new JPanel(new GridBagLayout());
        caseManagementPanel.setBorder(BorderFactory.createTitledBorder("Case Management"));
        gbc.gridy = 0;
        rb.build(resetDeleteCasesButton, "Perform case management tasks, such as reset, unlock, or delete cases.", caseManagementPanel);
        // External users get only the "Manage Cases" row; everyone else also gets "Laptop Cases"
        // as a second row in the same panel.
        if (!ClientConstantValues.currentUser().isExternalUser()) {
            rb.build(laptopCasesButton, "Load, debug, and process laptop cases.", caseManagementPanel);
        }
        nextRow(mainGbc);
        add(caseManagementPanel, mainGbc);

        JPanel reportPanel = new JPanel(new GridBagLayout());
        reportPanel.setBorder(BorderFactory.createTitledBorder("Reports"));
        gbc.gridy = 0;
        rb.build(reportViewerButton, "Access CHRR Suite Report, including Debugger and Mock Report.", reportPanel);
        nextRow(mainGbc);
        add(reportPanel, mainGbc);
    }

    public static void nextRow(final GridBagConstraints gbc) {
        gbc.gridy++;
    }

    @Override
    public void handleManagerAction(final ManagerContext context) {
        final Object src = context.getAction().getSource();
        // These four buttons carry no logic here; the panel only forwards the action command that
        // RowBuilder set from their text.
        if (src == surveyLinksButton || src == resetDeleteCasesButton || src == laptopCasesButton || src == reportViewerButton) {
            generateAction(((JButton) src).getActionCommand());
        }
        else if (src == exportInstrumentButton) {
            // Both export actions require at least INSTRUMENT_SUPER on the selected instrument;
            // any weaker level gets a message, and no dialog opens.
            if (InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId()).isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)) {
                GUI.notifyUser("You do not have privilege to perform '" + EXPORT_INSTRUMENT + "'.");
                return;
            }
            try {
                DesignerZone instrumentZone = ClientConstantValues.getInstrumentZone(context.getInstrumentId());
                // Any exception from the zone lookup or the zone check is logged and shown to the
                // user, and it stops the export before the dialog is built.
                ZoneRules.checkZone4ExportingSurveyData(DesignerZone.getCurrentZone(), instrumentZone);
            }
            catch (Exception ex) {
                GUI.log(ex);
                GUI.notifyUser(ex);
                return;
            }
            ExportSurveyDataDialog exportSurveyDataDialog = new ExportSurveyDataDialog(
                    MainDesignerFrame.getInstance(), diagnosticsClient, caseDataClient, this, context.getInstrumentId()
            );
            CenterFrame.setCenter(exportSurveyDataDialog);
        }
        else if (src == exportInfosheetsButton) {
            if (InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId()).isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)) {
                GUI.notifyUser("You do not have privilege to perform '" + EXPORT_INFOSHEETS + "'.");
                return;
            }
            try {
                // The reachable modes are fetched before the dialog is created. A failure here or
                // while building the dialog is shown to the user but, unlike the survey export
                // path, it is not logged.
                List<String> infoModes = ClientConstantValues.getReachableModeList(context.getInstrumentId(), caseDataClient);
                ExportInfoDialog exportInfoDialog = new ExportInfoDialog(
                        MainDesignerFrame.getInstance(), caseDataClient, context.getInstrumentId(), context.getInstrumentMode(), infoModes
                );
                CenterFrame.setCenter(exportInfoDialog);
            }
            catch (Exception x) {
                GUI.notifyUser(x);
            }
        }
    }

    @Override
    public void handleManagerUpdate(final ManagerContext context) {
        // When the instrument's zone is unreachable, neither future is created, and both labels
        // report that the status cannot be checked.
        boolean zoneIsReachable = ClientConstantValues.zoneIsReachable(context.getInstrumentId());
        // Both tasks are submitted before either get, so they run concurrently. This thread still
        // blocks until each one finishes.
        // The instrument has been exported once the external server holds any runtime mode of it.
        Future<Boolean> extExistsFuture = zoneIsReachable ? TaskExec.submit(
                (Callable<Boolean>) () -> !ListUtil.nvlList(caseDataClient.getExternalInstrumentModeList(context.getInstrumentId())).isEmpty()
        ) : null;
        // Checks whether the infosheets for the instrument's current mode exist externally; it is
        // submitted right after the first task, so both lookups overlap.
        Future<Boolean> infoExistsFuture = zoneIsReachable ? TaskExec.submit(
                (Callable<Boolean>) () -> Manager.getExternalInfoModeExistFlag(context.getInstrumentId(), context.getInstrumentMode(), caseDataClient)
        ) : null;

        // Starts empty and gets exactly one status sentence appended, unless an error replaces it
        // outright.
        String exportInstrumentString = "";
        if (extExistsFuture != null) {
            try {
                // Blocks until the task finishes. A failure inside the task arrives here wrapped
                // by Future.get and lands in the catch below.
                boolean extExists = extExistsFuture.get();
                if (extExists) {
                    exportInstrumentString += "Instrument has been exported.";
                }
                else {
                    exportInstrumentString += "Instrument has NOT been exported.";
                }
            }
            catch (Exception th) {
                GUI.log(th);
                // The error text replaces the status sentence instead of being appended, and its
                // font markup sits inside the StringUtil.html wrapper added below.
                exportInstrumentString = "<font color='red'>Error checking export status.</font>";
            }
        }
        else {
            exportInstrumentString += "Unable to check export status from current zone.";
        }
        // The final text is the fixed description followed by one status result, for example
        // "...via the internet. Instrument has NOT been exported."
        exportInstrumentLabel.setText(StringUtil.html("Export survey to the external server for access via the internet. " +
                exportInstrumentString));

        String exportInfosheetsString = "";
        if (infoExistsFuture != null) {
            try {
                // Same pattern as the instrument check: this waits for its own task, and an
                // exception turns into red error text.
                boolean infoExists = infoExistsFuture.get();
                if (infoExists) {
                    exportInfosheetsString += "Information sheets have been exported.";
                }
                else {
                    exportInfosheetsString += "Information sheets have NOT been exported.";
                }
            }
            catch (Exception th) {
                GUI.log(th);
                exportInfosheetsString = "<font color='red'>Error checking export status.</font>";
            }
        }
        else {
            exportInfosheetsString += "Unable to check export status from current zone.";
        }
        // Rewritten on every update, so the label always reflects the most recent check.
        exportInfosheetsLabel.setText(StringUtil.html("Export information sheets to the external server. Infosheets must be exported to be accessed by Survey. " +
                exportInfosheetsString));

    }
}
