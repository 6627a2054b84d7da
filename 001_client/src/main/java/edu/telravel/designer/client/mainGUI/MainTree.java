/*
 * Shows the designer's objects as a Swing tree inside a scroll pane, laid out as root, cohorts,
 * rounds, instruments, then each instrument's folders and items. refreshTree builds the top three
 * levels from a list of InstrumentData, skips instruments the user cannot read, and records every
 * instrument node in instrumentNodeMap by instrument id. findNodeByData, updateTreeNode and
 * findInstrumentNode all start from that map. Folder contents load lazily: populateFolderNode asks
 * a node's user object for its children only while the node is a leaf, and removeChildren empties
 * a node so the next populate fetches it again. Subclasses decide how instrument user objects are
 * built and how a node from an older tree is matched in the current one.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.InstrumentDataComparator;
import edu.telravel.designer.client.customComponent.TreeRenderer;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.Cohort;
import edu.telravel.designer.client.treeNodeObject.DesignerRoot;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.RoundData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Base class for the main tree. Keeps track of instrument nodes in the tree.
 */
@ParametersAreNonnullByDefault
public abstract class MainTree extends JScrollPane
{
    /** The underlying {@code JTree} that will be displayed to the user. */
    @NonNull
    protected final JTree capiTree;
    
    /** The {@code TreeModel} of this {@code JTree}. */
    @NonNull
    protected final DefaultTreeModel treeModel;
    
    /** The root {@code DesignerTreeNode} of this {@code JTree}. */
    @Getter
    @NonNull
    protected final DesignerTreeNode rootNode;
    
    /**
     * One node per readable instrument, keyed by instrument id. It is cleared and refilled by each
     * refreshTree, so ids of unreadable instruments never have an entry. The map starts with
     * capacity 32, load factor 0.8 and concurrency level 1.
     */
    @NonNull
    protected final Map<Integer, DesignerTreeNode> instrumentNodeMap = new ConcurrentHashMap<>(32, 0.8f, 1);

    /**
     * Passed to every Cohort and Round user object. findNodeByData also uses it to resolve a
     * question's id and its section or roster.
     */
    @NonNull
    protected final DesignerDataClient designerDataClient;
    
    @NonNull
    protected final IndividualDataClient individualDataClient;
    
    /** The current {@code DesignerTreeNode}. */
    @Getter
    @Setter
    @NonNull
    private volatile DesignerTreeNode currentTreeNode;
    
    /**
     * The constructor wraps designerRoot in the root node and builds the JTree on it. It must run
     * before any other method, because every lookup goes through capiTree, treeModel and rootNode.
     */
    protected MainTree(final MouseListener treeMouseListener, 
                       final DesignerRoot designerRoot, 
                       final DesignerDataClient designerDataClient, 
                       final IndividualDataClient individualDataClient)
    {
        this.designerDataClient = designerDataClient;
        this.individualDataClient = individualDataClient;
        rootNode = new DesignerTreeNode(designerRoot);
        capiTree = new JTree(rootNode);
        // The cast holds because the JTree(TreeNode) constructor creates a DefaultTreeModel for
        // the given root.
        treeModel = (DefaultTreeModel)capiTree.getModel();
        
        capiTree.addMouseListener(treeMouseListener);
        capiTree.setToggleClickCount(-1); // disable toggling on click
        
        rootNode.setAllowsChildren(true);
        capiTree.setEditable(false);
        capiTree.setRootVisible(true);
        capiTree.setLargeModel(true);
        
        capiTree.setCellRenderer(new TreeRenderer());
        
        // This should allow the user to select multiple nodes from the tree
        capiTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        
        // Starting at the root means currentTreeNode is never null, so the index and sibling-count
        // getters below can always dereference it.
        currentTreeNode = rootNode;
        
        // Installs the tree as the viewport's view, so this scroll pane scrolls the tree.
        getViewport().add(capiTree);
    }
    
    /**
     * Uses the lead selection path, which is the most recently selected node when several are
     * selected. Returns null when nothing is selected.
     */
    @Nullable
    public final DesignerTreeNode getSelectedTreeNode()
    {
        final TreePath treePath = capiTree.getLeadSelectionPath();
        if(treePath == null)
        {
            return null;
        }
        return (DesignerTreeNode) treePath.getLastPathComponent();
    }
    
    public final int getSelectedNodeCount()
    {
        return capiTree.getSelectionCount();
    }
    
    @Nullable
    public final UserObject getSelectedUserObject()
    {
        final DesignerTreeNode selectedNode = getSelectedTreeNode();
        if(selectedNode == null)
            return null;
        return selectedNode.getUserObject();
    }
    
    /**
     * For the root the parent is null, and DefaultTreeModel.getIndexOfChild returns -1 in that
     * case. For any other node the result is its position among its siblings.
     */
    public final int getCurrentTreeNodeIndex()
    {
        return treeModel.getIndexOfChild(currentTreeNode.getParent(), currentTreeNode);
    }
    /**
     * Returns -1 for the root. Otherwise the count includes the current node itself, so an only
     * child gives 1.
     */
    public final int getCurrentNodeSiblingCount()
    {
        if (currentTreeNode.getParent() == null)
            return -1;
        return currentTreeNode.getParent().getChildCount();
    }
    
    /**
     * Returns the selected nodes in on-screen order, top to bottom, rather than in the order they
     * were clicked. The row numbers are sorted before each row is turned back into its node; with
     * no selection the list is empty.
     */
    public final List<DesignerTreeNode> getSelectedTreeNodeList()
    {
        int[] rowIndexes = capiTree.getSelectionRows();
        if(rowIndexes == null || rowIndexes.length == 0)
        {
            return Collections.emptyList();
        }
        Arrays.sort(rowIndexes);
        List<DesignerTreeNode> selectedTreeNodeList = new ArrayList<>(rowIndexes.length);
        for(int rowIndex : rowIndexes)
        {
            TreePath treePath = capiTree.getPathForRow(rowIndex);
            selectedTreeNodeList.add((DesignerTreeNode)treePath.getLastPathComponent());
        }
        return selectedTreeNodeList;
    }

    /**
     * Same as the two-argument form with showChildren true, so a loaded folder is also expanded
     * and scrolled into view.
     */
    public final boolean populateFolderNode(@Nullable final DesignerTreeNode node)
    {
        return populateFolderNode(node, true);
    }

    /**
     * Fills a leaf node from its user object's children and optionally reveals them. It returns
     * false for a null node, and false when no children came back but the node's type may have
     * children. It returns true when children exist or were added, when the type cannot have
     * children, and after a load failure that was already shown to the user.
     */
    public final boolean populateFolderNode(@Nullable final DesignerTreeNode node, final boolean showChildren)
    {
        if(node == null)
        {
            return false;
        }
        // Only a leaf is fetched. A node that already has children is left alone, so calling this
        // again does not duplicate them.
        if(node.isLeaf())
        {
            try
            {
                List<? extends UserObject> childUserObjList = node.getUserObject().getChildren();
                if(childUserObjList != null && !childUserObjList.isEmpty())
                {
                    // Marks the node as able to take children before the insert calls below add to
                    // it.
                    node.setAllowsChildren(true);
                    for(int i = 0; i < childUserObjList.size(); i++)
                    {
                        // insertNodeInto fires an insertion event for each child, so a tree
                        // already on screen updates. Children keep the order of the returned list,
                        // at positions 0, 1, 2 and so on.
                        treeModel.insertNodeInto(new DesignerTreeNode(childUserObjList.get(i)), node, i);
                    }
                }
                else
                {
                    // For example, a folder type that may hold children but came back empty
                    // returns false, while an empty item type that can never hold children returns
                    // true.
                    return !node.getUserObject().getType().mayHaveChildren();
                }
                if(showChildren)
                {
                    // scrollPathToVisible expands every ancestor of the first child's path, so
                    // this both expands the node and brings it on screen.
                    capiTree.scrollPathToVisible(new TreePath(node.getChildAt(0).getPath()));
                }
                return true;
            }
            catch(Exception ex)
            {
                // The error is shown to the user and true is still returned, so callers do not
                // treat the node as an empty folder.
                GUI.notifyUser(ex);
                return true;
            }
        }
        else
        {
            // The node is already populated, so it is only revealed, by the same scroll to its
            // first child.
            if(showChildren)
            {
                capiTree.scrollPathToVisible(new TreePath(node.getChildAt(0).getPath()));
            }
            return true;
        }
    }
    
    /**
     * Call the update node method in Tree Nodes 
     */
    public final void updateTreeNode(final int instrumentId, final DesignerData nodeType)
    {
        // These overloads fill in the defaults: an empty infoMode, -1 for no object id and an
        // empty name.
        updateTreeNode(instrumentId, "", nodeType, -1, "");
    }
    
    public final void updateTreeNode(final int instrumentId, final DesignerData nodeType, final int objId)
    {
        updateTreeNode(instrumentId, "", nodeType, objId, "");
    }
    
    public final void updateTreeNode(final int instrumentId, final DesignerData nodeType, final String objName)
    {
        updateTreeNode(instrumentId, "", nodeType, -1, objName);
    }
    
    /**
     * Only member nodes inside an instrument are accepted here, because the lookup is followed by
     * updateTreeNode with a null list. That call throws for root, cohort, round and instrument
     * nodes. For example, instrumentId 7 with SECTION_FOLDER finds that folder, then empties and
     * repopulates it.
     */
    public final void updateTreeNode(final int instrumentId, final String infoMode, final DesignerData nodeType, final int objId, final String objName)
    {
        if(instrumentId <= 0 || nodeType == DesignerData.INSTRUMENT)
        {
            throw new IllegalArgumentException("Must update member of an instrument.");
        }
        final DesignerTreeNode node = findNodeByData(instrumentId, infoMode, nodeType, objId, objName, "");
        updateTreeNode(node, null);
    }

    /**
     * Update Tree Nodes
     * @param node An instance of TreeNode, if it is the rootNode, then update the root node and its descendant(s)
     */
    public final void updateTreeNode(@Nullable final DesignerTreeNode node)
    {
        updateTreeNode(node, null);
    }
    
    /**
     * Handles member nodes (positive instrument id, non-instrument type) by emptying and
     * repopulating just that node. Root, cohort, round and instrument nodes instead rebuild the
     * whole tree from instrumentDataList, which must then be non-null. Afterwards the folders that
     * were expanded before the update are loaded again.
     */
    public final void updateTreeNode(@Nullable final DesignerTreeNode node, @Nullable final List<InstrumentData> instrumentDataList)
    {
        if(node == null)
        {
            return;
        }
        DesignerData nodeType = node.getUserObject().getType();
        int instrumentId = node.getUserObject().getInstrumentId();
        // The expanded folders are collected before anything is removed, because removal and
        // rebuilding lose the expansion state. A non-positive instrument id collects them across
        // every instrument.
        List<DesignerTreeNode> needExpandNodeList = getExpandedFolderNodeList(instrumentId, nodeType);
        if(instrumentId > 0 && nodeType != DesignerData.INSTRUMENT)
        {
            removeChildren(node);
        }
        else
        {
            // Root and Round or Instrument Node Update
            if(instrumentDataList == null)
            {
                throw new NullPointerException("Instrument data list may not be null.");
            }
            try
            {
                // A failing rebuild is logged rather than thrown, so the re-expansion below still
                // runs on whatever tree exists.
                refreshTree(instrumentDataList);
            }
            catch(Exception ex)
            {
                GUI.log(ex);
            }
        }
        // Expand nodes
        if(!needExpandNodeList.isEmpty())
        {
            // After a full rebuild the saved nodes belong to the discarded tree, so findNode maps
            // each one to its current counterpart. A node with no counterpart gives null, which
            // populateFolderNode ignores.
            needExpandNodeList.forEach(nodeToExpand -> populateFolderNode(findNode(nodeToExpand)));
        }
        else
        {
            // A member node is still attached to the tree and is repopulated directly.
            // Higher-level nodes were replaced, so their new copy is located first.
            populateFolderNode(instrumentId > 0 && nodeType != DesignerData.INSTRUMENT ? node : findNode(node));
        }
    }

    /**
     * Collects the folders to re-expand. For each expanded instrument, filtered to instrumentId
     * when it is positive, it takes the expanded direct child folders whose type equals nodeType.
     * For section, roster and symbol folders it goes one level deeper and takes their expanded
     * children instead. Example: nodeType SECTION_FOLDER, instrument 5 expanded, its section
     * folder expanded, section A open and section B closed gives a list holding only A.
     */
    private List<DesignerTreeNode> getExpandedFolderNodeList(final int instrumentId, final DesignerData nodeType)
    {
        if(instrumentNodeMap.isEmpty())
        {
            return Collections.emptyList();
        }
        List<DesignerTreeNode> expandedNodeList = new ArrayList<>();
        instrumentNodeMap.values().forEach(instrumentNode -> 
        {
            // An instrument node's pair value is compared as its instrument id.
            int nodeInstrumentId = instrumentNode.getUserObject().getNameValuePair().getValue();
            if(instrumentId > 0 && nodeInstrumentId != instrumentId)
            {
                return;
            }
            
            if(isExpandedFolderNode(instrumentNode))
            {
                for(DesignerTreeNode folderNode : instrumentNode.getChildren())
                {
                    DesignerData folderNodeType = folderNode.getUserObject().getType();
                    if(isExpandedFolderNode(folderNode) && nodeType == folderNodeType)
                    {
                        if(    folderNodeType == DesignerData.SECTION_FOLDER 
                            || folderNodeType == DesignerData.ROSTER_FOLDER 
                            || folderNodeType == DesignerData.SYMBOL_FOLDER)
                        {
                            // expanded folderNodeChild
                            for(DesignerTreeNode folderNodeChild : folderNode.getChildren())
                            {
                                if(isExpandedFolderNode(folderNodeChild))
                                {
                                    expandedNodeList.add(folderNodeChild);
                                }
                            }
                        }
                        else
                        {
                            expandedNodeList.add(folderNode);
                        }
                    }
                }
            }
        });
        return expandedNodeList;
    }
    
    /**
     * Rebuild and refresh the tree data model
     */
    public final void refreshTree(final List<InstrumentData> instrumentDataList)
    {
        // Calling off the event dispatch thread is only logged; the rebuild still proceeds.
        if(!SwingUtilities.isEventDispatchThread())
        {
            GUI.log(new IllegalStateException("Operation not called on EDT"));
        }

        if(!instrumentNodeMap.isEmpty())
            instrumentNodeMap.clear();

        // delete cached languages
        LanguageStore.clearCaches();

        removeChildren(rootNode);
        
        if(instrumentDataList.size() > 1)
            instrumentDataList.sort(new InstrumentDataComparator());
        
        int cohortIndex = 0;
        int roundIndex = 0;
        int instrumentIndex = 0;
        
        String cohortName = "";
        String roundName = "";
        
        DesignerTreeNode cohortNode = null;
        DesignerTreeNode roundNode = null;
        
        for(InstrumentData instrumentData : instrumentDataList)
        {
            int instrumentId = instrumentData.getInstrumentId();
            
            // The privilege check comes before the map insert, so an unreadable instrument gets
            // neither a node nor a map entry. It also cannot open a cohort or round on its own.
            if(!InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isAtLeast(PrivilegeLevel.READ_ONLY))
            {
                // Don't add the node to the tree if the user doesn't have rights to it.
                continue;
            }
            
            DesignerTreeNode instrumentNode = new DesignerTreeNode(makeInstrumentNode(instrumentData));
            instrumentNodeMap.put(instrumentData.getInstrumentId(), instrumentNode);
            
            // Example: entries (C1,R1), (C1,R1), (C1,R2), (C2,R1) produce cohort C1 with round R1
            // holding two instruments and round R2 holding one, then cohort C2 with round R1
            // holding one.
            if(!instrumentData.getCohortName().equals(cohortName))
            {
                // Add cohort node to root if it has changed
                cohortName = instrumentData.getCohortName();
                cohortNode = new DesignerTreeNode(new Cohort(cohortName, designerDataClient));
                // cohortIndex only grows, so cohorts appear in list order under the root.
                rootNode.insert(cohortNode, cohortIndex++);
                // Set the round and instrument index back to 0. (this will attach rounds 
                //                                                            to the correct cohort )
                roundIndex = 0;
                instrumentIndex = 0;
                // Set roundName back to "" so that we re-initialize roundNode at 
                //                                                        the next step
                roundName = "";
            }
            // Because roundName is reset on a cohort change, a round with the same name under the
            // next cohort still gets its own node.
            if(!instrumentData.getRoundName().equals(roundName))
            {
                // Add round node to cohort if it has changed
                roundName = instrumentData.getRoundName();
                RoundData roundData = new RoundData();
                roundData.setCohortName(cohortName);
                roundData.setRoundName(roundName);
                roundNode = new DesignerTreeNode(new Round(roundData, designerDataClient));
                Objects.requireNonNull(cohortNode, "cohortNode should not be null");
                cohortNode.setAllowsChildren(true);
                cohortNode.insert(roundNode, roundIndex++);
                // Set instrumentIndex back to 0. (this will attach instrument Nodes to the correct round Node)
                instrumentIndex = 0;
            }
            Objects.requireNonNull(roundNode, "roundNode should not be null");
            roundNode.setAllowsChildren(true);
            // Nodes are inserted directly, without model events. The single reload below tells the
            // tree about the whole new structure at once.
            roundNode.insert(instrumentNode, instrumentIndex);
            instrumentIndex++;
        }
        // reload fires a structure-changed event from the root, so the view drops its old rows and
        // expansion state.
        treeModel.reload(rootNode);
    }

    /**
     * Subclasses build the user object stored in each instrument node; refreshTree wraps it in a
     * DesignerTreeNode.
     */
    protected abstract UserObject makeInstrumentNode(InstrumentData instrumentData);
    
    /**
     * Check whether the node is expanded or not
     * 
     * @param node Tree node in the tree
     * @return    Returns true if the node is expanded.
     */
    public final boolean isExpandedFolderNode(@Nullable final DesignerTreeNode node)
    {
        if(node == null || node.isLeaf())
        {
            return false;
        }
        return capiTree.isExpanded(new TreePath(node.getPath()));
    }
    
    /**
     * Expands a folder only if it is not already expanded, and leaves leaves alone.
     */
    public final void expandFolderNode(final DesignerTreeNode folderNode)
    {
        if(folderNode.isLeaf())
        {
            // only folder node can be expanded 
            return;
        }
        TreePath childNodePath = folderNode.getTreePath();
        if(!capiTree.isExpanded(childNodePath))
        {
            capiTree.expandPath(childNodePath);
        }
    }

    /**
     * Clears the selection, then makes this node the only selected node and the lead, so
     * getSelectedTreeNode returns it, and scrolls it into view.
     */
    public final void highlightTreeNode(final DesignerTreeNode dNode)
    {
        // select the node and scroll it into view
        this.capiTree.clearSelection();
        TreePath path = new TreePath(dNode.getPath());
        this.capiTree.setSelectionPath(path);
        this.capiTree.scrollPathToVisible(path);
    }

    @Nullable
    public abstract DesignerTreeNode findNode(final DesignerTreeNode dNode);

    @Nullable
    public abstract DesignerTreeNode findNodeByData(final int instrumentId, final DesignerData nodeType, final int objId);

    @Nullable
    public abstract DesignerTreeNode findNodeByData(final int instrumentId, final DesignerData nodeType, final String objName);

    /**
     * Resolves a node from an instrument id, a type, and an id or name. Nodes without an
     * instrument are searched directly; inside an instrument it goes instrument, then folder, then
     * optional subfolder, then item. Folders along the way are loaded lazily, so a lookup can add
     * nodes to the tree and call the server. A failed step returns null.
     */
    @Nullable
    public final DesignerTreeNode findNodeByData(final int instrumentId, final String infoMode, final DesignerData nodeType, int objId, String objName, final String parentName)
    {        
        // A null name becomes empty so the equals calls below cannot throw.
        if(objName == null)
            objName = "";
        DesignerTreeNode targetNode = null;
        
        if(instrumentId <= 0)
        {
            // it is root, cohort or round
            if(nodeType == DesignerData.ROOT)
            {
                targetNode = getRootNode();
            }
            else if(nodeType == DesignerData.COHORT)
            {
                for(int i = 0; i < getRootNode().getChildCount(); i++)
                {
                    // cohort
                    DesignerTreeNode cohortNode = (DesignerTreeNode) getRootNode().getChildAt(i);
                    // Cohorts are matched by their pair name against objName.
                    if(objName.equals(cohortNode.getUserObject().getNameValuePair().getName()))
                    { // check for the desired cohort
                        targetNode = cohortNode;
                        break;
                    }
                }
            }
            else if(nodeType == DesignerData.ROUND)
            {
                // A round is found through its smallest instrument id, whose node's parent is the
                // round node. If that instrument has no map entry, for example because it is
                // unreadable, the result is null.
                int minInstrumentIdInRound = InstrumentStore.getMinInstrumentIdByRoundName(objName, parentName);
                if(this.instrumentNodeMap.get(minInstrumentIdInRound) != null)
                {
                    DesignerTreeNode instrumentTreeNode = this.instrumentNodeMap.get(minInstrumentIdInRound);
                    targetNode = instrumentTreeNode.getParent(); // this is the round tree node
                }
            }
            return targetNode;
        }
        DesignerTreeNode instrumentNode = instrumentNodeMap.get(instrumentId);
        if(instrumentNode == null)
            return null;
        
        // An instrument node is returned as is, without loading its folders.
        if(nodeType == DesignerData.INSTRUMENT)
        {
            return instrumentNode;
        }
        
        // Loads the instrument's folders without scrolling, since only the lookup needs them.
        if(instrumentNode.isLeaf())
        {
            // load the instrument's folder nodes
            populateFolderNode(instrumentNode, false);
        }
        
        // get the section or roster folder based on the node type
        DesignerTreeNode folderNode;
        int secOrRosterId = 0;
        
        // Questions and documentation cannot be placed from the tree alone. A non-positive objId
        // is first resolved from objName, then the object's section and roster ids pick the
        // folder. Example: sectionId 12 gives the instrument's child 0 and secOrRosterId 12;
        // sectionId 0 with rosterId 4 gives child 1 and secOrRosterId 4.
        if(nodeType == DesignerData.QUESTION || nodeType == DesignerData.ROSTER_QUESTION || nodeType == DesignerData.DOCUMENTATION)
        {
            QuestionSimpData qSimpData;
            try
            {
                if(objId <= 0)
                {
                    objId = this.designerDataClient.getIdByName(instrumentId, nodeType, objName);
                }
                qSimpData = this.designerDataClient.getDesignerObject(instrumentId, objId, QuestionSimpData.class);
            }
            catch(Exception ex)
            {
                // A server failure is logged and treated as not found.
                GUI.log(ex);
                return null;
            }
            if(qSimpData == null)
            {
                return null;
            }
            int sectionId = qSimpData.getSectionId();
            int rosterId  = qSimpData.getRosterId();
            secOrRosterId = (sectionId > 0) ? sectionId : rosterId;
            
            folderNode = instrumentNode.getChildAt( (sectionId > 0) ? 0 : 1);
        }
        else
        {
            folderNode = ClientConstantValues.getInstrumentSubFolderNode(instrumentNode, nodeType);
        }
        
        if(folderNode == null) return null;
        
        // For these types the folder found above is itself the target, so none of its children are
        // loaded.
        if(nodeType == DesignerData.SECTION_FOLDER || nodeType == DesignerData.ROSTER_FOLDER ||
                nodeType == DesignerData.PICK_FOLDER   || nodeType == DesignerData.PICKRO_FOLDER ||
                nodeType == DesignerData.RANGE_FOLDER  || nodeType == DesignerData.AOI_FOLDER ||
                nodeType == DesignerData.AOI || nodeType == DesignerData.SYMBOL_FOLDER ||
                nodeType == DesignerData.HELP_FOLDER || nodeType == DesignerData.USERGUIDE_FOLDER ||
                nodeType == DesignerData.USERGUIDE || nodeType == DesignerData.INFO_FOLDER)
        {
            // the folder node itself is the target
            return folderNode;
        }
        
        // make sure the folder node has been already loaded with child nodes
        populateFolderNode(folderNode, false);
        
        // For info folders and infosheets with a name, objId is set to -1 so the name, not the
        // passed id, decides the match.
        if((nodeType == DesignerData.INFO_MODE_FOLDER || nodeType == DesignerData.INFOSHEET) && !objName.isEmpty())
            objId = -1;
        
        // These targets are direct children of the folder. Each child is tested in turn, by
        // display text when objName is non-empty and otherwise by pair value against objId, and
        // the first child matching either test wins. Example: objName empty and objId 3 returns
        // the first child whose pair value is 3.
        if(nodeType == DesignerData.SECTION || nodeType == DesignerData.ROSTER || nodeType == DesignerData.PICK || 
           nodeType == DesignerData.PICKRO || nodeType == DesignerData.RANGE || nodeType == DesignerData.SYMBOL_DOCUMENTED_FOLDER ||
           nodeType == DesignerData.SYMBOL_MEDIA_FOLDER || nodeType == DesignerData.SYMBOL_MEDIA || nodeType == DesignerData.HELP ||
           nodeType == DesignerData.INFO_MODE_FOLDER)
        {
            for(DesignerTreeNode childNode : folderNode.getChildren())
            {
                UserObject childUo = childNode.getUserObject();
                if(!objName.isEmpty() && objName.equals(childUo.toString()))
                {
                    targetNode = childNode;
                    break;
                }
                else if(objId == childUo.getNameValuePair().getValue())
                {
                    targetNode = childNode;
                    break;
                }
            }
            return targetNode;
        }
        
        // The folder node is not a direct child of the root it may be section or roster folder node
        DesignerTreeNode subFolderNode = null;
        // Documented symbols sit under the symbol folder's first child.
        if(nodeType == DesignerData.SYMBOL_DOCUMENTED)
        {
            subFolderNode = folderNode.getChildAt(0); // (subFolderNode = symbolDocumentedFolderNode)
        }
        
        // The question's section or roster node is the child whose pair value equals the id read
        // from the server above.
        if(nodeType == DesignerData.QUESTION || nodeType == DesignerData.ROSTER_QUESTION || nodeType == DesignerData.DOCUMENTATION)
        {
            // find the section or roster node
            for(DesignerTreeNode childNode : folderNode.getChildren())
            {
                NameValuePair nameValuePair = childNode.getUserObject().getNameValuePair();
                int id = nameValuePair.getValue();
                
                if(secOrRosterId == id)
                {
                    subFolderNode = childNode;
                    break;
                }
            }
        }
        
        // A blank infoMode takes the first info mode node. Otherwise the first node whose name
        // equals infoMode, ignoring case, is taken.
        if(nodeType == DesignerData.INFO_MODE_FOLDER || nodeType == DesignerData.INFOSHEET)
        {
            Iterator<DesignerTreeNode> childNodes = folderNode.getChildren().iterator();
            // first check for null infoMode
            if(StringUtil.isNullOrWs(infoMode) && childNodes.hasNext())
            {
                subFolderNode = childNodes.next();
            }
            else
            {
                // if a non-null infoMode is passed, check for a matching node
                while(childNodes.hasNext())
                {
                    DesignerTreeNode childNode = childNodes.next();
                    String nodeName = childNode.getUserObject().getNameValuePair().getName();
                    if(StringUtil.isNullOrWs(infoMode) || nodeName.equalsIgnoreCase(infoMode))
                    {
                        subFolderNode = childNode;
                        break;
                    }
                }
            }
        }
        
        // Any other type, or a subfolder that was not found, ends here with null.
        if(subFolderNode == null)
            return null;
        
        if(subFolderNode.isLeaf())
        {
            populateFolderNode(subFolderNode, false);
        }
        
        // Roster questions and documentation are matched by pair value against objId. Questions,
        // symbols and infosheets are matched by display text against objName.
        for(DesignerTreeNode leafNode : subFolderNode.getChildren())
        {
            NameValuePair nameValuePair = leafNode.getUserObject().getNameValuePair();
            if(nodeType == DesignerData.ROSTER_QUESTION || nodeType == DesignerData.DOCUMENTATION)
            {
                int id = nameValuePair.getValue();
                if(objId == id)
                {
                    targetNode = leafNode;
                    break;
                }
            }
            else
            {
                String qName = leafNode.getUserObject().toString();
                if(qName.equals(objName))
                {
                    targetNode = leafNode;
                    break;
                }
            }
        }
        return targetNode;
    }

    /**
     * Refresh the node/folder node 
     * 
     *@param instrumentId
     *@param folderNodeType
     *@param objId 
     */
    public final void reloadChildren(final int instrumentId, final DesignerData folderNodeType, final int objId)
    {
        // Same as the six-argument form with an empty infoMode, objName and parentName.
        reloadChildren(instrumentId, "", folderNodeType, objId, "", "");
    }
    
    /**
     * Looks the folder up by data and reloads it. If nothing matches, nothing happens.
     */
    public final void reloadChildren(final int instrumentId,
                                     final String infoMode, 
                                     final DesignerData folderNodeType, 
                                     final int objId, final String objName, final String parentName)
    {
        DesignerTreeNode folderNode = findNodeByData(instrumentId, infoMode, folderNodeType, objId, objName, parentName);
        if(folderNode != null)
        {
            reloadChildren(folderNode);
        }
    }
    
    /**
     * Reload the child of the desired node. 
     * 
     * @param folderNode The specified node whose child should be reloaded.
     */
    public final void reloadChildren(final DesignerTreeNode folderNode)
    {
        // Expansion is read before the children are removed, because removing them collapses the
        // node. Passing it to populateFolderNode re-expands only a folder that was open.
        boolean expandOnReload = capiTree.isExpanded(folderNode.getTreePath());
        
        removeChildren(folderNode);
        populateFolderNode(folderNode, expandOnReload);
    }
    
    /**
     * Removes a tree node's children and fires an event telling the tree to reload the node
     */
    public final void removeChildren(final DesignerTreeNode folderNode)
    {
        if(folderNode.isLeaf())
        {
            return;
        }
        folderNode.removeAllChildren();
        treeModel.reload(folderNode);
    }

    /**
     * 
     * To get instrument Id from a user selected node.
     *@return Id of the instrument to which the given user selected node belongs.
     * @throws ClientException
     */
    public final int getCurrentInstrumentId(final DesignerData type) throws ClientException
    {
        UserObject selectedUo = getSelectedUserObject();
        if(selectedUo == null)
        {
            // Not even a single node is selected in the tree, 
            //  find a reasonable error message to display to the user.
            String msg;
            if(type == DesignerData.INSTRUMENT)
                msg = "one round or one instrument only."; 
            else if(type == DesignerData.SECTION)
                msg = "one section folder or one section only.";
            else if(type == DesignerData.QUESTION)
                msg = "one section or one question only.";
            else if(type == DesignerData.ROSTER)
                msg = "one roster folder or one roster only.";
            else if(type == DesignerData.ROSTER_QUESTION)
                msg = "one roster or one roster question only.";
            else if(type == DesignerData.ROSTER_FOLDER)
                msg = "one roster folder or one roster node only.";
            else if(type == DesignerData.PICK)
                msg = "one pick folder or one pick only.";
            else if(type == DesignerData.PICKRO)
                msg = "Cannot add a read-only pick.";
            else if(type == DesignerData.RANGE)
                msg = "one range folder or one range only.";
            else if(type == DesignerData.HELP)
                msg = "one help folder or one help only.";
            else if(type == DesignerData.SYMBOL_DOCUMENTED)
                msg = "one symbol_documented folder or one symbol only.";
            else if(type == DesignerData.INFOSHEET)
                msg = "one info mode or one infosheet only.";
            else
                msg = "-unknown selection type-";
            throw new ClientException("Please select " + msg);
        }
        int instrumentId = selectedUo.getInstrumentId();
        
        if(instrumentId > 0)
        {
            PrivilegeLevel privilegeLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentId);
            
            // Below DOC_ONLY nothing may be created. Between DOC_ONLY and FULL, questions,
            // sections, rosters, roster folders, roster questions, documented symbols and help are
            // refused, and other types fall through to the type check.
            if(privilegeLevel.isWeakerThan(PrivilegeLevel.DOC_ONLY))
            {
                throw new ClientException("You do not have privilege to create any record in this instrument.");
            }
            else if(privilegeLevel.isWeakerThan(PrivilegeLevel.FULL) &&
                    (type == DesignerData.QUESTION || type == DesignerData.SECTION ||
                     type == DesignerData.ROSTER || type == DesignerData.ROSTER_QUESTION ||
                     type == DesignerData.SYMBOL_DOCUMENTED || type == DesignerData.HELP ||
                     type == DesignerData.ROSTER_FOLDER))
            {
                throw new ClientException("You do not have privilege to add a new " + ClientConstantValues.getNodeTypeString(type)
                                   + " in this instrument.");
            }
        }
        
        DesignerData nodeType = selectedUo.getType();
        // When the selected node is of the given type or accepts it as a child, return its instrument id
        if(nodeType == type || nodeType.acceptsAsChild(type))
        {
            return selectedUo.getInstrumentId();
        }
        
        String msg;
        if(type == DesignerData.INSTRUMENT)
            msg = "a round or an instrument first."; 
        else if(type == DesignerData.SECTION)
            msg = "a section folder or a section first.";
        else if(type == DesignerData.QUESTION)
            msg = "a section or a question first.";
        else if(type == DesignerData.ROSTER)
            msg = "a roster folder or a roster first.";
        else if(type == DesignerData.ROSTER_QUESTION)
            msg = "a roster or a roster question first.";
        else if(type == DesignerData.PICK)
            msg = "a pick folder or a pick first.";
        else if(type == DesignerData.PICKRO)
            msg = "a read-only pick folder or a read-only pick first.";
        else if(type == DesignerData.RANGE)
            msg = "a range folder or a range first.";
        else if(type == DesignerData.HELP)
            msg = "a help folder or a help first.";
        else if(type == DesignerData.SYMBOL_DOCUMENTED)
            msg = "a symbol_documented folder or a symbol first.";
        else if(type == DesignerData.AOI)
            msg = "area of interest folder node.";
        else if(type == DesignerData.USERGUIDE)
            msg = "user guide folder node.";
        else if(type == DesignerData.INFOSHEET)
            msg = "an info folder or an info first.";
        else
            msg = "-unknown selection type-";
        
        throw new ClientException("Please select " + msg);
    }
    
    /**
     * Returns null for an id with no map entry: before the first refreshTree, or for an instrument
     * the user cannot read.
     */
    public final DesignerTreeNode findInstrumentNode(final int instrumentId) 
    {
        return instrumentNodeMap.get(instrumentId);
    }
}
