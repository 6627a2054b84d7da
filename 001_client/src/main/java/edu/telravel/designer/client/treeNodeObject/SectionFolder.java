/*
 * Folder node that lists an instrument's sections. Each expansion asks the group client for
 * section name/value pairs and builds a new Section node for each pair, passing on this folder's
 * instrument id and both clients.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class SectionFolder extends FolderObject
{
    public SectionFolder(final int instrumentId, final DesignerDataClient designerDataClient,
            final GroupDataClient groupDataClient)
    {
        // The node's name comes from the folder type's display string.
        super(instrumentId, DesignerData.SECTION_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName()
    {
        if (isCutting())
            return "cut.gif";
        else
            return "sectionFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException
    {
        final List<NameValuePair> sectionNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId,
                DesignerData.SECTION_FOLDER, 0);
        // A null reply or no sections gives null rather than an empty list.
        if (sectionNvpList != null && !sectionNvpList.isEmpty())
            return sectionNvpList.stream()
                    .map(sectionNvp -> new Section(instrumentId, sectionNvp, designerDataClient, groupDataClient))
                    .collect(Collectors.toList());
        else
            return null;
    }
}
