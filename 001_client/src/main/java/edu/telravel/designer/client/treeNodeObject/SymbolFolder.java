/*
 * Folder node with two fixed children, the documented-symbol folder and the symbol-media folder,
 * built without any server call.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.Arrays;
import java.util.List;

public class SymbolFolder extends FolderObject {
    public SymbolFolder(final int instrumentId, final DesignerDataClient designerDataClient,
                        final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.SYMBOL_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName() {
        // Reuses the section folder icon and never switches to the cut icon.
        return "sectionFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() {
        // New child nodes are built on every call, in this order, in a fixed-size list.
        return Arrays.asList(
                new SymbolDocFolder(instrumentId, designerDataClient, groupDataClient),
                new SymbolMedia(instrumentId, designerDataClient)
        );
    }
}
