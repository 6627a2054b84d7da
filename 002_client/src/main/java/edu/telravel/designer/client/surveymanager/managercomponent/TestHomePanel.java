/*
 * Builds the testing-home panel as three titled groups stacked in one column, each holding rows of
 * a fixed-size gradient button beside an HTML description label. The constructor registers every
 * button with the given listener, using the button's own text as its action command. Clicks come
 * back through handleManagerAction, which forwards that command through generateAction only when
 * the source is one of this panel's buttons. The laptop-cases row is added only for users who are
 * not external, and updates are ignored.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.SetUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel containing the options available on the testing home interface.
 */
@ParametersAreNonnullByDefault
public class TestHomePanel extends ManagerPanel {
    private final JButton surveyLinksButton     = new GradientButton("Survey Links");
    private final JButton resetDeleteCasesButton = new GradientButton("Manage Cases");
    private final JButton simulatorButton       = new GradientButton("Simulate Cases");
    private final JButton laptopCasesButton     = new GradientButton("Laptop Cases");
    private final JButton reportViewerButton    = new GradientButton("Survey Reports");

    /**
     * Membership here is the only test handleManagerAction applies, so a new button must be listed
     * here as well as built with RowBuilder, or its clicks are dropped; laptopCasesButton stays in
     * the set even when its row is never added.
     */
    private final Set<JButton> buttonSet = SetUtil.immutableSet(
            surveyLinksButton, resetDeleteCasesButton,
            simulatorButton, laptopCasesButton,
            reportViewerButton);

    public TestHomePanel(final ActionListener listener) {
        super("Testing Home", listener, new GridBagLayout());

        // Positions the three group panels; gridy starts at 0 and is incremented before each later
        // group is added, so the groups stack top to bottom.
        GridBagConstraints mainGbc = new GridBagConstraints();
        mainGbc.gridy = 0;
        mainGbc.ipadx = 2;
        mainGbc.insets = new Insets(2, 2, 2, 2);

        // Button sizing settings.
        final Dimension buttonSize = new Dimension(160, 32);
        final Dimension labelSize = new Dimension(280, 32);

        // Shared by every RowBuilder.build call and changed by it; gridx keeps its RELATIVE
        // default, so each button and its label sit side by side in the row named by gridy.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(1, 3, 4, 3);
        gbc.gridy = 0;

        // A local class so build can capture buttonSize, labelSize, listener and gbc; each call
        // appends one button-and-label row to the container it is given.
        class RowBuilder {
            public void build(
                    final JButton button,
                    final String detailString,
                    final JPanel container) {
                GUI.setAllSizes(button, buttonSize);
                // The command string is the visible text, for example "Survey Links", so renaming
                // a button also changes the command that generateAction passes on.
                button.setActionCommand(button.getText());
                button.addActionListener(listener);
                container.add(button, gbc);

                JLabel label = new JLabel(StringUtil.html(detailString));
                GUI.setAllSizes(label, labelSize);
                label.setLabelFor(button);
                container.add(label, gbc);

                // Moves the next row down; in the case-management group the simulator lands on row
                // 0, Manage Cases on row 1 and Laptop Cases, when present, on row 2.
                gbc.gridy++;
            }
        }

        final RowBuilder rb = new RowBuilder();

        final JPanel surveyLinkPanel = new JPanel(new GridBagLayout());
        surveyLinkPanel.setBorder(BorderFactory.createTitledBorder("Survey Access"));

        rb.build(surveyLinksButton, "Access and run survey, copy/email survey links,"
                + " and manage survey and interviewer passwords.", surveyLinkPanel);
        add(surveyLinkPanel, mainGbc);

        final JPanel caseManagementPanel = new JPanel(new GridBagLayout());
        caseManagementPanel.setBorder(BorderFactory.createTitledBorder("Case Management"));
        // gbc.gridy was left at 1 by the survey-link row, so it must restart at 0 for the new
        // group panel.
        gbc.gridy = 0;

        rb.build(simulatorButton, "Run the Survey Simulator to test cases"
                + " and identify survey errors.", caseManagementPanel);

        rb.build(resetDeleteCasesButton, "Perform case management tasks,"
                + " such as reset, unlock, or delete cases.", caseManagementPanel);

        // Laptop cases are not offered to external users
        if (!ClientConstantValues.currentUser().isExternalUser()) {
            rb.build(laptopCasesButton, "Load, debug, and process laptop cases.", caseManagementPanel);
        }

        mainGbc.gridy++;
        add(caseManagementPanel, mainGbc);


        final JPanel reportPanel = new JPanel(new GridBagLayout());
        reportPanel.setBorder(BorderFactory.createTitledBorder("Reports"));
        gbc.gridy = 0;

        rb.build(reportViewerButton, "Access CHRR Suite Report, including Debugger and Mock Report.",
                reportPanel);

        mainGbc.gridy++;
        add(reportPanel, mainGbc);
    }

    @Override
    public void handleManagerAction(final ManagerContext context) {
        Object src = context.getAction().getSource();

        // Actions from sources that are not this panel's buttons are ignored, and no command is
        // generated for them.
        if (src instanceof JButton && buttonSet.contains((JButton) src)) {
            generateAction(((JButton) src).getActionCommand());
        }
    }

    @Override
    public void handleManagerUpdate(final ManagerContext context) {
        // Nothing to do here.
    }
}
