/*
 * A read-only pick node: it loads PickData like Pick but keeps a fixed icon and ignores renames.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class PickRO extends UserObject {

    public PickRO(final int instrumentId, final NameValuePair pickNameValuePair, final DesignerDataClient designerDataClient) {
        super(pickNameValuePair, instrumentId, DesignerData.PICKRO, designerDataClient);
    }

    @Override
    public String getImageName() {
        // No cut check here, so even a cut node keeps this icon.
        return "pickNoEdit.gif";
    }

    @Override
    public PickData getDesignerObject() throws ClientException {
        return designerDataClient.getDesignerObject(instrumentId, id, PickData.class);
    }

    /**
     * Overridden to drop the new name, so the node keeps the name from its name-value pair.
     */
    @Override
    public void setName(final String newName) {
        // do nothing
    }
}
