/*
 * Asks for the runtime mode a case is written to, and stores the pick in selectedMode for callers
 * to read through its getter after the dialog closes. Cancel leaves the field null. The choices
 * come from CaseMove.getModeList, called with the instrument id and "REAL" is preselected when it
 * is offered. The layout places a two-row icon in column 0, the label and combo stacked in column
 * 1, and the OK/Cancel row spanning both columns.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.surveymanager.tools.CaseMove;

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
public class CaseWriteDialog extends DesignerDialog {
        
    // fields modified by dialog actions
    @Getter
    private String selectedMode = null; // Will be null if user cancels dialog

    private final TypedComboBox<String> modeCombo;
    
    /**
     * Throws ClientException when the mode list cannot be fetched, and in that case no dialog is
     * built.
     */
    public CaseWriteDialog(final JFrame parent, final ManagerContext context,
            final CaseDataClient caseDataClient) throws ClientException {
        super(parent, "Write case for ...");      
        
        setSize(262, 160);
        setResizable(false);             
                            
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
         
        gbc.insets = new Insets(5,5,5,5);
        // The icon spans two rows so that it sits beside both the label and the combo.
        gbc.gridheight = 2;

        contentPane.add(new JLabel(UIManager.getIcon("OptionPane.questionIcon")), gbc); 
       
        gbc.gridx = 1;
        gbc.gridheight = 1;        
        gbc.weightx = 1; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        contentPane.add(new JLabel("Please select the destination runtime mode:"), gbc);
        
        // The "REPAIR" argument is passed straight to CaseMove.getModeList, which decides how it
        // shapes the list.
        List<String> modeList = CaseMove.getModeList(context.getInstrumentId(), "REPAIR", caseDataClient);
        modeCombo = new TypedComboBox<>(modeList);
        // When "REAL" is not in the list, the combo keeps its own initial selection.
        if (modeList.contains("REAL")) {
            modeCombo.setSelectedItem("REAL");
        }
        contentPane.add(modeCombo, gbc);

        JPanel okCancelPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        
        JButton okButton = new JButton("OK");
        okButton.addActionListener((ActionEvent e) -> {
            // Only OK sets the field; closing by Cancel leaves it null, which is how callers tell
            // the two apart.
            selectedMode = (String) modeCombo.getSelectedItem();
            dispose();
        });
        okCancelPanel.add(okButton);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener((ActionEvent e) -> {
            dispose();
        });
        okCancelPanel.add(cancelButton);
        
        gbc.fill = GridBagConstraints.NONE; // resets constraint to default
        // The button row starts at column 0 and spans two columns.
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        contentPane.add(okCancelPanel, gbc);
    }
    
}
