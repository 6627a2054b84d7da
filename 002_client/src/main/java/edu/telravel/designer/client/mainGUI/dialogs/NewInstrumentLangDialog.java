package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Modal dialog that adds languages of the system to an instrument. The languages offered are those
 * the instrument does not have yet; the ticked ones are added in list order.
 */
public class NewInstrumentLangDialog extends JDialog {

	private static final int ADD_COLUMN = 0;
	private static final int LANGUAGE_COLUMN = 1;

	private final InsertDataClient insertDataClient;
	private final PrivilegeLevel privLevel;
	private final int instrumentId;

	private final EditableTableModel languageTableModel = new EditableTableModel("Add", "Language");
	private final JTable languageTable = new JTable(languageTableModel);

	/**
	 * Set once the server accepted the new languages; showDialog returns it.
	 */
	private boolean languagesAdded = false;

	public NewInstrumentLangDialog(final MainFrame owner, final InsertDataClient insertDataClient,
			final PrivilegeLevel privLevel, final int instrumentId) {
		super(owner, "Add Languages to Instrument " + instrumentId, true);
		this.insertDataClient = insertDataClient;
		this.privLevel = privLevel;
		this.instrumentId = instrumentId;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	/**
	 * Shows the dialog and blocks until it is closed.
	 *
	 * @return true if languages were added to the instrument
	 */
	public boolean showDialog() {
		// Same level the instrument editor requires for its Add Language button.
		if (privLevel.isWeakerThan(PrivilegeLevel.COHORT_OWNER)) {
			GUI.notifyUser("Only system super users and cohort owners can add languages to an instrument.");
			return false;
		}

		final List<NameValuePair> availableLanguageList;
		try {
			final Set<Integer> instrumentLanguageIdSet = LanguageStore.getLanguageNvpListForInstrument(instrumentId)
					.stream()
					.map(NameValuePair::getValue)
					.collect(Collectors.toSet());
			availableLanguageList = LanguageStore.getSuperLangNvpList()
					.stream()
					.filter(language -> !instrumentLanguageIdSet.contains(language.getValue()))
					.toList();
		} catch (final Exception ex) {
			GUI.notifyUser(ex);
			return false;
		}

		if (availableLanguageList.isEmpty()) {
			GUI.notifyUser("Every language is already in this instrument.");
			return false;
		}

		final Vector<Vector<?>> dataVec = availableLanguageList.stream()
				.map(language -> TableUtil.asVector(Boolean.FALSE, language))
				.collect(TableUtil.toVector());
		TableUtil.setData(languageTableModel, dataVec);

		// Modal: returns after OK or Cancel has disposed the dialog.
		CenterFrame.setCenter(this);
		return languagesAdded;
	}

	private void guiInit() {
		languageTableModel.setEditableColumnFlags(true, false);
		languageTableModel.setColumnClassArray(new Class<?>[]{Boolean.class, NameValuePair.class});
		languageTable.getTableHeader().setReorderingAllowed(false);
		TableUtil.setColumnSizes(languageTable.getColumnModel().getColumn(ADD_COLUMN), 50);
		final JScrollPane languageSP = new JScrollPane(languageTable);
		languageSP.setPreferredSize(new Dimension(300, 350));

		final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton okButton = new GlassButton("OK");
		okButton.addActionListener(e -> addLanguages());
		final JButton cancelButton = new GlassButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		southPanel.add(okButton);
		southPanel.add(cancelButton);

		getContentPane().add(new JLabel("Tick the languages to add to the instrument:"), BorderLayout.NORTH);
		getContentPane().add(languageSP, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * On failure the dialog stays open with the ticks in place, so OK can be pressed again.
	 */
	private void addLanguages() {
		if (languageTable.isEditing()) {
			languageTable.getCellEditor().stopCellEditing();
		}

		final List<Integer> languageIdList = new ArrayList<>();
		final List<String> languageNameList = new ArrayList<>();
		for (int row = 0; row < languageTableModel.getRowCount(); row++) {
			if (Boolean.TRUE.equals(languageTableModel.getValueAt(row, ADD_COLUMN))) {
				final NameValuePair language = (NameValuePair) languageTableModel.getValueAt(row, LANGUAGE_COLUMN);
				languageIdList.add(language.getValue());
				languageNameList.add(language.getName());
			}
		}

		if (languageIdList.isEmpty()) {
			GUI.notifyUser("Please tick at least one language.", this);
			return;
		}

		if (!GUI.confirm("Add " + String.join(", ", languageNameList) + " to instrument " + instrumentId + "?", this)) {
			return;
		}

		GUI.setWaitCursor(this);
		try {
			insertDataClient.addLanguagesToInstrument(instrumentId, languageIdList);
			languagesAdded = true;
			// The instrument's language list is cached; drop it so the reload shows the new languages.
			LanguageStore.clearCaches();
			dispose();
		} catch (final Exception ex) {
			GUI.notifyUser(ex, this);
		} finally {
			GUI.setDefaultCursor(this);
		}
	}
}
