/*
 * Shows a small dialog that asks for a copy count and a name middle part, then duplicates the
 * selected question, pick list or info sheet. The OK handler parses the count, checks it lies in
 * 1..1000 and stores both values in fields before issuing DuplicateTask through GuiTask. The task
 * reads those fields off the UI thread and calls the copy or case-data client based on the tree
 * object's type. When it finishes, it disposes the dialog, refreshes the parent tree node and
 * re-highlights the original node.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.document.IntegerDocument;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class DuplicateDialog extends JDialog {

    @NonNull private final CutCopyPasteClient cutCopyPasteClient;
    @NonNull private final CaseDataClient caseDataClient;
    /**
     * Captured once at construction: the task reads userObj's type and name-value pair, and
     * selectedNode's parent is what gets refreshed afterwards.
     */
    private final int instrumentId;
    private final String instrumentMode;
    private final DesignerTreeNode selectedNode;
    private final UserObject userObj;

    /**
     * Written by the OK handler right before the task is issued and read later by DuplicateTask,
     * so both values must be set before issueTask runs.
     */
    private int duplicateTimes;
    private String duplicateMiddleName;

    private final JPanel centerPanel = new JPanel();
    private final JLabel msgLabel = new JLabel("<html><body>How many copies would you like to make?</body></html>");
    private final JLabel msgLabel2 = new JLabel();
    private final JTextField inputField = new JTextField();
    private final JTextField duplicateMiddleNameField = new JTextField();

    private final JPanel buttonPanel = new JPanel();
    private final JButton OKButton = new GlassButton("OK");
    private final JButton cancelButton = new GlassButton("Cancel");

    /**
     * Any exception from guiInit is logged and swallowed, so the caller still receives a dialog
     * object even if building the layout fails.
     */
    public DuplicateDialog(final int instrumentId, final String instrumentMode,
                           final DesignerTreeNode selectedNode, final UserObject userObj, final Frame parent,
                           final CutCopyPasteClient cutCopyPasteClient, final CaseDataClient caseDataClient) {
        super(parent);
        this.instrumentId = instrumentId;
        this.instrumentMode = instrumentMode;
        this.selectedNode = selectedNode;
        this.userObj = userObj;
        this.cutCopyPasteClient = cutCopyPasteClient;
        this.caseDataClient = caseDataClient;

        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Background copy step: doInBackground performs the copy and builds the success text, and done
     * then cleans up the UI with that result.
     */
    private class DuplicateTask extends GuiTask<String> {
        @Override
        protected String doInBackground() throws TaskException {
            DesignerData type = userObj.getType();

            try {
                PleaseWait.addStatusMessage("Copying data");
                // Types other than QUESTION, PICK and INFOSHEET hit the default branch and copy
                // nothing, yet still reach the success message below.
                switch (type) {
                    case QUESTION:
                        cutCopyPasteClient.duplicateQuestion(instrumentId, duplicateTimes, duplicateMiddleName, userObj.getNameValuePair());
                        break;

                    case PICK:
                        cutCopyPasteClient.duplicatePickList(instrumentId, duplicateTimes, duplicateMiddleName, userObj.getNameValuePair());
                        break;

                    case INFOSHEET:
                        // Info sheets are copied by name only, together with the instrument mode,
                        // and the count comes after the name rather than before it.
                        caseDataClient.duplicateInfoSheets(instrumentId, instrumentMode, userObj.getNameValuePair().getName(), duplicateTimes, duplicateMiddleName);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                // Any client failure is wrapped in a TaskException, so the success message is
                // never built for a failed copy.
                throw new TaskException("Failed to copy data.", ex);
            }

            // For a count of 3 this yields "3 " plus the type's display string plus "(s) has been
            // successfully duplicated."
            return (duplicateTimes + " " + ClientConstantValues.getNodeTypeString(type) + "(s) has been successfully duplicated.");
        }

        @Override
        protected TaskMessage done(final TaskResult<String> result) {
            // Runs for success and failure alike: the dialog closes first, and the result is
            // passed on unchanged inside the TaskMessage.
            dispose();
            MainFrame mainFrame = MainFrame.getINSTANCE();
            // With no MainFrame instance the tree refresh is skipped; otherwise the parent is
            // refreshed so the new copies appear beside the original.
            if (mainFrame != null) {
                mainFrame.getTree().updateTreeNode(selectedNode.getParent());
                // The original node is looked up again in the refreshed tree and is highlighted
                // only if that lookup finds it.
                DesignerTreeNode node = mainFrame.getTree().findNode(selectedNode);
                if (node != null) {
                    mainFrame.getTree().highlightTreeNode(node);
                }
            }
            return new TaskMessage(result);
        }
    }

    private void guiInit() {
        this.setTitle("Make Multiple Copies");
        this.setSize(new Dimension(300, 150));
        duplicateMiddleNameField.setDocument(new RuleOneDocument(10));

        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;

        JPanel inputPanel = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
        JPanel inputPane2 = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
        // The count field gets an IntegerDocument with limit 4 and a fixed 40x23 size, so it keeps
        // its width under the FlowLayout.
        inputField.setDocument(new IntegerDocument(4));
        inputField.setPreferredSize(new Dimension(40, 23));
        inputField.setMaximumSize(new Dimension(40, 23));
        inputField.setMinimumSize(new Dimension(40, 23));

        duplicateMiddleNameField.setDocument(new RuleOneDocument(10));
        duplicateMiddleNameField.setPreferredSize(new Dimension(60, 23));
        duplicateMiddleNameField.setMaximumSize(new Dimension(60, 23));
        duplicateMiddleNameField.setMinimumSize(new Dimension(60, 23));
        // This default matches the "_COPY" shown in msgLabel2's example name.
        duplicateMiddleNameField.setText("_COPY");

        JLabel headerLabel1 = new JLabel("Please enter a number:");
        JLabel noteLabel1 = new JLabel("    (between 1 and 1000)");
        JLabel headerLabel2 = new JLabel("Please modify the middle part of the name:");
        JLabel noteLabel2 = new JLabel("    (You may leave it empty)");

        // Built once from userObj's toString(); for an object shown as "Q1" it reads "Q1_COPYi",
        // and it does not follow later edits to the middle-name field.
        msgLabel2.setText("<html><body>By default, the new name(s) will look like " + userObj + "_COPYi (i is from 1 to the number you entered)");

        inputPanel.add(headerLabel1);
        inputPanel.add(inputField);
        inputPanel.add(noteLabel1);

        inputPane2.add(headerLabel2);
        inputPane2.add(duplicateMiddleNameField);
        inputPane2.add(noteLabel2);

        // All four rows share gbc with gridx 0 and the default relative gridy, so they stack top
        // to bottom in this order.
        centerPanel.add(msgLabel, gbc);
        centerPanel.add(inputPanel, gbc);
        centerPanel.add(msgLabel2, gbc);
        centerPanel.add(inputPane2, gbc);

        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        buttonPanel.add(OKButton);

        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        buttonPanel.add(cancelButton);

        OKButton.addActionListener(ae -> okButtonActionPerformed());

        cancelButton.addActionListener(ae -> cancelButtonActionPerformed());
    }

    /**
     * The middle name is trimmed, so a field holding only spaces becomes an empty middle part,
     * which the note label allows.
     */
    private void okButtonActionPerformed() {
        String duplicateTimeString = inputField.getText();
        String duplicateMiddleNameText = duplicateMiddleNameField.getText().trim();

        try {
            // Empty or non-numeric text throws NumberFormatException; the user is notified and no
            // task is issued.
            duplicateTimes = Integer.parseInt(duplicateTimeString);
            duplicateMiddleName = duplicateMiddleNameText;
        } catch (Exception ex) {
            GUI.notifyUser(ex, this);
            return;
        }
        // The bounds are inclusive: 1 and 1000 start the task, while 0 or 1001 only show the range
        // message and leave the dialog open.
        if (duplicateTimes > 0 && duplicateTimes <= 1000) {
            GuiTask.issueTask(this, true, new DuplicateTask());
        } else {
            JOptionPane.showMessageDialog(this, "Please enter a number between 1 and 1000.");
        }
    }

    /**
     * Closes without copying anything.
     */
    private void cancelButtonActionPerformed() {
        this.dispose();
    }
}
