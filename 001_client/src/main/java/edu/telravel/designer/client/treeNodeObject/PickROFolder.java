/*
 * A folder node listing read-only picks, named by the type's display string, that turns each
 * name-value pair from the group data client into a PickRO. Its designer object is one StringData
 * holding that display string, shared by every instance.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class PickROFolder extends FolderObject {

    public PickROFolder(final int instrumentId, final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
        // Unlike the other folders here, this passes a name explicitly, the type's display string.
        super(DesignerData.PICKRO_FOLDER.displayString, instrumentId, DesignerData.PICKRO_FOLDER, designerDataClient, groupDataClient);
    }

    @Override
    public String getImageName() {
        // Never shows the cut icon.
        return "pickROFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        final List<NameValuePair> pickRONvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.PICKRO_FOLDER, 0);
        return (pickRONvpList == null || pickRONvpList.isEmpty()) ? null : pickRONvpList.stream().map(pickNvp -> new PickRO(instrumentId, pickNvp, designerDataClient)).collect(Collectors.toList());
    }

    @Override
    public DesignerObject getDesignerObject() {
        return PICK_RO_FOLDER;
    }

    /**
     * Static, so each PickROFolder returns this same object; it is initialised when the class
     * loads, before any instance's getDesignerObject call.
     */
    private static final DesignerObject PICK_RO_FOLDER = new StringData(DesignerData.PICKRO_FOLDER.displayString);
}
