/*
 * A leaf tree node for one pick, named and identified by a name-value pair, whose PickData is
 * loaded by instrument id and its own id.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class Pick extends UserObject {

    public Pick(final int instrumentId, final NameValuePair pickNameValuePair, final DesignerDataClient designerDataClient) {
        super(pickNameValuePair, instrumentId, DesignerData.PICK, designerDataClient);
    }

    @Override
    public String getImageName() {
        // A node marked as cut shows the cut icon in place of its own.
        if (isCutting()) {
            return "cut.gif";
        }
        return "pick.gif";
    }

    @Override
    public PickData getDesignerObject() throws ClientException {
        // Loaded anew from the designer data client on each call.
        return designerDataClient.getDesignerObject(instrumentId, id, PickData.class);
    }
}
