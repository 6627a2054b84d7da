/*
 * Builds the Swing panel for editing a list of numeric ranges. Name and description fields sit on
 * top, with a three-column table of low value, high value and text below them. Move buttons sit on
 * the table's left, and add, insert, delete, copy and paste buttons on its right. Fields and
 * buttons are package-visible or protected and get no listeners here, so other code wires their
 * actions and reads the table model. The nested model rejects non-numeric input in the two value
 * columns and can switch every cell between editable and read-only.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.VerticalFlowLayout;

class RangeUiView extends JPanel {

	private final JPanel northPanel = new JPanel(new GridBagLayout());
	private final JPanel centerPanel = new JPanel(new BorderLayout());
	private final JPanel wCenterPanel = new JPanel(new VerticalFlowLayout(0,
			28, 0, false, false));
	private final JPanel eCenterPanel = new JPanel(new VerticalFlowLayout(0, 10,
			0, false, false));

	private final JLabel rangeNameLabel = new JLabel("Range Name:");
	private final JLabel rangeDescrpLabel = new JLabel("Description:");
	private final JScrollPane rangePane = new JScrollPane();

	/**
	 * Package-visible so other classes in this package can fill and read them. rangeTextField is
	 * never placed on the panel; initColumnSizes makes it the cell editor of the Text column.
	 */
	final JTextField rangeNameField = new JTextField();
	final JTextField rangeDescriptionField = new JTextField();
	final JTextField rangeTextField = new JTextField();
	final JButton topButton = new JButton();
	final JButton upButton = new JButton();
	final JButton downButton = new JButton();
	final JButton bottomButton = new JButton();
	final JButton addButton = new JButton("Add");
	final JButton insertButton = new JButton("Insert");
	final JButton deleteButton = new JButton("Delete");
	private final JLabel copyPasteLabel = new JLabel("Copy/Paste");
	protected final JButton copyButton = new JButton("Copy");
	protected final JButton pasteButton = new JButton("Paste");

	/**
	 * Starts with zero rows because the null data array yields an empty data vector. The header
	 * order fixes the model indices that setValueAt checks: 0 and 1 for the value columns.
	 */
	protected final RangeTableModel rangeTableModel = new RangeTableModel("Low Value", "High Value",
			"Text");
	protected final JTable rangeTable = new JTable(rangeTableModel);

	/**
	 * Layout errors are logged, not thrown, so a failure leaves a partly built panel instead of
	 * failing construction.
	 */
	RangeUiView() {
		try {
			guiInit();

		} catch (Exception ex) {
			GUI.log(ex);
		}
	}

	/**
	 * A single flag governs every cell: setEditable(false) makes the whole table read-only, and
	 * the default is editable.
	 */
	protected static class RangeTableModel extends DefaultTableModel {
		private boolean editable = true;

		protected RangeTableModel(final String... columnHeaders) {
			super(null, columnHeaders);
		}

		public void setEditable(final boolean editable) {
			this.editable = editable;
		}
		
		@Override
		public boolean isCellEditable(final int row, final int col) {
			return editable;
		}

		// The low and high value columns accept only blank or numeric input.
		@Override
		public void setValueAt(final Object obj, final int row, final int column) {
			
			// Because && binds tighter than ||, this reads as (not a value column) or blank.
			// Text-column values and blank values are stored as given, with no check.
			if (column!=0 && column!=1 || StringUtil.isNullOrWs(obj)) {
				super.setValueAt(obj, row, column);
			}
			else {
				try {
					// The parse only tests the text and its result is discarded; the cell keeps
					// the original object. So " 3.5 " is stored with its spaces, while "abc"
					// throws, shows the message and leaves the previous cell value in place.
					Double.parseDouble(obj.toString().trim());
					super.setValueAt(obj, row, column);
				}
				catch (final Exception ex) {
					GUI.notifyUser("Range low value and high value must be a number.");
				}
			}
		}
	}

	/**
	 * Assumes the model has at least three columns, since getColumn throws for a missing index.
	 * The two value columns are capped at 100 pixels, while the Text column keeps its default
	 * sizing.
	 */
	private void initColumnSizes() {
		for (int i = 0; i < 3; i++) {
			final TableColumn column = rangeTable.getColumnModel().getColumn(i);

			switch (i) {
			
			case 0:
			case 1:
				column.setPreferredWidth(80);
				column.setMaxWidth(100);
				break;
				
			case 2:
				// Text cells are edited through the shared rangeTextField, so any document or
				// listener set on that field also applies to cell editing.
				column.setCellEditor(new DefaultCellEditor(rangeTextField));
				break;
				
			default:
				break;
			}
		}
	}

	private void guiInit() {
		setLayout(new BorderLayout());
		add(northPanel, BorderLayout.NORTH);
		northPanel.add(rangeNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 0, 0), 0, 0));
		northPanel.add(rangeDescrpLabel, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 2, 0, 0), 0, 0));
		// The 68-pixel right inset equals the width of eCenterPanel below it. As a result the name
		// and description fields end in line with the table's right edge.
		northPanel.add(rangeNameField, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 0, 68), 0, 0));
		northPanel.add(rangeDescriptionField, new GridBagConstraints(1, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 68), 0, 0));
		GUI.setAllSizes(rangeNameLabel, new Dimension(78, 17));
		GUI.setAllSizes(rangeDescrpLabel, new Dimension(78, 17));
		rangeNameField.setMaximumSize(new Dimension(300, Integer.MAX_VALUE));
		rangeNameField.setMinimumSize(new Dimension(300, 21));
		rangeNameField.setPreferredSize(new Dimension(300, 21));
		centerPanel.add(wCenterPanel, BorderLayout.WEST);
		wCenterPanel.setMaximumSize(new Dimension(80, Integer.MAX_VALUE));
		wCenterPanel.setMinimumSize(new Dimension(80, 108));
		wCenterPanel.setPreferredSize(new Dimension(80, 108));
		topButton.setIcon(ImageIconStore.getImageIcon("top.gif"));
		topButton.setToolTipText("Move to the top");
		topButton.setMargin(new Insets(2, 2, 2, 2));
		upButton.setIcon(ImageIconStore.getImageIcon("up.gif"));
		upButton.setToolTipText("Move up one row");
		upButton.setMargin(new Insets(2, 2, 2, 2));
		downButton.setIcon(ImageIconStore.getImageIcon("down.gif"));
		downButton.setToolTipText("Move down one row");
		downButton.setMargin(new Insets(2, 2, 2, 2));
		bottomButton.setIcon(ImageIconStore.getImageIcon("bottom.gif"));
		bottomButton.setToolTipText("Move to the bottom");
		bottomButton.setMargin(new Insets(2, 2, 2, 2));
		wCenterPanel.add(Box.createVerticalStrut(15), null);
		wCenterPanel.add(topButton, null);
		wCenterPanel.add(upButton, null);
		wCenterPanel.add(downButton, null);
		wCenterPanel.add(bottomButton, null);
		centerPanel.add(eCenterPanel, BorderLayout.EAST);
		eCenterPanel.setMaximumSize(new Dimension(68, Integer.MAX_VALUE));
		eCenterPanel.setMinimumSize(new Dimension(68, 110));
		eCenterPanel.setPreferredSize(new Dimension(68, 110));
		setRangeButtonSize(addButton);
		setRangeButtonSize(insertButton);
		setRangeButtonSize(deleteButton);
		setRangeButtonSize(copyButton);
		setRangeButtonSize(pasteButton);
		eCenterPanel.add(Box.createRigidArea(new Dimension(0, 25)));
		eCenterPanel.add(addButton, null);
		eCenterPanel.add(insertButton, null);
		eCenterPanel.add(deleteButton, null);
		eCenterPanel.add(Box.createRigidArea(new Dimension(0, 25)));
		eCenterPanel.add(copyPasteLabel);
		eCenterPanel.add(copyButton);
		eCenterPanel.add(pasteButton);
		add(centerPanel, BorderLayout.CENTER);
		rangePane.setBorder(null);
		centerPanel.add(rangePane, BorderLayout.CENTER);
		// A fixed column order keeps the view columns in the model's Low, High, Text order, which
		// initColumnSizes indexes by position.
		rangeTable.getTableHeader().setReorderingAllowed(false);
		rangePane.getViewport().add(rangeTable, null);
		rangeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		rangeTable.setAutoscrolls(true);
		initColumnSizes();
	}

	/**
	 * Passes 47x27 to GUI.setAllSizes and sets a 2-pixel margin, so every button in the right-hand
	 * column gets the same size.
	 */
	private void setRangeButtonSize(final JButton button) {
		GUI.setAllSizes(button, new Dimension(47, 27));
		button.setMargin(new Insets(2, 2, 2, 2));
	}
}
