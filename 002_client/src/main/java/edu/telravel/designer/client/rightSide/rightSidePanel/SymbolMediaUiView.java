/*
 * Builds the panel that the symbol media presenter drives: a language label on top, Add and Delete
 * buttons on the right, and the three-column table in the center. The label, buttons, model and
 * table have package access so the presenter in the same package can read, enable and wire them.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.tables.ButtonLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.VerticalFlowLayout;

class SymbolMediaUiView extends JPanel {
    private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    private final JPanel eastPanel = new JPanel(new VerticalFlowLayout());
    private final JScrollPane centerSP = new JScrollPane();

    /**
     * This starting text is replaced when the presenter's languageChanged runs.
     */
    final JLabel langLabel = new JLabel("Language: English (primary)");
    final JButton addButton = new JButton("Add");
    final JButton deleteButton = new JButton("Delete");
    /**
     * Column 2 holds no data of its own. It is drawn as an arrow, and presses there open the media
     * popup.
     */
    final EditableTableModel symbolMediaTableModel = new EditableTableModel(new String[] { "Symbol Text", "Audio Name", "" }); // last column is arrow
    final JTable symbolMediaTable = new JTable(symbolMediaTableModel);

    SymbolMediaUiView() {
        try {
            // Layout errors are logged so construction still completes.
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    private void guiInit() {
        this.setLayout(new BorderLayout());

        addButton.setMargin(new Insets(1,1,1,1));
        GUI.setAllSizes(addButton, new Dimension(45, 25));
        deleteButton.setMargin(new Insets(1,1,1,1));
        GUI.setAllSizes(deleteButton, new Dimension(45, 25));

        this.add(northPanel, BorderLayout.NORTH);
        northPanel.add(langLabel, null);

        this.add(eastPanel, BorderLayout.EAST);
        eastPanel.add(Box.createVerticalStrut(12), null);
        eastPanel.add(addButton, null);
        eastPanel.add(deleteButton, null);

        this.add(centerSP, BorderLayout.CENTER);
        // Default flags: only the text column is editable until setUiPrivLevel applies the user's
        // level.
        boolean[] columnEditableFlagArray = {true, false, false};
        symbolMediaTableModel.setEditableColumnFlags(columnEditableFlagArray);

        TableColumn arrowColumn = symbolMediaTable.getColumnModel().getColumn(2);
        // Keeps the arrow column narrow, at 13 pixels per the sizing helper.
        TableUtil.setColumnSizes(arrowColumn, 13);
        arrowColumn.setCellRenderer(new ButtonLabelRenderer("comboArrow.gif"));

        // The presenter compares the view column from columnAtPoint with 2 and reads model columns
        // 0 and 1, so reordering columns would send presses to the wrong column.
        symbolMediaTable.getTableHeader().setReorderingAllowed(false);
        centerSP.getViewport().add(symbolMediaTable, null);
    }
}
