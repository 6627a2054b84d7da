/*
 * Opens the paste-in upload dialog for questions or pick lists. uploadData reads the upload kind
 * from the command suffix and takes the instrument from the current tree node. It refuses users
 * weaker than instrument super user. It then works out where uploaded questions will land before
 * showing an UploadDataDialog with an HTML instruction message.
 */
package edu.telravel.designer.client.mainGUI.actions;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.dialogs.UploadDataDialog;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

public class UploadData {
	private UploadData() {
	}

	public static void uploadData(final String command) {
		final DesignerData uploadDataType;
		// Only the end of the command is tested, so any command ending in "Questions" or "Picks"
		// is accepted; anything else throws before the tree is read.
		if (command.endsWith("Questions")) {
			uploadDataType = DesignerData.QUESTION;
		} else if (command.endsWith("Picks")) {
			uploadDataType = DesignerData.PICK;
		} else {
			throw new UnsupportedOperationException("Unsupported upload command " + command);
		}

		DesignerTreeNode currentTreeNode = MainFrame.getINSTANCE().getTree().getCurrentTreeNode();
		UserObject userObj = currentTreeNode.getUserObject();
		DesignerData userObjType = userObj.getType();
		final int instrumentId = userObj.getInstrumentId();
		// A non-positive id means the current node belongs to no instrument, so the user is asked
		// to select one and nothing opens.
		if (instrumentId <= 0) {
			GUI.notifyUser(pleaseMakeSelectionMessage(uploadDataType));
			return;
		}

		PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(instrumentId);
		if (privLevel.isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)) {
			GUI.notifyUser("Only cohort owners and instrument super users may perform upload operations.");
			return;
		}

		final int qNum;
		final int sectionId;
		String infoMsg = "<font size = +1>Copy and paste text into text area below and click on 'Loading' button.<br>";
		if (uploadDataType == DesignerData.QUESTION) {
			if (userObjType != DesignerData.QUESTION && userObjType != DesignerData.SECTION) {
				GUI.notifyUser("Please select a section or a question.");
				return;
			}

			// A selected question inserts after that question: qNum is its id and the section
			// comes from the parent node. A selected section uses qNum 0, which the message
			// describes as the start of the section.
			if (userObjType == DesignerData.QUESTION) {
				qNum = userObj.getId();
				sectionId = currentTreeNode.getParent().getUserObject().getId();
				infoMsg = infoMsg + "All questions will be loaded after question </font><font color = blue>'" + userObj + "'</font>";
			} else {
				qNum = 0;
				sectionId = userObj.getId();
				infoMsg = infoMsg + "All questions will be loaded at the beginning of the section </font><font color = blue>'" + userObj + "'</font>";
			}
		} else {
			// Pick uploads are not tied to a section or question, so both position values are 0.
			qNum = 0;
			sectionId = 0;
		}

		UploadDataDialog uploadQTextDialog = new UploadDataDialog(uploadDataType, instrumentId, sectionId, qNum, StringUtil.patchHtmlString(infoMsg));
		CenterFrame.setCenter(uploadQTextDialog);
	}

	/**
	 * uploadData only calls this after mapping the command to QUESTION or PICK, so the default
	 * branch is not reached from there.
	 */
	private static String pleaseMakeSelectionMessage(final DesignerData uploadDataType) {
		final String s;
		switch (uploadDataType) {
		case QUESTION:
			s = "Please select a section or a question.";
			break;
		case PICK:
			s = "Please select an instrument to load pick list.";
			break;
		default:
			throw new UnsupportedOperationException("Unsupported upload type: " + uploadDataType);
		}

		return s;
	}
}
