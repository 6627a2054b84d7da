/*
 * Tree folder node for an instrument's AOI folder. It shows a cut icon while being cut and loads
 * its data as AoiFolderData by instrument id.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class AoiFolder extends FolderObject {

    public AoiFolder(final int instrumentId, final DesignerDataClient designerDataClient) {
        // Passes null for the group client, so this folder has no group lookups.
        super(instrumentId, DesignerData.AOI_FOLDER, designerDataClient, null);
    }

    @Override
    public String getImageName() {
        if (isCutting()) return "cut.gif";
        return "interestFolder.gif";
    }

    @Override
    public AoiFolderData getDesignerObject() throws ClientException {
        return designerDataClient.getDesignerObject(instrumentId, AoiFolderData.class);
    }
}
