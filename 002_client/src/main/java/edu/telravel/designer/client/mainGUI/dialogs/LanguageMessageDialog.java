package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.LanguageMessage;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Modal dialog listing the survey messages of one language (name and text) for editing. Only the
 * messages whose text was changed are sent on Save. Opened from Admin › Survey Language Management
 * with a language chooser, or from the instrument editor's language table for one fixed language.
 */
public class LanguageMessageDialog extends JDialog {

	private static final int NAME_COLUMN = 0;
	private static final int TEXT_COLUMN = 1;

	private final InsertDataClient insertDataClient;
	private final SuperDataClient superDataClient;

	private final TypedComboBox<NameValuePair> languageCombo;
	private final EditableTableModel messageTableModel = new EditableTableModel("Message Name", "Message Text");
	private final JTable messageTable = new JTable(messageTableModel);

	/**
	 * The language whose messages are in the table, and the messages as loaded; row i of the table
	 * holds message i of this list.
	 */
	private NameValuePair language = NameValuePair.EMPTY;
	private List<LanguageMessage> originalMessageList = Collections.emptyList();

	/**
	 * Only SELECTED events act; switching languages with unsaved edits asks first and reselects
	 * the shown language when the user declines.
	 */
	private final ItemListener languageComboListener = e -> {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			final NameValuePair selectedLanguage = (NameValuePair) e.getItem();
			if (hasChanges() && !GUI.confirm("Discard the changes to the " + language + " messages?", "WARNING", this)) {
				selectLanguageQuietly(language);
				return;
			}
			loadMessages(selectedLanguage);
		}
	};

	/**
	 * Admin › Survey Language Management: any language of the system may be chosen.
	 */
	public static void showDialog(final JFrame owner, final InsertDataClient insertDataClient,
			final SuperDataClient superDataClient) {
		final List<NameValuePair> languageList;
		try {
			languageList = LanguageStore.getSuperLangNvpList();
		} catch (final Exception ex) {
			GUI.notifyUser(ex);
			return;
		}
		if (languageList.isEmpty()) {
			GUI.notifyUser("No languages found.");
			return;
		}

		final LanguageMessageDialog dialog = new LanguageMessageDialog(owner, insertDataClient, superDataClient,
				languageList, languageList.get(0));
		CenterFrame.setCenter(dialog);
	}

	/**
	 * Instrument editor: the messages of the given language only.
	 */
	public static void showDialog(final JFrame owner, final InsertDataClient insertDataClient,
			final SuperDataClient superDataClient, final NameValuePair language) {
		// A new instrument's language rows may still hold the "-Select One-" placeholder (value 0).
		if (language == null || language.getValue() < 1) {
			GUI.notifyUser("Please select a language first.");
			return;
		}

		final LanguageMessageDialog dialog = new LanguageMessageDialog(owner, insertDataClient, superDataClient,
				List.of(language), language);
		CenterFrame.setCenter(dialog);
	}

	private LanguageMessageDialog(final JFrame owner, final InsertDataClient insertDataClient,
			final SuperDataClient superDataClient, final List<NameValuePair> languageList,
			final NameValuePair firstLanguage) {
		super(owner, "Survey Language Management", true);
		this.insertDataClient = insertDataClient;
		this.superDataClient = superDataClient;
		this.languageCombo = new TypedComboBox<>(languageList);
		// A single language is shown but cannot be changed.
		languageCombo.setEnabled(languageList.size() > 1);

		// Closing with unsaved edits asks first, as the other editing dialogs do.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				cancel();
			}
		});

		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}

		selectLanguageQuietly(firstLanguage);
		loadMessages(firstLanguage);
	}

	private void guiInit() {
		final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(new JLabel("Language:"));
		languageCombo.setPreferredSize(new Dimension(200, 22));
		languageCombo.addItemListener(languageComboListener);
		northPanel.add(languageCombo);

		messageTableModel.setEditableColumnFlags(false, true);
		messageTable.getTableHeader().setReorderingAllowed(false);
		// No sorter, so view rows and model rows stay the same and row i matches message i.
		messageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		messageTable.setRowHeight(22);
		TableUtil.setColumnSizes(messageTable.getColumnModel().getColumn(NAME_COLUMN), 200);
		final JScrollPane tableSP = new JScrollPane(messageTable);
		tableSP.setPreferredSize(new Dimension(750, 450));

		final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton saveButton = new GlassButton("Save");
		saveButton.addActionListener(e -> save());
		final JButton cancelButton = new GlassButton("Cancel");
		cancelButton.addActionListener(e -> cancel());
		southPanel.add(saveButton);
		southPanel.add(cancelButton);

		getContentPane().add(northPanel, BorderLayout.NORTH);
		getContentPane().add(tableSP, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	private void selectLanguageQuietly(final NameValuePair selectedLanguage) {
		languageCombo.removeItemListener(languageComboListener);
		languageCombo.setSelectedItem(selectedLanguage);
		languageCombo.addItemListener(languageComboListener);
	}

	/**
	 * A failed load leaves an empty table for that language, so Save has nothing to send.
	 */
	private void loadMessages(final NameValuePair newLanguage) {
		stopEditing();
		language = newLanguage;
		originalMessageList = Collections.emptyList();
		GUI.setWaitCursor(this);
		try {
			originalMessageList = ListUtil.nvlList(superDataClient.getLanguageMessageList(newLanguage.getValue()));
		} catch (final Exception ex) {
			GUI.notifyUser(ex, this);
		} finally {
			GUI.setDefaultCursor(this);
		}

		final Vector<Vector<?>> dataVec = new Vector<>(originalMessageList.size());
		for (final LanguageMessage message : originalMessageList) {
			dataVec.add(TableUtil.asVector(message.getMessageName(), NVL.nvl(message.getMessageText())));
		}
		TableUtil.setData(messageTableModel, dataVec);
	}

	/**
	 * The messages whose text in the table differs from the loaded text, in table order.
	 */
	private List<LanguageMessage> getChangedMessages() {
		final List<LanguageMessage> changedList = new ArrayList<>();
		for (int row = 0; row < originalMessageList.size(); row++) {
			final LanguageMessage original = originalMessageList.get(row);
			final String textInUi = NVL.nvl((String) messageTableModel.getValueAt(row, TEXT_COLUMN));
			if (!textInUi.equals(NVL.nvl(original.getMessageText()))) {
				changedList.add(new LanguageMessage(original.getMessageName(), textInUi));
			}
		}
		return changedList;
	}

	private boolean hasChanges() {
		stopEditing();
		return !getChangedMessages().isEmpty();
	}

	private void save() {
		stopEditing();
		final List<LanguageMessage> changedList = getChangedMessages();
		if (changedList.isEmpty()) {
			dispose();
			return;
		}

		// A message cannot be emptied; the row is selected and the dialog stays open.
		for (int row = 0; row < originalMessageList.size(); row++) {
			final String textInUi = NVL.nvl((String) messageTableModel.getValueAt(row, TEXT_COLUMN));
			final String originalText = NVL.nvl(originalMessageList.get(row).getMessageText());
			if (StringUtil.isNullOrWs(textInUi) && !textInUi.equals(originalText)) {
				messageTable.changeSelection(row, TEXT_COLUMN, false, false);
				GUI.notifyUser("The text of message " + messageTableModel.getValueAt(row, NAME_COLUMN)
						+ " cannot be blank.", this);
				return;
			}
		}

		GUI.setWaitCursor(this);
		try {
			insertDataClient.addLanguageMessages(language.getValue(), changedList);
			dispose();
		} catch (final Exception ex) {
			// On failure the dialog stays open with the edits, so Save can be pressed again.
			GUI.notifyUser(ex, this);
		} finally {
			GUI.setDefaultCursor(this);
		}
	}

	private void cancel() {
		if (!hasChanges() || GUI.confirm("Do you want to close the window without saving?", "WARNING", this)) {
			dispose();
		}
	}

	private void stopEditing() {
		if (messageTable.isEditing()) {
			messageTable.getCellEditor().stopCellEditing();
		}
	}
}
