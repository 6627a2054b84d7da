/*
 * Refreshes the designer tree's folder node for one instrument mode. It finds the node by
 * instrument id, mode and the info-mode folder type, then asks the tree to update it.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class InfoFolderUpdate {

    private InfoFolderUpdate() {} // do not instantiate

    public static void update(final int instrumentId, final String instrumentMode) {
        MainFrame mainFrame = MainFrame.getINSTANCE();
        // With no main frame instance there is no tree to refresh, so the call silently does
        // nothing.
        if (mainFrame == null)
            return;
        DesignerTreeNode infoModeNode = mainFrame.getTree().findNodeByData(instrumentId, instrumentMode, DesignerData.INFO_MODE_FOLDER, 0, instrumentMode, "");
        mainFrame.getTree().updateTreeNode(infoModeNode);
    }

}
