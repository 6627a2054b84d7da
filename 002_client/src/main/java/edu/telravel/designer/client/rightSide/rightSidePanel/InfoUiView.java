/*
 * Builds the Swing panel that InfoUiPresenter fills and reads: a case id field on top, a tabbed
 * pane in the center and Add and Delete buttons on the right. The tabs Symbols, Rosters and Arrays
 * sit at indices 0, 1 and 2, which the presenter relies on when switching tabs. The
 * package-private fields are the presenter's only access to the controls. The column order of each
 * table model is fixed here and must match the column numbers the presenter uses to read and write
 * cells.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.document.IntegerDocument;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.enums.InfoDataType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import oracle.jdeveloper.layout.VerticalFlowLayout;

class InfoUiView extends JPanel {
	private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel eastPanel = new JPanel(new VerticalFlowLayout());

	private final JLabel caseLabel = new JLabel("Case ID:");

	final JTabbedPane centerTP = new JTabbedPane();

	final JTextField caseField = new JTextField();
	final JButton addButton = new JButton("Add");
	final JButton deleteButton = new JButton("Delete");

	private static final Vector<?> symbolColumnNames = TableUtil.asVector(new String[] { "Name", "Type", "Value" });
	/**
	 * Built with no data, so each model starts empty until the presenter loads rows.
	 */
	final DefaultTableModel symbolTableModel = new DefaultTableModel(null, symbolColumnNames);
	final JTable symbolTable = new JTable(symbolTableModel);
	private final JScrollPane symbolSP = new JScrollPane(symbolTable);

	private static final Vector<?> rosterColumnNames = TableUtil.asVector(new String[] { "Roster Name", "Field Name", "Index", "Type", "Value" });
	final DefaultTableModel rosterTableModel = new DefaultTableModel(null, rosterColumnNames);
	final JTable rosterTable = new JTable(rosterTableModel);
	private final JScrollPane rosterSP = new JScrollPane(rosterTable);

	private static final Vector<?> arrayColumnNames = TableUtil.asVector(new String[] { "Name", "Index 1", "Index 2", "Index 3", "Type", "Value" });
	final DefaultTableModel arrayTableModel = new DefaultTableModel(null, arrayColumnNames);
	final JTable arrayTable = new JTable(arrayTableModel);
	private final JScrollPane arraySP = new JScrollPane(arrayTable);

	/**
	 * Both combo boxes offer the same type list; the roster type column has its own instance,
	 * while the symbol and array type columns share the other one.
	 */
	private final TypedComboBox<InfoDataType> noneRosterTypeComboBox = new TypedComboBox<InfoDataType>(InfoDataType.SELECTABLE_TYPE_LIST);
	private final TypedComboBox<InfoDataType> rosterTypeComboBox = new TypedComboBox<InfoDataType>(InfoDataType.SELECTABLE_TYPE_LIST);

	/**
	 * A failure while building is only logged, so the panel may be returned partly assembled.
	 */
	InfoUiView() {
		try {
			guiInit();
		} catch (Exception e) {
			GUI.log(e);
		}
	}

	private void guiInit() {

		setLayout(new BorderLayout());

		add(northPanel, BorderLayout.NORTH);
		caseField.setPreferredSize(new Dimension(120, 21));
		northPanel.add(caseLabel, null);
		northPanel.add(caseField, null);

		centerTP.setTabPlacement(SwingConstants.BOTTOM);
		add(centerTP, BorderLayout.CENTER);
		centerTP.addTab("Symbols", symbolSP);
		// The first tab is selected as soon as it is added, and adding the next two tabs does not
		// change that selection.
		centerTP.setSelectedIndex(0);
		centerTP.addTab("Rosters", rosterSP);
		centerTP.addTab("Arrays", arraySP);

		add(eastPanel, BorderLayout.EAST);
		eastPanel.setPreferredSize(new Dimension(60, 10));
		addButton.setMargin(new Insets(2, 2, 2, 2));
		deleteButton.setMargin(new Insets(2, 2, 2, 2));
		eastPanel.add(addButton, null);
		eastPanel.add(deleteButton, null);
		{
			// A single text field for names and a single one for numbers are shared by many cell
			// editors across all three tables. The name field uses a RuleOneDocument built with
			// 64, and the number field an IntegerDocument built with 4.
			JTextField rule1TextField = new JTextField();
			rule1TextField.setDocument(new RuleOneDocument(64));

			JTextField numericField = new JTextField();
			numericField.setDocument(new IntegerDocument(4));

			// Columns are rebuilt from the model before editors are attached, so getColumn(n)
			// refers to model column n. Disabling reordering keeps the view columns in model
			// order. The Value column has no editor set here, so it uses the table's default
			// editor.
			symbolTable.createDefaultColumnsFromModel();
			// Cell selection is off and row selection on, so selections cover whole rows, which is
			// what the delete button removes.
			symbolTable.setCellSelectionEnabled(false);
			symbolTable.setRowSelectionAllowed(true);
			symbolTable.getTableHeader().setReorderingAllowed(false);
			TableColumnModel symbolTableCM = symbolTable.getColumnModel();
			symbolTableCM.getColumn(0).setCellEditor(new DefaultCellEditor(rule1TextField));
			symbolTableCM.getColumn(1).setCellEditor(new DefaultCellEditor(noneRosterTypeComboBox));

			rosterTable.createDefaultColumnsFromModel();
			rosterTable.getTableHeader().setReorderingAllowed(false);
			TableColumnModel rosterTableCM = rosterTable.getColumnModel();
			rosterTableCM.getColumn(0).setCellEditor(new DefaultCellEditor(rule1TextField));
			rosterTableCM.getColumn(1).setCellEditor(new DefaultCellEditor(rule1TextField));
			rosterTableCM.getColumn(2).setCellEditor(new DefaultCellEditor(numericField));
			rosterTableCM.getColumn(3).setCellEditor(new DefaultCellEditor(rosterTypeComboBox));

			arrayTable.createDefaultColumnsFromModel();
			arrayTable.getTableHeader().setReorderingAllowed(false);
			TableColumnModel arrayTableCM = arrayTable.getColumnModel();
			arrayTableCM.getColumn(0).setCellEditor(new DefaultCellEditor(rule1TextField));
			arrayTableCM.getColumn(1).setCellEditor(new DefaultCellEditor(numericField));
			arrayTableCM.getColumn(2).setCellEditor(new DefaultCellEditor(numericField));
			arrayTableCM.getColumn(3).setCellEditor(new DefaultCellEditor(numericField));
			arrayTableCM.getColumn(4).setCellEditor(new DefaultCellEditor(noneRosterTypeComboBox));
		}
	}
}
