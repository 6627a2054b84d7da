/*
 * A window that lists the questions of one instrument that use a given pick or help item. A caller
 * fills it through setPickNameId or setHelpNameId, which fetch name/number pairs through a
 * SearchClient, load them into the single-column table and select the first row. Selecting a row
 * puts that question's primary-language text in the right-hand pane. Double-clicking a row brings
 * the main designer frame forward and moves its tree to that question. Two card panels hold the
 * state: the centre one switches between the question list and an empty message, and the east one
 * switches between the question text and a help message.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import lombok.NonNull;

/**
 * Show questions of a data type across all the components of this instrument
 * enable user to double click on a question to jump to that question
 */
@ParametersAreNonnullByDefault
public class ShowQuestionFrame extends JFrame {
	/**
	 * Card names: QUESTION and EMPTY are used by centerCardPanel, QUESTION_TEXT and
	 * NO_QUESTION_TEXT by eastCardPanel; each must match the name used when the card is added in
	 * guiInit.
	 */
	public static final String QUESTION = "question";
	public static final String EMPTY = "empty";
	public static final String QUESTION_TEXT = "question text";
	public static final String NO_QUESTION_TEXT = "no question text";

	@NonNull
	private final DesignerDataClient designerDataClient;

	private final JPanel centerCardPanel = new JPanel(new CardLayout());
	private final JCheckBox autoRefreshCB = new JCheckBox();

	/**
	 * Each row holds one NameValuePair whose name is the question name shown and whose value is
	 * the question number used to fetch data and find the tree node.
	 */
	private final ListTableModel<NameValuePair> quexTableModel = new ListTableModel<>("Question");
	final JTable quexTable = new JTable(quexTableModel);

	private final JPanel eastCardPanel = new JPanel(new CardLayout());
	private final DesignerJTextPane questionTextPane = DesignerJTextPane.multiLineInstance();
	private final TitledBorder questionTextTitle = BorderFactory
			.createTitledBorder("Question Text");

	private final MainDesignerFrame mainFrame;
	private final int instrumentId;

	/**
	 * The instrument id is fixed per window; every fetch and tree lookup below is made against it.
	 * A failure while building the GUI is only logged, so the window can still be created with a
	 * partial layout.
	 */
	public ShowQuestionFrame(final MainDesignerFrame mainFrame, final int instrumentId,
			final DesignerDataClient designerDataClient) {
		this.mainFrame = mainFrame;
		this.instrumentId = instrumentId;
		this.designerDataClient = designerDataClient;

		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	/**
	 * Fills the window for a pick. A pickId of 0 or less shows the empty card, but the search
	 * still runs with that id. A failed search is logged and leaves the list null, which clears
	 * the table and shows the help card on the right.
	 */
	public void setPickNameId(final int pickId, final String pickName,
			final SearchClient searchClient) {
		autoRefreshCB.setText(" Auto refresh pick for selected question");
		setTitle("Show question list for pick " + pickName);

		CardUtil.show(centerCardPanel, pickId > 0 ? QUESTION : EMPTY);

		List<NameValuePair> questionNvpList = null;
		try {
			questionNvpList = searchClient.searchQuexListByPickId(instrumentId, pickId);
		} catch (final Exception ex) {
			GUI.log(ex);
		}
		setTableDataHighlightFirstRow(questionNvpList);
	}

	/**
	 * Same flow as setPickNameId, but questions are found through the foreign key of type HELP
	 * instead of by pick id.
	 */
	public void setHelpNameId(final int helpId, final String helpName,
			final SearchClient searchClient) {
		autoRefreshCB.setText(" Auto refresh help for selected question");
		setTitle("Show question list for help " + helpName);

		CardUtil.show(centerCardPanel, helpId > 0 ? QUESTION : EMPTY);

		List<NameValuePair> questionNvpList = null;
		try {
			questionNvpList = searchClient.searchQuexListByForeignKey(instrumentId,
					DesignerData.HELP, helpId);
		} catch (final Exception ex) {
			GUI.log(ex);
		}
		setTableDataHighlightFirstRow(questionNvpList);
	}

	/** Set data and highlight the first row */
	private void setTableDataHighlightFirstRow(@Nullable final List<NameValuePair> questionNvpList) {
		// A null or empty list leaves no row to select, so the right pane falls back to the
		// instruction text. Otherwise row 0 is selected and its text is shown at once. The direct
		// call covers the case where row 0 was already selected, because an unchanged selection
		// fires no event.
		quexTableModel.setDataList(questionNvpList);

		if (questionNvpList != null && !questionNvpList.isEmpty()) {
			quexTable.setRowSelectionInterval(0, 0);
			displayQText(quexTable, 0);
		} else {
			CardUtil.show(eastCardPanel, NO_QUESTION_TEXT);
		}
	}

	// Display question text in panel on the right
	private void displayQText(final JTable quexTable, final int row) {
		// Only a NameValuePair cell is handled; any other cell value leaves both panes as they
		// were. The east card switches before the fetch, so if the fetch fails the pane keeps the
		// text of the previously shown question.
		Object obj = quexTable.getValueAt(row, 0);

		if (obj instanceof NameValuePair) {
			int qNum = ((NameValuePair) obj).getValue();

			CardUtil.show(eastCardPanel, QUESTION_TEXT);

			try {
				Text text = (Text) designerDataClient.getDesignerObject(instrumentId, qNum,
						Text.class);

				// Only the text entry of the instrument's primary language is shown. NVL turns a
				// missing HTML body into a non-null string before it is wrapped in a minimal UTF-8
				// HTML page.
				int primaryLanguageId = LanguageStore.getPrimaryLanguageId(instrumentId);
				TextEntry primTextEntry = text.getTextEntry(primaryLanguageId);

				final String primTextHtml = NVL.nvl(primTextEntry.getTextHtml());
				this.questionTextPane
						.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>"
								+ primTextHtml + "</p></body></html>");
			} catch (final Exception ex) {
				GUI.log(ex);
			}
		}
	}

	private void guiInit() {
		this.setSize(new Dimension(600, 500));
		this.setTitle("Show question list");

		JPanel emptyPanel = new JPanel(new BorderLayout());
		emptyPanel.add(new JLabel("There is no questions for this data type."), BorderLayout.NORTH);

		JPanel centerQuexPanel = new JPanel();
		centerQuexPanel.setBorder(BorderFactory.createTitledBorder("Question List"));
		// The auto-refresh box starts checked; its label is set later by setPickNameId or
		// setHelpNameId.
		autoRefreshCB.setSelected(true);

		centerQuexPanel.setLayout(new BorderLayout());

		quexTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		ListSelectionModel rowSM = quexTable.getSelectionModel();
		// Intermediate events during a mouse drag are skipped, so the server is asked for text
		// only once the selection settles. An empty selection changes nothing.
		rowSM.addListSelectionListener(listEvent -> {
			if (listEvent.getValueIsAdjusting())
				return;

			ListSelectionModel lsm = (ListSelectionModel) listEvent.getSource();
			if (!lsm.isSelectionEmpty()) {
				displayQText(quexTable, lsm.getMinSelectionIndex());
			}
		});

		// double-click action for jumping to that particular question node
		quexTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(final MouseEvent me) {
				// The row comes from the current selection rather than the mouse position. By the
				// second press of a double-click the first press has already selected the row.
				int row = quexTable.getSelectedRow();

				if (row >= 0 && me.getClickCount() == 2) {
					try {
						mainFrame.setVisible(true);
						if (mainFrame.getState() == java.awt.Frame.ICONIFIED) {
							mainFrame.setState(java.awt.Frame.NORMAL);
						}
						// The tree is switched to question mode before the node lookup.
						mainFrame.getMainDesignPanel().setQuestionMode(); // Must set question mode

						NameValuePair questionNvp = (NameValuePair) quexTable
								.getValueAt(row, 0);

						int qNum = questionNvp.getValue();
						String qName = questionNvp.getName();

						// Trim the rostered question code part
						if (qName.contains(" (RQ)")) {
							// Roster questions are listed with a " (RQ)" suffix that the tree node
							// name does not carry. For example, "Q5 (RQ)" becomes "Q5" before the
							// search.
							qName = qName.substring(0, qName.indexOf(" (RQ)")).trim();
						}

						// The question's data decides whether to look for a ROSTER_QUESTION or a
						// plain QUESTION node. If that fetch fails, the failure is logged, no node
						// is searched for and the tree selection stays as it was.
						QuestionSimpData quexSimpData = null;
						try {
							quexSimpData = (QuestionSimpData) designerDataClient.getDesignerObject(
									instrumentId,
									qNum,
									QuestionSimpData.class);
						} catch (final Exception ex) {
							GUI.log(ex);
						}

						DesignerTreeNode questionNode = null;
						if (quexSimpData != null) {
							DesignerData qType = quexSimpData.isRosterQuestionFlag() ? DesignerData.ROSTER_QUESTION
									: DesignerData.QUESTION;

							questionNode = mainFrame.getTree().findNodeByData(
									instrumentId,
									"",
									qType,
									qNum,
									qName,
									"");
						}

						// If no node matches, the main frame is still raised and in question mode,
						// but its current node is not changed.
						if (questionNode != null) {
							mainFrame.setCurrentTreeNode(questionNode);
						}

					} catch (final Exception ex) {
						GUI.log(ex);
					}
				}
			}
		});

		// The list sits on the west at a fixed preferred width of 200, and the text pane takes the
		// remaining centre space.
		JScrollPane quexScrollPane = new JScrollPane(quexTable);
		centerQuexPanel.add(quexScrollPane, BorderLayout.WEST);

		quexScrollPane.setPreferredSize(new Dimension(200, 450));

		// Set up question text panel
		JPanel quexTextPanel = new JPanel(new GridLayout(1, 1));
		quexTextPanel.setBorder(questionTextTitle);

		// Empty message for question text panel
		String help = "<html><head></head><body>Single-click one 'Question Name' (on the left hand side) to have its question text shown (in various languages); or double-click one 'Question Name' to go to that question screen.</body></html>";
		JLabel emptyQuexTextLabel = new JLabel(help);
		JPanel emptyQuexTextPanel = new JPanel(new BorderLayout());
		emptyQuexTextPanel.add(emptyQuexTextLabel, BorderLayout.NORTH);

		quexTextPanel.add(questionTextPane, null);

		// The east card panel has QUESTION_TEXT and NO_QUESTION_TEXT cards;
		// setTableDataHighlightFirstRow and displayQText choose between them.
		eastCardPanel.add(QUESTION_TEXT, quexTextPanel);
		eastCardPanel.add(NO_QUESTION_TEXT, emptyQuexTextPanel);

		centerQuexPanel.add(eastCardPanel, BorderLayout.CENTER);

		// Firstly, put two panels on the card panel,
		centerCardPanel.add(EMPTY, emptyPanel);
		centerCardPanel.add(QUESTION, centerQuexPanel);

		// then, put card panel on main panel
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.autoRefreshCB, BorderLayout.NORTH);
		this.getContentPane().add(this.centerCardPanel, BorderLayout.CENTER);
	}
}
