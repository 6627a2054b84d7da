/*
 * Each time its action fires, it opens a non-modal information dialog over the main designer frame
 * that explains custom input mask symbols.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class QuexMaskHelpListener implements ActionListener {

    /**
     * The help text is built once and shared by every listener instance; the br tags split it into
     * separate lines.
     */
    private static final String MASK_HELP_HTML_STRING = StringUtil.html(""
            + "Customized masks can be created that require specifically formatted<br>"
            + "input from the respondent. The symbols below can be used to create<br>"
            + "a mask. Any other symbol will be automatically filled in by Survey.<br><br>"
            + "A - required an alpha character<br>"
            + "9 - requires a numeric character<br>"
            + "X - requires an alphanumeric character<br><br>"
            + "Examples of masks and resulting inputs:<br><br>"
            + "(999)999-9999 => (555)010-1234<br>"
            + "AA-99 => LK-42<br>"
            + "AA-99-XXXX => LK-42-Z1P2<br>"
            + "$[XX]-99:AA => $[R3]-22:DT<br>&nbsp;");

    public QuexMaskHelpListener() {

    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        JOptionPane pane = new JOptionPane(MASK_HELP_HTML_STRING, JOptionPane.INFORMATION_MESSAGE);
        JDialog dialog = pane.createDialog(MainDesignerFrame.getInstance(), "Custom Mask Help");
        // createDialog returns a modal dialog, so modality is cleared before showing; otherwise
        // setVisible would block and the user could not edit the mask while reading.
        dialog.setModal(false);
        pane.selectInitialValue();
        dialog.setVisible(true);
        // Because the dialog is non-modal, setVisible returns at once and this close setting still
        // takes effect, so each click's new dialog is disposed when closed.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
}
