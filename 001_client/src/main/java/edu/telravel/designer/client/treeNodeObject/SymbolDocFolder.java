/*
 * Folder node that lists an instrument's documented symbols. Each expansion asks the group client
 * for name/value pairs under this folder type and wraps each pair as a new SymbolDoc node. The
 * group client is not passed down, because SymbolDoc children are built without one.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class SymbolDocFolder extends FolderObject {
    public SymbolDocFolder(final int instrumentId, final DesignerDataClient designerDataClient,
                           final GroupDataClient groupDataClient)
    {
        // The node is named by the folder type's display string.
        super(instrumentId, DesignerData.SYMBOL_DOCUMENTED_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName()
    {
        if (isCutting())
            return "cut.gif";
        else
            return "docSymbol.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException
    {
        final List<NameValuePair> symbolDocNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId,
                DesignerData.SYMBOL_DOCUMENTED_FOLDER, 0);
        // A null or empty reply gives null, not an empty list; a reply of one pair gives a
        // one-element list holding a single SymbolDoc.
        if (symbolDocNvpList != null && !symbolDocNvpList.isEmpty())
            return symbolDocNvpList.stream()
                    .map(symbolDocNvp -> new SymbolDoc(instrumentId, symbolDocNvp, designerDataClient))
                    .collect(Collectors.toList());
        else
            return null;
    }
}
