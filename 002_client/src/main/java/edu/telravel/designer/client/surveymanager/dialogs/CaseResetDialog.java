/*
 * Builds a dialog that explains what a case reset clears, lets the user choose which optional User
 * columns are also cleared, and then hands the work to CaseResetDeleteTask. Three titled panels
 * list the kept columns, the always-cleared columns from
 * CaseResetDeleteOptions.RESET_COLUMNS_ALWAYS_RESET, and one checkbox per optional column. The
 * checkboxes are held in a field so that Select All/None and the OK handler can reach them. OK
 * confirms once, or twice for a real-mode, non-internal context. It then collects the labels of
 * the checked boxes, issues the reset for every id in caseIdList and disposes. Cancel only
 * disposes.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.surveymanager.UpdateAgent;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.surveymanager.tools.CaseResetDeleteTask;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.CaseResetDeleteOptions;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@ParametersAreNonnullByDefault
public class CaseResetDialog extends DesignerDialog {
    
    /**
     * Sized to the option count and filled in the iteration order of RESET_COLUMNS_OPTIONAL. Each
     * box's text is the column name that is later passed to the task.
     */
    private final List<JCheckBox> optionalColumnCheckBoxList = new ArrayList<>(CaseResetDeleteOptions.RESET_COLUMNS_OPTIONAL.size());
    
    public CaseResetDialog(final JFrame parent, final CaseDataClient caseDataClient,
            final UpdateAgent updateAgent, final ManagerContext context, final List<String> caseIdList) {
        super(parent, "Reset case for ...");
        
        setResizable(false);
 
        Container contentPane = getContentPane();
        
        JPanel resetKeepColumnPanel = new JPanel(new BorderLayout());
        resetKeepColumnPanel.setBorder(BorderFactory.createTitledBorder("The following User columns WILL NOT be cleared:"));
        resetKeepColumnPanel.add(new JLabel("User ID, Instrument ID, Instrument Mode"));
        
        JPanel resetChangeColumnPanel = new JPanel(new BorderLayout());
        resetChangeColumnPanel.setBorder(BorderFactory.createTitledBorder("The following User columns WILL be cleared:"));
        resetChangeColumnPanel.add(new JLabel(StringUtil.buildStringFromList(CaseResetDeleteOptions.RESET_COLUMNS_ALWAYS_RESET, ", ")));
                
        // The optional columns have checkboxes that need to be kept in a list, so are a bit more complex
        // However, some basic layout code is repeated from above.
        JPanel optionalColumnPanel = new JPanel(new BorderLayout());
        optionalColumnPanel.setBorder(BorderFactory.createTitledBorder("The following User columns will be cleared if selected:"));
        
        // With 10 rows fixed, GridLayout adds columns as needed, computing (n + 9) / 10 columns.
        // For example, 21 options give 3 columns.
        JPanel optionalCheckBoxPanel = new JPanel(new GridLayout(10, 2));
        for (String optionalColumn : CaseResetDeleteOptions.RESET_COLUMNS_OPTIONAL) {
            // Every box starts checked, so accepting the defaults clears all optional columns.
            JCheckBox optionCheckBox = new JCheckBox(optionalColumn, true);
            optionalColumnCheckBoxList.add(optionCheckBox);
            optionalCheckBoxPanel.add(optionCheckBox);
        }
        optionalColumnPanel.add(optionalCheckBoxPanel, BorderLayout.CENTER);
        
        JPanel selectAllNonePanel = new JPanel();
        JButton selectAllButton = new JButton("Select All");
        // The font is derived once at size 10 and shared, so both small buttons match.
        Font selectAllNoneFont = selectAllButton.getFont().deriveFont(10f);
        selectAllButton.setFont(selectAllNoneFont);
        selectAllButton.addActionListener(e -> setAllSelection(true));
        JButton selectNoneButton = new JButton("Select None");
        selectNoneButton.setFont(selectAllNoneFont);
        // Select All and Select None act only on the boxes in optionalColumnCheckBoxList.
        selectNoneButton.addActionListener(e -> setAllSelection(false));
        selectAllNonePanel.add(selectAllButton);
        selectAllNonePanel.add(selectNoneButton);
        optionalColumnPanel.add(selectAllNonePanel, BorderLayout.SOUTH);
        
        contentPane.setLayout(new BorderLayout());
        
        
        JPanel centerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // gridx 0 with gridy left RELATIVE stacks each panel below the one added before it, in one
        // column.
        gbc.gridx = 0;
        gbc.insets = new Insets(5, 5, 5, 5); // outside padding 
        gbc.ipadx = 2; // inside padding
        gbc.ipady = 2;
        // BOTH fill stretches each panel to the column width, so the titled borders line up.
        gbc.fill = GridBagConstraints.BOTH;
        
        JLabel textLabel = new JLabel(StringUtil.html("Case Reset deletes all Answer, Userpath, RTError, Locator, and Log table"
                + " data for the selected cases. User rows are returned to a \"New\" state, with fields being either reset,"
                + " cleared, or saved as indicated below. Infosheet data is preserved."));
        GUI.setAllSizes(textLabel, new Dimension(480, 60));
        textLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        centerPanel.add(textLabel, gbc);
        centerPanel.add(resetKeepColumnPanel, gbc);
        centerPanel.add(resetChangeColumnPanel, gbc);
        centerPanel.add(optionalColumnPanel, gbc);
        
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // The actual reset work is done by CaseResetDeleteTask
            CaseResetDeleteOptions.ResetDeleteCommand command = CaseResetDeleteOptions.ResetDeleteCommand.RESET_CASE;
            
            // The counts come from caseIdList, so an input of 3 ids produces "3 cases will be
            // reset. Continue?".
            final String confirmMessage = caseIdList.size() + " cases will be reset. Continue?";
            final String successMessage = caseIdList.size() + " cases have been reset.";
            
            // Declining returns without dispose, so the dialog stays open and the checkbox choices
            // are kept.
            if (!GUI.confirm(confirmMessage)) return;
            // Because && short-circuits, the live-data warning appears only in real mode outside
            // the internal context.
            if (InstrumentModes.isRealMode(context.getInstrumentMode())
                    && !context.isInternalFlag()
                    && !GUI.confirm("Continuing with this action will affect live data and may be unrecoverable. Continue?")) {
                return;
            }
            
            // Only checked boxes contribute. If none are checked, an empty list is passed and only
            // the always-reset columns are cleared.
            List<String> optionalColumnList = new ArrayList<>();
            optionalColumnCheckBoxList.stream()
                    .filter(AbstractButton::isSelected)
                    .forEach(cb -> optionalColumnList.add(cb.getText()));
            
            // The task is issued before dispose, and the dialog itself does not show
            // successMessage; it is handed to the task.
            new CaseResetDeleteTask(context, updateAgent, command, successMessage, caseIdList, optionalColumnList, caseDataClient).issueTask();
            dispose();
        });
        
        JPanel okCancelPanel = new JPanel();
        okCancelPanel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        okCancelPanel.add(cancelButton);
        
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(okCancelPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Shared by the Select All and Select None buttons; it sets every optional checkbox to the
     * given state.
     */
    private void setAllSelection(final boolean selection) {
        optionalColumnCheckBoxList.forEach(checkbox -> checkbox.setSelected(selection));
    }
    
}
