/*
 * Base for modal dialogs owned by a frame that dispose of themselves when the user closes the
 * window.
 */
package edu.telravel.designer.client.customComponent.dialog;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DesignerDialog extends JDialog {

    public DesignerDialog(final JFrame owner, final String title) {
        super(owner, title, true); // create a modal dialog
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

}
