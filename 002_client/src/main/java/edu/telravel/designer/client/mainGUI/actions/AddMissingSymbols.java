/*
 * Adds missing symbols to an instrument, but only for users whose privilege on it is at least
 * FULL; weaker users get a message and nothing else happens. After the insert call on
 * InsertDataClient, the instrument's documented-symbols folder in the tree is refreshed and the
 * user is told how many symbols were added. Any exception is shown to the user instead of being
 * thrown.
 */
package edu.telravel.designer.client.mainGUI.actions;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

public class AddMissingSymbols {

	private AddMissingSymbols () {}

	public static void addMissingSymbols (final int instrumentId) {
		// check privilege level:
		if (InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isWeakerThan(PrivilegeLevel.FULL)) {
			GUI.notifyUser(
				"Only users with \"Instrument Full\" and up may add missing symbols.");
			return;
		}
		try {
			final int newSymbolCount = new InsertDataClient().insertMissingSymbols(instrumentId);
			// The folder is refreshed even when no symbols were added.
			MainFrame.getINSTANCE().getTree().updateTreeNode(instrumentId, "",
				DesignerData.SYMBOL_DOCUMENTED_FOLDER, 0, "");
			if (newSymbolCount == 0) {
				GUI.notifyUser("There is no missing symbol.");
			} else {
				GUI.notifyUser(newSymbolCount + " symbol(s) have been successfully added.");
			}
		} catch (final Exception ex) {
			GUI.notifyUser(ex);
		}
	}

}
