/*
 * Shows a single red message inside a black-bordered box 450 by 100 pixels. The manager action and
 * update hooks do nothing. Each set method replaces the text of the one label.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GUI panel that displays error messages.
 */
@ParametersAreNonnullByDefault
public class ErrorMessagePanel extends ManagerPanel {
    /**
     * The inner panel that carries the border and the fixed preferred and maximum size.
     */
    private final JPanel borderInlayPanel = new JPanel(new GridBagLayout());
    /**
     * One label serves every message, so each new setting replaces the last one.
     */
    private final JLabel invalidAdminLabel = new JLabel();

    public ErrorMessagePanel() {
        // The title "Error", a handler that does nothing and a GridBagLayout are passed to
        // ManagerPanel.
        super("Error", ctx -> {}, new GridBagLayout());
        // A failure while building the UI is logged instead of thrown, which leaves the panel
        // empty.
        try {
            guiInit();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    @Override
    public void handleManagerAction(final ManagerContext ctx) {}

    @Override
    public void handleManagerUpdate(final ManagerContext ctx) {}

    /**
     * The <br> in the text only works because setErrorMessage wraps the message in HTML.
     */
    public void setMinimumAccessNeededMessage() {
        setErrorMessage("User has insufficient privileges to access this feature.<br>Please contact the cohort owner.");
    }

    public void setInfoModeNeededMessage() {
        setErrorMessage("Please select an instrument runtime mode.  The current instrument runtime mode was not found in the selected area.<br>If working in a live set, please check to see that the instrument has been properly exported.");
    }

    public void setZoneAccessNeededMessage() {
        setErrorMessage("Unable to access the database from your current network zone.<br>Please contact the cohort owner.");
    }

    /**
     * The message is placed inside a red font tag, so callers may put markup such as <br> in it.
     */
    public void setErrorMessage(final String message) {
        invalidAdminLabel.setText(StringUtil.html("<font color='red'>" + message + "</font>"));
    }

    private void guiInit() {
        borderInlayPanel.setPreferredSize(new Dimension(450, 100));
        borderInlayPanel.setMaximumSize(new Dimension(450, 100));
        borderInlayPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        final GridBagConstraints constraints = new GridBagConstraints();
        // The label fills the inner panel, with margins of 5 pixels top and bottom and 8 pixels
        // left and right.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(5, 8, 5, 8);

        borderInlayPanel.add(invalidAdminLabel, constraints);

        // The box is added with no constraints, so the panel's layout places it by its own
        // defaults.
        add(borderInlayPanel);
    }
}
