/*
 * A modal picker that lists the names and descriptions of one kind of designer object (question,
 * roster, pick, range, help or area of interest) for an instrument and writes the chosen name back
 * to its caller. The constructor loads the list from GroupDataClient and builds the layout. The
 * caller then wires in one target through the setters: a text field (optionally with a pick or
 * roster table and a presenter), a jump table cell, or an interest question table cell. The OK and
 * None buttons read those fields to decide what to fill or clear, and Create New hands over to a
 * NewRecordDialog.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.tables.PickTableModel;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.rightSide.rightSidePanel.DesignerUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.DocUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.QuestionUiPresenter;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.RosterDisplay;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public final class ArrowButtonPopupDialog extends JDialog {
	@NonNull
	private final DesignerDataClient designerDataClient;
	@NonNull
	private final GroupDataClient groupDataClient;
	@NonNull
	private final NewRecordDialogFactory newRecordDialogFactory;
	private final JScrollPane centerScrollPane = new JScrollPane();
	private final JPanel southPanel = new JPanel(new GridLayout());
	private final JPanel southPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel southPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private final JButton newRecordButton = new JButton("Create New");
	private final JButton noneButton = new JButton("None");
	private final JButton okButton = new JButton("OK");
	private final JButton cancelButton = new JButton("Cancel");
	private final JLabel msgLabel = new JLabel();
	/**
	 * The selection table built in buildDesignerObjectTable; column 0 holds the names that indexOf
	 * and getSelectedName read. It stays null if building it throws in the constructor.
	 */
	private JTable tableDataObjTable;
	private final Vector<String> columnNames = new Vector<String>();
	/**
	 * The question type the None button uses to decide whether the cleared roster table gets an
	 * Ask column.
	 */
	private QuestionType originalQType;
	/**
	 * The row of the jump table being edited; the OK and None buttons write to column 3 of this
	 * row.
	 */
	private int jumpRow;
	/**
	 * The row of the interest question table being edited; its column 1 receives an InterestData
	 * or an empty string.
	 */
	private int interestQRow;
	private JTable pickTable;
	private PickTableModel pickTableModel;
	private Vector<?> pickTableColumnNameVector;
	private JTable jumpTable;
	private JTable interestQTable;
	private DefaultTableModel rosterTableModel;
	private DesignerUiPresenter<?, ?> rightSideUiPresenter;
	/**
	 * The text field that receives the chosen name. It may be null, in which case the None button
	 * works on the jump or interest tables instead.
	 */
	private final JTextField targetField;
	private final int instrumentId;
	private final DesignerData objType;

	public ArrowButtonPopupDialog(@Nullable final JTextField textField, final int instrumentId, final int sectionId, final DesignerData objType,
			final NewRecordDialogFactory newRecordDialogFactory,
			final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
		// There is no owner frame and modal is true, so the dialog blocks input to other windows
		// while it is shown.
		super((Frame) null, true);
		this.targetField = textField;
		this.instrumentId = instrumentId;
		this.objType = objType;
		this.newRecordDialogFactory = newRecordDialogFactory;
		this.designerDataClient = designerDataClient;
		this.groupDataClient = groupDataClient;

		// Table data is fetched before jbInit because jbInit attaches the double-click handler to
		// the table. Any failure is only logged, and the constructor still returns.
		try {
			// try to query data
			buildDesignerObjectTable(instrumentId, sectionId, objType);

			// build content pane after getting data from server
			jbInit();
		} catch (Exception e) {
			GUI.log(e);
		}

		// select the row matching the text field's current value
		if (textField != null && !textField.getText().isEmpty() && tableDataObjTable != null && tableDataObjTable.getRowCount() > 0) {
			String name = textField.getText();
			int index = indexOf(name);
			if (index > -1) {
				tableDataObjTable.changeSelection(index, 0, false, false);
			}
		}
	}

	/**
	 * A linear scan of column 0 for an exact, case-sensitive match, returning the first matching
	 * row or -1. Example: with rows "Q1" and "Q2", searching "Q2" gives 1 and "q2" gives -1.
	 */
	private int indexOf(final String searchString) {
		int rowCount = tableDataObjTable.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			String cellString = NVL.nvlObj(tableDataObjTable.getValueAt(i, 0));
			if (searchString.equals(cellString)) {
				return i;
			}
		}

		return -1;
	}

	public void setQuestionType(final QuestionType questionType) {
		this.originalQType = questionType;
	}

	public QuestionType getQuestionType() {
		return this.originalQType;
	}

	// set pickTable for the dblclick or OK button to fill the table rows w/ a pick selection.
	public void setPickTable(final JTable pickTable, final PickTableModel pickTableModel, final Vector<?> columnNameVector) {
		this.pickTable = pickTable;
		this.pickTableModel = pickTableModel;
		this.pickTableColumnNameVector = columnNameVector;
	}

	// set relateUIController to fill ui fields when a pick or roster is selected
	public void setRelateUIController(final DesignerUiPresenter<?, ?> rightSideUiPresenter) {
		this.rightSideUiPresenter = rightSideUiPresenter;
	}

	/**
	 * Remembers the jump table cell (column 3 of the given row) that OK and None will write. It
	 * also preselects the listed row whose name equals the cell's trimmed text. It must be called
	 * after construction because it reads tableDataObjTable.
	 */
	public void setJumpTableCell(final JTable jumpTable, final int row) {
		this.jumpTable = jumpTable;
		this.jumpRow = row;

		if (jumpTable.getRowCount() > 0 && jumpTable.getValueAt(row, 3) != null &&
				!jumpTable.getValueAt(row, 3).toString().isEmpty() && tableDataObjTable.getRowCount() > 0) {
			String name = NVL.nvlObj(jumpTable.getValueAt(row, 3)).trim();

			int index = indexOf(name);
			if (index > -1) {
				tableDataObjTable.clearSelection();
				tableDataObjTable.changeSelection(index, 0, false, false);
			}
		}
	}

	/**
	 * Works like setJumpTableCell but for column 1 of the interest question table; unlike the jump
	 * version, it does not clear an existing selection first.
	 */
	public void setInterestQTableCell(final JTable interestQTable, final int row) {
		this.interestQTable = interestQTable;
		this.interestQRow = row;

		if (interestQTable.getRowCount() > 0 && tableDataObjTable.getRowCount() > 0) {
			String name = NVL.nvlObj(interestQTable.getValueAt(row, 1)).trim();

			int index = indexOf(name);
			if (index > -1) {
				tableDataObjTable.changeSelection(index, 0, false, false);
			}
		}
	}

	/**
	 * Links the roster table that None resets and OK fills through the presenter. It also records
	 * the question type used for the roster column layout.
	 */
	public void setRosterTableModel(final DefaultTableModel rosterTableModel, final QuestionType questionType) {
		this.rosterTableModel = rosterTableModel;
		this.originalQType = questionType;

		// feature for later
		newRecordButton.setEnabled(false);
		newRecordButton.setToolTipText("Coming soon.");
	}

	// fill the selection table with the name/description list of the given data type
	private void buildDesignerObjectTable(final int instrumentId, final int sectionId, final DesignerData objType) {

		// build column names based on dataType
		switch (objType) {
		case QUESTION:
			setTitle("Question Selection");
			columnNames.add("Question Name");
			columnNames.add("Question Plain Text (Source Language)");
			break;

		case ROSTER:
			setTitle("Roster Selection");
			columnNames.add("Roster Name");
			columnNames.add("Roster Description");
			break;
		case PICK:
			setTitle("Pick Selection");
			columnNames.add("Pick Name");
			columnNames.add("Pick Description");
			break;
		case RANGE:
			setTitle("Range Selection");
			columnNames.add("Range Name");
			columnNames.add("Range Description");
			break;
		case HELP:
			setTitle("Help Selection");
			columnNames.add("Help Name");
			columnNames.add("English Help Html");
			break;
		case AOI:
			setTitle("Area of Interest Selection");
			columnNames.add("Area Name");
			columnNames.add("Number of References");
			break;
		default:
			throw new UnsupportedOperationException("Unsupported data type " + objType);
		}

		Vector<Vector<?>> dataVector = new Vector<Vector<?>>();
		try {
			// The server returns a flat list of alternating names and descriptions; each pair
			// becomes one two-column row.
			List<String> nameDescriptionList = groupDataClient.getDesignerNameDescriptionList(instrumentId, objType, sectionId);
			if (nameDescriptionList != null) {
				// The size()-1 bound stops on the last complete pair, so an odd trailing entry is
				// dropped: a list of 5 strings yields rows from indexes 0-1 and 2-3 only.
				for (int i = 0; i < nameDescriptionList.size() - 1; i += 2) {
					dataVector.add(TableUtil.asVector(new String[] { nameDescriptionList.get(i), nameDescriptionList.get(i + 1) }));
				}
			}
		} catch (Exception ex) {
			// On a failed fetch the table is still built, just empty.
			GUI.log(ex);
		}

		// Every row loaded here has an index below maxRow, so loaded rows are read-only; only rows
		// added to the model later would be editable.
		final int maxRow = dataVector.size();
		tableDataObjTable = new JTable(dataVector, columnNames) {
			@Override
			public boolean isCellEditable(final int row, final int column) {
				return row >= maxRow;
			}
		};

		// For areas of interest the reference count column is collapsed to zero width, so only the
		// names show.
		if (objType == DesignerData.AOI) {
			tableDataObjTable.getColumnModel().getColumn(1).setMinWidth(0);
			tableDataObjTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			tableDataObjTable.getColumnModel().getColumn(1).setMaxWidth(0);
		}

		centerScrollPane.getViewport().add(tableDataObjTable);
	}

	// open a new record dialog for the data type; pickTableModel or the interest question cell is passed on to it
	private void newRecordButtonActionPerformed() {
		// This dialog closes before the new record dialog opens. The new dialog gets the same
		// target field and, for picks or areas of interest, the table it should update.
		dispose();

		NewRecordDialog newRecordDialog = newRecordDialogFactory.newInstance(MainFrame.getINSTANCE(), targetField, instrumentId, objType, true);
		if (objType == DesignerData.PICK) {
			newRecordDialog.setPickTableModel(pickTableModel);
		} else if (objType == DesignerData.AOI) {
			newRecordDialog.setInterestQTableCell(interestQTable, interestQRow);
		}

		CenterFrame.setCenter(newRecordDialog);
	}

	/**
	 * Returns the trimmed name in column 0 of the selected row, or null when no row is selected;
	 * the OK button treats null as nothing to apply.
	 */
	public String getSelectedName() {
		int selectedIndex = tableDataObjTable.getSelectedRow();

		if (selectedIndex >= 0) {
			return NVL.nvlTrim(tableDataObjTable.getValueAt(selectedIndex, 0));
		}
		return null;
	}

	// build up the content pane.
	private void jbInit() {
		setSize(new Dimension(600, 500));

		// north: label (instruction)
		// center: scrollPane with the selection table
		// south: new, none, OK and cancel buttons

		GUI.setAllSizes(newRecordButton, new Dimension(100, 27));
		newRecordButton.setActionCommand("Create New");
		newRecordButton.setMargin(new Insets(2, 2, 2, 2));
		newRecordButton.addActionListener(e -> newRecordButtonActionPerformed());

		// didn't open features
		if (objType == DesignerData.QUESTION) {
			newRecordButton.setEnabled(false);
		}

		GUI.setAllSizes(noneButton, new Dimension(100, 27));
		noneButton.setMargin(new Insets(2, 2, 2, 2));
		noneButton.addActionListener(e -> {
			// With a target field, None clears it and resets any linked pick or roster table to
			// empty with its headers. Without one, it blanks the linked jump or interest cell.
			if (targetField != null) {
				targetField.setText("");
				targetField.setForeground(Color.black);

				if (objType == DesignerData.PICK && pickTable != null) {
					// The pick table is emptied rather than removed, keeping the standard pick
					// columns.
					Vector<String> pickColumns = new Vector<String>(ClientConstantValues.PICK_COLUMNS);
					pickTableModel.setDataVector(null, pickColumns);
				}

				if (objType == DesignerData.PICK && rightSideUiPresenter instanceof DocUiPresenter) {
					((DocUiPresenter) rightSideUiPresenter).setDefaultDocPick();
				}

				if (objType == DesignerData.ROSTER && rosterTableModel != null) {
					Vector<String> rosterColumnNames = new Vector<String>();
					rosterColumnNames.add("Field Name");
					rosterColumnNames.add("Show");

					// Add and edit roster questions get an extra Ask column: ROSTER_ADD yields
					// Field Name, Show, Ask and Question, while other types yield three columns.
					if (originalQType == QuestionType.ROSTER_ADD || originalQType == QuestionType.ROSTER_EDIT) {
						rosterColumnNames.add("Ask");
					}
					rosterColumnNames.add("Question");
					rosterTableModel.setDataVector(null, rosterColumnNames);
				}
			} else {
				// for skip jumpTable
				if (jumpTable != null) {
					jumpTable.setValueAt("", jumpRow, 3);
					jumpTable.clearSelection();
				}

				// for interest question jumpTable
				if (interestQTable != null) {
					interestQTable.setValueAt("", interestQRow, 1);
					interestQTable.clearSelection();
				}
			}

			dispose();
		});

		GUI.setAllSizes(okButton, new Dimension(49, 27));
		okButton.setMargin(new Insets(2, 2, 2, 2));
		okButton.addActionListener(e -> {
			String selectedName = getSelectedName();

			// if the dialog is for question types (jump and interest question)
			if (jumpTable != null || interestQTable != null) {
				// When no row is selected nothing is written, but the dialog still closes below.
				if (selectedName != null) {
					// for skip jumpTable
					if (jumpTable != null) {
						jumpTable.setValueAt(selectedName, jumpRow, 3);
						jumpTable.changeSelection(jumpRow, 3, false, false);
					}

					// for interest question jumpTable
					if (interestQTable != null) {
						// If the id lookup fails, nothing is written to the cell and the dialog
						// stays open.
						int interestId = 0;
						try {
							// need interestId
							interestId = designerDataClient.getIdByName(instrumentId, DesignerData.AOI, selectedName);
						} catch (Exception ex) {
							GUI.log(ex);
							return;
						}

						// The cell stores both id and name, so the id lookup must succeed before
						// the cell changes.
						InterestData interestData = new InterestData(interestId, selectedName);

						interestQTable.setValueAt(interestData, interestQRow, 1);
						interestQTable.changeSelection(interestQRow, 1, false, false);
					}
				}
			}
			// not question type, a regular double click
			else {
				if (selectedName != null) {
					// set table data object name here
					String previousText = targetField.getText();
					Color previousColor = targetField.getForeground();
					targetField.setText(selectedName);
					targetField.setForeground(Color.black);

					if (objType == DesignerData.PICK && pickTable != null) {
						try {
							// get pick designer data by pickName and instrumentId
							int pickId = designerDataClient.getIdByName(instrumentId, DesignerData.PICK, selectedName);
							// The id lookup and the object fetch are separate calls, and a failure
							// in either goes to the catch below. The pick table is filled only
							// when the presenter is a QuestionUiPresenter.
							PickData pickData = (PickData) designerDataClient.getDesignerObject(instrumentId, pickId, PickData.class);

							// fill the pick table
							if (rightSideUiPresenter instanceof QuestionUiPresenter) {
								((QuestionUiPresenter) rightSideUiPresenter).fillPick(pickData, targetField, pickTableColumnNameVector, pickTableModel,
										pickTable);
							}
						} catch (Exception ex) {
							GUI.log(ex);
							targetField.setText(previousText);
							targetField.setForeground(previousColor);
						}
					} else if (objType == DesignerData.ROSTER && rosterTableModel != null) {
						try {
							// get roster name data by rosterName and instrumentId
							int rosterId = designerDataClient.getIdByName(instrumentId, DesignerData.ROSTER, selectedName);
							RosterNameData rosterNameData = (RosterNameData) designerDataClient.getDesignerObject(instrumentId, rosterId, RosterNameData.class);
							// The roster name data is wrapped in a RosterDisplay before the
							// presenter fills the roster table.
							RosterDisplay rDisplay = new RosterDisplay();
							rDisplay.setRosterNameData(rosterNameData);

							// fill the roster table
							if (rightSideUiPresenter instanceof QuestionUiPresenter) {
								((QuestionUiPresenter) rightSideUiPresenter).fillRosterDisplay(rDisplay);
							}
						} catch (Exception ex) {
							GUI.log(ex);
							targetField.setText(previousText);
							targetField.setForeground(previousColor);
						}
					}
				}
			}

			// Reached on every path except the failed interest id lookup, which returns early and
			// leaves the dialog open.
			dispose();
		});

		// double click on a table row acts like the OK button
		GUI.addDoubleClickLink(tableDataObjTable, okButton);

		cancelButton.setToolTipText("No Save");
		cancelButton.setMargin(new Insets(2, 2, 2, 2));
		cancelButton.setPreferredSize(new Dimension(49, 27));
		cancelButton.addActionListener(e -> dispose());


		String s;
		// Only the pick and range pickers show an instruction; other types leave the north label
		// empty.
		switch (objType) {
			case PICK:
				s = "<html><font>Please select one pick and click 'OK' button to apply,  or click 'Create New' to create a new pick.</font></html>";
				break;
			case RANGE:
				s = "<html><font>Please select one range and click 'OK' button to apply,  or click 'Create New' to create a new range.</font></html> ";
				break;
			default:
				s = null;
				break;
		}
		final String msgString = s;

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		msgLabel.setText(msgString);
		contentPane.add(msgLabel, BorderLayout.NORTH);
		contentPane.add(centerScrollPane, BorderLayout.CENTER);

		// The GridLayout of southPanel splits the bar into equal halves, with Create New and None
		// on the left and OK and Cancel on the right.
		contentPane.add(southPanel, BorderLayout.SOUTH); // south panel (new, none, OK and cancel buttons)
		southPanel.add(southPanel2);
		southPanel2.add(newRecordButton);

		// let noneButton take its own space
		southPanel2.add(noneButton);

		southPanel.add(southPanel3);
		southPanel3.add(okButton);
		southPanel3.add(cancelButton);
	}
}
