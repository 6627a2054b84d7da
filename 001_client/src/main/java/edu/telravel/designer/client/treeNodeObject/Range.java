/*
 * A leaf tree node for one range, named and identified by a name-value pair; its RangeData is
 * loaded by instrument id and its own id on each call.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class Range extends UserObject {

    public Range(final int instrumentId, final NameValuePair rangeNameValuePair, final DesignerDataClient designerDataClient) {
        super(rangeNameValuePair, instrumentId, DesignerData.RANGE, designerDataClient);
    }

    @Override
    public String getImageName() {
        // Cut nodes show the shared cut icon instead of range.gif.
        if (isCutting()) {
            return "cut.gif";
        }
        return "range.gif";
    }

    @Override
    public RangeData getDesignerObject() throws ClientException {
        return designerDataClient.getDesignerObject(instrumentId, id, RangeData.class);
    }
}
