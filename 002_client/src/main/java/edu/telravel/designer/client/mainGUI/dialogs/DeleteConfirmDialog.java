/*
 * A modal dialog lists candidate designer objects in a table with a tick column, lets the user
 * choose which to delete, and deletes the ticked ones in a background task. The constructor fixes
 * the object type, builds a table model whose columns depend on that type, fills the rows (asking
 * the group data client for reference counts where that column is shown), then lays out the
 * window. OK sends the ticked entries to the delete client or, for info sheets, to the case data
 * client, then refreshes the parent tree node and selects the next node. Cancel, or OK with
 * nothing ticked, only closes the dialog.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class DeleteConfirmDialog extends JDialog {
	private final DefaultTableModel confirmTableModel;
	private final JTable confirmTable;
	private final int instrumentId;
	private final DesignerData objType;
	private final DesignerTreeNode parentNode;
	private final DesignerTreeNode nextNode;
	@NonNull private final GroupDataClient groupDataClient;
	@NonNull private final SuperDataClient superDataClient;
	@NonNull private final DeleteClient deleteDataClient;
	@NonNull private final CaseDataClient caseDataClient;

	// used when delete data
	public DeleteConfirmDialog(final DesignerTreeNode parentNode, final DesignerTreeNode nextNode, final List<NameValuePair> selectedNodeNvpList, final int instrumentId, final DesignerData objType, final GroupDataClient groupDataClient, final SuperDataClient superDataClient,
			final DeleteClient deleteDataClient, final CaseDataClient caseDataClient) {
		super(MainFrame.getINSTANCE(), true);
		this.parentNode = parentNode;
		this.nextNode = nextNode;
		this.instrumentId = instrumentId;
		// PICKRO is treated as PICK, so the column title, the reference-count request and the
		// delete call all use PICK. This must run before the table model is built, because
		// getColumnNames reads objType.
		this.objType = objType == DesignerData.PICKRO ? DesignerData.PICK : objType;
		this.groupDataClient = groupDataClient;
		this.superDataClient = superDataClient;
		this.deleteDataClient = deleteDataClient;
		this.caseDataClient = caseDataClient;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// init the confirm table
		confirmTableModel = new DefaultTableModel(null, getColumnNames()) {
			@Override
			public Class<?> getColumnClass(final int col) {
				if (col == 0) {
					return Boolean.class;
				} else
					if (col == 1) {
						return DesignerObject.class;
					} else {
						return Integer.class;
					}
			}

			@Override
			public boolean isCellEditable(final int row, final int col) {
				// Only the tick column can be edited; names and counts are read-only.
				return col == 0;
			}
		};
		confirmTable = new JTable(confirmTableModel);
		// A failure while loading rows or building the layout is only logged, so the dialog can
		// still open half-built or with an empty table.
		try {
			confirmTableDataInit(selectedNodeNvpList);
			guiInit();
		} catch (final Exception e) {
			GUI.log(e);
		}
	}

	/**
	 * The header always starts with "Delete?" followed by a name column titled by type. For
	 * example, INFOSHEET gives two columns, "Delete?" and "Case ID", with no count column.
	 */
	private Vector<?> getColumnNames() {
		final Vector<String> columnNames = new Vector<>();
		columnNames.add("Delete?");
		switch (objType) {
			case ROSTER_QUESTION:
				columnNames.add("Roster Field Name");
				break;
			case SYMBOL_DOCUMENTED:
				columnNames.add("Symbol Name");
				break;
			case INFOSHEET:
				columnNames.add("Case ID");
				break;
			default:
				columnNames.add(objType + " Name");
				break;
		}
		if (hasReferenceCount()) {
			columnNames.add("Number of reference");
		}
		return columnNames;
	}

	/**
	 * Decides whether a third, reference-count column exists. getColumnNames and
	 * confirmTableDataInit both consult it, so the header and every row agree on two or three
	 * columns.
	 */
	private boolean hasReferenceCount() {
		return objType != DesignerData.INFOSHEET && objType != DesignerData.ROSTER_QUESTION;
	}

	private void confirmTableDataInit(final List<NameValuePair> selectedNodeNvpList) {
		final Vector<Vector<?>> rowData = new Vector<>(selectedNodeNvpList.size());
		// Stays null when the type has no count column, and is then never read.
		List<Integer> referenceCountList = null;
		if (hasReferenceCount()) {
			try {
				referenceCountList = groupDataClient.getReferenceCountList(instrumentId, objType, selectedNodeNvpList);
			} catch (final Exception ex) {
				GUI.log(ex);
				// If fetching the counts fails, the rows are still built, with their counts looked
				// up in an empty list.
				referenceCountList = new ArrayList<>(selectedNodeNvpList.size());
			}
		}
		for (int i = 0; i < selectedNodeNvpList.size(); i++) {
			final Vector<Object> row = new Vector<>();
			// Every row starts unticked, so nothing is deleted until the user ticks it or presses
			// All.
			row.add(Boolean.FALSE);
			row.add(selectedNodeNvpList.get(i));
			if (hasReferenceCount()) {
				// Counts are matched to entries by position, so the returned list must follow the
				// order of selectedNodeNvpList.
				row.add(ListUtil.getObjectByIndex(referenceCountList, i));
			}
			rowData.add(row);
		}
		TableUtil.setData(confirmTableModel, rowData);
		// Fixes the tick column width at 60; the count column, when present, gets 120.
		TableUtil.setColumnSizes(confirmTable, 0, 60);
		if (hasReferenceCount()) {
			TableUtil.setColumnSizes(confirmTable, 2, 120);
		}
	}

	/**
	 * Writes go through the table into the model, so the ticks are read back by
	 * okButtonActionPerformed.
	 */
	private void selectAll() {
		for (int i = 0; i < confirmTable.getRowCount(); i++) {
			confirmTable.setValueAt(Boolean.TRUE, i, 0);
		}
	}

	private void selectNone() {
		for (int i = 0; i < confirmTable.getRowCount(); i++) {
			confirmTable.setValueAt(Boolean.FALSE, i, 0);
		}
	}

	/**
	 * Builds the delete list from the ticked rows in table order, then runs the deletion and tree
	 * refresh off the event thread.
	 */
	private void okButtonActionPerformed() {
		final List<NameValuePair> deleteDataList = new ArrayList<>();
		for (int i = 0; i < confirmTable.getRowCount(); i++) {
			// Comparing with Boolean.TRUE treats a null or false cell as not ticked.
			if (Boolean.TRUE.equals(confirmTable.getValueAt(i, 0))) {
				deleteDataList.add((NameValuePair) confirmTable.getValueAt(i, 1));
			}
		}
		// With nothing ticked, no server call is made and the dialog just closes.
		if (!deleteDataList.isEmpty()) {
			GuiTask.issueTask(MainFrame.getINSTANCE(), true, new GuiTask<List<InstrumentData>>() {
				@Override
				protected List<InstrumentData> doInBackground() throws Exception {
					List<InstrumentData> instrumentDataList = null;
					PleaseWait.addStatusMessage("Deleting data");
					// for info sheet, use case data client
					if (objType != DesignerData.INFOSHEET) {
						deleteDataClient.deleteDesignerObjects(instrumentId, objType, deleteDataList);
					} else {
						// for info sheet, the parent node is the info node holding the mode
						final String instrumentMode = ((InfoNode) parentNode.getUserObject()).getInfoMode();
						final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
						// Info sheets are deleted by case ID strings rather than by name-value
						// pairs.
						final List<String> caseIdNameList = StringUtil.convertToStringList(deleteDataList);
						caseDataClient.deleteInfoSheets(zone, instrumentId, instrumentMode, caseIdNameList);
					}
					final DesignerData nodeType = parentNode.getUserObject().getType();
					// This local shadows the instrumentId field and is taken from the parent node
					// instead.
					final int instrumentId = parentNode.getUserObject().getInstrumentId();
					// When the parent node has no positive instrument ID or is an instrument node,
					// all instrument data is reloaded. Otherwise the method returns null.
					if (instrumentId <= 0 || nodeType == DesignerData.INSTRUMENT) {
						// instruments were affected, so reload all instrument data to rebuild the whole tree
						instrumentDataList = ClientConstantValues.loadAllInstrumentData(superDataClient);
					}
					return instrumentDataList;
				}

				@Override
				protected TaskMessage done(final TaskResult<List<InstrumentData>> result) {
					// The dialog closes on both success and failure, before the outcome is
					// handled.
					dispose();
					if (result.thrown() != null) {
						// A thrown exception is left to the default GuiTask handling.
						return super.done(result);
					} else {
						try {
							final MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
							mainFrame.getTree().updateTreeNode(parentNode, result.value());
							// nextNode is looked up again in the refreshed tree before being
							// selected and highlighted.
							mainFrame.setCurrentTreeNode(mainFrame.getTree().findNode(nextNode), TreeNavigationFlag.HIGHLIGHT_NEW_NODE); // select the next node
							return GuiTask.NO_MESSAGE;
						} catch (final Exception ex) {
							// A failure while refreshing the tree is reported as a task message
							// instead of being thrown.
							return new TaskMessage(ex);
						}
					}
				}

			});
		} else {
			dispose();
		}
	}

	private void guiInit() {
		// frame
		setSize(new Dimension(500, 300));
		setTitle("Confirm...");
		getContentPane().setLayout(new BorderLayout());

		// left panel including the All button and the None button
		final JPanel allNoneButtonPanel = new JPanel();
		final FlowLayout allNoneLayout = new FlowLayout();
		allNoneLayout.setAlignment(FlowLayout.LEFT);
		allNoneButtonPanel.setLayout(allNoneLayout);

		// right panel including the OK button and the Cancel button
		final JPanel okCancelButtonPanel = new JPanel();
		final FlowLayout okCancelLayout = new FlowLayout();
		okCancelLayout.setAlignment(FlowLayout.RIGHT);
		okCancelButtonPanel.setLayout(okCancelLayout);

		// create buttons
		final Dimension buttonSize = new Dimension(49, 27);
		final Insets buttonInsets = new Insets(2, 2, 2, 2);
		final JButton allButton = new JButton("All");
		GUI.setAllSizes(allButton, buttonSize);
		allButton.setMargin(buttonInsets);
		allButton.addActionListener(e -> selectAll());

		final JButton noneButton = new JButton("None");
		GUI.setAllSizes(noneButton, buttonSize);
		noneButton.setMargin(buttonInsets);
		noneButton.addActionListener(e -> selectNone());

		final JButton okButton = new JButton("OK");
		GUI.setAllSizes(okButton, buttonSize);
		okButton.setMargin(buttonInsets);
		okButton.addActionListener(e -> okButtonActionPerformed());

		final JButton cancelButton = new JButton("Cancel");
		GUI.setAllSizes(cancelButton, buttonSize);
		cancelButton.setMargin(buttonInsets);
		cancelButton.addActionListener(e -> dispose());

		// main confirm table
		final JScrollPane centerScrollPane = new JScrollPane(confirmTable);
		getContentPane().add(centerScrollPane, BorderLayout.CENTER);

		// south panel, contains two sub panel containing the OK, Cancel button and the All, None button
		final JPanel southPanel = new JPanel(new GridLayout());

		// add all button
		allNoneButtonPanel.add(allButton);
		allNoneButtonPanel.add(noneButton);
		southPanel.add(allNoneButtonPanel);

		// add ok cancel button
		okCancelButtonPanel.add(okButton);
		okCancelButtonPanel.add(cancelButton);
		southPanel.add(okCancelButtonPanel);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}
}
