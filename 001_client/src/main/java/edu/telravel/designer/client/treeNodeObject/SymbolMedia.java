/*
 * Folder node for an instrument's symbol media. It holds no group client and fetches its
 * SymbolMediaFolderData by instrument id alone.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.SymbolMediaFolderData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class SymbolMedia extends FolderObject {
    public SymbolMedia(final int instrumentId, final DesignerDataClient designerDataClient) {
        super(instrumentId, DesignerData.SYMBOL_MEDIA_FOLDER, designerDataClient, null);
    }

    @Override
    public String getImageName()
    {
        // When marked for cutting, it shows the cut icon instead of the media icon.
        if (isCutting())
            return "cut.gif";
        else
            return "mediaSymbol.gif";
    }

    @Override
    public SymbolMediaFolderData getDesignerObject() throws ClientException
    {
        // No name or id is sent; the instrument id is the whole key.
        return designerDataClient.getDesignerObject(instrumentId, SymbolMediaFolderData.class);
    }
}
