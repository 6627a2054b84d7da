/*
 * A folder node listing an instrument's picks: each expansion asks the group data client for the
 * pick name-value pairs and turns each pair into a Pick node.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class PickFolder extends FolderObject {

    public PickFolder(final int instrumentId, final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.PICK_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        return "pickFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        // The folder's own type selects the kind of list, with a final argument of 0.
        final List<NameValuePair> pickNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.PICK_FOLDER, 0);
        // An empty or null result yields null, the same no-children signal the other folders use.
        return (pickNvpList == null || pickNvpList.isEmpty()) ? null : pickNvpList.stream().map(pickNvp -> new Pick(instrumentId, pickNvp, designerDataClient)).collect(Collectors.toList());
    }
}
