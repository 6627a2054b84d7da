package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

/**
 * Base for tree folder nodes that adds a group data client to UserObject. Its four constructors
 * mirror the UserObject ones (name; instrument id; both; or a name-value pair with instrument id)
 * and pass the type and data client through. Folders ignore renaming.
 */
public abstract class FolderObject extends UserObject {

    /**
     * May be null: the root, AOI and info folders pass null. Only subclasses that are given a
     * client, such as HelpFolder, can use it.
     */
    protected final GroupDataClient groupDataClient;

    public FolderObject(final String name, final DesignerData type, final DesignerDataClient designerDataClient,
            final GroupDataClient groupDataClient) {
        super(name, type, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    public FolderObject(final int instrumentId, final DesignerData type, final DesignerDataClient designerDataClient,
            final GroupDataClient groupDataClient) {
        super(instrumentId, type, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    public FolderObject(final String name, final int instrumentId, final DesignerData type,
            final DesignerDataClient designerDataClient,
            final GroupDataClient groupDataClient) {
        super(name, instrumentId, type, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    public FolderObject(final NameValuePair objNvp, final int instrumentId, final DesignerData type,
            final DesignerDataClient designerDataClient,
            final GroupDataClient groupDataClient) {
        super(objNvp, instrumentId, type, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    @Override
    public void setName(final String newName) {
        // no op for folders
    }
}
