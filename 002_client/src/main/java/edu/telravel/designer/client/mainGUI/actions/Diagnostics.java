/*
 * Opens the diagnostics window for the instrument chosen in the left-hand tree. openDiagnostics
 * first checks that a tree node is selected and that the instrument id is positive. It then maps
 * the menu command text to a DiagnosticsType. Finally it builds a DiagnosticsFrame from the three
 * service clients, hands it the instrument id and type (plus the info mode for info sheets) and
 * centres it.
 */
package edu.telravel.designer.client.mainGUI.actions;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.dialogs.DiagnosticsFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoModeFolder;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DiagnosticsType;

public class Diagnostics {
	private Diagnostics() {
	}

	/**
	 * The instrument check runs before the command is parsed, so an unrecognised command with
	 * nothing selected only shows the notice; with an instrument selected, the same command throws
	 * UnsupportedOperationException.
	 */
	public static void openDiagnostics(final String commandString, final DesignerDataClient designerDataClient,
			final DiagnosticsClient diagnosticsClient, final CaseDataClient caseDataClient) {
		int currentInstrumentId = MainDesignerFrame.getInstance().getCurrentInstrumentId();

		// nothing selected in the left hand tree, or no instrument
		if (MainFrame.getINSTANCE().getTree().getSelectedNodeCount() == 0 || currentInstrumentId <= 0) {
			GUI.notifyUser("Please select an instrument from left pane.");
			return;
		}

		String infoMode = "";
		DiagnosticsType diagnosticsType;
		// Command matching ignores case, so "capi diagnostics" also selects REGULAR.
		if (commandString.equalsIgnoreCase("Unreachable Questions Diagnostics")) {
			diagnosticsType = DiagnosticsType.UNREACHABLE;
		} else if (commandString.equalsIgnoreCase("CAPI Diagnostics")) {
			diagnosticsType = DiagnosticsType.REGULAR;
		} else if (commandString.equalsIgnoreCase("Documentation Diagnostics")) {
			diagnosticsType = DiagnosticsType.DOCUMENTATION;
		} else if (commandString.equalsIgnoreCase("Translation Diagnostics")) {
			diagnosticsType = DiagnosticsType.TRANSLATION;
		} else if (commandString.equalsIgnoreCase("Info Diagnostics")) {
			// Info diagnostics need the selected node itself to be an info mode folder; any other
			// node, or no node at all, stops here with a notice.
			DesignerTreeNode selectedNode = MainFrame.getINSTANCE().getTree().getSelectedTreeNode();
			UserObject userObject = selectedNode != null ? selectedNode.getUserObject() : null;
			if (userObject == null || userObject.getType() != DesignerData.INFO_MODE_FOLDER) {
				GUI.notifyUser("Please select an info mode");
				return;
			}

			infoMode = ((InfoModeFolder) userObject).getInfoMode();
			diagnosticsType = DiagnosticsType.INFOSHEET;
		} else {
			throw new UnsupportedOperationException("Unrecognized diagnostics command '" + commandString + "'");
		}

		DiagnosticsFrame diagFrame = new DiagnosticsFrame(designerDataClient, diagnosticsClient, caseDataClient);
		diagFrame.setInstrumentIdDiagType(currentInstrumentId, diagnosticsType);
		// Only info sheet diagnostics carry an info mode; for the other types infoMode stays empty
		// and is not passed on.
		if (diagnosticsType == DiagnosticsType.INFOSHEET) {
			diagFrame.setInfoMode(infoMode);
		}

		CenterFrame.setCenter(diagFrame);
	}
}
