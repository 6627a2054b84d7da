/*
 * Presenter for the pick-list editor that keeps a PickData record list in step with two parallel
 * Swing tables: an item table (value, text, other-specify, random, exclusive) and a media table
 * (text, media link, audio, image, video). fillDesignerObject loads the tables from a PickData and
 * keeps it. The button handlers built in guiInit then add, insert, move, delete, copy and paste
 * rows, and each one changes the shared record list and both table models at the same index, so
 * record i always matches row i in each table. getDesignerObjectInUI drops empty rows, writes the
 * table contents back into the same record objects, and validates values and texts before
 * returning a new PickData.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.LocalDataClipboard;
import edu.telravel.designer.client.customComponent.dialog.AudioPlayerDialog;
import edu.telravel.designer.client.customComponent.dialog.ImageDisplayDialog;
import edu.telravel.designer.client.customComponent.dialog.LocalClipBoardDialog;
import edu.telravel.designer.client.customComponent.dialog.MediaAssignDialog;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.parser.PickRecordParser;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * Binds a PickUiView to PickData; the view's widgets are reached through the inherited ui field.
 */
public class PickUiPresenter extends DesignerUiPresenter<PickUiView, PickData> {

	private final IndividualDataClient individualDataClient;
	private final MediaClient mediaClient;
	/**
	 * Object last loaded or lazily created; its record list is edited in place by every row
	 * operation, including the empty-row removal in getDesignerObjectInUI.
	 */
	private PickData pickData;
	// For sub-dialogs only occurring in this class
	private MediaAssignDialog mediaAssignDialog;
	/**
	 * Built on first use; its parser is bound to the primary language id current at that moment.
	 */
	private LocalClipBoardDialog<PickRecord> clipBoardDialog;

	/**
	 * Passed to checkSelection so that deleting accepts several selected rows, while other
	 * operations require exactly one.
	 */
	private static final boolean DELETING = true;

	/**
	 * Any exception from wiring the listeners is only logged, so the presenter is still
	 * constructed.
	 */
	public PickUiPresenter(final IndividualDataClient individualDataClient, final MediaClient mediaClient) {
		super(new PickUiView());
		this.individualDataClient = individualDataClient;
		this.mediaClient = mediaClient;
		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	@Override
	protected void instrumentIdChanged(){
		// Both documents cap the name at 64 characters; the instrument's old-instrument flag
		// selects which input rule the name field follows.
		if(InstrumentStore.getOldInstrumentFlag(getInstrumentId()))
			ui.pickNameField.setDocument(new UpperCaseNoSpaceDocument(64));
		else
			ui.pickNameField.setDocument(new RuleOneDocument(64));
	}

	@Override
	protected void languageChanged() {
		ui.langLabel.setText("Language: " + getLanguage() + (isPrimaryLanguage() ? " (Source)" : ""));
	}

	@Override
	public void setUiPrivLevel(final PrivilegeLevel privLevel) {
		// DOC_ONLY is the minimum level for editing; adding, inserting, pasting and loading also
		// require the primary language, because only that language defines which picks exist.
		final boolean userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.DOC_ONLY);
		ui.pickNameField.setEditable(userMayMakeChanges);
		ui.pickDescriptionField.setEditable(userMayMakeChanges);
		ui.upButton.setEnabled(userMayMakeChanges);
		ui.downButton.setEnabled(userMayMakeChanges);
		ui.topButton.setEnabled(userMayMakeChanges);
		ui.bottomButton.setEnabled(userMayMakeChanges);
		final boolean isPrimaryLanguage = isPrimaryLanguage();
		final boolean primLangEditable = isPrimaryLanguage && userMayMakeChanges;
		ui.addButton.setEnabled(primLangEditable);
		ui.insertButton.setEnabled(primLangEditable);
		ui.deleteButton.setEnabled(userMayMakeChanges);
		ui.randomAllButton.setEnabled(userMayMakeChanges);
		ui.randomNoneButton.setEnabled(userMayMakeChanges);
		ui.pickItemTableModel.setPrimaryLanguage(isPrimaryLanguage);
		ui.pickItemTableModel.setEditable(userMayMakeChanges);
		ui.pickMediaTable.setEnabled(userMayMakeChanges);
		// Copy depends only on being in the primary language, not on the privilege level, since it
		// leaves the data unchanged.
		ui.copyButton.setEnabled(isPrimaryLanguage);
		ui.pasteButton.setEnabled(primLangEditable);
		ui.loadingButton.setEnabled(primLangEditable);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fillDesignerObject(final PickData pickData) {
		// A null object is ignored, leaving both the UI and the stored pickData as they were.
		if (pickData == null) {
			return;
		}

		this.pickData = pickData;
		ui.pickNameField.setText(NVL.nvl(pickData.getPickName()));
		ui.pickDescriptionField.setText(NVL.nvl(pickData.getPickDescription()));

		// Now fill out the table...
		final List<PickRecord> pickRecordList = pickData.getPickRecordList();
		// Both vectors get one row per record in list order, which keeps record index, item row
		// and media row aligned.
		final Vector<Vector<?>> pickItemDataVector = new Vector<>(pickRecordList.size());
		final Vector<Vector<?>> pickMediaDataVector = new Vector<>(pickRecordList.size());
		final int languageId = getLanguage().getValue();
		for (final PickRecord pickRecord : pickRecordList) {
			// Text and media are read for the current language; a missing media entry gives null,
			// which the media click handler reports as unassigned.
			final TextPair pickText = pickRecord.getPickText(languageId);
			// Value | Text | Other specify | Random | Exclusive
			final Vector<Object> itemRow = new Vector<>(5);
			itemRow.add(Integer.valueOf(pickRecord.getPickValue()));
			itemRow.add(pickText.getHtml());
			itemRow.add(Boolean.valueOf(pickRecord.isPickOtherSpecify()));
			itemRow.add(Boolean.valueOf(pickRecord.isRandomFlag()));
			itemRow.add(Boolean.valueOf(pickRecord.isPickExclusive()));
			pickItemDataVector.add(itemRow);
			final MediaData audioList = pickRecord.getAudioDataMap().get(languageId);
			final MediaData imageList = pickRecord.getImageDataMap().get(languageId);
			final MediaData videoList = pickRecord.getVideoDataMap().get(languageId);
			// Text Media
			final Vector<Object> mediaRow = new Vector<>(5);
			mediaRow.add(pickText.getHtml());
			// Fixed link label in column 1; the media objects themselves sit in columns 2 to 4.
			mediaRow.add("Media"); // hyperlink (can't set list as text)
			mediaRow.add(audioList); // store the actual object
			mediaRow.add(imageList);
			mediaRow.add(videoList);
			pickMediaDataVector.add(mediaRow);
		}
		TableUtil.setData(ui.pickItemTableModel, pickItemDataVector);
		TableUtil.setData(ui.pickMediaTableModel, pickMediaDataVector);
	}

	@Override
	public void removeAllDataInUI() {
		ui.pickNameField.setText("");
		ui.pickDescriptionField.setText("");
		TableUtil.removeAll(ui.pickItemTableModel);
		TableUtil.removeAll(ui.pickMediaTableModel);
	}

	@Override
	public void stopEditing() {
		if (ui.pickItemTable.isEditing()) {
			ui.pickItemTable.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public String getObjectName() {
		return ui.pickNameField.getText().trim();
	}

	@Override
	public PickData getDesignerObjectInUI() throws ClientException {
		// Ends any cell edit first, so a value still being typed is included in the result.
		final PickData pickDataInUI = new PickData();
		stopEditing();

		// Pick basics
		final String pickName = ui.pickNameField.getText().trim();
		if (pickName.isEmpty()) {
			ui.pickNameField.requestFocusInWindow();
			throw new ClientException("Pick name cannot be blank.");
		}
		final String pickDescription = ui.pickDescriptionField.getText().trim();
		pickDataInUI.setPickName(pickName);
		pickDataInUI.setPickDescription(pickDescription);
		// An unsaved object keeps id 0; otherwise the loaded pick's id is carried over.
		pickDataInUI.setPickId(pickData == null ? 0 : pickData.getPickId());

		// Get old list (for audio and ID) as well!
		// Remove empty rows from both table models (reverse order!)
		final int rowCount = ui.pickItemTableModel.getRowCount();
		final List<PickRecord> originalPickRecordList =
				pickData == null ? new ArrayList<PickRecord>() : pickData.getPickRecordList();
		// Rows are removed from the highest index down so lower indexes stay valid; for example,
		// with empty rows 1 and 3 of 0..3, row 3 goes first and row 1 still points at the right
		// row. The same index is removed from pickData's own list, keeping it aligned.
		for (int i = rowCount - 1; i >= 0; i--) {
			if (rowIsEmpty(i)) {
				originalPickRecordList.remove(i);
				ui.pickItemTableModel.removeRow(i);
				ui.pickMediaTableModel.removeRow(i);
			}
		}

		// With no rows left, only name, description and id are returned and no validation runs.
		if (ui.pickItemTableModel.getRowCount() == 0) {
			return pickDataInUI; // NOTE: EARLY EXIT!
		}

		// Build the pick records from the table rows
		final List<PickRecord> pickRecordList = pickDataInUI.getPickRecordList();
		final int primaryLanguageId = getPrimaryLanguageId();
		final boolean isPrimaryLanguage = getLanguageId() == primaryLanguageId;
		// Reuses the existing record objects, so ids and the other languages' texts and media
		// stay; only the current language's text and, in the primary language, the value and flags
		// are overwritten. Null entries are replaced through NVL.nvl.
		for (int i = 0; i < originalPickRecordList.size(); i++) {
			final PickRecord pickRecord = NVL.nvl(originalPickRecordList.get(i), PickRecord.class);
			if (isPrimaryLanguage) {
				final String pickValueString = NVL.nvlObj(ui.pickItemTableModel.getValueAt(i, 0)).trim(); // Only primary language is editable
				final boolean pickOtherFlag = NVL.nvlBoolean(((Boolean) ui.pickItemTableModel.getValueAt(i, 2)));
				final boolean randomFlag = NVL.nvlBoolean(((Boolean) ui.pickItemTableModel.getValueAt(i, 3)));
				final boolean pickExclusiveFlag = NVL.nvlBoolean(((Boolean) ui.pickItemTableModel.getValueAt(i, 4)));
				// problemFoundAt always throws, so parseInt runs only on non-blank text;
				// non-numeric text makes Integer.parseInt throw NumberFormatException instead of a
				// ClientException.
				if (pickValueString.isEmpty()) {
					problemFoundAt(i, 0, "A pick value must be entered.");
				}
				pickRecord.setPickValue(Integer.parseInt(pickValueString));
				pickRecord.setPickOtherSpecify(pickOtherFlag);
				pickRecord.setRandomFlag(randomFlag);
				pickRecord.setPickExclusive(pickExclusiveFlag);
			}
			// Get text from table
			final String pTextHtml = NVL.nvlObj(ui.pickItemTableModel.getValueAt(i, 1)).trim();
			// The plain form is what the duplicate and missing-text checks below compare.
			final String pTextPlain = StringUtil.getPlainText(StringUtil.html(pTextHtml));
			final TextPair pickText = new TextPair(pTextHtml, pTextPlain);
			pickRecord.getPickTextMap().put(getLanguage().getValue(), pickText); // Just refill current language
			pickRecordList.add(pickRecord);
		}

		// Check for missing or duplicate pick values and texts (primary language text)
		final List<Integer> pickValueList = new ArrayList<>();
		final List<String> pickTextList = new ArrayList<>();
		// Second pass stops at the first problem by throwing. For values 1, 2, 1, row 2 fails with
		// "Pick value 1 already exists." Text uniqueness is always checked on the primary-language
		// plain text, even when another language is being edited.
		for (int i = 0; i < pickRecordList.size(); i++) {
			final PickRecord pickRecord = pickRecordList.get(i);
			// This null check also covers non-primary languages, where the blank-value check above
			// is skipped.
			if (ui.pickItemTableModel.getValueAt(i, 0) == null) {
				problemFoundAt(i, 0, "A pick value must be entered.");
			}
			else if (pickValueList.contains(pickRecord.getPickValue())) {
				problemFoundAt(i, 0, "Pick value #VALUE# already exists.");
			}
			else {
				pickValueList.add(pickRecord.getPickValue());
			}
			final String plainText = pickRecord.getPickText(primaryLanguageId).getPlain();
			if (plainText.isEmpty()) {
				problemFoundAt(i, 1, "Pick text is missing.");
			}
			else if (pickTextList.contains(plainText)) {
				problemFoundAt(i, 1, "Pick text #VALUE# already exists.");
			}
			else {
				pickTextList.add(plainText);
			}
		}
		return pickDataInUI;
	}

	/*
	 * Check if the row is empty in the pick item table. The row is empty if both the value and the text column are empty.
	 */
	private boolean rowIsEmpty(final int row) {
		final String col0 = NVL.nvlObj(ui.pickItemTableModel.getValueAt(row, 0));
		final String col1 = NVL.nvlObj(ui.pickItemTableModel.getValueAt(row, 1));
		// A row is empty only with a blank value and either blank text or exactly the placeholder
		// HTML from getNewPickItemTableRow (case ignored), so an untouched added row counts as
		// empty. Neither column is trimmed here.
		return col0.isEmpty() &&
				(col1.isEmpty() ||
				col1.equalsIgnoreCase("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>"));
	}

	/**
	 * Selects the offending cell for the user, puts the cell's current value in place of #VALUE#,
	 * and always ends by throwing.
	 */
	private void problemFoundAt(final int row, final int col, String message) throws ClientException {
		ui.pickItemTable.changeSelection(row, col, false, false);
		if (message.contains("#VALUE#")) {
			message = message.replace("#VALUE#", NVL.nvlObj(ui.pickItemTable.getValueAt(row, col)));
		}
		throw new ClientException(message);
	}

	// Check the validation for the selected table row
	private boolean checkSelection(final boolean isDeleting) {
		stopEditing();
		// Non-deleting operations need exactly one selected row; deleting needs at least one. Any
		// open cell edit is ended first.
		if (ui.pickItemTableModel.getRowCount() == 0) {
			GUI.notifyUser("No pick found.");
			return false;
		}

		final int selectedNum = ui.pickItemTable.getSelectedRowCount();
		if (!isDeleting) {
			if (selectedNum != 1) {
				GUI.notifyUser("Please select one row.");
				return false;
			}
			return true;
		}
		if (selectedNum == 0) {
			GUI.notifyUser("Please select one or more rows.");
			return false;
		}
		return true;
	}

	// Used by "Paste" and by the clipboard loading dialog
	private void insertDataIntoTable(final List<PickRecord> pickRecordList) {
		// Creates pickData when nothing is loaded, so pasting into a new pick has a list to insert
		// into.
		if (pickData == null) {
			pickData = new PickData();
		}
		final List<PickRecord> pickDataRecordList = pickData.getPickRecordList();

		// Insert pasted rows at the selected row if something is selected. If not, append them at the end of the table
		final int insertRowNum = ui.pickItemTable.getSelectedRow() < 0 ? ui.pickItemTable.getRowCount()
				: ui.pickItemTable.getSelectedRow();
		final int primaryLanguageId = getPrimaryLanguageId();

		for (int i = 0; i < pickRecordList.size(); i++) {
			final PickRecord pickRecord = pickRecordList.get(i);
			// Value, text and flags come from the primary-language data, matching the only
			// language in which pasting is enabled.
			final Object[] rowObjectArray =
					new Object[] { Integer.valueOf(pickRecord.getPickValue()), pickRecord.getPickText(primaryLanguageId)
							.getHtml(), Boolean.valueOf(pickRecord.isPickOtherSpecify()),
							Boolean.valueOf(pickRecord.isRandomFlag()), Boolean.valueOf(pickRecord.isPickExclusive()) };
			ui.pickItemTableModel.insertRow(insertRowNum + i, rowObjectArray);

			// For media table
			final Object[] mediaRowObjectArray =
					new Object[] { pickRecord.getPickText(primaryLanguageId).getHtml(), "Media", null, null, null };
			ui.pickMediaTableModel.insertRow(insertRowNum + i, mediaRowObjectArray);
			// The same record objects are added to pickData at the matching index.
			pickDataRecordList.add(insertRowNum + i, pickRecord);
		}
	}

	private void guiInit() {
		// TOP or UP or DOWN or BOTTOM for only moving exactly one row at time
		ui.topButton.addActionListener(e->{
			if (checkSelection(false)) {
				final int index = ui.pickItemTable.getSelectedRow();
				if (pickData != null && index > 0) {// Not allowed to move the first one
					final List<PickRecord> pickRecordList = pickData.getPickRecordList();
					final PickRecord pickRecord = pickRecordList.get(index);
					pickRecordList.remove(pickRecord);
					pickRecordList.add(0, pickRecord);
					ui.pickItemTableModel.moveRow(index, index, 0);
					ui.pickItemTable.changeSelection(0, 0, false, false);
					// Also move the media table row
					ui.pickMediaTableModel.moveRow(index, index, 0);
				}
			}
		});

		ui.upButton.addActionListener(e->{
			if (checkSelection(false)) {
				final int index = ui.pickItemTable.getSelectedRow();
				if (pickData != null && index > 0) {// Not allowed to move the first one
					final List<PickRecord> pickRecordList = pickData.getPickRecordList();
					// Swapping with the previous element matches moveRow by one row in each model.
					Collections.swap(pickRecordList, index - 1, index);
					ui.pickItemTableModel.moveRow(index, index, index - 1);
					ui.pickItemTable.changeSelection(index - 1, 0, false, false);
					// Also move the media table row
					ui.pickMediaTableModel.moveRow(index, index, index - 1);
				}
			}
		});

		ui.downButton.addActionListener(e->{
			if (checkSelection(false)) {
				final int index = ui.pickItemTable.getSelectedRow();
				// The last row cannot move down; the upper bound is the current model row count.
				if (pickData != null && index < ui.pickItemTableModel.getRowCount() - 1) {// Not allowed to move the last one
					final List<PickRecord> pickRecordList = pickData.getPickRecordList();
					Collections.swap(pickRecordList, index, index + 1);
					ui.pickItemTableModel.moveRow(index, index, index + 1);
					ui.pickItemTable.changeSelection(index + 1, 0, false, false);
					// Also move the media table row
					ui.pickMediaTableModel.moveRow(index, index, index + 1);
				}
			}
		});

		ui.bottomButton.addActionListener(e->{
			if (checkSelection(false)) {
				final int index = ui.pickItemTable.getSelectedRow();
				if (pickData != null && index < ui.pickItemTableModel.getRowCount() - 1) {// Not allowed to move the last one
					final List<PickRecord> pickRecordList = pickData.getPickRecordList();
					final PickRecord pickRecord = pickRecordList.get(index);
					// Appends first and then removes at index; since index is below the last
					// position, the removal hits the original and not the appended copy. With size
					// 4 and index 1: add gives size 5, remove(1) leaves the record at 3.
					pickRecordList.add(pickRecord);
					pickRecordList.remove(index);

					final int newIndex = ui.pickItemTableModel.getRowCount() - 1;
					ui.pickItemTableModel.moveRow(index, index, newIndex);
					ui.pickItemTable.changeSelection(newIndex, 0, false, false);
					// Also move the media table row
					ui.pickMediaTableModel.moveRow(index, index, newIndex);
				}
			}
		});

		// Appends a blank record plus a placeholder row in each table and selects the new row; no
		// selection is needed.
		ui.addButton.addActionListener(e->{
			stopEditing();
			if (pickData == null) {
				pickData = new PickData();
			}
			final List<PickRecord> pickRecordList = pickData.getPickRecordList();
			final PickRecord pickRecord = new PickRecord();
			pickRecordList.add(pickRecord);

			final Object[] rowObjectArray = getNewPickItemTableRow();
			ui.pickItemTableModel.addRow(rowObjectArray);
			ui.pickItemTable.changeSelection(ui.pickItemTable.getRowCount() - 1, 0, false, false);

			final Object[] mediaRowObjectArray = getNewPickMediaTableRow();
			ui.pickMediaTableModel.addRow(mediaRowObjectArray);
		});

		// Insert only for one row
		ui.insertButton.addActionListener(e->{
			if (checkSelection(false)) {
				final int index = ui.pickItemTable.getSelectedRow();
				if (pickData == null) {
					pickData = new PickData();
				}
				final List<PickRecord> pickRecordList = pickData.getPickRecordList();
				final PickRecord pickRecord = new PickRecord();
				pickRecordList.add(index, pickRecord);

				final Object[] rowObjectArray = getNewPickItemTableRow();
				ui.pickItemTableModel.insertRow(index, rowObjectArray);
				ui.pickItemTable.changeSelection(index, 0, false, false);

				final Object[] mediaRowObjectArray = getNewPickMediaTableRow();
				ui.pickMediaTableModel.insertRow(index, mediaRowObjectArray);
			}
		});

		// Delete can be for multiple rows
		ui.deleteButton.addActionListener(e->{
			if (checkSelection(DELETING)) {
				// JTable returns selected indexes in ascending order, so walking them backwards
				// removes higher rows first without shifting lower ones.
				final int[] selectedRowNum = ui.pickItemTable.getSelectedRows();
				// Only display warning if the selection contains some data
				boolean selectionContainsData = false;
				for (final int rowIndex : selectedRowNum) {
					if (!rowIsEmpty(rowIndex)) {
						selectionContainsData = true;
						break; // Early exit when first non-empty line is detected
					}
				}
				// For 3 rows the prompt reads "delete the 3 selected pick items?"; the count is
				// left out for a single row.
				final boolean plural = selectedRowNum.length > 1; // Pluralizing the message.
				final String confirmMessage =
						"Are you sure that you want to delete the "
								+ (plural ? Integer.valueOf(selectedRowNum.length) : "")
								+ " selected pick item"
								+ (plural ? "s" : "") + "? ";
				// No else (e.g. No data, no risc to loose data by deleting)
				if (!selectionContainsData || GUI.confirm(confirmMessage, "WARNING")) {
					final List<PickRecord> pickRecordList = pickData.getPickRecordList();
					// Reverse loop to have no issue with deleting lines while looping
					for (int x = selectedRowNum.length - 1; x >= 0; x--) {
						// The int argument selects List.remove by index, not by object.
						pickRecordList.remove(selectedRowNum[x]);
						ui.pickItemTableModel.removeRow(selectedRowNum[x]);
						// Also delete row of media table
						ui.pickMediaTableModel.removeRow(selectedRowNum[x]);
					}
				}
			}
			// For deleting the row, the selection is cleared to forbid the double click on the delete button
			ui.pickItemTable.clearSelection();
		});


		ui.randomAllButton.addActionListener(e->{
			// Column 3 is the random flag; these updates do not touch the media table because the
			// sync listener reacts only to column 1.
			if (ui.pickItemTableModel != null) {
				for (int i = 0; i < ui.pickItemTableModel.getRowCount(); i++) {
					ui.pickItemTableModel.setValueAt(Boolean.TRUE, i, 3);
				}
			}
		});

		ui.randomNoneButton.addActionListener(e->{
			if (ui.pickItemTableModel != null) {
				for (int i = 0; i < ui.pickItemTableModel.getRowCount(); i++) {
					ui.pickItemTableModel.setValueAt(Boolean.FALSE, i, 3);
				}
			}
		});

		ui.copyButton.addActionListener(e->{
			stopEditing();
			// Copy stays tied to the primary-language clipboard, and the clipboard is cleared
			// before the rows are checked.
			final int selectionCount = ui.pickItemTable.getSelectedRowCount();
			final int[] selectedRowArray = ui.pickItemTable.getSelectedRows();
			if (selectionCount > 0) {
				final LocalDataClipboard clipboard = LocalDataClipboard.getClipboard(getPrimaryLanguageId());
				clipboard.cleanData(); // Remove old data from the clipboard
				clipboard.setStoredDataType(DesignerData.PICK);
				for (final int selectedIndex : selectedRowArray) {
						final String pickValueString = NVL.nvlObj(ui.pickItemTableModel.getValueAt(selectedIndex, 0)).trim(); // Only primary language is editable
						final String pTextHtml = NVL.nvlObj(ui.pickItemTableModel.getValueAt(selectedIndex, 1)).trim();
						final boolean pickOtherFlag = NVL.nvlBoolean(((Boolean) ui.pickItemTableModel.getValueAt(selectedIndex, 2)));
						final boolean randomFlag = NVL.nvlBoolean(((Boolean) ui.pickItemTableModel.getValueAt(selectedIndex, 3)));
						final boolean pickExclusiveFlag = NVL.nvlBoolean(((Boolean) ui.pickItemTableModel.getValueAt(selectedIndex, 4)));

						// Create clipboard object
						if (pickValueString.isEmpty()) {
							GUI.notifyUser("A pick value must be entered.");
							return;
						}
						final int pickValue = Integer.parseInt(pickValueString);
						final String pTextPlain = StringUtil.getPlainText(StringUtil.html(pTextHtml));
						clipboard.addSingleLangPickRecord(pickValue, pTextHtml, pTextPlain, pickOtherFlag, randomFlag, pickExclusiveFlag);
				}
			}
		});

		// Insert the clipboard records at the selected row
		ui.pasteButton.addActionListener(e->{
			// Paste reads the clipboard kept for the current primary language, restricted to PICK
			// data.
			final List<PickRecord> pickRecordList = LocalDataClipboard.getClipboard(getPrimaryLanguageId())
					.getDataListInClipBoard(DesignerData.PICK);
			if (pickRecordList == null || pickRecordList.isEmpty()) {
				GUI.notifyUser("There is no data in the clipboard.");
			}
			else {
				insertDataIntoTable(pickRecordList);
			}
		});

		ui.loadingButton.addActionListener(e->{
			// The dialog is reused across clicks; its callback inserts the chosen records at the
			// selection, or at the end, through the same path as paste.
			if (clipBoardDialog == null) {
				clipBoardDialog = new LocalClipBoardDialog<>(new PickRecordParser(getPrimaryLanguageId()), clipboardRecords -> {
					if (!clipboardRecords.isEmpty()) {
						insertDataIntoTable(clipboardRecords);
					}
				});
			}
			CenterFrame.setCenter(clipBoardDialog);
		});

		// Keep the text column of the media table in sync with the pick text
		ui.pickItemTableModel.addTableModelListener(te -> {
			// Only the first row of the event is copied, which covers single-cell edits of the
			// text column.
			if (te.getType() == TableModelEvent.UPDATE && te.getColumn() == 1) {
				final int row = te.getFirstRow();
				final int col = te.getColumn();
				ui.pickMediaTableModel.setValueAt(ui.pickItemTableModel.getValueAt(row, col), row, 0);
			}
		});

		ui.centerTP.addChangeListener(e->{
			final int index = ui.centerTP.getSelectedIndex();
			// Leaving for the tab at index 1 ends any item cell edit, so the media table shows the
			// committed text.
			if (index == 1) {
				stopEditing();
			}
		});

		// -------------------------------------------------
		// Add listener on Media Table.
		// -------------------------------------------------
		ui.pickMediaTable.addMouseListener(new MouseAdapter() {
			// Holds the row of the most recent press; the OK listener is created only once, so it
			// reads the current row through this holder rather than capturing a fixed index.
			final AtomicInteger row = new AtomicInteger();

			@Override
			public void mousePressed(final MouseEvent me) {
				final JTable table = (JTable) me.getSource();
				final Point p = me.getPoint();
				row.set(table.rowAtPoint(p));
				final int col = table.columnAtPoint(p);
				final Object obj = table.getValueAt(row.get(), col);
				// Column 1 opens media assignment, but only while the table is enabled, which
				// setUiPrivLevel ties to the privilege level.
				if (col == 1) { // Set media
					if (!table.isEnabled()) {
						return;
					}
					// Created once; its OK listener keeps the table and row holder from the first
					// press and serves every later press.
					if (mediaAssignDialog == null) {
						mediaAssignDialog = new MediaAssignDialog(MainDesignerFrame.getInstance(), individualDataClient, mediaClient);
						mediaAssignDialog.setFromQuesUIFlag(false);
						// Store the assigned media in the media table and in the pick record
						mediaAssignDialog.addOkListener(e->{
							try {
								final List<PickRecord> pickRecordList = pickData.getPickRecordList();
								// When no record exists at that index, a new record is used that
								// is not stored in pickData, so the media reaches only the table
								// cells.
								PickRecord pickRecord = (PickRecord) ListUtil.getObjectByIndex(pickRecordList, row.get());
								if (pickRecord == null) {
									pickRecord = new PickRecord();
								}
								final MediaData audioData = mediaAssignDialog.getAudioData();
								final MediaData imageData = mediaAssignDialog.getImageData();
								final MediaData videoData = mediaAssignDialog.getVideoData();
								// Each media kind is written to both the table cell and the
								// record's map for the current language, so a later save and
								// reload show the same assignment.
								table.setValueAt(audioData, row.get(), 2);
								pickRecord.getAudioDataMap().put(getLanguage().getValue(), audioData);
								table.setValueAt(imageData, row.get(), 3);
								pickRecord.getImageDataMap().put(getLanguage().getValue(), imageData);
								table.setValueAt(videoData, row.get(), 4);
								pickRecord.getVideoDataMap().put(getLanguage().getValue(), videoData);
								mediaAssignDialog.dispose();
							} catch (final Exception ex) {
								GUI.log(ex);
								// On failure the user decides whether the dialog stays open for
								// another try.
								final String message = ex + "\nDo you want to continue working on media assignment?";
								if (!GUI.confirm(message, "WARNING", mediaAssignDialog, JOptionPane.YES_OPTION)) {
									mediaAssignDialog.dispose();
								}
							}
						});
					}
					// Refilled on every open, so the dialog shows the clicked row's text and
					// media.
					mediaAssignDialog.setInstrumentId(getInstrumentId());
					final String text = NVL.nvlObj(table.getValueAt(row.get(), 0)); // For fillText
					final MediaData audioData = (MediaData) table.getValueAt(row.get(), 2);
					final MediaData imageData = (MediaData) table.getValueAt(row.get(), 3);
					final MediaData videoData = (MediaData) table.getValueAt(row.get(), 4);

					mediaAssignDialog.fillText(text);
					mediaAssignDialog.fillTextMediaData(text, audioData, imageData, videoData);
					CenterFrame.setCenter(mediaAssignDialog);
				}
				else if (col == 2 || col == 3 || col == 4) {
					String message;
					if (col == 2) {
						message = "audio";
					}
					else if (col == 3) {
						message = "image";
					}
					else {
						message = "video";
					}
					// Null cells, such as those from added or pasted rows, get a notice instead of
					// a viewer.
					if (!(obj instanceof MediaData)) {
						GUI.notifyUser("No " + message + " assigned to this pick item.");
						return;
					}

					// Display the audio, image or video file
					if (col == 2) {
						// The audio dialog is obtained from a factory method, while a new image
						// dialog is made on each click.
						final AudioPlayerDialog audioPlayerDialog = AudioPlayerDialog.getAudioDialog(individualDataClient);
						audioPlayerDialog.fillPickRecordAudioData(getInstrumentId(), (MediaData) obj);
						CenterFrame.setCenter(audioPlayerDialog);
					}
					else if (col == 3) {
						final MediaData imageData = (MediaData) obj;
						final ImageDisplayDialog imageDisplayDialog = new ImageDisplayDialog();
						imageDisplayDialog.setImageList(getInstrumentId(), Collections.singletonList(imageData));
						CenterFrame.setCenter(imageDisplayDialog);
					}
					else {
						GUI.notifyUser("Cannot play video at this moment, coming soon.");
					}
				}
			}
		});
	}

	private Object[] getNewPickItemTableRow() {
		// The text cell holds an empty HTML paragraph, and rowIsEmpty compares against this exact
		// string; changing one without the other makes new rows count as filled.
		return new Object[] {
			null,
			"<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>", // Empty HTML
			Boolean.FALSE,
			Boolean.FALSE,
			Boolean.FALSE
		};
	}

	private Object[] getNewPickMediaTableRow() {
		// The text cell starts empty; the sync listener fills it once the item text is edited.
		return new Object[] { "", "Media", null, null, null };
	}
}
