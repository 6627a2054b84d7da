/*
 * Handles admin menu actions whose action command names an AdminOp constant. VIEW_ACTIVE_SESSIONS
 * opens a dialog, and every other op is sent to the server as an AdminCommand request keyed by
 * OpParam.ADMIN_OP. A non-empty result message is shown in an information dialog titled with the
 * op's display string.
 */
package edu.telravel.designer.client.mainGUI.listeners;

import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.dialogs.ViewActiveSessionsDialog;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.AdminCommand;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.enums.AdminOp;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AdminOpListener implements ActionListener {

    @NonNull
    private final DesignerDataClient designerDataClient;

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // valueOf throws if the command matches no constant, and since this line is outside the
        // try, errorWhile does not report that case.
        AdminOp adminOp = AdminOp.valueOf(ae.getActionCommand());
        if (adminOp == AdminOp.VIEW_ACTIVE_SESSIONS) {
            ViewActiveSessionsDialog.launch(designerDataClient);
        } else {
            try {
                OpContext context = OpContext.makeContext(OpParam.ADMIN_OP, adminOp);
                AdminCommand response = (AdminCommand) designerDataClient.getDesignerObject(context, AdminCommand.class);
                // A null response counts as no message, and an empty result means no dialog is
                // shown at all.
                String result = response == null ? "" : NVL.nvlTrim(response.getResultMessage());
                if (!result.isEmpty()) {
                    JOptionPane.showMessageDialog(
                            MainFrame.getINSTANCE(),
                            result,
                            adminOp.displayString,
                            JOptionPane.INFORMATION_MESSAGE
                    );
                }
            } catch (Exception ex) {
                // Any failure, including a response that fails the AdminCommand cast, is reported
                // together with the op name.
                GUI.errorWhile("attempting to execute \"" + adminOp + "\"", ex);
            }
        }
    }
}
