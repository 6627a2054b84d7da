/*
 * Folder node that lists an instrument's help entries. getChildren fetches name-value pairs for
 * the help folder type through the group client and wraps each in a Help node. Each node shares
 * this folder's instrument id and data client.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class HelpFolder extends FolderObject {

    public HelpFolder(final int instrumentId, final DesignerDataClient designerDataClient,
            final GroupDataClient groupDataClient) {
        super(instrumentId, DesignerData.HELP_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName() {
        if (isCutting()) return "cut.gif";
        return "helpFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        // Relies on a group client having been passed to the constructor.
        List<NameValuePair> helpNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId,
                DesignerData.HELP_FOLDER, 0);

        // Returns null, not an empty list, when the server gives no entries, so callers must check
        // for null.
        if (helpNvpList == null || helpNvpList.isEmpty()) return null;

        return helpNvpList.stream()
                .map(helpNvp -> new Help(instrumentId, helpNvp, designerDataClient))
                .collect(Collectors.toList());
    }
}
