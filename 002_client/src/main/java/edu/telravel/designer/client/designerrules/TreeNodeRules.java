package edu.telravel.designer.client.designerrules;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerTree;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.DesignerRulesException;

/**
 * A static-only rule set. Each check reports refusal by throwing an exception with a user-facing
 * message, never by returning a flag.
 */
public class TreeNodeRules {

	private TreeNodeRules() {
	}

	/**
	 * check if a specific action can be performed on a tree node.
	 * 
	 * @param actionType
	 *            one of the actions, COPY, CUT, DELETE, NEW, PASTE.
	 * @param nodeType
	 *            tree node type
	 * @throws DesignerRulesException
	 *             not allowed action
	 * @throws UnsupportedOperationException
	 *             indirect check NEW and PASTE, not supported
	 */
	public static void checkTreeNodeAction(final MainDesignerTree.TreeAction actionType, final DesignerData nodeType) throws DesignerRulesException {
		// A null actionType fails in the switch itself. A null nodeType matches none of the lists,
		// so it is refused like any other disallowed type.
		switch (actionType) {
		case COPY:
			checkTreeNodeType4Copying(nodeType);
			break;
		case CUT:
			checkTreeNodeType4Cutting(nodeType);
			break;
		case DELETE:
			checkTreeNodeType4Deleting(nodeType);
			break;
		// NEW and PASTE are not decided by node type here. They throw an unchecked exception,
		// while the other actions throw DesignerRulesException.
		case NEW:
		case PASTE:
			throw new UnsupportedOperationException("Indirect NEW & PASTE check unsupported ");
		default:
			throw new UnsupportedOperationException("Unknown (" + actionType + ") check unsupported ");
		}
	}
	/**
	 * If the selected tree node type allows deleting.
	 * 
	 * @param treeNodeType
	 *            tree node type
	 * @throws DesignerRulesException
	 *             if the selected tree node type doesn't allow.
	 */
	private static void checkTreeNodeType4Deleting(final DesignerData treeNodeType) throws DesignerRulesException {
		if (!allowsDelete(treeNodeType)) {
			throw new DesignerRulesException("You cannot delete " + ClientConstantValues.getNodeTypeString(treeNodeType)
			        + ".\nYou may delete instrument, sections, questions, rosters, regular picks, ranges, symbols, helps or infosheets.");
		}
	}

	/**
	 * 
	 * @return true if the tree node type allows to delete
	 */
	private static boolean allowsDelete(final DesignerData treeNodeType) {
		// This list differs from allowsCut. Folder types are left out except INFO_MODE_FOLDER, and
		// PICKRO is included even though it cannot be cut. Keep the message above in step with
		// this list.
		return treeNodeType == DesignerData.INSTRUMENT || treeNodeType == DesignerData.PICK || treeNodeType == DesignerData.PICKRO
		        || treeNodeType == DesignerData.RANGE || treeNodeType == DesignerData.HELP || treeNodeType == DesignerData.SECTION
		        || treeNodeType == DesignerData.QUESTION || treeNodeType == DesignerData.ROSTER || treeNodeType == DesignerData.ROSTER_QUESTION
		        || treeNodeType == DesignerData.SYMBOL_DOCUMENTED || treeNodeType == DesignerData.INFO_MODE_FOLDER
		        || treeNodeType == DesignerData.INFOSHEET;
	}

	/**
	 * check if current tree node type allows cut.
	 * 
	 * @param treeNodeType
	 *            selected tree node type.
	 * @throws DesignerRulesException
	 *             if not allowed
	 */
	private static void checkTreeNodeType4Cutting(final DesignerData treeNodeType) throws DesignerRulesException {
		if (!allowsCut(treeNodeType)) {
			throw new DesignerRulesException("You cannot cut " + ClientConstantValues.getNodeTypeString(treeNodeType)
			        + ".\nYou may cut instrument, sections, questions, rosters, regular picks, ranges, symbols, helps, area of interest, user guide or infosheets.");
		}
	}

	/**
	 * check if selected tree node type allows cut.
	 * 
	 * @param treeNodeType
	 *            selected tree node type.
	 * @return true if the node type allows cut.
	 */
	private static boolean allowsCut(final DesignerData treeNodeType) {
		// Folder types are listed here, so whole folders can be cut. The message in
		// checkTreeNodeType4Cutting has to name the same set.
		return treeNodeType == DesignerData.INSTRUMENT || treeNodeType == DesignerData.SECTION_FOLDER || treeNodeType == DesignerData.SECTION
		        || treeNodeType == DesignerData.QUESTION || treeNodeType == DesignerData.ROSTER || treeNodeType == DesignerData.ROSTER_QUESTION
		        || treeNodeType == DesignerData.PICK_FOLDER || treeNodeType == DesignerData.PICK || treeNodeType == DesignerData.RANGE_FOLDER
		        || treeNodeType == DesignerData.RANGE || treeNodeType == DesignerData.AOI_FOLDER || treeNodeType == DesignerData.USERGUIDE_FOLDER
		        || treeNodeType == DesignerData.HELP_FOLDER || treeNodeType == DesignerData.HELP || treeNodeType == DesignerData.SYMBOL_DOCUMENTED_FOLDER
		        || treeNodeType == DesignerData.SYMBOL_DOCUMENTED || treeNodeType == DesignerData.INFO_MODE_FOLDER
		        || treeNodeType == DesignerData.INFOSHEET;
	}

	/**
	 * check if current tree node type allows copy.
	 * 
	 * @param treeNodeType
	 *            selected tree node type.
	 * @throws DesignerRulesException
	 *             if not allowed
	 */
	private static void checkTreeNodeType4Copying(final DesignerData treeNodeType) throws DesignerRulesException {
		if (!allowsCopy(treeNodeType)) {
			throw new DesignerRulesException("You cannot copy " + ClientConstantValues.getNodeTypeString(treeNodeType) + ".");
		}
	}

	/**
	 * check if current tree node type allows copy.
	 * 
	 * @param treeNodeType
	 *            selected tree node type.
	 * @return true if the node type allows copy.
	 */
	private static boolean allowsCopy(final DesignerData treeNodeType) {
		// Copy accepts everything cut accepts plus PICKRO_FOLDER and PICKRO. These two node types
		// can be copied but never cut.
		return allowsCut(treeNodeType) || treeNodeType == DesignerData.PICKRO_FOLDER || treeNodeType == DesignerData.PICKRO;
	}
	
}
