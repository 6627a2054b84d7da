/*
 * Builds a help window that lists the survey manager actions, each as a bold name beside its
 * description, above a Close button. The static showDialog creates it over MainFrame's instance
 * and hands it to CenterFrame.setCenter. The private RowBuilder owns the center panel's layout and
 * reuses a single GridBagConstraints object. Each call to RowBuilder.add puts one action's name
 * and text on the same grid row, then moves the row counter down for the next call.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.security.SurveyManagerAction;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SurveyManagerHelpDialog extends DesignerDialog {
    /**
     * The constructor is private, so this method is the only way to create the dialog.
     */
    public static void showDialog() {
        final SurveyManagerHelpDialog dialog = new SurveyManagerHelpDialog(MainFrame.getINSTANCE());
        CenterFrame.setCenter(dialog);
    }

    private SurveyManagerHelpDialog(final JFrame parent) {
        super(parent, "Survey Manager Help");

        // Errors thrown while building the UI are only logged, so the dialog still reaches
        // CenterFrame even if it is partly built.
        try {
            buildUi();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    private void buildUi() {
        setSize(new Dimension(600, 500));
        setLayout(new BorderLayout());

        final JPanel centerPanel = new JPanel();
        // RowBuilder replaces centerPanel's layout with a GridBagLayout, so nothing should set
        // centerPanel's layout after this line.
        final RowBuilder row = new RowBuilder(centerPanel);

        // Rows appear top to bottom in the order of these calls.
        row.add(SurveyManagerAction.SURVEY_LINK, "Open the selected case in Survey.");
        row.add(SurveyManagerAction.DEBUG_LINK, "Open the selected case in Debugger, showing a low-level view of case answer data and runtime messages.");
        row.add(SurveyManagerAction.RESET_CASES, "Delete all selected cases' survey data (answer, log, userpath, rterror, and locator tables.) User table data will be reset, while infosheet data are untouched.");
        row.add(SurveyManagerAction.DELETE_CASES, "Deletes all selected case data, including infosheet, user, and answer data.");
        row.add(SurveyManagerAction.DUPLICATE_CASES, "Duplicates all selected case data, either within the same instrument, or into a different instrument.");
        row.add(SurveyManagerAction.WRITE_CASES, "Write all case data, including infosheet data, to your computer.");
        row.add(SurveyManagerAction.MOVE_CASES, "Move selected cases' data to another instrument mode. If case IDs already exist in other instrument mode, an error message will occur.");
        row.add(SurveyManagerAction.UNLOCK_CASES, "Unlock active cases. Sets selected cases' status from Active to In Progress.");

        final JButton closeButton = new GlassButton("Close");
        // Close only disposes the window; the dialog returns nothing to its caller.
        closeButton.addActionListener(e -> dispose());

        final JPanel southPanel = new JPanel();
        southPanel.add(closeButton);

        add(centerPanel, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * The same constraints object is changed and reused for every component, so the order of add
     * calls fixes the layout.
     */
    private static class RowBuilder {
        private final Container container;
        /**
         * gridx is left at its default of RELATIVE, so the description is placed to the right of
         * its label within the current gridy row.
         */
        private final GridBagConstraints gbc = new GridBagConstraints();
        /**
         * The default label font in bold at 16 points, made once and shared by all action labels.
         */
        private final Font boldFont = new JLabel().getFont().deriveFont(Font.BOLD, 16);

        private boolean isFirst = true;

        private RowBuilder(final Container container) {
            container.setLayout(new GridBagLayout());
            this.container = container;

            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(20, 20, 5, 20);
            gbc.gridy = 0;
        }

        private void add(final SurveyManagerAction action, final String helpText) {
            // A weightx of 0 keeps the label column at its preferred width, while the
            // description's weightx of 1 takes any extra width.
            gbc.weightx = 0;
            final JLabel actionLabel = new JLabel(action.toString());
            actionLabel.setFont(boldFont);
            container.add(actionLabel, gbc);

            gbc.weightx = 1;
            container.add(new JLabel(StringUtil.html(helpText)), gbc);

            gbc.gridy++;
            // Only the first row gets a top inset of 20, which sets it apart from the dialog's top
            // edge. After the first call the top inset drops to 5, so row 0 has a 20-pixel gap
            // above it and each later row has 5.
            if (isFirst) {
                gbc.insets = new Insets(5, 20, 5, 20);
                isFirst = false;
            }
        }
    }
}
