/*
 * Tree leaf for one help entry of an instrument. It is built from a name-value pair and loads its
 * HelpData by instrument id and entry id.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class Help extends UserObject {

    public Help(final int instrumentId, final NameValuePair helpNameValuePair,
            final DesignerDataClient designerDataClient) {
        super(helpNameValuePair, instrumentId, DesignerData.HELP, designerDataClient);
    }

    @Override
    public String getImageName() {
        if (isCutting()) return "cut.gif";
        return "help.gif";
    }

    @Override
    public HelpData getDesignerObject() throws ClientException {
        // Fetches this single entry by instrument id together with this node's id.
        return designerDataClient.getDesignerObject(instrumentId, id, HelpData.class);
    }
}
