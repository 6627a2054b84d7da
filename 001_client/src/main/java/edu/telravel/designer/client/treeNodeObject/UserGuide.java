/*
 * Folder node for an instrument's user guide, built without a group client and named by its folder
 * type's display string. Its detail is a UserGuideFolderData fetched by instrument id alone.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class UserGuide extends FolderObject {
    public UserGuide(final int instrumentId, final DesignerDataClient designerDataClient) {
        super(instrumentId, DesignerData.USERGUIDE_FOLDER, designerDataClient, null);
    }

    @Override
    public String getImageName()
    {
        // A node marked for cutting shows the cut icon.
        if (isCutting())
            return "cut.gif";
        else
            return "guideFolder.gif";
    }

    @Override
    public UserGuideFolderData getDesignerObject() throws ClientException
    {
        return designerDataClient.getDesignerObject(instrumentId, UserGuideFolderData.class);
    }
}
