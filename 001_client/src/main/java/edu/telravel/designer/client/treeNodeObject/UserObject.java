/*
 * Base for tree nodes: it holds the display name, numeric id, instrument id, type and data client
 * that subclasses use to fetch their detail. The constructors all lead to the five-argument one,
 * filling a missing id or instrument id with 0 and a missing name with the type's display string.
 * Subclasses override the icon, children and detail fetch; by default a node reports no children
 * and wraps its name as StringData.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.NVL;

import java.util.List;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public abstract class UserObject
{
    @Getter
    protected final DesignerDataClient designerDataClient;

    @Getter
    protected String name;
    @Getter
    protected final int id;
    @Getter
    protected final int instrumentId;
    @Getter
    protected final DesignerData type;
    /**
     * For this boolean field, Lombok names the accessors isCutting() and setCutting(...);
     * subclasses read it to show the cut icon.
     */
    @Getter @Setter
    private boolean isCutting;

    public UserObject(final String name, final int id, final int instrumentId, final DesignerData type,
            final DesignerDataClient designerDataClient)
    {
        this.name = name;
        this.id = id;
        this.instrumentId = instrumentId;
        this.type = type;
        this.designerDataClient = designerDataClient;
    }

    public UserObject(final String name, final int instrumentId, final DesignerData type, final DesignerDataClient designerDataClient)
    {
        this(name, 0, instrumentId, type, designerDataClient);
    }

    public UserObject(final String name, final DesignerData type, final DesignerDataClient designerDataClient)
    {
        // Goes through the four-argument constructor, so both id and instrumentId end up as 0.
        this(name, 0, type, designerDataClient);
    }

    public UserObject(final int instrumentId, final DesignerData type, final DesignerDataClient designerDataClient)
    {
        // Folder nodes take their label from the type, and their id is 0.
        this(type.displayString, instrumentId, type, designerDataClient);
    }

    public UserObject(final NameValuePair objNvp, final int instrumentId, final DesignerData type,
            final DesignerDataClient designerDataClient)
    {
        // The pair's value is stored as the id.
        this(objNvp.getName(), objNvp.getValue(), instrumentId, type, designerDataClient);
    }

    @Override
    public String toString()
    {
        return name;
    }

    public String toDisplayString(final boolean isSelected, final boolean isExpanded, final boolean isLeaf,
            final int row, final boolean hasFocus)
    {
        // The tree-render flags are ignored; the label is always the current name.
        return toString();
    }

    @NonNull
    public final NameValuePair getNameValuePair()
    {
        // Built anew on each call from the current name and id.
        return new NameValuePair(NVL.nvl(name), id);
    }

    public void setName(final String newName)
    {
        this.name = newName;
    }

    public abstract String getImageName();

    public List<? extends UserObject> getChildren() throws ClientException { return null; }

    public DesignerObject getDesignerObject() throws ClientException { return new StringData(name); }
}
