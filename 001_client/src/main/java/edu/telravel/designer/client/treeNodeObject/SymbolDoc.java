/*
 * Node for one documented symbol, named and numbered from a name/value pair. It carries no group
 * client. Its detail is fetched by instrument id and the node's current name, so a rename through
 * setName changes which symbol a later fetch asks for.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class SymbolDoc extends FolderObject {
    public SymbolDoc(final int instrumentId, final NameValuePair symbolNameValuePair,
                     final DesignerDataClient designerDataClient)
    {
        super(symbolNameValuePair, instrumentId, DesignerData.SYMBOL_DOCUMENTED, designerDataClient, null);
    }

    /** A symbol is renamed in its editor: its node takes the new name, as the other records' nodes do. */
    @Override
    public void setName(final String newName) {
        // Unlike Round, no backing data object is updated here; only the node name changes.
        this.name = newName;
    }

    @Override
    public String getImageName()
    {
        if (isCutting())
            return "cut.gif";
        else
            return "symbol.gif";
    }

    @Override
    public SymbolDocData getDesignerObject() throws ClientException
    {
        return designerDataClient.getDesignerObject(instrumentId, name, SymbolDocData.class);
    }
}
