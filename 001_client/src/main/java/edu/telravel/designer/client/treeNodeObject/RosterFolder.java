/*
 * A folder node listing an instrument's rosters, fetched on each expansion as name-value pairs
 * from the group data client.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class RosterFolder extends FolderObject {

    public RosterFolder(final int instrumentId, final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.ROSTER_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        return "rosterFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        // Keyed by instrument id and the folder type, with 0 as the final argument.
        final List<NameValuePair> rosterNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.ROSTER_FOLDER, 0);
        // Each Roster also receives the group data client, since rosters expand into their own
        // question lists; an empty or null result gives null.
        return (rosterNvpList == null || rosterNvpList.isEmpty()) ? null
            : rosterNvpList.stream().map(rosterNvp -> new Roster(instrumentId, rosterNvp, designerDataClient, groupDataClient)).collect(Collectors.toList());
    }
}
