/*
 * Creates new items in the designer tree from a Swing action, based on which tree node is
 * selected. actionPerformed reads the current selection from the MainDesignerFrame singleton and
 * works out which item type to create. It then takes one of three paths: a record dialog built by
 * the factory, an info-mode folder dialog, or the frame's addNewRISQItem for rounds, instruments,
 * sections and questions. In NEW_BUTTON mode the newItemType field is rewritten on every action,
 * so the item type depends on the current selection.
 */
package edu.telravel.designer.client.mainGUI.listeners;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.ClientCurrentUser;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainTree;
import edu.telravel.designer.client.mainGUI.dialogs.NewInfoFolderDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.treeNodeObject.Cohort;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoModeFolder;
import edu.telravel.designer.client.treeNodeObject.Infosheet;
import edu.telravel.designer.client.treeNodeObject.Instrument;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.swing.JButton;
import javax.swing.JFrame;

import lombok.NonNull;

/**
 * ActionListener for creating a new user-created item in the instruments tree and PICKRO value list.
 * 
 */
public class NewItemListener implements ActionListener {

    /**
     * Item types the generic NEW_BUTTON can start from; any other selected type ends with a notice
     * and nothing is created.
     */
    private static final List<DesignerData> NEW_BUTTON_SUPPORTED_TYPES = List.of(DesignerData.PICK, DesignerData.RANGE, DesignerData.HELP,
            DesignerData.SYMBOL_DOCUMENTED, DesignerData.ROSTER, DesignerData.ROSTER_QUESTION, DesignerData.SECTION, DesignerData.QUESTION,
            DesignerData.INFOSHEET);

    /**
     * Not final because NEW_BUTTON mode assigns it from the selected node's type on each action;
     * otherwise it keeps its constructor value.
     */
    private DesignerData newItemType; // PICK, PICKRO, RANGE, ROUND, INSTRUMENT, SECTION, QUESTION, ROSTER, ROSTER_QUESTION,
    										// HELP, SYMBOL_DOCUMENTED, INFO_MODE_FOLDER, INFOSHEET // null if newButtonActionFlag is true
    										// (for NEW_BUTTON)
    private final QuestionType newQType; // new question type of the new item (applicable for question)
    /**
     * When true, actionPerformed maps the selected node to an item type and may show a type popup
     * instead of creating anything.
     */
    private final boolean newButtonActionFlag; // true: this new item creation request was triggered from the NEW_BUTTON
    /**
     * Used only in the record-dialog path of actionPerformed.
     */
    @NonNull
    private final NewRecordDialogFactory newRecordDialogFactory;
    /**
     * Used only to look up cohort owners before a round or instrument is created.
     */
    @NonNull
    private final SuperDataClient superDataClient;
    /**
     * Handed to NewInfoFolderDialog when a new info mode is created.
     */
    @NonNull
    private final CaseDataClient caseDataClient;

    /**
     * Constructor meant to be used for the NEW_BUTTON only
     */
    public NewItemListener(final boolean newButtonActionFlag, final NewRecordDialogFactory newRecordDialogFactory,
            final SuperDataClient superDataClient, final CaseDataClient caseDataClient) {
        // The item type starts as null and is filled in from the selection when the action fires.
        this(null, null, newButtonActionFlag, newRecordDialogFactory, superDataClient, caseDataClient);
    }

    /**
     * Constructor meant to be used for the new item creations not in the context of the NEW_BUTTON
     */
    public NewItemListener(final DesignerData newItemType, final NewRecordDialogFactory newRecordDialogFactory, final SuperDataClient superDataClient,
            final CaseDataClient caseDataClient) {
        // No question type is given, so addNewRISQItem later receives a null newQType.
        this(newItemType, null, false, newRecordDialogFactory, superDataClient, caseDataClient);
    }

    /**
     * Constructor meant to be used for the new item creations (including CAPI questions) not in the context of the NEW_BUTTON
     */
    public NewItemListener(final DesignerData newItemType, final QuestionType qType, final NewRecordDialogFactory newRecordDialogFactory,
            final SuperDataClient superDataClient, final CaseDataClient caseDataClient) {
        // The only public constructor that sets newQType, which is passed on unchanged to
        // addNewRISQItem.
        this(newItemType, qType, false, newRecordDialogFactory, superDataClient, caseDataClient);
    }

    /**
     * Shared target of the public constructors; it only stores its arguments.
     */
    private NewItemListener(final DesignerData newItemType, final QuestionType qType, final boolean newButtonActionFlag,
            @Nonnull final NewRecordDialogFactory newRecordDialogFactory, @Nonnull final SuperDataClient superDataClient,
            @Nonnull final CaseDataClient caseDataClient) {
        this.newItemType = newItemType;
        this.newQType = qType;
        this.newButtonActionFlag = newButtonActionFlag;
        this.newRecordDialogFactory = newRecordDialogFactory;
        this.superDataClient = superDataClient;
        this.caseDataClient = caseDataClient;
    }

    /**
     * Create a new item based on user selection
     */
    @Override
    public void actionPerformed(final ActionEvent ae) {
        MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
        MainTree capiTreePane = mainFrame.getTree();
        // An empty selection stops here, before getSelectedTreeNode is called, so the
        // requireNonNull below only covers a non-empty selection.
        if (capiTreePane.getSelectedNodeCount() == 0) {
            GUI.notifyUser("Please select from left pane.");
            return;
        }

        // get the selected tree node
        DesignerTreeNode selectedNode = Objects.requireNonNull(capiTreePane.getSelectedTreeNode(), "selected node should not be null");
        // The first selected node drives everything below, including which info mode and cohort
        // are used.
        UserObject userObj = selectedNode.getUserObject();
        DesignerData nodeType = userObj.getType();

        // A folder selection means "add a child of that folder's kind", so folder types are
        // converted to their item types.
        if (newButtonActionFlag) {
            // get corresponding type of the new item is creating about
            newItemType = nodeType;
            // For example, a selected PICK_FOLDER becomes PICK and leads to a pick record dialog,
            // while a selected ROSTER becomes ROSTER_QUESTION.
            if (newItemType == DesignerData.PICK_FOLDER) {
                newItemType = DesignerData.PICK;
            } else if (newItemType == DesignerData.PICKRO_FOLDER) {
                newItemType = DesignerData.PICKRO;
            } else if (newItemType == DesignerData.RANGE_FOLDER) {
                newItemType = DesignerData.RANGE;
            } else if (newItemType == DesignerData.HELP_FOLDER) {
                newItemType = DesignerData.HELP;
            } else if (newItemType == DesignerData.SYMBOL_DOCUMENTED_FOLDER) {
                newItemType = DesignerData.SYMBOL_DOCUMENTED;
            } else if (newItemType == DesignerData.ROSTER) {
                newItemType = DesignerData.ROSTER_QUESTION;
            } else if (newItemType == DesignerData.INFO_MODE_FOLDER) {
                newItemType = DesignerData.INFOSHEET;
            }

            // PICKRO_FOLDER maps to PICKRO, but PICKRO is not in the list, so selecting that
            // folder only shows this notice.
            if (!NEW_BUTTON_SUPPORTED_TYPES.contains(newItemType)) {
                GUI.notifyUser("Add a new pick, range, help, symbol, info, question or roster question only.");
                return;
            }

            // for section, question and roster question, pop up the menu for specifying new type
            if ((newItemType == DesignerData.SECTION || newItemType == DesignerData.QUESTION || newItemType == DesignerData.ROSTER
                    || newItemType == DesignerData.ROSTER_QUESTION)
                    && (ae.getSource() instanceof JButton)) {
                // When the action comes from a JButton, the popup lets the user pick the concrete
                // section or question variant, and creation happens later through that menu. Other
                // event sources go on to the dispatch below.
                Component source = (Component) ae.getSource();
                mainFrame.getMenuPanel().showPopup(source, newItemType);
                return;
            }
        }

        // This default from the selected node is what the info-mode path uses; the record-dialog
        // path replaces it with the tree's current instrument.
        int instrumentId = userObj.getInstrumentId();

        if ((newItemType == DesignerData.PICK) || (newItemType == DesignerData.RANGE) || (newItemType == DesignerData.HELP)
                || (newItemType == DesignerData.SYMBOL_DOCUMENTED) || (newItemType == DesignerData.ROSTER)
                || (newItemType == DesignerData.INFOSHEET)) {
            // The info mode stays empty for every type except INFOSHEET, and also for an INFOSHEET
            // created from any node other than an infosheet or an info-mode folder.
            String infoMode = "";
            try {
                // Any lookup failure, including a failed cast, is shown to the user and creation
                // stops.
                instrumentId = capiTreePane.getCurrentInstrumentId(newItemType);
                if (newItemType == DesignerData.INFOSHEET) {
                    if (nodeType == DesignerData.INFOSHEET) {
                        infoMode = ((Infosheet) userObj).getInfoMode();
                    } else if (nodeType == DesignerData.INFO_MODE_FOLDER) {
                        infoMode = ((InfoModeFolder) userObj).getInfoMode();
                    }
                }
            } catch (Exception ex) {
                GUI.notifyUser(ex);
                return;
            }

            // A non-positive id quietly skips the dialog without telling the user.
            if (instrumentId > 0) {
                // use the dialog factory to create appropriate one, then show
                NewRecordDialog newRecordDialog = newRecordDialogFactory.newInstance(mainFrame, instrumentId, infoMode, newItemType);
                CenterFrame.setCenter(newRecordDialog);
            }
        } else if (newItemType == DesignerData.INFO_MODE_FOLDER) {
            // Reached only with the type set by a constructor, because NEW_BUTTON mode never
            // produces INFO_MODE_FOLDER.
            addNewInfoMode(nodeType, instrumentId, mainFrame);
        } else if ((newItemType == DesignerData.ROUND) || (newItemType == DesignerData.INSTRUMENT) || (newItemType == DesignerData.SECTION)
                || (newItemType == DesignerData.QUESTION) || (newItemType == DesignerData.ROSTER_QUESTION)) {
            // The helper runs its own selection-count and permission checks before asking the
            // frame to add the item.
            addNewRoundInstrumentSectionQuestionRosterQuestion(capiTreePane, nodeType, userObj, mainFrame, selectedNode);
        } else {
            // Any type not handled above reaches this throw, for example PICKRO or a null type
            // from the NEW_BUTTON constructor called with false.
            throw new UnsupportedOperationException("New item creation for " + newItemType + " not supported.");
        }
    }

    /**
     * Add new info mode
     */
    private void addNewInfoMode(final DesignerData nodeType, final int instrumentId, final JFrame parent) {
        // Three checks must pass in order: the selection is an info or info-mode folder, the
        // user's privilege on this instrument is at least INSTRUMENT_SUPER, and the instrument has
        // a reachable zone.
        if (nodeType != DesignerData.INFO_FOLDER && nodeType != DesignerData.INFO_MODE_FOLDER) {
            GUI.notifyUser("Please select an info folder.");
            return;
        }

        // check if the user can create info table
        if (InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)) {
            GUI.notifyUser("Only system super users and cohort owners can create a new info mode.");
            return;
        }

        // A null zone means the instrument cannot be reached from the current zone, so no info
        // table may be created.
        DesignerZone zone = ClientConstantValues.getReachableZone(instrumentId);
        if (zone == null) {
            GUI.notifyUser("You are working in " + DesignerZone.getCurrentZone() + " zone.\nYou cannot create any info table.");
            return;
        }

        // show dialog to create info table
        NewInfoFolderDialog newInfoFolderDialog = new NewInfoFolderDialog(parent, instrumentId, zone, caseDataClient);
        // The dialog takes over from here; this method only opens and centres it.
        CenterFrame.setCenter(newInfoFolderDialog);
    }

    /**
     * Checks that a round, instrument, section, question or roster question may be created under
     * the current selection, then delegates creation to the frame.
     */
    private void addNewRoundInstrumentSectionQuestionRosterQuestion(final MainTree capiTreePane, final DesignerData nodeType,
            final UserObject userObj, final MainDesignerFrame mainFrame, final DesignerTreeNode selectedNode) {
        // check if the round/instrument/section/question/roster question can be created in the current context
        String message = switch (newItemType) {
            // The message is chosen first so that each failed check below can reuse it.
            case ROUND -> "To create a new round,\nplease select a cohort or a round first.";
            case INSTRUMENT -> "To create a new instrument,\nplease select a round or an instrument first.";
            case SECTION -> "To create a new section,\nplease select a section folder or a section first.";
            case QUESTION -> "To create a new question,\nplease select a section or a question first.";
            case ROSTER_QUESTION -> "To create a new roster question,\nPlease select a roster or a roster question first.";

            // Callers only reach this method with the five types above, so this branch is never
            // taken from actionPerformed.
            default -> throw new UnsupportedOperationException("Unsupported type used: " + newItemType);
        };

        // Requires exactly one selected node, unlike actionPerformed, which accepts any non-empty
        // selection.
        if (capiTreePane.getSelectedNodeCount() != 1) {
            GUI.notifyUser(message);
            return;
        } else if ((newItemType == DesignerData.SECTION) || (newItemType == DesignerData.QUESTION) || newItemType == DesignerData.ROSTER_QUESTION) {
            // The id is used only as a check here; addNewRISQItem receives the selected node, not
            // the id.
            int instrumentId = 0;
            try {
                instrumentId = capiTreePane.getCurrentInstrumentId(newItemType);
            } catch (Exception ex) {
                GUI.notifyUser(ex);
                return;
            }

            // A bad id is only traced, not shown to the user, and nothing is created.
            if (instrumentId <= 0) {
                GUI.trace("Unexpected instrument id for new section/question/roster question:", instrumentId);
                return;
            }
        } else if ((newItemType == DesignerData.ROUND) || (newItemType == DesignerData.INSTRUMENT)) {
            // Either a sibling of the same type or a parent that accepts the new type is valid,
            // for example a cohort for a new round or a round for a new instrument.
            if (nodeType != newItemType && !nodeType.acceptsAsChild(newItemType)) {
                // new item cannot be added to the current selected tree node
                GUI.notifyUser(message);
                return;
            }

            // get the cohort name from the current selection
            String cohortName = null;
            // Any other node type leaves cohortName null, and that null is still passed to the
            // owner lookup.
            if (userObj instanceof Cohort) {
                cohortName = userObj.toString();
            } else if (userObj instanceof Round) {
                cohortName = ((Round) userObj).getCohortName();
            } else if (userObj instanceof Instrument) {
                cohortName = ((Instrument) userObj).getCohortName();
            }

            // only cohort owner or system super can add new round/instrument to the cohort
            List<String> ownerList = null;
            // Owners are looked up for each action, so a change of ownership on the server applies
            // without a restart.
            try {
                // If the lookup fails, the user is shown the error and nothing is created.
                ownerList = superDataClient.getCohortOwnerNames(cohortName);
            } catch (Exception ex) {
                GUI.log(ex);
                GUI.notifyUser(ex);
                return;
            }
            // A non-super user outside the owner list is refused. An empty list also fails this
            // check, so such a user sees "Only []" rather than the no-owner message.
            if (ownerList != null && !ownerList.contains(ClientConstantValues.currentUser().getUserName())
                    && !ClientCurrentUser.isSystemSuper()) {
                GUI.notifyUser("You do not have privileges to perform the intended task.\nOnly " + ownerList
                        + " (or database administer) can add a new round or a new instrument here.");
                return;
            }

            // A null list skips the check above and ends here. A system super user with an empty
            // list also stops here.
            if (ownerList == null || ownerList.isEmpty()) {
                GUI.notifyUser("This cohort does not have an owner.\nPlease contact database administer.");
                return;
            }
        }

        // All checks passed, so the frame adds the item next to or under the selected node, along
        // with the optional question type.
        mainFrame.addNewRISQItem(newItemType, newQType, selectedNode);
    }
}
