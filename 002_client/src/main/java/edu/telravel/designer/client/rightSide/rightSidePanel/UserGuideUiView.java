/*
 * Builds the guide table panel, with Add and Delete stacked at the top right and a sortable,
 * single-selection table in the center. Column classes are set first and the columns rebuilt from
 * the model, then the editors are attached to the new columns. The first column edits only the
 * name inside each NameValuePair, the second uses a one-click text editor, and the third is typed
 * Boolean.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.tables.DesignerObjectTableCellEditor;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

class UserGuideUiView extends JPanel {
    final JButton addButton = new JButton("Add");
    final JButton deleteButton = new JButton("Delete");
    final EditableTableModel userGuideTableModel = new EditableTableModel(new String[] { "Guide text", "Guide link", "Q Link" });
    final JTable userGuideTable = new JTable(userGuideTableModel);

    UserGuideUiView() {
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
        // Weight on the last component takes up the spare vertical space below it, keeping both
        // buttons at the top.
        eastGbc.weighty = 1.0;
        eastPanel.add(deleteButton, eastGbc);
        this.add(eastPanel, BorderLayout.EAST);

        // With these classes JTable picks per-type renderers, so a Boolean column shows
        // checkboxes. Rebuilding the columns next discards old columns, which is why the editors
        // are attached after it.
        userGuideTableModel.setColumnClassArray(new Class<?>[] { NameValuePair.class, String.class, Boolean.class });
        userGuideTable.createDefaultColumnsFromModel();
        userGuideTable.setAutoCreateRowSorter(true);
        userGuideTable.getTableHeader().setReorderingAllowed(false);
        // A single selection matches Delete, which acts on one selected row.
        userGuideTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        userGuideTable.getColumnModel().getColumn(0).setCellEditor(
				new DesignerObjectTableCellEditor<NameValuePair>() {
					@Override
					public NameValuePair setObjectName(final NameValuePair nvp, final String name) {
						// Editing replaces only the name through withName, so the cell still holds
						// a NameValuePair and the presenter's cast and id lookup keep working.
						return nvp.withName(name);
					}
        		});
		JTextField editorComponent = new JTextField();
		editorComponent.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		DefaultCellEditor cellEditor = new DefaultCellEditor(editorComponent);
		// One click starts editing a link instead of the default double click.
		cellEditor.setClickCountToStart(1);
		userGuideTable.getColumnModel().getColumn(1).setCellEditor(cellEditor);
        // Sets the sizes of the flag column through TableUtil with a value of 50.
        TableUtil.setColumnSizes(userGuideTable, 2, 50);
        JScrollPane guidePane = new JScrollPane(userGuideTable);
        this.add(guidePane, BorderLayout.CENTER);
    }
}
