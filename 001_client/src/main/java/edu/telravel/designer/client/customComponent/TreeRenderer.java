/*
 * Draws each tree cell from its DesignerTreeNode's UserObject, which supplies both the label text
 * and the icon name.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("serial")
public class TreeRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(
            final JTree tree,
            final Object value,
            final boolean isSelected,
            final boolean isExpanded,
            final boolean isLeaf,
            final int row,
            final boolean hasFocus) {

        // Casts without checking, so the tree model must contain only DesignerTreeNode values.
        final DesignerTreeNode node = (DesignerTreeNode) value;
        final UserObject userObj = node.getUserObject();
        final String displayString = userObj.toDisplayString(isSelected, isExpanded, isLeaf, row, hasFocus);
        // The superclass sets colors, font and its default icon from the display string. Calling
        // it first lets the custom icon below replace that default.
        super.getTreeCellRendererComponent(tree, displayString, isSelected, isExpanded, isLeaf, row, hasFocus);

        final ImageIcon icon = ImageIconStore.getImageIcon(userObj.getImageName());
        // When the image name resolves to no icon, the default leaf or folder icon chosen by the
        // superclass is kept.
        if (icon != null) {
            setIcon(icon);
        }

        return this;
    }
}
