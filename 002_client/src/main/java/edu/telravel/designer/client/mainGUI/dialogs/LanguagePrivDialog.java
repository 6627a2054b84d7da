package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Modal editor for one user's translator privileges on an instrument: one row per instrument
 * language with a NONE / READ / WRITE level. Save hands a new map (levels other than NONE) to
 * onSave; the map passed in is never changed.
 */
public class LanguagePrivDialog extends JDialog {

	private static final int LANGUAGE_COLUMN = 0;
	private static final int LEVEL_COLUMN = 1;

	private final Map<Integer, TranslatorPrivilegeLevel> currentPrivMap;
	private final Consumer<Map<Integer, TranslatorPrivilegeLevel>> onSave;

	private final EditableTableModel privTableModel = new EditableTableModel("Language", "Translator Privilege");
	private final JTable privTable = new JTable(privTableModel);

	/**
	 * Row i holds the language at index i of this list; the first is the instrument's source
	 * language.
	 */
	private List<NameValuePair> languageList = List.of();

	public LanguagePrivDialog(final InstrumentPermissionsDialog owner, final int instrumentId,
			final Map<Integer, TranslatorPrivilegeLevel> currentPrivMap,
			final Consumer<Map<Integer, TranslatorPrivilegeLevel>> onSave) {
		super(owner, "Translator Privileges", true);
		// The cell may hold null, after a level checkbox was ticked.
		this.currentPrivMap = NVL.nvlMap(currentPrivMap);
		this.onSave = onSave;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		try {
			languageList = LanguageStore.getLanguageNvpListForInstrument(instrumentId);
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	private void guiInit() {
		final Vector<Vector<?>> dataVec = new Vector<>(languageList.size());
		for (int i = 0; i < languageList.size(); i++) {
			final NameValuePair language = languageList.get(i);
			final String languageName = (i == 0) ? language.getName() + " (Source)" : language.getName();
			dataVec.add(TableUtil.asVector(languageName,
					currentPrivMap.getOrDefault(language.getValue(), TranslatorPrivilegeLevel.NONE)));
		}
		TableUtil.setData(privTableModel, dataVec);

		privTableModel.setEditableColumnFlags(false, true);
		privTable.getTableHeader().setReorderingAllowed(false);
		privTable.setRowHeight(22);
		privTable.getColumnModel().getColumn(LEVEL_COLUMN)
				.setCellEditor(new DefaultCellEditor(new TypedComboBox<>(TranslatorPrivilegeLevel.values())));
		final JScrollPane privSP = new JScrollPane(privTable);
		privSP.setPreferredSize(new Dimension(350, 250));

		final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton okButton = new GlassButton("OK");
		okButton.addActionListener(e -> save());
		final JButton cancelButton = new GlassButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		southPanel.add(okButton);
		southPanel.add(cancelButton);

		getContentPane().add(new JLabel("Languages this translator may read or write:"), BorderLayout.NORTH);
		getContentPane().add(privSP, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * Entries for languages not listed (no longer in the instrument) are kept as they were. onSave
	 * is called only when the levels changed.
	 */
	private void save() {
		if (privTable.isEditing()) {
			privTable.getCellEditor().stopCellEditing();
		}

		final Map<Integer, TranslatorPrivilegeLevel> newPrivMap = new HashMap<>(currentPrivMap);
		for (int row = 0; row < languageList.size(); row++) {
			final int languageId = languageList.get(row).getValue();
			final TranslatorPrivilegeLevel level = (TranslatorPrivilegeLevel) privTableModel.getValueAt(row, LEVEL_COLUMN);
			if (level == null || level == TranslatorPrivilegeLevel.NONE) {
				newPrivMap.remove(languageId);
			} else {
				newPrivMap.put(languageId, level);
			}
		}

		if (!newPrivMap.equals(currentPrivMap)) {
			onSave.accept(newPrivMap);
		}
		dispose();
	}
}
