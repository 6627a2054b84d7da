/*
 * Specialises the base tree for the designer window. The constructor wires a TreeNodeListener that
 * holds every data client and a root labelled CAPIMS, and instrument nodes are built with the
 * designer, group and case clients. Many public methods read the inherited JTree selection. They
 * either return name-value pairs for the chosen nodes or throw ClientException with a message for
 * the user when the selection or the user's privilege level does not allow an action. Privileges
 * come from InstrumentStore and ClientConstantValues. The three short lookup methods funnel into a
 * six-argument findNodeByData search.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.ClientCurrentUser;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.designerrules.TreeNodeRules;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.mainGUI.global.GlobalSetting;
import edu.telravel.designer.client.mainGUI.listeners.TreeNodeListener;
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
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerRoot;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoNode;
import edu.telravel.designer.client.treeNodeObject.Infosheet;
import edu.telravel.designer.client.treeNodeObject.Instrument;
import edu.telravel.designer.client.treeNodeObject.QuestionSimp;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.DesignerRulesException;
import edu.telravel.designer.shared.designerrules.DocumentationRules;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.tree.TreePath;

import lombok.NonNull;

/**
 * The instrument tree of the designer main window. It provides
 * handy methods other classes can use to inspect and check the
 * tree selection before acting on tree objects.
 */
@ParametersAreNonnullByDefault
public final class MainDesignerTree extends MainTree {

    /**
     * Kept here rather than passed to the base class: makeInstrumentNode needs the group and case
     * clients, and checkPrivSelection needs the super client to look up cohort owners.
     */
    @NonNull private final GroupDataClient groupDataClient;
    @NonNull private final SuperDataClient superDataClient;
    @NonNull private final CaseDataClient caseDataClient;

    public MainDesignerTree(
            final DesignerDataClient designerDataClient,
            final IndividualDataClient individualDataClient,
            final GroupDataClient groupDataClient,
            final MediaClient mediaClient,
            final SuperDataClient superDataClient,
            final DeleteClient deleteClient,
            final CutCopyPasteClient cutCopyPasteClient,
            final SearchClient searchClient,
            final UpdateInfoClient updateInfoClient,
            final CaseDataClient caseDataClient,
            final NewRecordDialogFactory newRecordDialogFactory)
    {
        // The listener gets every client plus the dialog factory, while the base class only
        // receives the designer and individual clients alongside the listener and root.
        super(
                new TreeNodeListener(designerDataClient, individualDataClient, groupDataClient, mediaClient, superDataClient,
                                     deleteClient, searchClient, cutCopyPasteClient, updateInfoClient, caseDataClient, newRecordDialogFactory),
                new DesignerRoot("CAPIMS"),
                designerDataClient,
                individualDataClient
        );
        this.groupDataClient = groupDataClient;
        this.superDataClient = superDataClient;
        this.caseDataClient = caseDataClient;
    }


    /**
     * Every instrument node created through this tree carries the designer, group and case
     * clients.
     */
    protected UserObject makeInstrumentNode(final InstrumentData instrumentData) {
        return new Instrument(instrumentData, designerDataClient, groupDataClient, caseDataClient);
    }

    /**
     * This helper method refreshes an updated node on the tree screen
     */
    public void nodeChanged(final DesignerTreeNode node) {
        // Only that node's row is refreshed on screen; callers must invoke this after changing a
        // node's data, or the tree keeps showing the old text.
        treeModel.nodeChanged(node);
    }

    /**
     * This method is for 'update documentation' from 'global setting'.
     * Return node types (instrument, rosters, section, question) as a list of
     * name-value-pair objects (not json object though).
     *
     * Since there are a lot of types, tough situations and error messages,
     * the logic is complicated and convoluted.
     * @throws ClientException
     */
    public List<NameValuePair> checkNodeForUpdateDoc(final GlobalSetting updateType)
            throws ClientException
    {
        // An empty selection fails at once. The message leaves out rosters and roster questions
        // for the default-next-question setting, because those types are rejected for it further
        // down.
        if (capiTree.getSelectionCount() == 0) {
            if (updateType == GlobalSetting.DEFAULTNEXTQ) {
                throw new ClientException("Please select one instrument, section(s), or question(s) first.");
            } else {
                throw new ClientException("Please select one instrument, section(s), roster(s), question(s), or roster question(s) first.");
            }
        }

        // The lead selection fixes the reference type and instrument, and every other selected row
        // is later compared against both.
        DesignerTreeNode selectedNode = (DesignerTreeNode) capiTree.getLeadSelectionPath().getLastPathComponent();
        DesignerData nodeType = selectedNode.getUserObject().getType();
        int instrumentId = selectedNode.getUserObject().getInstrumentId();
        // Seven node types are accepted; for example, a pick or an infosheet as the lead selection
        // is rejected with the same prompt as an empty selection.
        if (nodeType != DesignerData.INSTRUMENT &&
                nodeType != DesignerData.SECTION_FOLDER &&
                nodeType != DesignerData.SECTION &&
                nodeType != DesignerData.QUESTION &&
                nodeType != DesignerData.ROSTER_FOLDER &&
                nodeType != DesignerData.ROSTER &&
                nodeType != DesignerData.ROSTER_QUESTION
                )
        {
            if (updateType == GlobalSetting.DEFAULTNEXTQ) {
                throw new ClientException("Please select one instrument, section(s), or question(s) first.");
            } else {
                throw new ClientException("Please select one instrument, section(s), roster(s), question(s), or roster question(s) first.");
            }
        }
        // default next question can be assigned only for section or question, not for roster and roster question.
        if ((nodeType == DesignerData.ROSTER_FOLDER || nodeType == DesignerData.ROSTER || nodeType == DesignerData.ROSTER_QUESTION) &&
                updateType == GlobalSetting.DEFAULTNEXTQ)
        {
            throw new ClientException("Please select one instrument, section(s), or question(s) first.");
        }

        // Privileges are checked only when the node lies inside an instrument, that is, when its
        // ID is positive. Nodes above instrument level skip both checks.
        if (instrumentId > 0) {
            PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentId);
            // DOC_ONLY is the minimum for any documentation update. Assigning a default next
            // question needs FULL, so a DOC_ONLY user passes the first test but fails the second.
            if (privLevel.isWeakerThan(PrivilegeLevel.DOC_ONLY)) {
                throw new ClientException("You do not have privilege to update any record in this instrument.");
            }
            if (privLevel.isWeakerThan(PrivilegeLevel.FULL) && updateType == GlobalSetting.DEFAULTNEXTQ) {
                throw new ClientException("You do not have privilege to assign default next question in this instrument.");
            }
        }
        // multiple rows of questions may be selected; some of them may not have documentation,
        // therefore each selected row is checked for whether documentation is available
        int[] rowIndexes = NVL.nvl(capiTree.getSelectionRows(), new int[0]);
        // build name-value-pair list for selected data
        List<NameValuePair> questionNvpList = new ArrayList<>(rowIndexes.length);
        // Rows are visited in the order the tree reports them, and that order is the order of the
        // returned list.
        for (int rowIndex : rowIndexes) {
            TreePath treePath = capiTree.getPathForRow(rowIndex);

            UserObject userObj = ((DesignerTreeNode) treePath.getLastPathComponent()).getUserObject();
            // Mixing node types or instruments aborts the whole request. For example, a question
            // and a section both selected, or questions from two instruments, throw even if each
            // one would be valid on its own.
            if (userObj.getType() != nodeType || userObj.getInstrumentId() != instrumentId) {
                throw new ClientException("Please make a selection within an instrument.");
            }
            // if selected QUESTION does not have any information to update, then do not include it in the list
            getUserObjNvpOptional(userObj, updateType)
                    .map(questionNvpList::add);
        }

        // For roster questions, each pair is renamed to the lead node's parent name, an
        // underscore, the pair's string form and " (RQ)". The parent's text is taken from the lead
        // node only, which is sound because all rows were checked to share type and instrument.
        if (nodeType == DesignerData.ROSTER_QUESTION) {
            String rosterName = selectedNode.getParent().toString();
            return questionNvpList.stream()
                    .map(nvp -> nvp.withName(rosterName + "_" + nvp + " (RQ)"))
                    .toList();
        } else {
            return questionNvpList;
        }
    }

    /**
     * Decides whether a selected node contributes a pair. Questions and roster questions whose
     * question type cannot hold documentation are dropped. Every other node, and every node when
     * the setting is default next question, is kept.
     */
    private static Optional<NameValuePair> getUserObjNvpOptional(final UserObject userObj, final GlobalSetting updateType) {
        if ((userObj.getType() == DesignerData.QUESTION || userObj.getType() == DesignerData.ROSTER_QUESTION) &&
                updateType != GlobalSetting.DEFAULTNEXTQ)
        {
            // The cast holds because both question node types are handled as QuestionSimp here;
            // any other class carrying one of these types would fail with ClassCastException.
            QuestionType qType = ((QuestionSimp) userObj).getQuestionSimpData().getQType();
            if (!DocumentationRules.hasDoc(qType)) {
                // documentation cannot be entered in this type of question
                return Optional.empty();
            }
        }
        return Optional.of(userObj.getNameValuePair());
    }

    /**
     * Returns the name-value-pairs of the selected nodes, which must all be
     * of the same type and within the same instrument.
     */
    public List<NameValuePair> getSelectedNameValuePairList() throws ClientException {
        // Unlike checkNodeForUpdateDoc, an empty selection is not an error here and yields an
        // empty list.
        if (getSelectedNodeCount() == 0) {
            return Collections.emptyList();
        } else {
            // a node is selected, so its user object exists
            @SuppressWarnings("null")
            @Nonnull
            UserObject nodeUo = Objects.requireNonNull(getSelectedUserObject(), "selected node should not be null");
            // The first selected user object sets the type and instrument that every selected node
            // must share.
            int instrumentId = nodeUo.getInstrumentId();
            DesignerData nodeType = nodeUo.getType();

            List<DesignerTreeNode> selectedTreeNodeList = getSelectedTreeNodeList();
            List<NameValuePair> selectedNvpList = new ArrayList<>(selectedTreeNodeList.size());
            // Nodes are not filtered by documentation rules, so each selected node yields exactly
            // one pair, in list order, unless a mismatch throws first.
            for (DesignerTreeNode node : selectedTreeNodeList) {
                UserObject userObj = node.getUserObject();
                if (userObj.getType() != nodeType || userObj.getInstrumentId() != instrumentId) {
                    throw new ClientException("Please make a selection within an instrument.");
                }
                selectedNvpList.add(userObj.getNameValuePair());
            }
            return selectedNvpList;
        }
    }

    @Nullable
    public DesignerTreeNode getLastSelectTreeNode() {
        // Returns null, rather than throwing, when nothing is selected, so callers must handle
        // null.
        if (capiTree.getSelectionCount() == 0) {
            return null;
        }

        // operation may be done only when there is selection existing
        // this selection may be proven to be not null
        @SuppressWarnings("null")
        @Nonnull
        DesignerTreeNode result = (DesignerTreeNode) capiTree.getLastSelectedPathComponent();

        return result;
    }

    /**
     * Finds a tree node with more info than findNodebyUserObject for
     * rounds and information modes
     */
    @Nullable
    public DesignerTreeNode findNodeByData(final int instrumentId, final DesignerData nodeType) {
        // Each short overload passes -1 as an unknown ID and empty strings for the info mode, name
        // or parent name it does not use, and leaves the matching to the six-argument search.
        return findNodeByData(instrumentId, "", nodeType, -1, "", "");
    }
    @Override
    @Nullable
    public DesignerTreeNode findNodeByData(final int instrumentId, final DesignerData nodeType, final int objId) {
        return findNodeByData(instrumentId, "", nodeType, objId, "", "");
    }
    @Override
    @Nullable
    public DesignerTreeNode findNodeByData(final int instrumentId, final DesignerData nodeType, final String objName) {
        return findNodeByData(instrumentId, "", nodeType, -1, objName, "");
    }

    @Override
    @Nullable
    public DesignerTreeNode findNode(@Nullable final DesignerTreeNode storedNode) {
        // A root without children cannot hold the node, and a null argument has nothing to match,
        // so both return null.
        if (!rootNode.isLeaf() && storedNode != null) {
            UserObject userObject = storedNode.getUserObject();
            DesignerData treeNodeType = userObject.getType();
            int instrumentId = userObject.getInstrumentId();
            // The search key is rebuilt from the stored node's data: type, instrument, ID and name
            // from its name-value pair.
            NameValuePair nameValuePair = userObject.getNameValuePair();
            int objId = nameValuePair.getValue();
            String objName = nameValuePair.getName();
            String infoMode = "";
            // Infosheets contribute their own info mode. Info-mode folders use their name as the
            // mode, because the folder's name is the mode. All other types leave the mode empty.
            if (treeNodeType == DesignerData.INFOSHEET) {
                infoMode = ((Infosheet) userObject).getInfoMode();
            } else if (treeNodeType == DesignerData.INFO_MODE_FOLDER) {
                infoMode = objName;
            }
            String parentName = "";
            // Only rounds add a parent name, their cohort's name; other types leave it empty.
            if (treeNodeType == DesignerData.ROUND) {
                parentName = ((Round) userObject).getCohortName();
            }
            return findNodeByData(instrumentId, infoMode, treeNodeType, objId, objName, parentName);
        }
        return null;
    }

    /**
     * The count is returned so checkOnlyOneTreeNodeIsSelected can reuse it instead of querying the
     * selection again.
     */
    public int checkAtLeastOneTreeNodeIsSelected() throws ClientException {
        int selectedNodeCount = capiTree.getSelectionCount();
        if (selectedNodeCount == 0) {
            throw new ClientException("Please select from left pane.");
        }
        return selectedNodeCount;
    }

    /**
     * Throws a ClientException unless exactly one tree node is selected.
     */
    public void checkOnlyOneTreeNodeIsSelected() throws ClientException {
        int selectedNodeCount = checkAtLeastOneTreeNodeIsSelected();
        if (selectedNodeCount > 1) {
            throw new ClientException("Please select only one tree node from left pane.");
        }
    }

    /** This method goes with the menu item delete or the mouse click menu item delete. */
    public void checkDeletingTreeNodeType() throws DesignerRulesException {
        // a selected node is expected here, so it will have a user object
        @SuppressWarnings("null")
        @Nonnull
        UserObject selectedNodeUserObj = Objects.requireNonNull(getSelectedUserObject(), "selected not should not be null");
        DesignerData selectedNodeType = selectedNodeUserObj.getType();
        // The node-type rules for deleting live in TreeNodeRules, which reports a disallowed type
        // by throwing DesignerRulesException.
        TreeNodeRules.checkTreeNodeAction(TreeAction.DELETE, selectedNodeType);
    }

    /**
     * The actions that checkPrivSelection and TreeNodeRules distinguish.
     */
    public enum TreeAction {
        CUT, COPY, PASTE, NEW, DELETE;

        /**
         * Puts the action's name into the error messages of checkPrivSelection.
         */
        private String toLowerCase() {
            return StringUtil.toLower(this.toString());
        }
    }

    /**
     * A method to solve tree object selection problems.
     * All situations not allowed will be found out, and error message thrown.
     * This checks cut, delete, paste, and new; copy is only checked for the instrument level.
     * @param actionType - TreeAction enum: action type cut, copy, paste, new, and delete.
     * @param nodeType - DesignerData enum: node types which go with the action (paste and new)
     * @throws ClientException
     */
    public void checkPrivSelection(final TreeAction actionType, final DesignerData nodeType)
            throws ClientException
    {
        // make sure there is exactly one selection for paste and new
        if (capiTree.getSelectionCount() != 1 &&
                (actionType == TreeAction.PASTE || actionType == TreeAction.NEW))
        {
            // Paste and new need exactly one target. Cut, copy and delete accept any count here,
            // but only the node returned by getSelectedTreeNode is checked below.
            throw new ClientException("Please select " + checkSelectionMessage(nodeType));
        }

        // one tree node is is selected
        @SuppressWarnings("null")
        @Nonnull
        DesignerTreeNode selectedNode = Objects.requireNonNull(getSelectedTreeNode());
        UserObject selectedUo = selectedNode.getUserObject();
        // An ID of zero or less marks a node above instrument level, such as a cohort or round.
        int instrumentId = selectedUo.getInstrumentId(); // current instrument ID

        // cut/copy/delete are not allowed above instrument level
        if (instrumentId <= 0 &&
                (actionType == TreeAction.CUT ||
                actionType == TreeAction.DELETE ||
                actionType == TreeAction.COPY))
        {
            // Copy is stopped here too, so copying is only guarded against selections above
            // instrument level.
            throw new ClientException("Cannot cut/copy/delete records above instrument level.");
        }

        // copy needs no further privilege check
        if (actionType == TreeAction.COPY) {
            return;
        }

        DesignerData selectedNodeType = selectedUo.getType();
        // Looked up once and shared by the cut/delete and paste/new branches.
        PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentId);

        // tree node actions: cut, delete and paste/new privilege.
        // [For cut/delete:] non-cohort-owner CANNOT cut/delete any instrument.
        if (actionType == TreeAction.CUT || actionType == TreeAction.DELETE) {
            // Cutting or deleting a whole instrument requires that it still exists in
            // InstrumentStore and that the user is at least cohort owner.
            if (selectedNodeType == DesignerData.INSTRUMENT) {
                @Nullable
                InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
                if (instrumentData == null) {
                    throw new ClientException("Instrument doesn't exist");
                }
                if (privLevel.isWeakerThan(PrivilegeLevel.COHORT_OWNER)) {
                    throw new ClientException(
                            "Only cohort owner (or database administer) can "
                                    + actionType.toLowerCase() +
                                    " an instrument from this cohort.");
                }
            } else {
                // infosheet privilege checking is different than other types
                if (selectedNodeType == DesignerData.INFOSHEET || selectedNodeType == DesignerData.INFO_MODE_FOLDER) {
                    // Both infosheets and info-mode folders are InfoNodes and are judged by the
                    // info privilege for their mode. A missing info privilege counts as no access,
                    // and write access is required.
                    String infoMode = ((InfoNode) selectedUo).getInfoMode();
                    InfoPrivilegeLevel infoPriv = ClientConstantValues.getInfoPrivilegeLevel(instrumentId, infoMode);
                    if (infoPriv == null || infoPriv.isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_WRITE)) {
                        throw new ClientException("You don't have info privilege to " +
                                actionType.toLowerCase() +
                                " infosheets in this instrument.");
                    }
                } else {
                    // For other records, DOC_ONLY is the minimum, and FULL is needed for the
                    // listed content types. For example, a DOC_ONLY user may cut or delete a pick
                    // or range but not a question, section or roster.
                    if (privLevel.isWeakerThan(PrivilegeLevel.DOC_ONLY)) {
                        throw new ClientException("You don't have privilege to " +
                                actionType.toLowerCase() +
                                " records in this instrument.");
                    } else if (privLevel.isWeakerThan(PrivilegeLevel.FULL) &&
                                (selectedNodeType == DesignerData.QUESTION ||
                                 selectedNodeType == DesignerData.ROSTER_QUESTION ||
                                 selectedNodeType == DesignerData.SECTION ||
                                 selectedNodeType == DesignerData.SYMBOL_DOCUMENTED ||
                                 selectedNodeType == DesignerData.HELP ||
                                 selectedNodeType == DesignerData.PICKRO ||
                                 selectedNodeType == DesignerData.ROSTER
                              ))
                    {
                        throw new ClientException("You do not have privilege to delete any records except documentations.");
                    }
                }
            }
        } else if (actionType == TreeAction.PASTE || actionType == TreeAction.NEW) {
            // NEW is limited to seven types, and instrument is not one of them. An instrument can
            // therefore only reach the instrument branch below through paste.
            if (actionType == TreeAction.NEW &&
                    nodeType != DesignerData.PICK &&
                    nodeType != DesignerData.RANGE &&
                    nodeType != DesignerData.HELP &&
                    nodeType != DesignerData.SECTION &&
                    nodeType != DesignerData.QUESTION &&
                    nodeType != DesignerData.ROSTER &&
                    nodeType != DesignerData.ROSTER_QUESTION)
            {
                throw new ClientException("Add a new pick, range, help, section, question, roster or roster question only.");
            }
            // The target must be of the same type or accept the type as a child, so pasting a
            // question onto a question passes on equality alone. Instruments skip this test and
            // get their own rules below.
            if (selectedNodeType != nodeType &&
                    !selectedNodeType.acceptsAsChild(nodeType) &&
                    nodeType != DesignerData.INSTRUMENT)
            {
                throw new ClientException("Please select " + checkSelectedTypeMessage(nodeType));
            }
            // instrument rule: cohort owners and system super users allowed
            if (nodeType == DesignerData.INSTRUMENT) {
                // The cohort name is read from the tree text: the grandparent when an instrument
                // is selected, the parent when a round is selected, and empty otherwise.
                String cohortName = "";
                if (selectedNodeType == DesignerData.INSTRUMENT) {
                    cohortName = selectedNode.getParent().getParent().toString();
                } else if (selectedNodeType == DesignerData.ROUND) {
                    cohortName = selectedNode.getParent().toString();
                }
                List<String> cohortOwners = Collections.emptyList();
                try {
                    // If the owner lookup fails, the list stays empty, so only system super users
                    // pass, and the message names them instead of the owners.
                    cohortOwners = ListUtil.nvlList(superDataClient.getCohortOwnerNames(cohortName));
                } catch (Exception ex) {
                    // not the fault of the caller, thus only log the problem
                    GUI.log(ex);
                }
                // Membership is an exact match of the current user's name against the owner names.
                boolean cohortOwnerFlag = cohortOwners
                        .contains(ClientConstantValues.currentUser().getUserName());
                if (!cohortOwnerFlag && !ClientCurrentUser.isSystemSuper()) {
                    throw new ClientException("Only "
                            + (cohortOwners.isEmpty() ? "System super users" : cohortOwners)
                            + " (or database administer) can create/paste an instrument in this cohort.");
                }
            } else {
                // below doc-only nothing may be created or pasted;
                // full is needed for questions, sections, doc-able symbols, helps and rosters
                if (privLevel.isWeakerThan(PrivilegeLevel.DOC_ONLY)) {
                    throw new ClientException("You don't have privilege to create/paste records in this instrument.");
                } else if (privLevel.isWeakerThan(PrivilegeLevel.FULL) &&
                            (nodeType == DesignerData.QUESTION ||
                             nodeType == DesignerData.SECTION ||
                             nodeType == DesignerData.SYMBOL_DOCUMENTED ||
                             nodeType == DesignerData.HELP ||
                             nodeType == DesignerData.ROSTER
                          ))
                {
                    throw new ClientException("You do not have privilege to add/paste new "
                            + ClientConstantValues.getNodeTypeString(nodeType) + "(s) in this instrument.");
                }
            }
        }
        // copy action is not checked here
    }

    /** method for prompt selection message */
    @Nonnull
    private static String checkSelectionMessage(final DesignerData nodeType) {
        // The text is appended to "Please select " when paste or new lacks exactly one selection.
        // Types without a case fall to the placeholder message.
        return switch (nodeType) {
            case INSTRUMENT -> "one round or one instrument only.";
            case SECTION -> "one section folder or one section only.";
            case QUESTION -> "one section or one question only.";
            case ROSTER -> "one roster folder or one roster node only.";
            case ROSTER_QUESTION -> "one roster or one roster question only.";
            case PICK -> "one pick folder or one pick only.";
            case PICKRO -> "one read-only pick folder or one read-only pick only.";
            case RANGE -> "one range folder or one range only.";
            case HELP -> "one help folder or one help only.";
            case SYMBOL_DOCUMENTED -> "one symbol_documented folder or one symbol only.";
            case INFOSHEET -> "one info folder or one infosheet first.";
            default -> "-unknown selection type-";
        };
    }

    @Nonnull
    private static String checkSelectedTypeMessage(final DesignerData nodeType) {
        // Used when the target node cannot take the new type. There is no instrument case because
        // instruments never reach that check.
        return switch (nodeType) {
            case SECTION -> "a section folder or a section first.";
            case QUESTION -> "a section or a question first.";
            case ROSTER -> "a roster folder or a roster first.";
            case ROSTER_QUESTION -> "a roster or a roster question first.";
            case PICK -> "a pick folder or a pick first.";
            case PICKRO -> "a read-only pick folder or a read-only pick first.";
            case RANGE -> "a range folder or a range first.";
            case HELP -> "a help folder or a help first.";
            case SYMBOL_DOCUMENTED -> "a symbol_documented folder or a symbol first.";
            case INFOSHEET -> "an info mode or an infosheet.";
            default -> "-unknown selection type-";
        };
    }
}
