package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds a pending copy or cut of a tree node. cleanUp returns every field to its default.
 */
@Getter
@Setter
public final class TempClipboard {
    private int instrumentId;

    private DesignerData nodeType;
    /**
     * Lombok names these accessors isCutting() and setCutting(...).
     */
    private boolean isCutting;
    private boolean isTableLevel;
    private DesignerTreeNode folderNode;//is not null only when copying/moving a folder or an instrument node that is in a user defined folder

    private String sourceInstrumentMode;
    private List<NameValuePair> nameValuePairList;

    public void cleanUp() {
        instrumentId = 0;
        nodeType = null;
        isCutting = false;
        isTableLevel = false;
        folderNode = null;
        sourceInstrumentMode = null;
        nameValuePairList = null;
    }
}
