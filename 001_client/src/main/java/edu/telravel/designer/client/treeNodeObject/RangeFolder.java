/*
 * A folder node listing an instrument's ranges, fetched on each expansion as name-value pairs from
 * the group data client and wrapped as Range nodes.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class RangeFolder extends FolderObject {

    public RangeFolder(final int instrumentId, final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.RANGE_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        return "rangeFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        // Same call shape as the pick and roster folders: the folder type picks the list, with 0
        // as the last argument.
        final List<NameValuePair> rangeNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.RANGE_FOLDER, 0);
        // Null is returned both when the client gives null and when it gives an empty list.
        return (rangeNvpList == null || rangeNvpList.isEmpty()) ? null : rangeNvpList.stream().map(rangeNvp -> new Range(instrumentId, rangeNvp, designerDataClient)).collect(Collectors.toList());
    }
}
