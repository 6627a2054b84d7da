package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JFrame;

/**
 * Edits the folder's areas of interest: their names, new areas, and the removal of areas no
 * question refers to. The reference counts are shown but never edited.
 */
@ParametersAreNonnullByDefault
public class AoiUiPresenter extends DesignerUiPresenter<AoiUiView, AoiFolderData> {
    /**
     * The length the area name search field allows; longer new or renamed names are refused.
     */
    private static final int MAX_AREA_NAME_LENGTH = 80;

    private final JFrame ownerFrame;

    /**
     * Loaded names by area id, so that only new and renamed areas get the length check.
     */
    private final Map<Integer, String> loadedNameMap = new HashMap<>();

    public AoiUiPresenter() {
        super(new AoiUiView());
        ownerFrame = MainDesignerFrame.getInstance();
        try {
            initActionInUI();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    public void setUiPrivLevel(final PrivilegeLevel privLevel) {
        // Saving the AOI folder needs FULL. Anything weaker makes the buttons and the table
        // read-only.
        boolean readOnly = privLevel.isWeakerThan(PrivilegeLevel.FULL);
        ui.addButton.setEnabled(!readOnly);
        ui.deleteButton.setEnabled(!readOnly);
        ui.aoiTable.setEnabled(!readOnly);
    }

    @Override
    public void fillDesignerObject(final AoiFolderData aoiFolderData) {
        List<InterestData> interestDataList = aoiFolderData.getInterestDataList();
        // The counts are index-aligned with the areas; a missing count shows as 0.
        List<Integer> questionCountList = aoiFolderData.getQuestionCountList();
        Vector<Vector<?>> newDataVector = new Vector<>(interestDataList.size());
        loadedNameMap.clear();
        for (int i = 0; i < interestDataList.size(); i++) {
            InterestData interestData = interestDataList.get(i);
            Integer questionCount = i < questionCountList.size() ? questionCountList.get(i) : null;
            Vector<Object> row = new Vector<>(2);
            // The area is stored whole, so renaming it keeps its id.
            row.add(interestData);
            row.add(NVL.nvlInt(questionCount));
            newDataVector.add(row);
            loadedNameMap.put(interestData.getAreaId(), interestData.getAreaName());
        }
        TableUtil.setData(ui.aoiTableModel, newDataVector);
    }

    @Override
    public void removeAllDataInUI() {
        stopEditing();
        TableUtil.removeAll(ui.aoiTableModel);
        loadedNameMap.clear();
    }

    @Override
    public void stopEditing() {
        if (ui.aoiTable.isEditing())
            ui.aoiTable.getCellEditor().stopCellEditing();
    }

    @Override
    public String getObjectName() {
        return "";
    }

    @Override
    public AoiFolderData getDesignerObjectInUI() throws ClientException {
        stopEditing();

        // Goes backwards so removals do not shift unchecked rows. A new row left blank is
        // dropped; a stored area may not be blanked. Model indices are converted to view indices
        // because the table can be sorted.
        for (int i = ui.aoiTableModel.getRowCount() - 1; i >= 0; i--) {
            InterestData interestData = getInterestData(i);
            if (interestData.getAreaName().trim().isEmpty()) {
                if (interestData.getAreaId() <= 0) {
                    ui.aoiTableModel.removeRow(i);
                } else {
                    selectCell(i);
                    throw new ClientException("Area of interest name is empty.");
                }
            }
        }

        AoiFolderData aoiFolderDataInUI = new AoiFolderData();
        List<InterestData> interestDataList = aoiFolderDataInUI.getInterestDataList();
        List<Integer> questionCountList = aoiFolderDataInUI.getQuestionCountList();
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < ui.aoiTableModel.getRowCount(); i++) {
            InterestData interestData = getInterestData(i);
            String areaName = interestData.getAreaName().trim();
            if (!areaName.equals(loadedNameMap.get(interestData.getAreaId()))
                    && areaName.length() > MAX_AREA_NAME_LENGTH) {
                selectCell(i);
                throw new ClientException("Area of interest name cannot be longer than " + MAX_AREA_NAME_LENGTH
                        + " characters.");
            }
            // Names differing only in case count as duplicates.
            String nameKey = areaName.toUpperCase(Locale.ROOT);
            if (nameList.contains(nameKey)) {
                selectCell(i);
                throw new ClientException("Area of interest '" + areaName + "' already exists.");
            }
            nameList.add(nameKey);
            // Rows added in the UI carry id 0.
            interestDataList.add(new InterestData(interestData.getAreaId(), areaName));
            questionCountList.add(NVL.nvlInt((Integer) ui.aoiTableModel.getValueAt(i, 1)));
        }
        return aoiFolderDataInUI;
    }

    /**
     * The area in model row i; a cell that does not hold an area (only possible if a plain string
     * got in) is read as a new area with that name.
     */
    private InterestData getInterestData(final int modelRow) {
        Object value = ui.aoiTableModel.getValueAt(modelRow, 0);
        if (value instanceof InterestData interestData)
            return interestData;
        return new InterestData(0, NVL.nvlObj(value));
    }

    private void selectCell(final int modelRow) {
        ui.aoiTable.changeSelection(ui.aoiTable.convertRowIndexToView(modelRow), 0, false, false);
    }

    private void initActionInUI() {
        ui.addButton.addActionListener(e -> {
            stopEditing();
            // Clears sorting so the appended row is the last view row, which the editCellAt below
            // relies on.
            ui.aoiTable.getRowSorter().setSortKeys(null);
            ui.aoiTableModel.addRow(TableUtil.asVector(new InterestData(0, ""), 0));
            int lastRow = ui.aoiTable.getRowCount() - 1;
            ui.aoiTable.changeSelection(lastRow, 0, false, false);
            if (ui.aoiTable.editCellAt(lastRow, 0))
                ui.aoiTable.getEditorComponent().requestFocusInWindow();
        });

        ui.deleteButton.addActionListener(e -> {
            // Gives a model index, or -1 with no selection, since view order can differ under
            // sorting.
            int deleteIndex = TableUtil.getSelectedModelRowIndex(ui.aoiTable);
            stopEditing();

            if (deleteIndex == -1) {
                GUI.notifyUser("Please select an area of interest first.", ownerFrame);
                return;
            }
            String areaName = getInterestData(deleteIndex).getAreaName().trim();
            int references = NVL.nvlInt((Integer) ui.aoiTableModel.getValueAt(deleteIndex, 1));
            // Areas still assigned to questions must be removed from those questions first.
            if (references > 0) {
                GUI.notifyUser("'" + areaName + "' is used by " + references + " question"
                        + (references == 1 ? "" : "s") + " and cannot be deleted.", ownerFrame);
                return;
            }
            // A row with no name is removed without asking.
            if (areaName.isEmpty()) {
                ui.aoiTableModel.removeRow(deleteIndex);
            } else if (GUI.confirm("Are you sure you want to delete '" + areaName + "'?", "WARNING", ownerFrame)) {
                ui.aoiTableModel.removeRow(deleteIndex);
            }
            ui.aoiTable.clearSelection();
        });
    }
}
