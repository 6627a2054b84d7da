/*
 * Builds the Swing form for searching one instrument's help entries, with a results table on the
 * lower left and a card-switched preview on the lower right. fillData stores the instrument, loads
 * its languages into the combo and calls reset, which clears the form and lists every help name;
 * submit sends the form values as SearchParams to the search client and swaps the table's data.
 * Selecting a row previews that help's text in the language at currentLangSeq, which the previous
 * and next buttons step through, and double-clicking selects the matching node in the main frame's
 * tree. resultTable and listTableModel are created by the first initializeResultTable call that
 * has instrument data, and submit relies on that having happened. getResultReport turns the
 * criteria and current rows into plain text.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * This is the main panel for search helps.
 */
public class SearchHelpPanel extends DesignerSearchPanel {

	/**
	 * Prefix for displayLangLabel, followed by the language item's toString.
	 */
	private static final String HELP_TEXT_IN = "Help text in ";

	/**
	 * Top half of jSplitPane1: cPanel holds the labels (westPanel) and the fields (centerPanel),
	 * eastPanel the options and southPanel the two buttons.
	 */
	private final JPanel topPanel = new JPanel(new BorderLayout());
	private final JPanel cPanel = new JPanel(new BorderLayout());
	private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
	private final JPanel southPanel = new JPanel(new FlowLayout(
			FlowLayout.CENTER, 1, 1));
	private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
	private final JPanel eastPanel = new JPanel(new VerticalFlowLayout(
			0, 2, 5, true, false));

	/**
	 * Lower half of jSplitPane1: the results scroll pane on the left, oneClickPanel on the right.
	 */
	private final JSplitPane bottomSP = new JSplitPane();
	private final JScrollPane helpsScrollPane = new JScrollPane();

	/**
	 * The "one click" card: the language step strip above the read-only help text pane.
	 */
	private final JPanel hTextPanel = new JPanel(new BorderLayout());
	private final JScrollPane hTextScrollPane = new JScrollPane();
	private final DesignerJTextPane helpTextPane = DesignerJTextPane
			.multiLineInstance();
	private final JLabel displayLangLabel = new JLabel();
	private final JButton nextButton = new JButton();
	private final JButton previousButton = new JButton();

	/**
	 * Switches oneClickPanel between the "msg" instruction card and the "one click" help text
	 * card.
	 */
	private final CardLayout oneClickCL = new CardLayout();
	private final JPanel oneClickPanel = new JPanel(oneClickCL);

	private final JSplitPane jSplitPane1 = new JSplitPane(
			JSplitPane.VERTICAL_SPLIT);
	private final JLabel hNameLabel = new JLabel("Help Name:");
	private final JLabel hTextLabel = new JLabel("Help Text:");
	private final JTextField helpNameField = new JTextField();
	private final JTextField helpTextField = new JTextField();
	private final JCheckBox wholeCB = new JCheckBox("Whole Field");
	private final JCheckBox caseCB = new JCheckBox("Case Sensitive");
	private final JLabel operatorLabel = new JLabel("Operator Option:");
	private final JRadioButton andRB = new JRadioButton("And", true);
	private final JRadioButton orRB = new JRadioButton("Or");
	private final ButtonGroup operatorGroup = new ButtonGroup();
	private final JButton resetButton = new JButton();
	private final JButton submitButton = new JButton();
	/**
	 * Holds the instrument's languages, or the single NameValuePair.EMPTY item when it has none,
	 * so it is not left empty after fillData.
	 */
	private final TypedComboBox<NameValuePair> languageCombo = new TypedComboBox<NameValuePair>();

	/**
	 * 1-based position in languageCombo of the language shown in the preview; the buttons keep it
	 * between 1 and the item count. With 3 languages and index 1 selected at submit it becomes 2,
	 * next makes it 3, and a further next leaves it at 3.
	 */
	private int currentLangSeq = 1;
	/**
	 * Both stay null until initializeResultTable first runs with instrument data.
	 */
	private ListTableModel<String> listTableModel;
	private JTable resultTable;
	/**
	 * Last value given to fillData; while it is null, initializeResultTable and submit return
	 * without doing anything.
	 */
	private InstrumentData instrumentData;

	public SearchHelpPanel(final MainDesignerFrame mainFrame,
			final JFrame searchFrame, final DesignerDataClient designerDataClient,
			final SearchClient searchClient) {
		super(mainFrame, searchFrame, designerDataClient, searchClient);

		// Errors during layout are logged, so the panel is still constructed.
		try {
			guiInit();
			setLimitAndFlag();
		} catch (Exception e) {
			GUI.log(e);
		}
	}

	/**
	 * Installs the custom documents with the limits 35 and 400 and registers the popup listener on
	 * both fields; it runs after guiInit, so any text set there is replaced along with the
	 * documents.
	 */
	private void setLimitAndFlag() {
		helpNameField.setDocument(new UpperCaseNoSpaceDocument(35));
		helpTextField.setDocument(new LimitCharactersDocument(400));
		PopupListener.register(new JTextComponent[] { helpNameField,
				helpTextField });
	}

	@Override
	public void fillData(final InstrumentData instrumentData) {
		// Stored before the null check, so a null instrument also disables later submit and table
		// loads.
		this.instrumentData = instrumentData;

		if (instrumentData == null) {
			JOptionPane.showMessageDialog(searchFrame,
					"There are no language data in the instrument.");
			return;
		}

		languageCombo.removeAllItems();
		final List<NameValuePair> languageNvpList = LanguageStore
				.getLanguageNvpListForInstrument(instrumentData
						.getInstrumentId());

		// The EMPTY placeholder keeps the combo from being empty, which reset's
		// setSelectedIndex(0) and the language lookup in displayRightHelp depend on.
		if (!languageNvpList.isEmpty()) {
			languageCombo.addAllItems(languageNvpList);
		} else {
			languageCombo.addItem(NameValuePair.EMPTY);
		}

		reset();
	}

	@Override
	public void cleanUpData() {
		// Only the combo items and table rows are dropped; instrumentData and the table itself are
		// kept.
		languageCombo.removeAllItems();

		if (listTableModel != null) {
			listTableModel.removeAllData();
		}
	}

	/**
	 * Layout of this panel.
	 */
	private void guiInit() {
		setLayout(new BorderLayout());
		jSplitPane1.setMinimumSize(new Dimension(402, 550));
		jSplitPane1.setPreferredSize(new Dimension(402, 550));
		jSplitPane1.setDividerSize(10);
		// Puts the divider at 296 of the 550 pixel height, giving the form the upper part.
		jSplitPane1.setLastDividerLocation(296);
		jSplitPane1.setDividerLocation(296);
		jSplitPane1.setOneTouchExpandable(true);

		resetButton.setPreferredSize(new Dimension(87, 23));
		resetButton.setMargin(new Insets(0, 0, 0, 0));
		resetButton.setText("Reset Form");
		resetButton.addActionListener(e -> reset());

		submitButton.setMargin(new Insets(0, 0, 0, 0));
		submitButton.setPreferredSize(new Dimension(87, 23));
		submitButton.setText("Submit Search");
		submitButton.addActionListener(e -> submit());

		helpTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 17));
		helpTextField.setMinimumSize(new Dimension(4, 17));
		helpTextField.setPreferredSize(new Dimension(171, 21));
		helpTextField.setText("");

		helpNameField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 17));
		helpNameField.setMinimumSize(new Dimension(4, 17));
		helpNameField.setPreferredSize(new Dimension(171, 21));
		helpNameField.setText("");

		eastPanel.setMaximumSize(new Dimension(110, 32767));
		eastPanel.setMinimumSize(new Dimension(110, 10));
		eastPanel.setPreferredSize(new Dimension(110, 10));

		// From here the components are assembled into the panel tree; each add only places a
		// component, and the listeners were attached above.
		add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(topPanel, JSplitPane.TOP);
		topPanel.add(cPanel, BorderLayout.CENTER);
		cPanel.add(westPanel, BorderLayout.WEST);

		hNameLabel.setPreferredSize(new Dimension(95, 21));
		westPanel.add(hNameLabel, null);

		hTextLabel.setPreferredSize(new Dimension(95, 21));
		westPanel.add(hTextLabel, null);

		hTextLabel.setPreferredSize(new Dimension(95, 21));
		westPanel.add(hTextLabel, null);

		cPanel.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(helpNameField, null);
		centerPanel.add(helpTextField, null);

		topPanel.add(eastPanel, BorderLayout.EAST);
		eastPanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Options"));
		JLabel matchLabel = new JLabel("Match Criteria:");

		eastPanel.add(matchLabel, null);

		wholeCB.setPreferredSize(new Dimension(78, 15));
		eastPanel.add(wholeCB, null);

		caseCB.setPreferredSize(new Dimension(78, 15));
		eastPanel.add(caseCB, null);

		andRB.setToolTipText("AND all search terms, coming soon");
		orRB.setToolTipText("OR all search terms, coming soon");
		andRB.setPreferredSize(new Dimension(78, 15));
		orRB.setPreferredSize(new Dimension(78, 15));
		operatorGroup.add(andRB);
		operatorGroup.add(orRB);
		eastPanel.add(Box.createVerticalStrut(3), null);
		eastPanel.add(operatorLabel, null);
		eastPanel.add(andRB, null);
		eastPanel.add(orRB, null);
		eastPanel.add(Box.createVerticalStrut(3), null);

		final JLabel langLabel = new JLabel("Search In:");
		eastPanel.add(langLabel, null);
		eastPanel.add(languageCombo, null);

		topPanel.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(submitButton, null);
		southPanel.add(Box.createHorizontalStrut(8), null);
		southPanel.add(resetButton, null);
		jSplitPane1.add(bottomSP, JSplitPane.BOTTOM);

		bottomSP.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Result Set"));
		bottomSP.setDividerLocation(200);
		bottomSP.setDividerSize(10);
		bottomSP.setOneTouchExpandable(true);
		bottomSP.add(helpsScrollPane, JSplitPane.LEFT);
		bottomSP.add(oneClickPanel, JSplitPane.RIGHT);

		oneClickPanel.setMinimumSize(new Dimension(4, 4));

		final JPanel msgPanel = new JPanel(new BorderLayout());
		final String msg = "<html><body>Single-click one 'Help Name' "
				+ "(on the left hand side) to have its help text shown; or"
				+ " double-click one 'Help Name' to go to that help screen."
				+ "</body></html>";
		msgPanel.add(new JLabel(msg), BorderLayout.NORTH);
		// The card names "msg" and "one click" must match the names passed to oneClickCL.show
		// elsewhere.
		oneClickPanel.add(msgPanel, "msg");

		oneClickPanel.add(hTextPanel, "one click");

		final JPanel nHTextPanel = new JPanel();

		nHTextPanel.add(previousButton, null);
		nHTextPanel.add(displayLangLabel, null);
		nHTextPanel.add(nextButton, null);
		// Starts disabled because currentLangSeq starts at 1; displayRightHelp recomputes both
		// buttons' states on every refresh.
		previousButton.setEnabled(false);
		previousButton.setBorder(null);
		previousButton.setMargin(new Insets(0, 0, 0, 0));
		previousButton.setMaximumSize(new Dimension(23, 23));
		previousButton.setMinimumSize(new Dimension(23, 23));
		previousButton.setPreferredSize(new Dimension(23, 23));
		previousButton.setIcon(ImageIconStore.getImageIcon("previous3.gif"));

		nextButton.setEnabled(true);
		nextButton.setBorder(null);
		nextButton.setMargin(new Insets(0, 0, 0, 0));
		nextButton.setMaximumSize(new Dimension(23, 23));
		nextButton.setMinimumSize(new Dimension(23, 23));
		nextButton.setPreferredSize(new Dimension(23, 23));
		nextButton.setIcon(ImageIconStore.getImageIcon("next3.gif"));
		nextButton.addActionListener(e -> nextButtonAction());

		previousButton.addActionListener(e -> previousButtonAction());

		hTextPanel.add(nHTextPanel, BorderLayout.NORTH);
		hTextPanel.add(hTextScrollPane, BorderLayout.CENTER);
		hTextScrollPane.getViewport().add(helpTextPane, null);
		helpTextPane.setEditable(false);
		// The instruction card is shown until a row is selected.
		oneClickCL.show(oneClickPanel, "msg");
		helpsScrollPane.getViewport().add(resultTable, null);
		cPanel.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Specify one or more search terms"));
	}

	/**
	 * Moves to the next language unless already on the last one, and always refreshes the preview.
	 */
	void nextButtonAction() {
		if (currentLangSeq < languageCombo.getItemCount()) {
			currentLangSeq++;
		}

		displayRightHelp();
	}

	/**
	 * Mirror of nextButtonAction, stopping at the first language.
	 */
	void previousButtonAction() {
		if (currentLangSeq > 1) {
			currentLangSeq--;
		}

		displayRightHelp();
	}

	/**
	 * Fetches the selected help on each call with two server calls, first the id by name and then
	 * the HelpData object, picks the language at currentLangSeq - 1 and shows its HTML. If either
	 * call fails, helpData stays null and TextPair.EMPTY is shown. With currentLangSeq 2, the
	 * combo item at index 1 is used.
	 */
	private void displayRightHelp() {
		final int rowIndex = resultTable.getSelectedRow();
		final String helpName = NVL.nvlObj(resultTable.getValueAt(rowIndex, 0));
		// With no instrument, 0 is sent as the instrument id.
		final int instrumentId = (instrumentData == null) ? 0 : instrumentData
				.getInstrumentId();

		HelpData helpData = null;

		try {
			final int helpId = designerDataClient.getIdByName(
					instrumentId, DesignerData.HELP, helpName);
			helpData =
					(HelpData) designerDataClient.getDesignerObject(
							instrumentId, helpId, HelpData.class);
		} catch (Exception ex) {
			GUI.log(ex);
		}

		// Uses the language at currentLangSeq, not the combo's selection, so the preview can
		// differ from the searched language.
		final NameValuePair language = languageCombo
				.getItemAt(currentLangSeq - 1);
		final TextPair helpText = (helpData == null) ? TextPair.EMPTY : helpData
				.getHelpText(language.getValue());
		helpTextPane.setText(StringUtil.html(helpText.getHtml()));
		displayLangLabel.setText(HELP_TEXT_IN + language);
		// Button states follow the bounds of currentLangSeq, e.g. both enabled at 2 of 3 and next
		// disabled at 3 of 3.
		previousButton.setEnabled(currentLangSeq > 1);
		nextButton.setEnabled(currentLangSeq < languageCombo.getItemCount());
	}

	/**
	 * Loads every help name of the instrument into the table, building the table and its listeners
	 * on the first call and replacing only the data afterwards.
	 */
	private void initializeResultTable() {
		if (instrumentData == null) {
			return;
		}

		GUI.setWaitCursor(searchFrame);
		final int instrumentId = instrumentData.getInstrumentId();
		List<String> helpNameList = null;

		// The finally block restores the cursor even when the server call throws.
		try {
			helpNameList =
					searchClient.getAllObjectNameList(
							instrumentId, DesignerData.HELP);
		} catch (Exception ex) {
			GUI.log(ex);
		} finally {
			GUI.setDefaultCursor(searchFrame);
		}

		// helpNameList is still null if the call failed, and it goes through ListUtil.nvlList
		// before size() is used.
		helpNameList = ListUtil.nvlList(helpNameList);
		boolean overLimit = false;

		// Caps the list at 10000 by clearing the tail through subList, which changes the list in
		// place. With 12500 names, indices 10000 to 12499 are removed and the border reads
		// "Limited to 10000 records".
		if (helpNameList.size() > 10000) {
			helpNameList.subList(10000, helpNameList.size()).clear();
			overLimit = true;
		}

		if (resultTable == null) {
			listTableModel = new ListTableModel<String>(helpNameList,
					"Help Name");
			resultTable = new JTable(listTableModel);
			resultTable.setRowSorter(new TriStateTableRowSorter(listTableModel));
			resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			resultTable.getTableHeader().setReorderingAllowed(false);
			helpsScrollPane.getViewport().add(resultTable, null);

			final ListSelectionModel rowSM = resultTable.getSelectionModel();
			// Adjusting events are skipped, so one click gives one refresh. After clearSelection
			// the row is -1 and the preview is left as it is.
			rowSM.addListSelectionListener(e -> {
					if (e.getValueIsAdjusting()) {
						return;
					}

					final int row = resultTable.getSelectedRow();

					if (row >= 0) {
						try {
							// The help card is shown before displayRightHelp fills it.
							oneClickCL.show(oneClickPanel, "one click");
							displayRightHelp();
						} catch (Exception ex) {
							GUI.log(ex);
						}
					}
				});

			// On a double click, brings the main frame back from iconified, shows it and selects
			// the tree node whose name matches the clicked row; if no node is found, nothing is
			// selected.
			resultTable.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(final MouseEvent me) {
						// The first press of the double click has already set the selection, so
						// the selected row is the clicked one.
						final int row = resultTable.getSelectedRow();

						if ((row != -1) && (me.getClickCount() == 2)) {
							if (mainFrame.getState() == JFrame.ICONIFIED) {
								mainFrame.setState(JFrame.NORMAL);
							}

							mainFrame.setVisible(true);

							final int instrumentId = instrumentData
									.getInstrumentId();

							final String helpName = NVL
									.nvlObj(resultTable.getValueAt(row, 0));

							try {
								final DesignerTreeNode helpNode = mainFrame
										.getTree().findNodeByData(instrumentId,
												DesignerData.HELP, helpName);

								if (helpNode != null) {
									mainFrame.setCurrentTreeNode(helpNode);
								}
							} catch (Exception ex) {
								GUI.log(ex);
							}
						}
					}
				});
		} else {
			// Clearing the selection first means no row index is kept that may not exist in the
			// new data.
			resultTable.clearSelection();
			listTableModel.setDataList(helpNameList);
		}

		// Shows the row count, prefixed by "Limited to " when the list was cut to 10000.
		bottomSP.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Result Set ("
						+ ((overLimit) ? "Limited to " : "")
						+ helpNameList.size() + " records)"));
	}

	/**
	 * Restores the default criteria and reloads every help name. The combo is reset before its
	 * selected item is used for the label, and currentLangSeq goes back to 1 with the instruction
	 * card shown.
	 */
	private void reset() {
		GUI.setWaitCursor(searchFrame);
		helpNameField.setText("");
		helpTextField.setText("");
		wholeCB.setSelected(false);
		caseCB.setSelected(false);
		languageCombo.setSelectedIndex(0);
		andRB.setSelected(true);
		initializeResultTable();
		displayLangLabel.setText(HELP_TEXT_IN + languageCombo.getSelectedItem());
		currentLangSeq = 1;
		oneClickCL.show(oneClickPanel, "msg");
		GUI.setDefaultCursor(searchFrame);
	}

	private void submit() {
		if (instrumentData == null) {
			return;
		}

		GUI.setWaitCursor(searchFrame);

		// If nothing is selected, the value of NameValuePair.EMPTY is sent as the language id.
		final int languageId = ((NameValuePair) NVL.nvl(
				(NameValuePair) languageCombo.getSelectedItem(),
				NameValuePair.EMPTY)).getValue();

		// Aligns the preview with the searched language, e.g. selected index 2 gives
		// currentLangSeq 3.
		currentLangSeq = languageCombo.getSelectedIndex() + 1;

		List<String> helpNameList = null;

		try {
			final SearchParams searchParams = new SearchParams();
			searchParams.setValue(SearchParams.INSTRUMENT_ID,
					instrumentData.getInstrumentId());
			searchParams.setValue(SearchParams.LANGUAGE_ID, languageId);
			searchParams
					.setValue(SearchParams.HELP_NAME, helpNameField.getText());
			searchParams
					.setValue(SearchParams.HELP_TEXT, helpTextField.getText());
			searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG,
					wholeCB.isSelected());
			searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG,
					caseCB.isSelected());
			searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
			// On failure helpNameList stays null and the table shows the result of
			// ListUtil.nvlList below.
			helpNameList = searchClient.searchHelp(searchParams);
		} catch (Exception ex) {
			GUI.log(ex);
		}

		helpNameList = ListUtil.nvlList(helpNameList);
		boolean overLimit = false;

		// Same 10000 cap as in initializeResultTable.
		if (helpNameList.size() > 10000) {
			helpNameList.subList(10000, helpNameList.size()).clear();
			overLimit = true;
		}

		// The selection is cleared and the instruction card shown, because the old preview no
		// longer matches a row.
		resultTable.clearSelection();
		listTableModel.setDataList(helpNameList);
		oneClickCL.show(oneClickPanel, "msg");
		bottomSP.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Result Set ("
						+ ((overLimit) ? "Limited to " : "")
						+ helpNameList.size() + " records)"));
		GUI.setDefaultCursor(searchFrame);
	}

	/**
	 * Builds a plain-text report: a dated header, the instrument's cohort, round and name when
	 * present, the options and language, the search conditions (or "None"), then every table row,
	 * numbered from 1.
	 */
	@Override
	public String getResultReport() {
		final StringBuilder sb = new StringBuilder(1024);
		final StringBuilder subSb = new StringBuilder(256);
		sb.append("Help Table Searching Results: \t\t");
		sb.append(DateFormatter.getFormattedDate());
		sb.append(ConstantValues.LINEFEED);
		sb.append(ConstantValues.LINEFEED);

		if (instrumentData != null) {
			sb.append("Cohort:     \t\t").append(instrumentData.getCohortName())
					.append(ConstantValues.LINEFEED);
			sb.append("Round:      \t\t").append(instrumentData.getRoundName())
					.append(ConstantValues.LINEFEED);
			sb.append("Instrument: \t\t")
					.append(instrumentData.getInstrumentName())
					.append(ConstantValues.LINEFEED);
		}

		if (wholeCB.isSelected()) {
			sb.append("Match Criteria: \tWhole Field");
			sb.append(ConstantValues.LINEFEED);
		}

		if (caseCB.isSelected()) {
			sb.append("Match Criteria: \tCase Sensitive");
			sb.append(ConstantValues.LINEFEED);
		}

		if (andRB.isSelected()) {
			sb.append("Operator Option: \tAND");
			sb.append(ConstantValues.LINEFEED);
		} else {
			sb.append("Operator Option: \tOr");
			sb.append(ConstantValues.LINEFEED);
		}

		sb.append("Language: \t\t");
		sb.append(languageCombo.getSelectedItem());
		sb.append(ConstantValues.LINEFEED);
		sb.append("-----------------------------------------------------------------------");
		sb.append(ConstantValues.LINEFEED);
		sb.append("Search condition: ");

		// The help name is trimmed for both the test and the output, but the help text is used as
		// typed, so a text of only spaces is still listed.
		if (!helpNameField.getText().trim().isEmpty()) {
			subSb.append(ConstantValues.LINEFEED);
			subSb.append("Help Name:\t\t");
			subSb.append(helpNameField.getText().trim());
		}

		if (!helpTextField.getText().isEmpty()) {
			subSb.append(ConstantValues.LINEFEED);
			subSb.append("Help Text:\t\t");
			subSb.append(helpTextField.getText());
		}

		if (!subSb.isEmpty()) {
			sb.append(subSb);
		} else {
			sb.append("None");
		}

		sb.append(ConstantValues.LINEFEED);
		sb.append("-----------------------------------------------------------------------");
		sb.append(ConstantValues.LINEFEED);
		sb.append(ConstantValues.LINEFEED);

		if ((resultTable != null) && (resultTable.getRowCount() > 0)) {
			sb.append("Help Name:");
			sb.append(ConstantValues.LINEFEED);

			// getValueAt takes view indices, so rows appear in the table's current sorted order.
			for (int i = 0; i < resultTable.getRowCount(); i++) {
				sb.append(i + 1);
				sb.append(". ");
				sb.append(resultTable.getValueAt(i, 0));
				sb.append(ConstantValues.LINEFEED);
			}
		} else {
			sb.append("There is no record in result table.").append(
					ConstantValues.LINEFEED);
		}

		return sb.toString();
	}
}
