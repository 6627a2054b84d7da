/*
 * Reacts to mouse presses on the designer's tree of DesignerTreeNode objects and routes each press
 * on a row to one of three behaviours. A double left click collapses an expanded node. A single
 * left click makes the node current in the main frame and trims a multi-selection down to
 * compatible nodes. A single right click builds a context menu whose entries depend on the node's
 * DesignerData type. Apart from the cohort owner lookup on superDataClient, the injected clients
 * are only handed on to the actions, dialogs and listeners created here. The main frame is fetched
 * through MainDesignerFrame.getInstance() on each press rather than held as state.
 */
package edu.telravel.designer.client.mainGUI.listeners;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.mainGUI.actions.AddMissingSymbols;
import edu.telravel.designer.client.mainGUI.actions.CopyAndPaste;
import edu.telravel.designer.client.mainGUI.actions.DeleteTreeNode;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.mainGUI.dialogs.ShowQuestionFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.surveymanager.dialogs.ExportInfosheetDialog;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoNode;
import edu.telravel.designer.client.treeNodeObject.Infosheet;
import edu.telravel.designer.client.treeNodeObject.Question;
import edu.telravel.designer.client.treeNodeObject.RosterQuestion;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.ConstructorProperties;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@ParametersAreNonnullByDefault
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({
    "designerDataClient",
    "individualDataClient",
    "groupDataClient",
    "mediaClient",
    "superDataClient",
    "deleteClient",
    "searchClient",
    "cutCopyPasteClient",
    "updateInfoClient",
    "caseDataClient",
    "newRecordDialogFactory"
})))
public class TreeNodeListener extends MouseAdapter {
    // These clients are kept only to be passed into what the context menu creates, except that
    // superDataClient is also queried directly for cohort owners.
    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final IndividualDataClient individualDataClient;
    @NonNull
    private final GroupDataClient groupDataClient;
    @NonNull
    private final MediaClient mediaClient;
    @NonNull
    private final SuperDataClient superDataClient;
    @NonNull
    private final DeleteClient deleteClient;
    @NonNull
    private final SearchClient searchClient;
    @NonNull
    private final CutCopyPasteClient cutCopyPasteClient;
    @NonNull
    private final UpdateInfoClient updateInfoClient;
    @NonNull
    private final CaseDataClient caseDataClient;
    @NonNull
    private final NewRecordDialogFactory newRecordDialogFactory;

    @Override
    public void mousePressed(final MouseEvent me) {
        // Any exception is logged here instead of reaching the event dispatch thread. This
        // includes a ClassCastException when the source is not a JTree or the node is not a
        // DesignerTreeNode, and the UnsupportedOperationException thrown for unsupported
        // right-click types.
        try {
            JTree tree = (JTree) me.getSource();
            // getRowForLocation returns -1 when the point lies outside the bounds of every row.
            int clickedRow = tree.getRowForLocation(me.getX(), me.getY());
            if (clickedRow == -1) {
                // Click was on an empty part of the window.
                return;
            }
            TreePath clickedPath = tree.getPathForRow(clickedRow);
            DesignerTreeNode clickedNode = (DesignerTreeNode) clickedPath.getLastPathComponent();
            // The tab check runs before the button is examined, so it happens for any press that
            // lands on a row.
            MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
            // Check if the currently displayed tabbed pane on the Main Designer Frame
            // is the one to show for this tree node click
            mainFrame.checkTabOnClick(clickedNode.getUserObject().getType());
            if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 2) {
                // If double-click on an opened node, collapse the node
                GUI.trace("double-click: node is expanded? " + tree.isExpanded(clickedPath));
                // This code only collapses; it does not expand a node that is already collapsed.
                if (tree.isExpanded(clickedPath)) {
                    tree.collapsePath(clickedPath);
                }
            } else if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 1) {
                // Single left mouse click, display info in tabbed pane based
                // on node selected
                handleSingleLeftClick(tree, clickedNode, mainFrame);
            } else if (SwingUtilities.isRightMouseButton(me) && me.getClickCount() == 1) {
                // Single right mouse click, display contextual menu
                handleRightClick(tree, clickedPath, clickedNode, mainFrame, me);
            }
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    // Makes the clicked node current. When more than one row is selected, the selection is kept
    // only if another selected node shares the clicked node's instrument and type and passes the
    // type-specific grouping rules below; otherwise the selection is reduced to the clicked node
    // alone.
    private void handleSingleLeftClick(final JTree tree, final DesignerTreeNode clickedNode,
            final MainDesignerFrame mainFrame) {
        // A false result from populateFolderNode only shows a notice; the node still becomes
        // current on the next step.
        if (!mainFrame.getTree().populateFolderNode(clickedNode)) {
            JOptionPane.showMessageDialog(mainFrame,
                    "There is no data in the database");
        }
        // If there has been a change made to the data in the tabbed pane,
        // put up a dialog asking if the user wants to save the data or not
        mainFrame.setCurrentTreeNode(clickedNode,
                TreeNavigationFlag.SAVE_DATA_IN_UI,
                TreeNavigationFlag.SAVE_NAV_HISTORY);
        // Only a selection of two or more rows needs trimming. Nodes at a level below 5 never keep
        // a multi-selection.
        if (tree.getSelectionCount() > 1) {
            // Multiple selection is only kept between compatible nodes of the same kind.
            if (clickedNode.getLevel() < 5) {
                // Select the one clicked item.
                setTreeSelectionToNode(tree, clickedNode);
                return;
            }
            // This will return us the first node of the selected nodes due to CTRL key
            int minRowIndex = tree.getMinSelectionRow();
            // getMinSelectionRow returns -1 when nothing is selected.
            if (minRowIndex < 0) {
                // Haven't selected anything that we can use, so leave it alone!
                return;
            }
            DesignerTreeNode selectedNode
                    = (DesignerTreeNode) tree.getPathForRow(minRowIndex).getLastPathComponent();
            // The comparison node is the topmost selected row, or the bottom-most one if the
            // topmost is the clicked node itself. For example, with rows 3 to 7 selected, clicking
            // row 3 compares against row 7, and clicking row 7 compares against row 3.
            if (selectedNode == null || selectedNode.equals(clickedNode)) {
                // Choose the last node of the selected nodes due to the SHIFT key
                int maxRowIndex = tree.getMaxSelectionRow();
                selectedNode = (DesignerTreeNode) tree.getPathForRow(maxRowIndex).getLastPathComponent();
            }
            // If the bottom-most row is also the clicked node, there is nothing else to compare
            // and the selection is left unchanged.
            if (selectedNode == null || selectedNode.equals(clickedNode)) {
                return;
            }

            // Set up vars for checking the node types
            UserObject clickedUO = clickedNode.getUserObject();
            int clickedInstrumentId = clickedUO.getInstrumentId();
            DesignerData clickedType = clickedUO.getType();
            UserObject selectedUO = selectedNode.getUserObject();
            int selectedInstrumentId = selectedUO.getInstrumentId();
            DesignerData selectedType = selectedUO.getType();

            // getSelectionPaths returns null when nothing is selected. Here the count is above 1,
            // so the array is non-null and non-empty, as isCrossCategory requires.
            boolean isCrossCategory = isCrossCategory(Objects.requireNonNull(tree.getSelectionPaths()));

            // Any difference in instrument id or DesignerData type reduces the selection to the
            // clicked node, and every later branch assumes both values match. Matching nodes of
            // other types, or nodes that are not both at level 6, keep the whole selection.
            if (selectedInstrumentId != clickedInstrumentId || selectedType != clickedType) {
                // Not identical, so select just this one node and return
                setTreeSelectionToNode(tree, clickedNode);
            } else if (selectedType == DesignerData.SECTION) {
                // Sections keep the multi-selection only when all selected paths have the same
                // depth.
                if (isCrossCategory) {
                    // Sections from different parents.
                    setTreeSelectionToNode(tree, clickedNode);
                }
            } else if (selectedType == DesignerData.INFO_MODE_FOLDER) {
                // Infomode Folders do not allow multiple selection.
                setTreeSelectionToNode(tree, clickedNode);
            } else if (selectedNode.getLevel() == 6
                    && clickedNode.getLevel() == 6) {
                // Multiple selection for leaf nodes under a parent module or Info Mode
                if (selectedType == DesignerData.QUESTION) {
                    // Questions must share a section id, and all selected paths must be the same
                    // depth. The casts rely on the shared type checked above.
                    int section1 = ((Question) selectedUO).getQuestionSimpData().getSectionId();
                    int section2 = ((Question) clickedUO).getQuestionSimpData().getSectionId();
                    if (section1 != section2 || isCrossCategory) {
                        // not equal, so select just this one node and return
                        setTreeSelectionToNode(tree, clickedNode);
                    }
                } else if (selectedType == DesignerData.ROSTER_QUESTION) {
                    // Roster questions must share a roster id, with the same depth rule as
                    // questions.
                    int rosterId1 = ((RosterQuestion) selectedUO).getQuestionSimpData().getRosterId();
                    int rosterId2 = ((RosterQuestion) clickedUO).getQuestionSimpData().getRosterId();
                    if (rosterId1 != rosterId2 || isCrossCategory) {
                        // not equal, so select just this one node and return
                        setTreeSelectionToNode(tree, clickedNode);
                    }
                } else if (selectedType == DesignerData.INFOSHEET) {
                    // Infosheets must have equal info mode strings, compared with equals, with the
                    // same depth rule.
                    String infoMode1 = ((Infosheet) selectedUO).getInfoMode();
                    String infoMode2 = ((Infosheet) clickedUO).getInfoMode();
                    if (!infoMode1.equals(infoMode2) || isCrossCategory) {
                        setTreeSelectionToNode(tree, clickedNode);
                    }
                }
            }
        }
    }

    // Builds and shows a new popup on each right click. All menu items are created and given
    // listeners up front, but only the ones the type's case adds are shown. The two cohort items
    // have no listener and serve as read-only text that is filled in after the switch.
    private void handleRightClick(final JTree tree, final TreePath clickedPath,
            final DesignerTreeNode clickedNode, final MainDesignerFrame mainFrame,
            final MouseEvent me) {
        // Right-clicking inside an existing selection keeps that selection, so a multi-selection
        // carries over into the menu actions. Right-clicking outside it replaces the selection
        // with the clicked node.
        if (!tree.isPathSelected(clickedPath)) {
            // Set up selection in tree so that we only affect one node
            // unless chosen later.
            setTreeSelectionToNode(tree, clickedNode);
        }

        UserObject clickedUO = clickedNode.getUserObject();
        int clickedInstrumentId = clickedUO.getInstrumentId();
        DesignerData clickedType = clickedUO.getType();
        JPopupMenu popup = new JPopupMenu();
        int id = clickedUO.getNameValuePair().getValue();
        // An id of 0 adds no suffix; otherwise, for example, an id of 42 appends " (ID: 42)" after
        // the node name in the view item.
        String idString = id == 0 ? "" : " (ID: " + id + ")";

        JMenuItem cohortOwnerItem = new JMenuItem("Cohort Owner : ");
        JMenuItem cohortZoneItem = new JMenuItem("Cohort Zone : ");
        JMenuItem cutItem = new JMenuItem("Cut");
        JMenuItem copyItem = new JMenuItem("Copy");
        JMenuItem pasteItem = new JMenuItem("Paste");
        JMenuItem deleteItem = new JMenuItem("Delete");
        JMenuItem addSymbolItem = new JMenuItem("Add missing symbols");
        JMenuItem propItem = new JMenuItem("Properties...");
        JMenuItem showQuestionItem = new JMenuItem("Show question...");

        cutItem.setIcon(ImageIconStore.getImageIcon("cut.gif"));
        copyItem.setIcon(ImageIconStore.getImageIcon("copy.gif"));
        pasteItem.setIcon(ImageIconStore.getImageIcon("paste.gif"));
        deleteItem.setIcon(ImageIconStore.getImageIcon("delete.gif"));
        // The delete, paste and add-symbol actions receive no node, and only add-symbol receives
        // the clicked instrument id. Cut and copy just pass a mode string to the main frame.
        deleteItem.addActionListener(ae -> DeleteTreeNode.deleteTreeNode(deleteClient,
                groupDataClient, superDataClient, caseDataClient));
        cutItem.addActionListener(ae -> mainFrame.setCutCopy("Cut"));
        copyItem.addActionListener(ae -> mainFrame.setCutCopy("Copy"));
        pasteItem.addActionListener(ae -> CopyAndPaste.pasteTreeNode(designerDataClient,
                groupDataClient, searchClient, cutCopyPasteClient, superDataClient, caseDataClient));
        addSymbolItem.addActionListener(ae -> AddMissingSymbols.addMissingSymbols(clickedInstrumentId));

        // The following codes add submenu items specific to the type
        // of data chosen from the tree.
        String cohortName = null;
        // instrExten is set only for the folder group and only for a positive instrument id;
        // otherwise it stays null. StringBuilder writes a null as the text "null" in the
        // properties message, which is reachable only through propItem for INSTRUMENT nodes.
        String instrExten = null;
        switch (clickedType) {
            case COHORT:
                // For a cohort node, the node's displayed text serves as the cohort name.
                cohortName = clickedNode.toString();
                popup.add(cohortOwnerItem);
                popup.add(cohortZoneItem);
                break;
            case ROUND:
                cohortName = ((Round) clickedUO).getCohortName();
                popup.add(cohortOwnerItem);
                popup.add(cohortZoneItem);
                break;
            case INSTRUMENT:
            case SECTION_FOLDER:
            case SECTION:
            case ROSTER_FOLDER:
            case SYMBOL_FOLDER:
            case SYMBOL_DOCUMENTED_FOLDER:
            case RANGE_FOLDER:
            case PICK_FOLDER:
            case PICKRO_FOLDER:
            case INFO_FOLDER:
            case INFO_MODE_FOLDER:
            case HELP_FOLDER:
                if (clickedInstrumentId > 0) {
                    instrExten = StringUtil.getInstrExtension(clickedInstrumentId);
                }
                if (clickedType == DesignerData.INSTRUMENT) {
                    // An instrument's cohort name is read from its parent node, whose user object
                    // must be a Round for this cast to succeed.
                    cohortName = ((Round) clickedNode.getParent().getUserObject()).getCohortName();
                    popup.add(cohortOwnerItem);
                    popup.add(cohortZoneItem);
                }
                // SYMBOL_FOLDER gets no edit items and no separator, PICKRO_FOLDER loses only Cut,
                // and INFO_FOLDER gets no edit items but keeps the separator. For example, a
                // SECTION shows Cut, Copy, Paste, a separator, Delete and another separator. An
                // INSTRUMENT shows the owner and zone items, Cut, Copy, Paste, a separator and
                // Properties.
                if (clickedType != DesignerData.SYMBOL_FOLDER) {
                    if (clickedType != DesignerData.PICKRO_FOLDER
                            && clickedType != DesignerData.INFO_FOLDER) {
                        popup.add(cutItem);
                    }
                    if (clickedType != DesignerData.INFO_FOLDER) {
                        popup.add(copyItem);
                        popup.add(pasteItem);
                    }
                }
                if (clickedType != DesignerData.SYMBOL_FOLDER) {
                    popup.addSeparator();
                }

                if (clickedType == DesignerData.INSTRUMENT) {
                    popup.add(propItem);
                }
                if (clickedType == DesignerData.SYMBOL_DOCUMENTED_FOLDER) {
                    popup.add(addSymbolItem);
                    popup.addSeparator();
                }
                if (clickedType == DesignerData.SECTION) {
                    popup.add(deleteItem);
                    popup.addSeparator();
                }
                break;
            case AOI_FOLDER:
            case USERGUIDE_FOLDER:
            case QUESTION:
            case ROSTER:
            case ROSTER_QUESTION:
            case PICK:
            case PICKRO:
            case RANGE:
            case SYMBOL_DOCUMENTED:
            case HELP:
            case INFOSHEET:
                JMenuItem viewItem
                        = new JMenuItem("View original '" + clickedNode + "'" + idString + " in the database");
                // The listener is given the menu item itself along with the node and the clients
                // it needs to open the record.
                viewItem.addActionListener(new ViewItemListener(viewItem, clickedNode,
                        designerDataClient, individualDataClient, groupDataClient,
                        mediaClient, updateInfoClient, newRecordDialogFactory));
                popup.add(viewItem);
                if (clickedType == DesignerData.QUESTION
                        || clickedType == DesignerData.PICK
                        || clickedType == DesignerData.INFOSHEET) {
                    JMenuItem duplicateItem
                            = new JMenuItem("Duplicate '" + clickedNode + "' in the database");
                    duplicateItem.addActionListener(new DuplicateTreeNodeListener(
                            clickedNode, mainFrame, cutCopyPasteClient, caseDataClient));
                    popup.add(duplicateItem);
                }
                if (clickedType == DesignerData.PICK
                        || clickedType == DesignerData.HELP) {
                    popup.add(showQuestionItem);
                }

                if (clickedType == DesignerData.INFOSHEET) {
                    JMenuItem exportInfoItem = new JMenuItem("Export Infosheet");
                    // Export is enabled only when a privilege level exists for this instrument and
                    // the node's info mode and that level reaches INFO_PRIV_EXPORT. A null level
                    // leaves the item disabled with a tooltip. The cast relies on INFOSHEET user
                    // objects being InfoNode instances.
                    InfoPrivilegeLevel infoPrivLevel = ClientConstantValues
                            .getInfoPrivilegeLevel(clickedInstrumentId, ((InfoNode) clickedUO).getInfoMode());
                    if (infoPrivLevel != null && infoPrivLevel.isAtLeast(InfoPrivilegeLevel.INFO_PRIV_EXPORT)) {
                        exportInfoItem.addActionListener(e -> {
                            try {
                                CenterFrame.setCenter(new ExportInfosheetDialog(mainFrame, caseDataClient));
                            } catch (Exception ex) {
                                // Failures while opening the export dialog are shown to the user
                                // rather than only logged.
                                GUI.notifyUser(ex);
                            }
                        });
                    } else {
                        exportInfoItem.setEnabled(false);
                        exportInfoItem.setToolTipText("Insufficient privileges for infosheet export.");
                    }
                    popup.add(exportInfoItem);
                }

                // In the shared tail, PICKRO loses Cut, and AOI_FOLDER, USERGUIDE_FOLDER and
                // PICKRO lose Delete. For example, a QUESTION shows View, Duplicate, a separator,
                // Cut, Copy, Paste, a separator and Delete.
                popup.addSeparator();
                if (clickedType != DesignerData.PICKRO) {
                    popup.add(cutItem);
                }
                popup.add(copyItem);
                popup.add(pasteItem);
                popup.addSeparator();
                // Avoid deleting AOI Folder, User Guide Folder, and PICKRO
                if (clickedType != DesignerData.AOI_FOLDER
                        && clickedType != DesignerData.USERGUIDE_FOLDER
                        && clickedType != DesignerData.PICKRO) {
                    popup.add(deleteItem);
                }
                break;
            default:
                // The exception reaches the catch in mousePressed, so these types produce a log
                // entry and no popup.
                throw new UnsupportedOperationException("Right-click not implemented for " + clickedType);
        }

        // Get the cohort owners to add to the text items if they exist.
        if (cohortName != null) {
            // Only COHORT, ROUND and INSTRUMENT set cohortName, so only those types query owners.
            List<String> ownerNames;
            try {
                ownerNames = superDataClient.getCohortOwnerNames(cohortName);
            } catch (Exception ex) {
                GUI.log(ex);
                // A failed lookup shows "<Error>", and a null or empty result shows "None".
                // Several owners are joined with "&", so owners A and B of cohort X give "Owner of
                // X: A&B".
                ownerNames = Collections.singletonList("<Error>");
            }
            if (ownerNames == null || ownerNames.isEmpty()) {
                ownerNames = Collections.singletonList("None");
            }
            cohortOwnerItem.setText("Owner of " + cohortName + ": " + String.join("&", ownerNames));
            cohortZoneItem.setText("Zone of " + cohortName + ": " + ClientConstantValues.getCohortZone(cohortName));
        }
        // The properties text is built on every right click, whatever the type, and is captured by
        // propItem's listener. It is declared final so that the lambda can use it.
        final StringBuilder msg = new StringBuilder();
        msg.append("Instrument Id: ");
        msg.append(instrExten);
        PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(clickedInstrumentId);
        // Users whose level is PrivilegeLevel.NONE get a single "None" line and no per-mode lines.
        if (privLevel != PrivilegeLevel.NONE) {
            msg.append("\nYour Privilege: ");
            msg.append(InstrumentStore.getUserInstrumentPrivString(clickedInstrumentId));
            InstrumentData instrumentData = InstrumentStore.getInstrumentData(clickedInstrumentId);
            if (instrumentData != null) {
                Map<String, String> infoPrivStringMap
                        = ClientConstantValues.getInfoPrivilegeStringMap(clickedInstrumentId);
                // One line is added for each entry in the info privilege map. The zone lookup
                // depends only on the instrument id, so every line shows the same zone.
                infoPrivStringMap.forEach((instrumentMode, infoPrivString) -> {
                    DesignerZone zone = ClientConstantValues.getInstrumentZone(clickedInstrumentId);
                    msg.append('\n').append(instrumentMode).append(" Info Privilege: ").append(infoPrivString)
                            .append(" (ZONE: ").append(zone).append(')');
                });
            }
        } else {
            msg.append("\nYour Privilege: None");
        }
        propItem.addActionListener(ae -> JOptionPane.showMessageDialog(mainFrame, msg, "Instrument Properties",
                JOptionPane.PLAIN_MESSAGE));
        // This listener is attached for every type, but the item itself is only added to the menu
        // for PICK and HELP.
        showQuestionItem.addActionListener(ae -> showQuestionItemClicked(clickedUO, mainFrame, clickedInstrumentId));

        // Put the pop-up menu above the mouse point if not enough space below
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension popupSize = popup.getPreferredSize();
        int showX = me.getX(), showY = me.getY();
        // If the popup would pass the bottom or right edge, it opens above or to the left of the
        // point instead. For example, y 700 with a popup height of 200 and a screen height of 768
        // gives showY 500. The check uses the point's screen coordinates, while the popup is
        // placed relative to the component.
        if (me.getYOnScreen() + popupSize.height > screenSize.height) {
            showY = me.getY() - popupSize.height;
        }
        if (me.getXOnScreen() + popupSize.width > screenSize.width) {
            showX = me.getX() - popupSize.width;
        }
        // showX and showY are relative to the component that received the press, not to the
        // screen.
        popup.show(me.getComponent(), showX, showY);
    }

    // Returns true when any path differs in depth from the first path in the array. The array
    // must not be empty.
    private static boolean isCrossCategory(final TreePath[] treePaths) {
        // getPathCount is the number of nodes from the root to the end of the path, so equal
        // counts mean equal depth. The loop also compares the first path with itself, which never
        // returns true.
        int firstPathCount = treePaths[0].getPathCount();
        for (TreePath treePath : treePaths) {
            if (treePath.getPathCount() != firstPathCount) {
                return true;
            }
        }
        return false;
    }

    private static void setTreeSelectionToNode(final JTree tree, final DesignerTreeNode node) {
        // node.getPath() yields the chain of nodes from the root to this node, and the TreePath is
        // built from that chain.
        tree.clearSelection();
        tree.setSelectionPath(new TreePath(node.getPath()));
    }

    // Opens a ShowQuestionFrame for the instrument. PICK and HELP nodes pass their id and name
    // together with the search client, and any other type opens the frame without them. The frame
    // is centred only after it has been configured.
    private void showQuestionItemClicked(UserObject clickedObj, MainDesignerFrame mainFrame, int instrumentId) {
        ShowQuestionFrame showQuestionFrame = new ShowQuestionFrame(mainFrame,
                instrumentId, designerDataClient);
        switch (clickedObj.getType()) {
            case PICK:
                showQuestionFrame.setPickNameId(clickedObj.getId(), clickedObj.getName(), searchClient);
                break;
            case HELP:
                showQuestionFrame.setHelpNameId(clickedObj.getId(), clickedObj.getName(), searchClient);
                break;
            default:
                break;
        }
        CenterFrame.setCenter(showQuestionFrame);
    }
}
