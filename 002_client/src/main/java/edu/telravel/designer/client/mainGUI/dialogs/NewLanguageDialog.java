/*
 * Only system super users get past the static entry point, which then builds and centers the modal
 * dialog. The constructor fills the left table from LanguageStore. Selecting a row fetches that
 * language's record from the server and shows it in the label under the list. Add reads the four
 * fields into a LanguageRecord, validates them, asks for confirmation and inserts it. It then
 * clears the LanguageStore caches and reloads the table so that the new language can be found and
 * selected. The table model's data list is what the table shows and also what the duplicate-name
 * check reads, so it has to be reloaded after every insert for that check to stay current.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.ClientCurrentUser;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog for system super users: lists the system's languages (selecting one shows its
 * record) and creates a new language record.
 */
public class NewLanguageDialog extends JDialog {

	private final InsertDataClient insertDataClient;
	private final IndividualDataClient individualDataClient;

	/**
	 * There is one column of NameValuePair: the name is what the table shows, and the value is the
	 * language id used to fetch the full record.
	 */
	private final ListTableModel<NameValuePair> languageTableModel = new ListTableModel<>("Existing Languages");
	private final JTable languageTable = new JTable(languageTableModel);
	/**
	 * The label starts as a single space rather than empty text, so it keeps its height before
	 * anything is selected.
	 */
	private final JLabel selectedLanguageLabel = new JLabel(" ");

	private final JTextField languageTextField = new JTextField();
	private final JTextField languageNameCodeField = new JTextField();
	private final JTextField languageCountryCodeField = new JTextField();
	private final JTextField languageTextTranslatedField = new JTextField();

	public static void showDialog(final JFrame owner, final InsertDataClient insertDataClient,
			final IndividualDataClient individualDataClient) {
		// Same gate as the other System Super User menu items.
		if (!ClientCurrentUser.isSystemSuper()) {
			GUI.notifyUser("You do not have privileges to work on 'Languages'."
					+ "\nThis menu item is for system super users only.");
			return;
		}

		final NewLanguageDialog dialog = new NewLanguageDialog(owner, insertDataClient, individualDataClient);
		CenterFrame.setCenter(dialog);
	}

	private NewLanguageDialog(final JFrame owner, final InsertDataClient insertDataClient,
			final IndividualDataClient individualDataClient) {
		super(owner, "Languages", true);
		this.insertDataClient = insertDataClient;
		this.individualDataClient = individualDataClient;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
		// The list is loaded after guiInit, so the table and its selection listener already exist.
		// If loading fails the user is told, but the dialog still opens with an empty list.
		loadLanguageList();
	}

	private void guiInit() {
		languageTable.getTableHeader().setReorderingAllowed(false);
		languageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		languageTable.getSelectionModel().addListSelectionListener(e -> {
			// Intermediate selection events are skipped, so one selection change causes one server
			// fetch.
			if (!e.getValueIsAdjusting()) {
				showSelectedLanguage();
			}
		});
		final JScrollPane languageSP = new JScrollPane(languageTable);
		languageSP.setPreferredSize(new Dimension(220, 300));

		final JPanel westPanel = new JPanel(new BorderLayout());
		westPanel.add(languageSP, BorderLayout.CENTER);
		westPanel.add(selectedLanguageLabel, BorderLayout.SOUTH);

		// The documents only cap the codes' length; Add checks that they are letters.
		languageNameCodeField.setDocument(new LimitCharactersDocument(3));
		languageCountryCodeField.setDocument(new LimitCharactersDocument(2));

		final JPanel formPanel = new JPanel(new GridBagLayout());
		formPanel.setBorder(BorderFactory.createTitledBorder("New Language"));
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.anchor = GridBagConstraints.LINE_START;
		// Each addFormRow call moves gridy on by one, so the four calls fill rows 0 to 3, with
		// caption, field and hint in columns 0, 1 and 2.
		gbc.gridy = 0;
		addFormRow(formPanel, gbc, "Language name:", languageTextField, "e.g. Spanish");
		addFormRow(formPanel, gbc, "Language code:", languageNameCodeField, "ISO 639 code, e.g. es");
		addFormRow(formPanel, gbc, "Country code:", languageCountryCodeField, "optional ISO 3166 code, e.g. US");
		addFormRow(formPanel, gbc, "Name in the language:", languageTextTranslatedField, "e.g. Español");

		final JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(formPanel, BorderLayout.NORTH);

		final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton addButton = new GlassButton("Add");
		addButton.addActionListener(e -> addLanguage());
		final JButton closeButton = new GlassButton("Close");
		closeButton.addActionListener(e -> dispose());
		southPanel.add(addButton);
		southPanel.add(closeButton);

		getContentPane().add(westPanel, BorderLayout.WEST);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	private static void addFormRow(final JPanel panel, final GridBagConstraints gbc, final String caption,
			final JTextField field, final String hint) {
		// The shared constraints object is changed in place; the caller sets the starting row and
		// gets it back already moved to the next row.
		gbc.gridx = 0;
		panel.add(new JLabel(caption), gbc);
		gbc.gridx = 1;
		field.setPreferredSize(new Dimension(180, 22));
		panel.add(field, gbc);
		gbc.gridx = 2;
		panel.add(new JLabel(hint), gbc);
		gbc.gridy++;
	}

	/**
	 * Reads the list fresh from the server (the cache is cleared after an insert).
	 */
	private void loadLanguageList() {
		try {
			languageTableModel.setDataList(LanguageStore.getSuperLangNvpList());
		} catch (final Exception ex) {
			GUI.notifyUser(ex, this);
		}
	}

	/**
	 * Shows the record of the selected language below the list, so its codes can be compared with
	 * the new entry.
	 */
	private void showSelectedLanguage() {
		final int row = languageTable.getSelectedRow();
		// The selected row is -1 when nothing is selected, for example after the list is reloaded,
		// and the label is then blanked.
		if (row < 0) {
			selectedLanguageLabel.setText(" ");
			return;
		}
		// The view row is converted to a model row before the language is read from the data list.
		final NameValuePair language = languageTableModel.getValueAt(languageTable.convertRowIndexToModel(row));
		try {
			final LanguageRecord record = individualDataClient.getLanguageRecord(language.getValue());
			if (record == null) {
				selectedLanguageLabel.setText(" ");
				return;
			}
			// For example, id 7, code "es", country "US" and translated name "Español" give "ID 7,
			// code es-US" with "Español" on a second line; a blank country code drops the "-US"
			// part.
			selectedLanguageLabel.setText(StringUtil.html("ID " + record.getLanguageId()
					+ ", code " + NVL.nvl(record.getLanguageNameCode())
					+ (StringUtil.isNullOrWs(record.getLanguageCountryCode()) ? "" : "-" + record.getLanguageCountryCode())
					+ "<br>" + NVL.nvl(record.getLanguageTextTranslated())));
		} catch (final Exception ex) {
			// The label is cleared on failure so it never goes on showing the previously selected
			// language's record.
			selectedLanguageLabel.setText(" ");
			GUI.notifyUser(ex, this);
		}
	}

	private LanguageRecord getLanguageRecordInUi() throws ClientException {
		final String languageText = languageTextField.getText().trim();
		// Locale.ROOT makes the case change independent of the user's default locale, so "Es"
		// always becomes "es" and "us" becomes "US".
		final String nameCode = languageNameCodeField.getText().trim().toLowerCase(Locale.ROOT);
		final String countryCode = languageCountryCodeField.getText().trim().toUpperCase(Locale.ROOT);
		final String textTranslated = languageTextTranslatedField.getText().trim();

		if (languageText.isEmpty()) {
			throw new ClientException("Language name cannot be blank.");
		}
		// Names are trimmed and compared without case, so "spanish " is rejected when "Spanish" is
		// listed. The check is only as current as the last reload.
		for (final NameValuePair existing : languageTableModel.getDataList()) {
			if (existing.getName().trim().equalsIgnoreCase(languageText)) {
				throw new ClientException("Language " + existing.getName() + " already exists.");
			}
		}
		// The field's document allows at most 3 characters; this check also rejects a single
		// letter and any digit, such as "e" or "e1".
		if (!nameCode.matches("[a-z]{2,3}")) {
			throw new ClientException("Language code must be 2 or 3 letters.");
		}
		if (!countryCode.isEmpty() && !countryCode.matches("[A-Z]{2}")) {
			throw new ClientException("Country code must be 2 letters, or blank.");
		}

		final LanguageRecord languageRecord = new LanguageRecord();
		languageRecord.setLanguageText(languageText);
		languageRecord.setLanguageNameCode(nameCode);
		// Blank optional fields are stored as null rather than as an empty string.
		languageRecord.setLanguageCountryCode(countryCode.isEmpty() ? null : countryCode);
		languageRecord.setLanguageTextTranslated(textTranslated.isEmpty() ? null : textTranslated);
		return languageRecord;
	}

	/**
	 * On success the form is cleared and the list reloaded with the new language selected; on any
	 * error the form keeps its entries.
	 */
	private void addLanguage() {
		final LanguageRecord languageRecord;
		try {
			// Only validation errors are caught here, and they are shown as plain message text.
			languageRecord = getLanguageRecordInUi();
		} catch (final ClientException ex) {
			GUI.notifyUser(ex.getMessage(), this);
			return;
		}

		// Declining leaves the form filled in and sends nothing to the server.
		if (!GUI.confirm("Create language " + languageRecord.getLanguageText() + "?", this)) {
			return;
		}

		GUI.setWaitCursor(this);
		try {
			insertDataClient.insertSuperLanguageRecord(languageRecord);
		} catch (final Exception ex) {
			GUI.notifyUser(ex, this);
			// The finally block still restores the cursor after this return. On failure the caches
			// are not cleared and the list is not reloaded.
			return;
		} finally {
			GUI.setDefaultCursor(this);
		}

		// The language lists are cached; drop them so every list shows the new language.
		LanguageStore.clearCaches();
		// The reload has to come before the search below, or the new entry would not be in the
		// data list yet.
		loadLanguageList();
		final List<NameValuePair> languageList = languageTableModel.getDataList();
		for (int i = 0; i < languageList.size(); i++) {
			// The search matches the exact trimmed name that was entered; if the server's name
			// differs, nothing is selected. A match fires the selection listener, which shows the
			// new record.
			if (languageList.get(i).getName().equals(languageRecord.getLanguageText())) {
				final int viewRow = languageTable.convertRowIndexToView(i);
				languageTable.changeSelection(viewRow, 0, false, false);
				break;
			}
		}
		// The form is cleared only after the insert succeeded and the list was reloaded.
		languageTextField.setText("");
		languageNameCodeField.setText("");
		languageCountryCodeField.setText("");
		languageTextTranslatedField.setText("");
		GUI.notifyUser("Language " + languageRecord.getLanguageText() + " was created.", this);
	}
}
