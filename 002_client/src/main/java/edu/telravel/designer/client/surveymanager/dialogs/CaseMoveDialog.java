/*
 * Builds a dialog that asks for the destination runtime mode of a case move and, when requested, a
 * server operation, then keeps the choice in two fields that callers read through their getters
 * once the dialog has closed. The mode list comes from CaseMove.getModeList for the context's
 * instrument. OK copies the combo selections into the fields and disposes. Cancel only disposes,
 * so both fields stay null. A question icon spanning two rows sits in column 0, the label and
 * combos stack in column 1, and the button row spans both columns below.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.surveymanager.tools.CaseMove;
import edu.telravel.designer.client.surveymanager.tools.CaseMove.ServerOp;
import edu.telravel.designer.shared.designerrules.InstrumentModes;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import lombok.Getter;

@ParametersAreNonnullByDefault
public class CaseMoveDialog extends DesignerDialog {
        
    // fields modified by dialog actions
    @Getter
    private String selectedMode = null; // Will be null if user cancels dialog
    /**
     * Also stays null after OK when the server-op combo is hidden and the context is not internal.
     */
    @Getter
    private ServerOp serverOp = null;
    
    private final TypedComboBox<String> modeCombo;
    /**
     * Null when displayServerOpOptions is false; the OK handler reads it only under that same
     * flag, so it is never dereferenced in that case.
     */
    private final TypedComboBox<ServerOp> serverOpCombo;
    
    /**
     * Throws ClientException when the mode list cannot be fetched, and in that case no dialog is
     * built.
     */
    public CaseMoveDialog(final JFrame parent, final CaseDataClient caseDataClient,
            final ManagerContext context, final String highlightMode, final boolean displayServerOpOptions)
            throws ClientException {
        super(parent, "Move Case to ...");      
        
        setSize(262, 160);
        setResizable(false);             
                            
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
         
        gbc.insets = new Insets(5,5,5,5);
        // The icon spans two rows so that it sits beside both the prompt label and the mode combo.
        gbc.gridheight = 2;
        contentPane.add(new JLabel(UIManager.getIcon("OptionPane.questionIcon")), gbc);
       
        // gridy stays RELATIVE, so each later add in column 1 lands just below the component added
        // before it.
        gbc.gridx = 1; // these gridx and gridy offsets also set "head" (i.e., top left) gridding point, around which width/height is set
        gbc.gridheight = 1;        
        gbc.weightx = 1; // stretches components to fit column, default 0
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        contentPane.add(new JLabel("Please select the destination runtime mode:"), gbc);
        
        // The list is changed in place below, so remove needs it to be modifiable or it throws
        // UnsupportedOperationException.
        List<String> modeList = CaseMove.getModeList(context.getInstrumentId(), caseDataClient);
        // Internal mode will call this dialog using the internal mode "Users" tab, so need to remove internal mode
        if (context.isInternalFlag()) {
            // remove(Object) drops only the first matching entry and does nothing if the current
            // mode is absent.
            modeList.remove(context.getInstrumentMode());
        }          
        modeCombo = new TypedComboBox<>(modeList);
        // A highlightMode that is not in the list is ignored, and the combo keeps its own initial
        // selection.
        if (modeList.contains(highlightMode)) {
            modeCombo.setSelectedItem(highlightMode);
        }
        contentPane.add(modeCombo, gbc);

        if (displayServerOpOptions) {

            // The anchor is put back to CENTER after the combo is added, so the button row later
            // is not affected.
            gbc.anchor = GridBagConstraints.LINE_START;
            
            // The combo starts from every ServerOp value and then drops the ones not offered for
            // this context.
            serverOpCombo = new TypedComboBox<>(CaseMove.ServerOp.values());
            
            // I'm using constraints tied to the content of the arrays; this isn't ideal but
            // is a practical solution
            if (InstrumentModes.isRepairMode(context.getInstrumentMode())) {
                // In repair mode, WITHIN_PROC and PROC_TO_LIVE are both removed, leaving only the
                // remaining non-WITHIN_SURV values.
                serverOpCombo.removeItem(CaseMove.ServerOp.WITHIN_PROC);
                serverOpCombo.removeItem(CaseMove.ServerOp.PROC_TO_LIVE);
            }
            // Moving within the survey is not offered as a choice here
            serverOpCombo.removeItem(CaseMove.ServerOp.WITHIN_SURV);
            
            contentPane.add(serverOpCombo, gbc);

            gbc.anchor = GridBagConstraints.CENTER;
        } else {
            serverOpCombo = null;
        }

        JPanel okCancelPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        
        JButton okButton = new JButton("OK");
        okButton.addActionListener((ActionEvent e) -> {
            selectedMode = (String) modeCombo.getSelectedItem();
            if (displayServerOpOptions) {
                serverOp = (ServerOp) serverOpCombo.getSelectedItem();
            }  else if (context.isInternalFlag()) {
                // An internal context without the combo always gets WITHIN_SURV. Any other context
                // without the combo leaves serverOp null.
                serverOp = ServerOp.WITHIN_SURV;
            }
            dispose();
        });
        okCancelPanel.add(okButton);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener((ActionEvent e) -> {
            dispose();
        });
        okCancelPanel.add(cancelButton);
        
        // The button panel starts at column 0 and spans two columns, so it sits centered under
        // both the icon and the inputs.
        gbc.fill = GridBagConstraints.NONE; // resets constraint to default
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        contentPane.add(okCancelPanel, gbc);
    }
    
}
