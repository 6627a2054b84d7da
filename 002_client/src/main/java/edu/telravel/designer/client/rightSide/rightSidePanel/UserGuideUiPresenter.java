/*
 * Shows a UserGuideFolderData's guide entries in a sortable table and builds a new folder from the
 * rows. The first cell of each row is a NameValuePair that pairs the guide text with its id, so
 * the id survives editing and returns into UserGuideData. The second cell holds the link and the
 * third a Boolean flag. Add and Delete change the model directly. getDesignerObjectInUI commits
 * edits, drops blank rows, rejects half-filled or duplicate rows, and copies the rest into the new
 * folder.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.UserGuideData;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JFrame;

@ParametersAreNonnullByDefault
public class UserGuideUiPresenter extends DesignerUiPresenter<UserGuideUiView, UserGuideFolderData> {
    /**
     * Owner window for the notification and confirm dialogs.
     */
    private final JFrame ownerFrame;

    public UserGuideUiPresenter() {
        super(new UserGuideUiView());
        ownerFrame = MainDesignerFrame.getInstance();
        try {
            initActionInUI();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    public void setUiPrivLevel(final PrivilegeLevel privLevel) {
        // Editing is allowed at DOC_ONLY or stronger. Weaker levels disable both buttons and the
        // whole table.
        boolean readOnly = privLevel.isWeakerThan(PrivilegeLevel.DOC_ONLY);
        ui.addButton.setEnabled(!readOnly);
        ui.deleteButton.setEnabled(!readOnly);
        ui.userGuideTable.setEnabled(!readOnly);
    }

    @Override
	public void fillDesignerObject(final UserGuideFolderData userGuideFolder) {
        // There is no null check here. Under the non-null-by-default annotation the caller must
        // pass a folder.
        List<UserGuideData> userGuideDataList = userGuideFolder.getUserGuideDataList();
        Vector<Vector<?>> newDataVector = new Vector<>(userGuideDataList.size());
        for (UserGuideData guideData : userGuideDataList) {
            Vector<Object> row = new Vector<>(3);
            // The id rides inside the pair, hidden behind the displayed text.
            row.add(new NameValuePair(guideData.getGuideText(), guideData.getGuideId()));
            row.add(guideData.getGuideLink());
            row.add(guideData.isGuideType());
            newDataVector.add(row);
        }
        TableUtil.setData(ui.userGuideTableModel, newDataVector);
    }

    @Override
	public void removeAllDataInUI() {
        TableUtil.removeAll(ui.userGuideTableModel);
    }

	@Override
	public void stopEditing() {
		if (ui.userGuideTable.isEditing())
			ui.userGuideTable.getCellEditor().stopCellEditing();
	}

	@Override
    public String getObjectName() {
        return "";
    }

	@Override
    public UserGuideFolderData getDesignerObjectInUI() throws ClientException {
        stopEditing();

        UserGuideFolderData userGuideFolderDataInUI = new UserGuideFolderData();
        List<UserGuideData> userGuideDataList = userGuideFolderDataInUI.getUserGuideDataList();

        // remove empty rows
        for (int i = ui.userGuideTableModel.getRowCount() - 1; i >= 0; i--) {
            // Rows where both text and link are null or whitespace are dropped. A row with only
            // one of them filled stops the save.
            boolean guideTextIsEmpty = StringUtil.isNullOrWs(ui.userGuideTableModel.getValueAt(i, 0));
            boolean guideLinkIsEmpty = StringUtil.isNullOrWs(ui.userGuideTableModel.getValueAt(i, 1));
            if (guideTextIsEmpty && guideLinkIsEmpty)
                ui.userGuideTableModel.removeRow(i);
            else if (guideTextIsEmpty) {
                // The table may be sorted, so model index i is converted to a view index to select
                // the right visible row.
                ui.userGuideTable.changeSelection(ui.userGuideTable.convertRowIndexToView(i), 0, false, false);
                throw new ClientException("User guide text is empty.");
            } else if (guideLinkIsEmpty) {
                ui.userGuideTable.changeSelection(ui.userGuideTable.convertRowIndexToView(i), 1, false, false);
                throw new ClientException("User guide link is empty.");
            }
        }

        // Duplicates are matched on the exact name, without trimming.
        List<String> textList = new ArrayList<>();
        for (int i = 0; i < ui.userGuideTableModel.getRowCount(); i++) {
            NameValuePair guideTextIdPair = (NameValuePair) ui.userGuideTableModel.getValueAt(i, 0);
            String guideText = guideTextIdPair.getName();
            if (textList.contains(guideText)) {
                ui.userGuideTable.changeSelection(ui.userGuideTable.convertRowIndexToView(i), 0, false, false);
                throw new ClientException("User guide text already exists.");
            }
            textList.add(guideText);
            String guideLink = NVL.nvlObj(ui.userGuideTableModel.getValueAt(i, 1));
            boolean guideType = NVL.nvlBoolean((Boolean)ui.userGuideTableModel.getValueAt(i, 2));
            UserGuideData userGuideData = new UserGuideData();
            // Rows created by Add carry the id 0 given to their pair.
            userGuideData.setGuideId(guideTextIdPair.getValue());
            userGuideData.setGuideText(guideText);
            userGuideData.setGuideLink(guideLink);
            userGuideData.setGuideType(guideType);
            userGuideDataList.add(userGuideData);
        }
        return userGuideFolderDataInUI;
    }

    private void initActionInUI() {
        ui.addButton.addActionListener(e -> {
            stopEditing();
            // Clearing the sort keys puts the new row last in view, so the selection of
            // getRowCount() - 1 lands on it.
            ui.userGuideTable.getRowSorter().setSortKeys(null);
            ui.userGuideTableModel.addRow(TableUtil.asVector(
            		new NameValuePair("", 0), "", false));
            ui.userGuideTable.changeSelection(ui.userGuideTable.getRowCount() - 1, 0, false, false);
        });

        ui.deleteButton.addActionListener(e -> {
            // This is a model index, so sorting does not affect which row is removed. It is read
            // before stopEditing commits any edit.
            int deleteIndex = TableUtil.getSelectedModelRowIndex(ui.userGuideTable);
            stopEditing();

            if (deleteIndex == -1) {
                GUI.notifyUser("Please select a user guide first.", ownerFrame);
                return;
            }
            String guideText = NVL.nvlObj(ui.userGuideTableModel.getValueAt(deleteIndex, 0)).trim();
            String guideLink = NVL.nvlObj(ui.userGuideTableModel.getValueAt(deleteIndex, 1)).trim();
            // A blank row is removed without asking. Otherwise the prompt names the guide text
            // when there is any.
            if (guideText.isEmpty() && guideLink.isEmpty()) {
                ui.userGuideTableModel.removeRow(deleteIndex);
            } else {
				final String confirmMessage = "Are you sure you want to delete " +
						(guideText.isEmpty() ? "the selected item" : ("'" + guideText + "'")) + "?";

                if (GUI.confirm(confirmMessage, "WARNING", ownerFrame))
                    ui.userGuideTableModel.removeRow(deleteIndex);
            }
            // Selection is cleared after each attempt, whether or not a row was removed.
            ui.userGuideTable.clearSelection();
        });
    }
}
