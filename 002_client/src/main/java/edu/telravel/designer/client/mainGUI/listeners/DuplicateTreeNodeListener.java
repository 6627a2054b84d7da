/*
 * Opens the duplicate dialog for a clicked tree node, but only after a privilege check. Info
 * sheets are checked against the info privilege for their instrument and mode, which must be at
 * least write. Every other node type needs full instrument privilege. If the check fails, the user
 * is notified and no dialog opens. Otherwise the dialog gets the node, its user object, instrument
 * id and mode, and the two clients it uses.
 */
package edu.telravel.designer.client.mainGUI.listeners;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.dialog.DuplicateDialog;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DuplicateTreeNodeListener implements ActionListener {

    /**
     * The node is fixed when the listener is created, so the event's source plays no part in what
     * gets duplicated.
     */
    private final DesignerTreeNode clickedNode;
    private final MainFrame parentFrame;
    private final CutCopyPasteClient cutCopyPasteClient;
    private final CaseDataClient caseDataClient;

    @Override
    public void actionPerformed(final ActionEvent ae) {
        final UserObject clickedUo = clickedNode.getUserObject();
        final DesignerData clickedType = clickedUo.getType();
        int instrumentId = clickedUo.getInstrumentId();
        // Only info sheets set a mode, so every other node passes an empty mode to the dialog.
        String instrumentMode = "";
        if (clickedType != DesignerData.INFOSHEET) {
            // check user privilege for instrument node
            final PrivilegeLevel privLevel = InstrumentStore.getUserInstrumentPrivLevel(clickedUo.getInstrumentId());
            // Any level weaker than FULL blocks the duplicate.
            if (privLevel.isWeakerThan(PrivilegeLevel.FULL)) {
                GUI.notifyUser("Please check your privilege.");
                return;
            }
        } else {
            // check privilege for info sheet
            instrumentMode = ((InfoNode) clickedUo).getInfoMode();
            final InfoPrivilegeLevel infoPrivLevel = ClientConstantValues.getInfoPrivilegeLevel(clickedUo.getInstrumentId(), instrumentMode);
            // A null level means no info privilege for this instrument and mode, and it is refused
            // just like a level below write.
            if (infoPrivLevel == null || infoPrivLevel.isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_WRITE)) {
                GUI.notifyUser("Please check your info privilege.");
                return;
            }
        }
        final DuplicateDialog duplicateDialog = new DuplicateDialog(
                instrumentId, instrumentMode,
                clickedNode, clickedUo,
                parentFrame,
                cutCopyPasteClient,
                caseDataClient
        );
        // The dialog is centred here, and the listener does nothing further after this.
        CenterFrame.setCenter(duplicateDialog);
    }
}
