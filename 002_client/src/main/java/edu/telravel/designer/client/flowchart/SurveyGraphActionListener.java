/*
 * Handles an action whose command is a question name. The question is looked up in the main
 * designer tree for the listener's instrument and, if found, becomes the current node. Bringing
 * the main frame forward and reporting a missing question are deferred to a later turn of the
 * event-dispatch thread.
 */
package edu.telravel.designer.client.flowchart;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainTree;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class SurveyGraphActionListener implements ActionListener {

    private final int instrumentId;

    public SurveyGraphActionListener(final int instrumentId) {
        this.instrumentId = instrumentId;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        String questionName = e.getActionCommand();
        // Empty commands and commands containing "->" are ignored, and so is an event that arrives
        // when no main frame exists.
        if (questionName == null || questionName.isEmpty()) {
            return;
        }
        if (questionName.contains("->")) {
            return;
        }
        MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
        if (mainFrame == null) {
            return;
        }
        MainTree capiTree = mainFrame.getTree();
        DesignerTreeNode questionNode = capiTree.findNodeByData(instrumentId, DesignerData.QUESTION, questionName);
        if (questionNode != null) {
            mainFrame.setCurrentTreeNode(questionNode);
        }

        SwingUtilities.invokeLater(() -> {
            GUI.bringToFront(mainFrame);
            if (questionNode == null) {
                GUI.notifyUser("Question " + questionName + " could not be found.", mainFrame);
            }
        });
    }

}
