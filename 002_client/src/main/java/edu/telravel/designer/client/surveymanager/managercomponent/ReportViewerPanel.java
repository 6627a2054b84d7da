/*
 * Gives a manager panel that opens survey report pages in the system browser: one titled section
 * holds the suite-report button, and a second holds a case ID field with a debug button and two
 * mock-report buttons. All four buttons forward their clicks to the listener passed to the
 * constructor, and the resulting event comes back through handleManagerAction. That method picks a
 * LinkBuilder setup by event source, adds the trimmed case ID for the case buttons, and opens the
 * generated URL. The wait cursor is shown during this work and reset in a finally block.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.surveymanager.tools.LinkBuilder;
import edu.telravel.designer.client.surveymanager.tools.LinkParam;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.NonNull;

/**
 * Panel for the Report Viewer. Runs the CHRR Suite Reports, the Debugger and
 * the Mock Report. Shows the wait cursor while the links are generated.
 */
@ParametersAreNonnullByDefault
public class ReportViewerPanel extends ManagerPanel {
    public static final String DETAIL_TEXT = "Access CHRR Suite Report, including Debugger and Mock Report.";

    /*
     * Manager action buttons
     */
    private final JButton surveyReportsButton = new GradientButton("Run CHRR Suite Reports");
    private final JTextField surveyCaseIdTextField = new JTextField();
    private final JButton caseReportButton = new GradientButton("Run Mock Report");
    private final JButton caseReportNoPicksButton = new GradientButton("Run Mock Report (exclude pick lists)");
    private final JButton debuggerButton = new GradientButton("Debug Case");

    /**
     * Lets handleManagerAction reject events from other sources with one membership test; a new
     * action button has to be added here or its clicks are ignored.
     */
    private final List<JButton> buttonList = List.of(surveyReportsButton, caseReportButton, caseReportNoPicksButton, debuggerButton);

    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final SuperDataClient superDataClient;
    @NonNull
    private final CaseDataClient caseDataClient;

    public ReportViewerPanel(final ActionListener listener, final DesignerDataClient designerDataClient, final SuperDataClient superDataClient,
                             final CaseDataClient caseDataClient) {
        super("Survey Reports", listener, new GridBagLayout());

        this.designerDataClient = designerDataClient;
        this.superDataClient = superDataClient;
        this.caseDataClient = caseDataClient;

        // Survey report

        surveyReportsButton.addActionListener(listener);

        final JPanel reportViewerPanel = new JPanel(new GridBagLayout());
        reportViewerPanel.setLayout(new GridBagLayout());
        reportViewerPanel.setBorder(BorderFactory.createTitledBorder("CHRR Suite Report"));

        // One constraints object is reused across both sub-panels and the outer panel, so every
        // later block inherits whatever fill, insets, width and weights were set before it.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.insets = new Insets(10, 5, 10, 5);
        reportViewerPanel.add(surveyReportsButton, gbc);

        // Mock Report

        caseReportButton.addActionListener(listener);
        caseReportNoPicksButton.addActionListener(listener);

        // Debugger panel
        debuggerButton.addActionListener(listener);

        // Debugger and Mock Report panel

        final JPanel debuggerSurveyCaseReportPanel = new JPanel(new GridBagLayout());
        debuggerSurveyCaseReportPanel.setBorder(BorderFactory.createTitledBorder("Debugger and Mock Report"));

        // Still carries HORIZONTAL fill and gridy 0 from the suite-report section, so the label
        // and the field share the first row.
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.insets = new Insets(10, 5, 5, 5);
        final JLabel enterCaseIdLabel = new JLabel("Enter case ID:");
        debuggerSurveyCaseReportPanel.add(enterCaseIdLabel, gbc);

        // gridx stays RELATIVE, so the field goes right after the label in row 0 and spans two
        // cells.
        gbc.gridwidth = 2;
        debuggerSurveyCaseReportPanel.add(surveyCaseIdTextField, gbc);

        // buttons
        gbc.gridy++;
        // Each button then takes its own row, three cells wide, matching the label plus field row
        // above it.
        gbc.gridwidth = 3;
        gbc.insets = new Insets(5, 5, 5, 5);
        debuggerSurveyCaseReportPanel.add(debuggerButton, gbc);

        gbc.gridy++;
        debuggerSurveyCaseReportPanel.add(caseReportButton, gbc);

        gbc.gridy++;
        gbc.insets = new Insets(5, 5, 10, 5);
        // Gives the last row all spare vertical space; with PAGE_START anchoring, the buttons stay
        // packed at the top instead of spreading out.
        gbc.weighty = 1;
        debuggerSurveyCaseReportPanel.add(caseReportNoPicksButton, gbc);

        // Add panels
        // Reset gridBagLayout to have full panel horizontally
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridy = 0;
        add(reportViewerPanel, gbc);

        gbc.gridy = 1;
        // Only the lower section grows in both directions, so extra height goes to it and the
        // suite-report section keeps its natural height.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        add(debuggerSurveyCaseReportPanel, gbc);
    }

    @Override
    public void handleManagerAction(final ManagerContext context) {
        Object src = context.getAction().getSource();

        // Returns before the cursor changes, so events from other components have no visible
        // effect here.
        if (!buttonList.contains(src)) {
            return;
        }

        try {
            GUI.setWaitCursor(MainFrame.getINSTANCE());
            String surveyURL;

            if (src == surveyReportsButton) {
                surveyURL = new LinkBuilder(context, "Survey Reports", designerDataClient, superDataClient, caseDataClient)
                        .generateLinks();
                // ReportViewer Debugger and Mock Report
            } else {
                final String caseId = surveyCaseIdTextField.getText().trim();
                if (caseId.isEmpty()) {
                    GUI.notifyUser("Please enter a case id.");
                    // The finally block still runs on this early return, so the default cursor
                    // comes back.
                    return;
                } else if (src == debuggerButton) {
                    surveyURL = new LinkBuilder(context, "Debug Case", designerDataClient, superDataClient, caseDataClient)
                            .set(LinkParam.CASE_ID, caseId)
                            .generateLinks();
                } else {
                    // Covers both mock-report buttons: EXCLUDE_PICKS is true only when the source
                    // is the no-picks button.
                    surveyURL = new LinkBuilder(context, "Mock Report", designerDataClient, superDataClient, caseDataClient)
                            .set(LinkParam.CASE_ID, caseId)
                            .set(LinkParam.EXCLUDE_PICKS, src == caseReportNoPicksButton)
                            .set(LinkParam.INCLUDE_PASSWORD, true)
                            .generateLinks();
                }
            }

            // Reached only if link generation succeeded; exceptions from either step go to the
            // catch block and are shown to the user.
            DesktopProxy.browse(surveyURL);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
        } finally {
            GUI.setDefaultCursor(MainFrame.getINSTANCE());
        }
    }

    @Override
    public void handleManagerUpdate(final ManagerContext context) {
        // Recolors the panel from the context's internal flag each time the manager sends an
        // update.
        ColorUtil.setColor(this, ColorUtil.getColor(context.isInternalFlag()));
    }
}
