/*
 * Shows the current encryption password of one instrument mode and lets a permitted user replace
 * or clear it. The constructor stores the instrument identity and computes userMayMakeChanges
 * once. It then lays out the GUI and fills the old-password label from
 * Manager.getInstrumentModePwd; any failure there is only logged, which leaves the label empty.
 * Apply checks the permission flag, asks for confirmation, calls Manager.changeInfoPassword, asks
 * the update agent to generate an update and disposes. The random-password button only fills the
 * text field, so nothing is saved until Apply.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.UpdateActionAgent;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.NonNull;

/**
 * Dialog for changing the encryption password of an instrument mode.
 */
@ParametersAreNonnullByDefault
public class ChangeInfoModePWDialog extends DesignerDialog {

    // Final fields
    ////GUI
    private final JLabel pwMsg = new JLabel(StringUtil.html("The encryption password is an additional security layer to the Survey<br>"
            + "that is highly recommended.  The encryption password can be integrated into survey<br>"
            + "links or required at login.  Each option provides different levels of security.<br>"
            + "The first, integrating the encryption into the survey links, protects the<br>"
            + " survey from other people guessing/hacking other survey links and gaining<br>"
            + "access to the survey.  The second option requires users to enter an additional<br>"
            + "password in order to gain access to the survey.  This option provides the highest<br>"
            + "level of security.<br><br> Using encryption in one of the two options above for<br>"
            + "<u>REAL</u> surveys is <u>highly recommended</u> and will eventually be required.<br><br>"));
    private final JLabel oldPWLabel = new JLabel("Old password:");
    private final JLabel newPWLabel = new JLabel("New password:");
    /**
     * The value is set after guiInit, because guiInit resets this label to an empty string.
     */
    private final JLabel oldPWValueLabel = new JLabel();
    private final JTextField newPWField = new JTextField(15);
    private final JButton generateRandomPasswordButton = new JButton("Generate Random Password");
    private final JButton changePWButton = new JButton("Apply");
    private final JButton cancelButton = new JButton("Cancel");
    ////Non-GUI
    private final boolean userMayMakeChanges;
    @NonNull
    private final CaseDataClient caseDataClient;
    private final UpdateActionAgent updateAgent;
    private final boolean internalFlag;
    private final int instrumentId;
    private final String instrumentMode;

    public ChangeInfoModePWDialog(final JFrame ownerFrame, final CaseDataClient caseDataClient,
            final UpdateActionAgent updateAgent,
            final boolean internalFlag, final int instrumentId,
            final String instrumentMode) {
        super(ownerFrame, "Change Encryption Password");

        this.caseDataClient = caseDataClient;
        this.updateAgent = updateAgent;
        this.internalFlag = internalFlag;
        this.instrumentId = instrumentId;
        this.instrumentMode = instrumentMode;
        
        // Computed once, so a change in privilege or zone reachability while the dialog is open is
        // not seen. It needs INSTRUMENT_SUPER or higher, and also either the internal flag or a
        // reachable zone.
        userMayMakeChanges = InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isAtLeast(PrivilegeLevel.INSTRUMENT_SUPER) && (internalFlag || ClientConstantValues.zoneIsReachable(instrumentId));

        try {
            // guiInit must run before the fetch, since it blanks oldPWValueLabel and would
            // otherwise wipe the fetched password.
            guiInit();
            final String password = Manager.getInstrumentModePwd(internalFlag, instrumentId, instrumentMode, caseDataClient);
            oldPWValueLabel.setText(password);
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    private void guiInit() {
        setSize(new Dimension(600, 600));

        Container pane = getContentPane();
        pane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets( 5, 5, 5, 5 );  

        //Add all of the components
        gbc.gridy = 0;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the message ends its row and
        // spans all columns.
        gbc.gridwidth = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = .25;
        pane.add(pwMsg, gbc);

        gbc.gridy++;
        gbc.gridwidth = 1;
        // Each label is right-aligned against its value, which is left-aligned, so each pair meets
        // at the column boundary.
        gbc.anchor = GridBagConstraints.LINE_END;
        gbc.fill = GridBagConstraints.NONE;
        pane.add(oldPWLabel, gbc);
        gbc.anchor = GridBagConstraints.LINE_START;
        oldPWValueLabel.setText("");
        pane.add(oldPWValueLabel, gbc);

        gbc.gridy++;
        gbc.anchor = GridBagConstraints.LINE_END;
        pane.add(newPWLabel, gbc);
        gbc.anchor = GridBagConstraints.LINE_START;
        // Setting the minimum to the preferred size stops GridBagLayout from collapsing the
        // 15-column field when the space is tight.
        newPWField.setMinimumSize(newPWField.getPreferredSize());
        pane.add(newPWField, gbc);

        gbc.gridy++;
        gbc.gridwidth = 10;
        gbc.anchor = GridBagConstraints.PAGE_END;
        generateRandomPasswordButton.setPreferredSize(new Dimension(200, 27));
        pane.add(generateRandomPasswordButton, gbc);

        gbc.gridy++;
        // REMAINDER is used again so the button panel takes a full row of its own.
        gbc.gridwidth = 0;
        JPanel buttonPanel = new JPanel();
        changePWButton.setPreferredSize(new Dimension(60, 27));
        changePWButton.setMargin(new Insets(2, 2, 2, 2));
        cancelButton.setPreferredSize(new Dimension(60, 27));
        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        buttonPanel.add(changePWButton, null);
        buttonPanel.add(cancelButton, null);
        pane.add(buttonPanel, gbc);

        changePWButton.addActionListener(e -> {
            // The permission check happens at click time, so a user without rights can still open
            // the dialog and generate a password.
            if (!userMayMakeChanges) {
                GUI.notifyUser("Only system super users, cohort owners and instrument super users can change password.");
                return;
            }
            // The input is trimmed, so input made only of spaces becomes empty and the prompt
            // switches to deleting the password.
            String newPassword = newPWField.getText().trim();
            String warningString1 = "Are you sure you want to change the password to '" + newPassword + "'?";
            if (newPassword.isEmpty()) {
                warningString1 = "Are you sure you want to delete the password?";
            }
            if (GUI.confirm(warningString1, "WARNING", this)) {
                try {
                    // Each step runs only after the one before it succeeds. If any of them throws,
                    // the exception text is shown and the dialog stays open for another try.
                    Manager.changeInfoPassword(instrumentId, instrumentMode, internalFlag, newPassword, caseDataClient);
                    updateAgent.generateUpdate();
                    JOptionPane.showMessageDialog(this, "Password has been changed.");
                    dispose();
                } catch (Exception ex) {
                    GUI.log(ex);
                    JOptionPane.showMessageDialog(this, ex.toString());
                }
            }
        });

        cancelButton.addActionListener(e -> dispose());

        // The generated password is only put into the field; it is neither shown as the old
        // password nor saved until Apply succeeds.
        generateRandomPasswordButton.addActionListener(e -> newPWField.setText(StringUtil.getGeneratedPassword()));

    }

}
