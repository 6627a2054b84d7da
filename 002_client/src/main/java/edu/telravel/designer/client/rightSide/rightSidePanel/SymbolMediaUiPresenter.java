/*
 * Shows one language's symbol-to-media rows of a SymbolMediaFolderData in an editable three-column
 * table, and builds a new folder from that table. fillDesignerObject keeps the given folder and
 * loads the list stored under the current language id. getDesignerObjectInUI copies every language
 * entry from that kept folder into a new folder, checks the table rows, and replaces only the
 * current language's entry. Add and Delete change table rows directly. A press in the third column
 * opens a shared popup dialog that writes the chosen media back into the table, and the flag set
 * by setUiPrivLevel gates both the buttons and that popup.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.dialog.AudioArrowButtonPopupDialog;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.SymbolMediaData;
import edu.telravel.designer.shared.designerobject.SymbolMediaDataList;
import edu.telravel.designer.shared.designerobject.SymbolMediaFolderData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;

public class SymbolMediaUiPresenter extends DesignerUiPresenter<SymbolMediaUiView, SymbolMediaFolderData> {
    /**
     * Folder last passed to fillDesignerObject. Its map supplies the other languages' lists when
     * getDesignerObjectInUI rebuilds a folder.
     */
    private SymbolMediaFolderData symbolMediaFolderData;
    private AudioArrowButtonPopupDialog audioAssignDialog;
    /**
     * Written only by setUiPrivLevel. Until that runs it stays false, so the popup cannot open
     * before a privilege level is applied.
     */
    private boolean userMayMakeChanges;

    public SymbolMediaUiPresenter() {
        super(new SymbolMediaUiView());
        try {
            // A failure while wiring listeners is logged, not thrown, so the presenter is still
            // built.
            initActionInUI();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    protected void languageChanged() {
        // The suffix marks the primary language as the source text. Other languages show only
        // their name.
        ui.langLabel.setText("Language: " + getLanguage() + (isPrimaryLanguage() ? " (Source)" : ""));
    }

    @Override
    public void setUiPrivLevel(final PrivilegeLevel privLevel) {
        userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.FULL);
        ui.addButton.setEnabled(userMayMakeChanges);
        ui.deleteButton.setEnabled(userMayMakeChanges);
        // Flags are per column. At most the Symbol Text column becomes editable; the media and
        // arrow columns stay read-only, so media changes go through the popup.
        ui.symbolMediaTableModel.setEditableColumnFlags(new boolean[] { userMayMakeChanges, false, false });
    }

    @Override
    public void fillDesignerObject(final SymbolMediaFolderData symbolMediaFolder) {
		// A null folder leaves both the stored folder and the table as they were.
		if (symbolMediaFolder == null)
			return;

		symbolMediaFolderData = symbolMediaFolder;
		Map<Integer,SymbolMediaDataList> symbolMediaDataLangMap = symbolMediaFolderData.getSymbolMediaDataLangMap();
		SymbolMediaDataList symbolMediaDataList = symbolMediaDataLangMap.get(getLanguageId());
		// A language with no stored list gives an empty table rather than a null dereference.
		List<SymbolMediaData> symbolMediaDataLang = (symbolMediaDataList != null) ?
        		symbolMediaDataList.getSymbolMediaDataList() : Collections.emptyList();

		Vector<Vector<?>> data = new Vector<>(symbolMediaDataLang.size());
		for (SymbolMediaData symbolMediaData : symbolMediaDataLang) {
			// The third cell is null because the arrow column is drawn by its renderer and holds
			// no value.
			data.add(TableUtil.asVector(
					NVL.nvl(symbolMediaData.getSymbolText()),
					NVL.nvl(symbolMediaData.getMediaData(), MediaData.class),
					null));
		}
		TableUtil.setData(ui.symbolMediaTableModel, data);
	}

    @Override
	public void removeAllDataInUI() {
        TableUtil.removeAll(ui.symbolMediaTableModel);
    }

    @Override
    public void stopEditing() {
        if (ui.symbolMediaTable.isEditing())
            ui.symbolMediaTable.getCellEditor().stopCellEditing();
    }

    @Override
    public String getObjectName() {
        return "";
    }

    @Override
    public SymbolMediaFolderData getDesignerObjectInUI() throws ClientException {
    	// If nothing was ever filled, an empty folder is used, so the copied map starts empty.
    	if (symbolMediaFolderData == null)
    		symbolMediaFolderData = new SymbolMediaFolderData();
        // Commits any cell still being edited so the loops below read its value.
        stopEditing();

        SymbolMediaFolderData symbolMediaFolderDataInUI = new SymbolMediaFolderData();
        Map<Integer,SymbolMediaDataList> symbolMediaDataLangMap = symbolMediaFolderDataInUI.getSymbolMediaDataLangMap();
        Map<Integer,SymbolMediaDataList> origSymbolMediaDataLangMap = symbolMediaFolderData.getSymbolMediaDataLangMap();
        // putAll copies references, so the other languages' lists are shared with the stored
        // folder. Only the current language's entry is replaced below.
        symbolMediaDataLangMap.putAll(origSymbolMediaDataLangMap);

        // remove empty rows
        for (int i = ui.symbolMediaTableModel.getRowCount() - 1; i >= 0; i--) {
            // The loop runs backward so removing a row does not shift the indexes of rows not yet
            // visited.
            String col0 = NVL.nvlObj(ui.symbolMediaTableModel.getValueAt(i, 0));
            String col1 = NVL.nvlObj(ui.symbolMediaTableModel.getValueAt(i, 1));
            if (col0.isEmpty() && col1.isEmpty())
                ui.symbolMediaTableModel.removeRow(i);
        }

        int rowCount = ui.symbolMediaTableModel.getRowCount();
        SymbolMediaDataList symbolMediaDataList = new SymbolMediaDataList();
        List<SymbolMediaData> symbolMediaDataListInUI = symbolMediaDataList.getSymbolMediaDataList();
        List<String> symbolTextList = new ArrayList<>();
        for (int i = 0; i < rowCount; i++) {
            // Text is trimmed before the checks, so "a " and "a" count as duplicates.
            String symbolName = NVL.nvlObj(ui.symbolMediaTableModel.getValueAt(i, 0)).trim();
            MediaData mediaData = (MediaData) ui.symbolMediaTableModel.getValueAt(i, 1);
            if (symbolName.isEmpty()) {
                // On each failure the offending cell is selected and an exception is thrown, so no
                // partial folder is returned. Blank rows removed above stay removed.
                ui.symbolMediaTable.changeSelection(i, 0, false, false);
                throw new ClientException("Symbol text cannot be empty.");

            } else if (symbolTextList.contains(symbolName)) {
                ui.symbolMediaTable.changeSelection(i, 0, false, false);
                throw new ClientException("Symbol text already exists.");
            }
            symbolTextList.add(symbolName);

            // A media id of 0 counts as no media chosen, as does a null cell.
            if (mediaData == null || mediaData.getMediaId() == 0) {
                ui.symbolMediaTable.changeSelection(i, 1, false, false);
                throw new ClientException("Media cannot be empty.");
            }

            SymbolMediaData symbolMediaData = new SymbolMediaData();
            symbolMediaData.setSymbolText(symbolName);
            symbolMediaData.setMediaData(mediaData);
            symbolMediaDataListInUI.add(symbolMediaData);
        }
        // Only the entry for the current language id is replaced.
        symbolMediaDataLangMap.put(getLanguageId(), symbolMediaDataList);
        return symbolMediaFolderDataInUI;
    }

    private void initActionInUI() {
        // Commits a pending edit before the row count changes.
        ui.addButton.addActionListener(e -> {
            stopEditing();
            ui.symbolMediaTableModel.addRow(new Object[] {"", new MediaData(), ""});
        });

        ui.deleteButton.addActionListener(e -> {
            if (ui.symbolMediaTable.getSelectedRowCount() == 0) {
                GUI.notifyUser("Please select one row.");
                return;
            }
            // These are view indexes. This table sets no row sorter, so they equal model indexes.
            // Removing from last to first keeps the rest valid: for selected rows 1 and 3,
            // removing 3 and then 1 works, while removing 1 first would shift row 3 to 2.
            int[] selectedRowNum = ui.symbolMediaTable.getSelectedRows();
            if (GUI.confirm("Are you sure you want to delete the selected item(s)?", "WARNING")) {
                for (int i = selectedRowNum.length - 1; i >= 0; i--) {
                    ui.symbolMediaTableModel.removeRow(selectedRowNum[i]);
                }
            }
        });

        ui.symbolMediaTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                int col = table.columnAtPoint(p);
                // Only clicks in the arrow column open the dialog, and only at FULL privilege. One
                // dialog instance is created and reused for later clicks.
                if (col == 2 && userMayMakeChanges) {
                    if (audioAssignDialog == null)
                        audioAssignDialog = new AudioArrowButtonPopupDialog(null);
                    // The dialog is shared across rows, so its source flag, instrument, target
                    // table and row are reset before fillData on every click.
                    audioAssignDialog.setFromSymbolMediaUI(true);

                    audioAssignDialog.setInstrumentId(getInstrumentId());
                    audioAssignDialog.setTargetAudioTable(table);
                    audioAssignDialog.setRowNum(row);

                    // The current media is preselected only when the cell actually holds a
                    // MediaData.
                    if (table.getValueAt(row, 1) instanceof MediaData)
                        audioAssignDialog.setSelectedMediaId(
								((MediaData) table.getValueAt(row, 1)).getMediaId());

                    audioAssignDialog.fillData();
                    CenterFrame.setCenter(audioAssignDialog);
                }
            }
        });
    }
}
