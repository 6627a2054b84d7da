/*
 * Swing tree node holding a UserObject, with the navigation getters narrowed to return
 * DesignerTreeNode. The casts assume every node in the tree is a DesignerTreeNode; a node of
 * another type raises ClassCastException. Children can be walked with a for-each loop through
 * getChildren. getTreePath builds the path from the root down to this node.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.shared.utility.ListUtil;

import java.util.Enumeration;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

@ParametersAreNonnullByDefault
public class DesignerTreeNode extends DefaultMutableTreeNode {

    public DesignerTreeNode(final UserObject userObject) {
        super(userObject);
    }

    @Override
    public DesignerTreeNode getParent() {
        // Returns null for the root node, because casting null succeeds.
        return (DesignerTreeNode) super.getParent();
    }

    @Override
    public DesignerTreeNode getNextSibling() {
        return (DesignerTreeNode) super.getNextSibling();
    }

    @Override
    public DesignerTreeNode getPreviousSibling() {
        return (DesignerTreeNode) super.getPreviousSibling();
    }

    @Override
    public DesignerTreeNode getFirstChild() {
        return (DesignerTreeNode) super.getFirstChild();
    }

    @Override
    public DesignerTreeNode getLastChild() {
        return (DesignerTreeNode) super.getLastChild();
    }

    @Override
    public DesignerTreeNode getChildAt(final int index) {
        return (DesignerTreeNode) super.getChildAt(index);
    }

    @Override
    @Nonnull
    public UserObject getUserObject() {
        return (UserObject) super.getUserObject();
    }

    // wrap the child enumeration as an iterable of tree nodes
    @SuppressWarnings("unchecked")
    public Iterable<DesignerTreeNode> getChildren() {
        // The double cast through Enumeration<?> is needed because children() is typed as an
        // enumeration of TreeNode.
        return ListUtil.from((Enumeration<DesignerTreeNode>) (Enumeration<?>) children());
    }

    @Override
    public String toString() {
        return String.valueOf(getUserObject()); // null-safe, String.valueOf returns "null" when passed null
    }

    public TreePath getTreePath() {
        return new TreePath(getPath());
    }
}
