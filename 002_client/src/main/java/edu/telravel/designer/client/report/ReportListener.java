/*
 * Handles a report menu item and turns the tree selection into a report dialog. It collects the
 * value of every selected node, then takes the instrument and data type from the first node only.
 * It stops with a message when nothing is selected, no valid instrument is found, or the report
 * type does not support that data type. Otherwise it opens a CAPIReportDialog.
 */
package edu.telravel.designer.client.report;

import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.ReportType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Listener for report menu item in the main menu.
 *
 * @param reportType The type of report to create.
 */
public record ReportListener(ReportType reportType) implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Get reference to main frame
        MainFrame mainFrame = MainFrame.getINSTANCE();

        // Don't proceed until the main frame has been initialized.
        if (mainFrame == null) {
            return;
        }

        // This check must come before get(0) below, which would fail on an empty list.
        if (mainFrame.getTree().getSelectedNodeCount() == 0) {
            JOptionPane.showMessageDialog(mainFrame, "Please select from left pane.");
            return;
        }

        List<DesignerTreeNode> selectedTreeNodeList = mainFrame.getTree().getSelectedTreeNodeList();
        // The idArray holds the NameValuePair values of the selected nodes.
        int[] idArray = new int[selectedTreeNodeList.size()];
        
        // The ids are stored in selection order, one per node.
        int i = 0;
        for (DesignerTreeNode selectedNode : selectedTreeNodeList) {
            NameValuePair userObjNvp = selectedNode.getUserObject().getNameValuePair();
            idArray[i++] = userObjNvp.getValue();
        }
        
        // The first node alone decides the instrument and data type. Other selected nodes are not
        // checked against it.
        UserObject userObj = selectedTreeNodeList.get(0).getUserObject();
        int instrumentId = userObj.getInstrumentId();
        DesignerData selectedNodeType = userObj.getType();

        // An id of zero or less means the first node has no instrument.
        if (instrumentId <= 0) {
            JOptionPane.showMessageDialog(mainFrame, "Please select an instrument.");
            return;
        }

        // Unsupported combinations stop here, with the message for the report type, so the dialog
        // is never built for them.
        if (!CAPIReportClientLogic.isDataTypeSupported(reportType, selectedNodeType)) {
            JOptionPane.showMessageDialog(mainFrame, CAPIReportClientLogic.getSupportedDataTypeMessage(reportType));
            return;
        }

        CAPIReportDialog reportDialog = new CAPIReportDialog(
                mainFrame, instrumentId, reportType, selectedNodeType, idArray);
        // Center the reportDialog in mainFrame.
        CenterFrame.setCenter(reportDialog);
    }

}
