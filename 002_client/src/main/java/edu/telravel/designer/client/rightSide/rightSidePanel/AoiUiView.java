package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.tables.DesignerObjectTableCellEditor;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InterestData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Area of interest panel: Add and Delete stacked on the right, a sortable single-selection table
 * of the areas with their reference counts in the center.
 */
class AoiUiView extends JPanel {
    final JButton addButton = new JButton("Add");
    final JButton deleteButton = new JButton("Delete");
    final EditableTableModel aoiTableModel = new EditableTableModel(new String[] { "Area of Interest", "References" });
    final JTable aoiTable = new JTable(aoiTableModel);

    AoiUiView() {
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    private void guiInit() {
        this.setLayout(new BorderLayout());

        Dimension buttonSize = new Dimension(44, 26);
        Insets buttonMargins = new Insets(2, 2, 2, 2);
        GUI.setAllSizes(addButton, buttonSize);
        GUI.setAllSizes(deleteButton, buttonSize);
        addButton.setMargin(buttonMargins);
        deleteButton.setMargin(buttonMargins);

        JPanel eastPanel = new JPanel(new GridBagLayout());
        GridBagConstraints eastGbc = new GridBagConstraints();
        eastGbc.gridx = 0;
        eastGbc.anchor = GridBagConstraints.PAGE_START;
        eastGbc.insets = new Insets(3, 3, 0, 3);
        eastPanel.add(Box.createVerticalStrut(14), eastGbc);
        eastPanel.add(addButton, eastGbc);
        // Only the last button gets vertical weight, so spare height goes below it and the buttons
        // stay at the top.
        eastGbc.weighty = 1.0;
        eastPanel.add(deleteButton, eastGbc);
        this.add(eastPanel, BorderLayout.EAST);

        // The Integer class right-aligns the counts and sorts them numerically. The reference
        // count is computed by the server and is never edited. createDefaultColumnsFromModel
        // rebuilds the columns, so it must run before the cell editor below is attached.
        aoiTableModel.setColumnClassArray(new Class<?>[] { InterestData.class, Integer.class });
        aoiTableModel.setEditableColumnFlags(true, false);
        aoiTable.createDefaultColumnsFromModel();
        // With sorting on, view and model row indices can differ. The presenter converts between
        // them.
        aoiTable.setAutoCreateRowSorter(true);
        aoiTable.getTableHeader().setReorderingAllowed(false);
        aoiTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Editing column 0 changes only the area's name and keeps its id.
        aoiTable.getColumnModel().getColumn(0).setCellEditor(
                new DesignerObjectTableCellEditor<InterestData>() {
                    @Override
                    public InterestData setObjectName(final InterestData interestData, final String name) {
                        return new InterestData(interestData.getAreaId(), name);
                    }
                });
        TableUtil.setColumnSizes(aoiTable, 1, 80);
        JScrollPane aoiPane = new JScrollPane(aoiTable);
        this.add(aoiPane, BorderLayout.CENTER);
    }
}
