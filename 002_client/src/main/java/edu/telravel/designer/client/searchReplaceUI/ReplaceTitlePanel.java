/*
 * Provides a Swing panel that finds and replaces question titles or short titles within one
 * instrument through a search client, lists the matches in a three-column table and can report
 * them as text. fillData stores the instrument and resets the form, which reloads the table. Find
 * All, Replace and the double-click handler read that stored instrument, and the buttons return
 * early while none is set. The selected tab decides which fields, table column and server flag are
 * used. Replace first reruns Find All, then walks the table rows, asking about each row and
 * sending each change to the server before updating the cell.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Search panel in which tab index 0 means title and index 1 means short title; the actions read
 * the selected tab at the moment they run, so switching tabs between Find All and Replace changes
 * which fields and column are used.
 */
public class ReplaceTitlePanel extends DesignerSearchPanel {
	private final JTabbedPane topTabbedPane    = new JTabbedPane();
	private final JPanel shortWestPanel        = new JPanel(new VerticalFlowLayout());
	private final JPanel shortCenterPanel      = new JPanel(new VerticalFlowLayout());
	private final JSplitPane splitPane         = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private final JPanel topPanel              = new JPanel(new BorderLayout());
	private final JPanel bottomPanel           = new JPanel(new BorderLayout());
	private final JPanel titlePanel            = new JPanel(new BorderLayout());
	private final JPanel shortTitlePanel       = new JPanel(new BorderLayout());
	private final JPanel eastPanel             = new JPanel(
			new VerticalFlowLayout(0, 2, 5, true, false));
	private final JPanel westPanel             = new JPanel(new VerticalFlowLayout());
	private final JPanel southPanel            = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 5));
	private final JPanel centerPanel           = new JPanel(new VerticalFlowLayout());
	private final JLabel titleLabel            = new JLabel();
	private final JTextField titleField        = new JTextField();
	private final JTextField shortTitleField   = new JTextField();
	private final JLabel replaceTitleLabel     = new JLabel();
	private final JTextField replaceTitleField = new JTextField();
	private final JTextField replaceShortTitleField = new JTextField();
	private final JLabel shortTitleLabel       = new JLabel();
	private final JLabel replaceShortTitleLabel = new JLabel();
	private final JButton submitButton         = new JButton("Find All");
	private final JButton resetButton          = new JButton("Clear");
	private final JButton replaceButton        = new JButton();
	private final JCheckBox wholeCB            = new JCheckBox("Whole Words");
	/**
	 * Read-only model whose column order other methods rely on by index: 0 is the doc qname, which
	 * may carry a " (...)" suffix, 1 is the title and 2 is the short title.
	 */
	private final DefaultTableModel resultTableModel = new ReadOnlyTableModel(
			new String[] {"Doc QName", "Title", "Short Title"});
	private final JTable resultTable           = new JTable(resultTableModel);
	private final JScrollPane resultScrollPane = new JScrollPane(resultTable);
	/**
	 * Set by fillData; while it is null the button actions return at once and the double-click
	 * handler uses instrument id 0.
	 */
	private InstrumentData instrumentData;
	
	public ReplaceTitlePanel(final MainDesignerFrame mainFrame, final JFrame searchFrame,
			final DesignerDataClient designerDataClient, final SearchClient searchClient) {
		super(mainFrame, searchFrame, designerDataClient, searchClient);
		// The layout is built before the field documents are installed; any exception is only
		// logged, so the panel can be left partly built.
		try {
			jbInit();
			setLimitAndFlag();
		} catch (Exception e) {
			GUI.log(e);
		}
	}

	/**
	 * Runs after jbInit, so these documents replace the ones jbInit installed; a new document
	 * discards any earlier text, which does nothing here because the fields are still empty during
	 * construction.
	 */
	private void setLimitAndFlag() {
		titleField.setDocument(new UpperCaseDocument(200));
		replaceTitleField.setDocument(new UpperCaseDocument(200));
		shortTitleField.setDocument(new UpperCaseDocument(50));
		replaceShortTitleField.setDocument(new UpperCaseDocument(50));
		PopupListener.register(new JTextComponent[]{titleField, replaceTitleField, shortTitleField, replaceShortTitleField});
	}

	@Override
	public void cleanUpData() {
	}
	
	/**
	 * Lays out a vertical split: the top holds the Title and Short Title tabs with their find and
	 * replace fields, the Options box with Whole Words, and the button row; the bottom holds the
	 * result table inside a titled border that the search methods later replace with a record
	 * count.
	 */
	private void jbInit() {
		this.setLayout(new BorderLayout());
		splitPane.setMaximumSize(new Dimension(32767, 120));
		splitPane.setMinimumSize(new Dimension(402, 120));
		splitPane.setPreferredSize(new Dimension(402, 120));
		splitPane.setDividerSize(10);
		splitPane.setLastDividerLocation(420);
		splitPane.setDividerLocation(130);
		splitPane.setOneTouchExpandable(true);
		westPanel.setMaximumSize(new Dimension(90, 123));
		westPanel.setMinimumSize(new Dimension(90, 55));
		westPanel.setPreferredSize(new Dimension(90, 55));
		GUI.setAllSizes(submitButton, new Dimension(77, 23));
		submitButton.setMargin(new Insets(0, 0, 0, 0));
		// Each button only forwards to its private action method.
		submitButton.addActionListener(e -> submitButtonAction());
		topPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 120));
		topPanel.setMinimumSize(new Dimension(400, 120));
		topPanel.setPreferredSize(new Dimension(400, 120));
		titleLabel.setPreferredSize(new Dimension(108, 21));
		titleLabel.setText("Find Text:");
		centerPanel.setMinimumSize(new Dimension(133, 55));
		centerPanel.setPreferredSize(new Dimension(137, 55));
		titleField.setPreferredSize(new Dimension(34, 21));
		shortTitleField.setPreferredSize(new Dimension(34, 21));
		shortTitleField.setDocument(new UpperCaseDocument(50));
		titlePanel.setMaximumSize(new Dimension(32767, 67));
		titlePanel.setMinimumSize(new Dimension(340, 67));
		titlePanel.setPreferredSize(new Dimension(340, 67));
		shortTitlePanel.setMaximumSize(new Dimension(32767, 67));
		shortTitlePanel.setMinimumSize(new Dimension(340, 67));
		shortTitlePanel.setPreferredSize(new Dimension(340, 67));
		GUI.setAllSizes(replaceButton, new Dimension(77, 23));
		replaceButton.setMargin(new Insets(0, 0, 0, 0));
		replaceButton.setText("Replace");
		replaceButton.addActionListener(e -> replaceButtonAction());
		replaceTitleLabel.setText("Replace with:");
		replaceTitleLabel.setPreferredSize(new Dimension(108, 21));
		replaceTitleField.setPreferredSize(new Dimension(63, 21));
		replaceTitleField.setDocument(new UpperCaseDocument(200));
		shortTitleLabel.setText("Find Text:");
		replaceShortTitleLabel.setText("Replace with:");
		replaceShortTitleField.setPreferredSize(new Dimension(4, 21));
		replaceShortTitleField.setDocument(new UpperCaseDocument(50));
		resetButton.setMargin(new Insets(0, 0, 0, 0));
		resetButton.setText("Reset Form");
		resetButton.setPreferredSize(new Dimension(77, 23));
		resetButton.addActionListener(e -> resetButtonAction());
		shortWestPanel.setMaximumSize(new Dimension(90, 123));
		shortWestPanel.setMinimumSize(new Dimension(90, 55));
		shortWestPanel.setPreferredSize(new Dimension(90, 55));
		resultScrollPane.setMaximumSize(new Dimension(200, 32767));
		resultScrollPane.setMinimumSize(new Dimension(200, 24));
		resultScrollPane.setPreferredSize(new Dimension(200, 4));
		// JSplitPane
		this.add(splitPane, BorderLayout.CENTER);
		splitPane.add(topPanel, JSplitPane.TOP);
		titlePanel.add(westPanel, BorderLayout.WEST);
		westPanel.add(titleLabel, null);
		westPanel.add(Box.createVerticalStrut(1), null);
		westPanel.add(replaceTitleLabel, null);
		shortWestPanel.add(shortTitleLabel, null);
		shortWestPanel.add(Box.createVerticalStrut(1), null);
		shortWestPanel.add(replaceShortTitleLabel, null);
		titlePanel.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(titleField, null);
		centerPanel.add(Box.createVerticalStrut(1));
		centerPanel.add(replaceTitleField, null);
		shortCenterPanel.add(shortTitleField, null);
		shortCenterPanel.add(Box.createVerticalStrut(1));
		shortCenterPanel.add(replaceShortTitleField, null);
		topPanel.add(southPanel, BorderLayout.SOUTH);
		topPanel.add(topTabbedPane, BorderLayout.CENTER);
		eastPanel.setBorder(BorderFactory.createTitledBorder("Options"));
		eastPanel.setMaximumSize(new Dimension(110, 32767));
		eastPanel.setMinimumSize(new Dimension(110, 12));
		eastPanel.setPreferredSize(new Dimension(110, 12));
		wholeCB.setPreferredSize(new Dimension(90, 17));
		wholeCB.setMargin(new Insets(0, 0, 0, 0));
		eastPanel.add(wholeCB, null);
		topPanel.add(eastPanel, BorderLayout.EAST);
		// Tabs are added in this order, so index 0 is Title and index 1 is Short Title, which
		// matches the index checks in the action methods.
		topTabbedPane.add(titlePanel, "Title");
		topTabbedPane.add(shortTitlePanel, "Short Title");
		shortTitlePanel.add(shortWestPanel, BorderLayout.WEST);
		shortTitlePanel.add(shortCenterPanel, BorderLayout.CENTER);
		splitPane.add(bottomPanel, JSplitPane.BOTTOM);
		bottomPanel.add(resultScrollPane, BorderLayout.CENTER);
		bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set"));
		southPanel.add(submitButton, null);
		southPanel.add(replaceButton, null);
		southPanel.add(Box.createHorizontalStrut(8), null);
		southPanel.add(resetButton, null);
		// Cell selection lets replaceButtonAction highlight just the title or short-title cell of
		// the row it is asking about.
		resultTable.setCellSelectionEnabled(true);
		// With auto-creation off, the table keeps the columns built from the model's three headers
		// when the data is later swapped.
		resultTable.setAutoCreateColumnsFromModel(false);
		resultTable.getTableHeader().setReorderingAllowed(false);
		// A double-click on a selected row opens that row's question in the main frame, first
		// restoring the frame if it is minimized; single clicks, and presses with no selected row,
		// are ignored.
		resultTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				int row = resultTable.getSelectedRow();
				if (row < 0 || me.getClickCount() != 2) {
					return;
				}
				if (mainFrame.getState() == Frame.ICONIFIED) {
					mainFrame.setState(Frame.NORMAL);
				}
				mainFrame.setVisible(true);
				// The qname cell may end in a " (...)" suffix, for example "Q12 (EXT)" becomes
				// "Q12"; a " (" at position 0 is not stripped.
				String qName = NVL.nvlObj(resultTable.getValueAt(row, 0));
				if (qName.indexOf(" (") > 0) {
					qName = qName.substring(0, qName.indexOf(" (")).trim();
				}
				int instrumentId = instrumentData == null ? 0 : instrumentData.getInstrumentId();
				try {
					// Looks the question number up by name under DOCUMENTATION, loads its
					// QuestionSimpData and switches the main panel to documentation mode; the tree
					// node is selected only when that data exists and is not a roster question,
					// and any failure is only logged.
					int qNum = designerDataClient.getIdByName(instrumentId, DesignerData.DOCUMENTATION, qName);
					QuestionSimpData qData = (QuestionSimpData)designerDataClient.getDesignerObject(instrumentId, qNum, QuestionSimpData.class);
					mainFrame.getMainDesignPanel().setDocumentationMode();
					DesignerTreeNode questionNode = null;
					if (qData != null && !qData.isRosterQuestionFlag()) {
						questionNode = mainFrame.getTree().findNodeByData(instrumentId, "", DesignerData.QUESTION, qNum, qName, "");
					}
					if (questionNode != null) {
						mainFrame.setCurrentTreeNode(questionNode);
					}
				} catch (Exception e) {
					GUI.log(e);
				}
			}
		});
	}
	
     /**
      * Fills the table for the selected tab with an empty search term and whole-field off, so it
      * shows what the server returns for an unfiltered search; a failed call is logged and ends as
      * zero records.
      */
     private void initializeResultTable() {
     	if (instrumentData == null) {
     		return;
     	}
 		int instrumentId = instrumentData.getInstrumentId();
 		boolean titleFlag = topTabbedPane.getSelectedIndex() == 0;
 		List<List<String>> resultList = null;
 		try {
 			resultList = searchClient.searchTitleOrTitleShort(instrumentId, "", titleFlag, false);
 		} catch (Exception e) {
 			GUI.log(e);
 		}
 		resultList = ListUtil.nvlList(resultList);
 		boolean overLimit = false;
 		// When more than 10000 rows come back, the rows past 10000 are removed and the border
 		// title gains "Limited to".
 		if (resultList.size() > 10000) {
 			resultList.subList(10000, resultList.size()).clear();
 			overLimit = true;
 		}
 		// Each server row becomes three cells read from indexes 0 to 2, matching the model's three
 		// columns.
 		Vector<Vector<?>> dataVec = new Vector<>(resultList.size());
 		for (List<String> stringList : resultList) {
 			Vector<Object> row = new Vector<>(3);
 			for (int y = 0; y < 3; y++) {
 				row.add(ListUtil.getStringByIndex(stringList, y));
 			}
 			dataVec.add(row);
 		}
 		resultTable.clearSelection();
 		TableUtil.setData(resultTableModel, dataVec);
 		// For example 12000 hits give "Result Set (Limited to 10000 records)" and 25 hits give
 		// "Result Set (25 records)".
 		bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set ("
 				+ (overLimit ? "Limited to " : "") + dataVec.size() + " records)"));
 	}

     /**
      * Clears only the fields of the selected tab, unchecks Whole Words and reloads the table; the
      * finally block restores the cursor even if the reload throws.
      */
     private void resetButtonAction() {
     	try {
     		GUI.setCursor(this, Cursor.WAIT_CURSOR);
 			if (topTabbedPane.getSelectedIndex() == 0) {
 				titleField.setText("");
 				replaceTitleField.setText("");
 			} else {
 				shortTitleField.setText("");
 				replaceShortTitleField.setText("");
 			}
 			wholeCB.setSelected(false);
 			initializeResultTable();
     	} finally {
 			GUI.setCursor(this, Cursor.DEFAULT_CURSOR);
     	}
     }

	@Override
    public void fillData(InstrumentData instrumentData) {
		this.instrumentData = instrumentData;
		resetButtonAction();
     }

	/**
	 * Searches the selected tab's find text; with Whole Words checked the term is trimmed and the
	 * server's whole-field flag is set. A failed call is logged and treated as an empty result,
	 * which ends in the "not found" message.
	 */
	private void submitButtonAction() {
    	if (instrumentData == null) {
    		return;
    	}
    	GUI.setWaitCursor(searchFrame);
		int instrumentId = instrumentData.getInstrumentId();
		boolean titleFlag = topTabbedPane.getSelectedIndex() == 0;
		boolean wholeFieldFlag = wholeCB.isSelected();
		String titleOrTitleShort = titleFlag ? titleField.getText() : shortTitleField.getText();
		if (wholeFieldFlag) {
			titleOrTitleShort = titleOrTitleShort.trim();
		}
		List<List<String>> resultList = null;
		try {
			resultList = searchClient.searchTitleOrTitleShort(instrumentId, titleOrTitleShort, titleFlag, wholeFieldFlag);
		} catch (Exception e1) {
			GUI.log(e1);
		}
		resultList = ListUtil.nvlList(resultList);
		boolean overLimit = false;
		if (resultList.size() > 10000) {
			resultList.subList(10000, resultList.size()).clear();
			overLimit = true;
		}
		Vector<Vector<?>> dataVec = new Vector<>(resultList.size());
		for (List<String> stringList : resultList) {
			Vector<Object> row = new Vector<>(3);
			for (int y = 0; y < 3; y++) {
				row.add(ListUtil.getStringByIndex(stringList, y));
			}
			dataVec.add(row);
		}
		resultTable.clearSelection();
		TableUtil.setData(resultTableModel, dataVec);
		bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set ("
				+ (overLimit ? "Limited to " : "") + dataVec.size() + " records)"));
		// The cursor is restored before the message dialog, which blocks until the user dismisses
		// it.
		GUI.setDefaultCursor(searchFrame);
		if (dataVec.isEmpty()) {
			JOptionPane.showMessageDialog(searchFrame, "The search item was not found.");
		}
	}
	
	private void replaceButtonAction() {
		if (instrumentData == null) {
    		return;
    	}
		int instrumentId = instrumentData.getInstrumentId();
		
		// Users whose level on this instrument is weaker than DOC_ONLY are stopped before any
		// search or change is made.
		if (InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isWeakerThan(PrivilegeLevel.DOC_ONLY)) {
			JOptionPane.showMessageDialog(searchFrame,
					"You do not have privileges to replace title or short title.\nAsk your cohort leader to set the right privilege for you.");
			return;
		}
		
		boolean titleFlag = topTabbedPane.getSelectedIndex() == 0;
		String originalString = titleFlag ? titleField.getText() : shortTitleField.getText();
		String replaceString = titleFlag ? replaceTitleField.getText() : replaceShortTitleField.getText();
		boolean wholeFieldFlag = wholeCB.isSelected();
		// In Whole Words mode both terms are trimmed, the same way submitButtonAction trims the
		// find text.
		if (wholeFieldFlag) {
			originalString = originalString.trim();
			replaceString = replaceString.trim();
		}
		if (originalString.isEmpty()) {
			GUI.notifyUser("You must specify a search term.", searchFrame);
			return;
		}
		// Reruns the search so the table holds the current matches for the same term; if nothing
		// is found, submitButtonAction has already told the user and this method stops.
		submitButtonAction();
		if (resultTable.getRowCount() == 0) {
			return;
		}
		// Column 1 holds titles and column 2 short titles; selecting that cell shows the user
		// which row the next prompt is about.
		int needHighLightColumn = titleFlag ? 1 : 2;
		// one row at a time.
		for(int i = 0; i < resultTableModel.getRowCount(); i++) {
			resultTable.changeSelection(i, needHighLightColumn, false, false);
			try {
				Object[] options = {"Yes", "No", "Replace All", "Cancel"};
				// Answers 0 to 3 follow the options array; closing the dialog returns
				// JOptionPane.CLOSED_OPTION, which is -1, so it falls to the default branch and
				// moves on like No.
				int answer = JOptionPane.showOptionDialog(searchFrame,
						"Replace this occurrence of '" + originalString + "'?",
					    "Warning",
				        JOptionPane.DEFAULT_OPTION,
				        JOptionPane.WARNING_MESSAGE,
				        null,
				        options,
				        options[0]);
				switch(answer) {
					case 0: {
						// A failed single replacement is turned into an exception so the catch
						// below can ask whether to go on with the next row.
						boolean flag = replaceOneRow(instrumentId, i, originalString, replaceString, titleFlag, wholeFieldFlag);
						if (!flag) {
							throw new ClientException("Replacement failed.");
						}
						break;
					}
					case 1: {
						// On the last row a No also clears the highlight, since the loop is about
						// to end.
						if (i == resultTable.getRowCount() - 1) {
							resultTable.clearSelection();
						}
						break;
					}
					case 2: {
						int failedCount = 0;
						// Replaces from the current row to the end and then, if earlier rows exist
						// and the user agrees, rows 0 to i-1 as well; with 5 rows and Replace All
						// at row 2 it does rows 2, 3 and 4, then 0 and 1. Failures are counted
						// instead of stopping the run.
						for (int j = i; j < resultTableModel.getRowCount(); j++) {
							if (!replaceOneRow(instrumentId, j, originalString, replaceString, titleFlag, wholeFieldFlag)) {
								failedCount++;
							}
						}
						if (i > 0 && GUI.confirm(
								"Replacement has reached the end of the table.\nDo you want to continue replacing at the beginning?",
								"WARNING", searchFrame)) {
							for (int x = 0; x < i; x++) {
								if (!replaceOneRow(instrumentId, x, originalString, replaceString, titleFlag, wholeFieldFlag)) {
									failedCount++;
								}
							}
						}
						resultTable.clearSelection();
						if (failedCount > 0) {
							GUI.notifyUser(failedCount + " row(s) could not be replaced.", searchFrame);
						}
						return;
					}
					case 3: {
						resultTable.clearSelection();
						return;
					}
					default:
						break;
				}
			} catch (Exception e1) {
				// Any error in a row, including a failed Yes, is logged and the user chooses
				// between going on with the next row and stopping.
				GUI.log(e1);
				if (!GUI.confirm(e1.getMessage() + "\nDo you want to continue?", "WARNING", searchFrame)) {
					return;
				}
			}
		}
	}
	
	/**
	 * Splits the qname cell into name and data extension, computes the new text from the cell's
	 * current title or short title, and sends both the old and new text to the server; the model
	 * cell is updated only when the server reports success, so the table keeps the value the
	 * server accepted.
	 */
	private boolean replaceOneRow(final int instrumentId, final int rowNum, final String originalString,
			final String replaceString, final boolean titleFlag, final boolean wholeFieldFlag)
			throws Exception {
		String qName = NVL.nvlObj(resultTableModel.getValueAt(rowNum, 0));
		String originalTitle = NVL.nvlObj(titleFlag ? resultTableModel.getValueAt(rowNum, 1) 
				: resultTableModel.getValueAt(rowNum, 2));
		String dataExtension = "";
		int startIndex = qName.indexOf(" (");
		int endIndex = qName.indexOf(')');
		// For "Q12 (EXT)" startIndex is 3 and endIndex 8, giving extension "EXT" and name "Q12";
		// without a " (" followed later by ")" the extension stays empty and the whole cell is
		// sent as the name.
		if (startIndex > 0 && endIndex > 0 && endIndex > startIndex) {
			dataExtension = qName.substring(startIndex + 2, endIndex);
			qName = qName.substring(0, startIndex);
		}
		String replacedTOrST = getReplacedString(originalTitle, originalString, replaceString, wholeFieldFlag);
		boolean flag = searchClient.replaceTitleOrTitleShort(instrumentId, qName, dataExtension,
				originalTitle, replacedTOrST, titleFlag);
		if (flag) {
			resultTableModel.setValueAt(replacedTOrST, rowNum, titleFlag ? 1 : 2);
		}
		return flag;
	}

	/**
	 * An empty title or search term throws ClientException, which replaceButtonAction logs or
	 * counts as a failed row; a null replacement is treated as empty text.
	 */
	private String getReplacedString(String originalTOrST, final String originalString, String replaceString,
			final boolean wholeFieldFlag)
			throws ClientException {
		if (originalTOrST == null || originalTOrST.isEmpty()) {
			throw new ClientException("The original String cannot be empty.");
		}
		
		if (originalString == null || originalString.isEmpty()) {
			throw new ClientException("Cannot replace an empty string.");
		}
		
		if (replaceString == null) {
			replaceString = "";
		}
		
		if (!wholeFieldFlag) {
			// Without Whole Words, all non-overlapping literal occurrences are replaced, even
			// inside longer words: "REDS RED" with RED to BLUE gives "BLUES BLUE".
			return originalTOrST.replace(originalString, replaceString);
		} else {
			// Whole-word mode treats only spaces as word boundaries and applies the exact,
			// leading, trailing and inner checks in turn, each on the text left by the one before;
			// "RED CAR RED" with RED to BLUE becomes "BLUE CAR RED" at the leading check and "BLUE
			// CAR BLUE" at the trailing check, while "REDS" is never matched.
			String resultString = "";
			if (originalTOrST.equals(originalString)) {
				return replaceString;
			}
			if (originalTOrST.startsWith(originalString + " ")) {
				originalTOrST = replaceString + originalTOrST.substring(originalString.length());
				resultString = originalTOrST;
			}
			if (originalTOrST.endsWith(" " + originalString)) {
				originalTOrST = originalTOrST.substring(0, originalTOrST.length() - originalString.length()) + replaceString;
				resultString = originalTOrST;
			}
			if (originalTOrST.contains(" " + originalString.trim() + " ")) {
				resultString = originalTOrST.replace(" " + originalString.trim() + " ", " " + replaceString + " ");
			}
			return resultString;
		}
	}

	@Override
    public String getResultReport() {
		// Builds a plain-text report from the selected tab, the instrument details when one is
		// set, the find and replace text now in the fields, and the rows now in the table.
		StringBuilder sb = new StringBuilder();
		StringBuilder subSb = new StringBuilder();
		if (topTabbedPane.getSelectedIndex()==0) {
			sb.append("Title Searching/Replacing Results: \t\t");
		} else {
			sb.append("Short Title Searching/Replacing Result: \t\t");
		}
		sb.append(DateFormatter.getFormattedDate());
		sb.append(ConstantValues.LINEFEED);
		sb.append(ConstantValues.LINEFEED);
		if (instrumentData != null) {
			sb.append("Cohort:     \t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
			sb.append("Round:      \t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
			sb.append("Instrument: \t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
		}
		sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append("Search condition: ");
		// Only non-empty fields are listed, trimmed; when both are empty the condition reads
		// "None".
		if (topTabbedPane.getSelectedIndex() == 0) {
			if (!titleField.getText().isEmpty()) {
				subSb.append(ConstantValues.LINEFEED);
				subSb.append("Find Text:\t\t");
				subSb.append(titleField.getText().trim());
			}
			if (!replaceTitleField.getText().isEmpty()) {
				subSb.append(ConstantValues.LINEFEED);
				subSb.append("Replace With:\t\t");
				subSb.append(replaceTitleField.getText().trim());
			}
		} else {
			if (!shortTitleField.getText().isEmpty()) {
				subSb.append(ConstantValues.LINEFEED);
				subSb.append("Find Text:\t\t");
				subSb.append(shortTitleField.getText().trim());
			}
			if (!replaceShortTitleField.getText().isEmpty()) {
				subSb.append(ConstantValues.LINEFEED);
				subSb.append("Replace With:\t\t");
				subSb.append(replaceShortTitleField.getText().trim());
			}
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
        if (resultTable != null && resultTable.getRowCount() > 0) {
			int len = resultTable.getRowCount();
			// numLen leaves room for the row number, its dot and a space: 12 rows give 2 digits
			// plus 2, so 4.
			int numLen = Integer.toString(len).length() + 2;
			int firstCL = 0;
			int secondCL = 0;
			int thirdCL = 0;
			// Each column width becomes the length of the longest cell text in that column.
			for (int i = 0; i < len; i++) {
				int cl1 = NVL.nvlObj(resultTable.getValueAt(i, 0)).length();
				int cl2 = NVL.nvlObj(resultTable.getValueAt(i, 1)).length();
				int cl3 = NVL.nvlObj(resultTable.getValueAt(i, 2)).length();
				if (cl1 > firstCL) {
					firstCL = cl1;
				}
				if (cl2 > secondCL) {
					secondCL = cl2;
				}
				if (cl3 > thirdCL) {
					thirdCL = cl3;
				}
			}
			// Minimum widths match the header labels: "Doc QName" is 9, "Title" is 5 and
			// "Short Title" is 11.
			if (firstCL < 9) {
				firstCL = 9;
			}
			if (secondCL < 5) {
				secondCL = 5;
			}
			if (thirdCL < 11) {
				thirdCL = 11;
			}
			// The rule spans the number column, the three widths and the 3 spaces of padding after
			// each of the first two columns; numLen 4 with widths 10, 20 and 11 gives 4 + 10 + 20
			// + 11 + 6 = 51 dashes.
			String breakLine = "-".repeat(numLen + firstCL + secondCL + thirdCL + 6);
            sb.append(breakLine);
            sb.append(ConstantValues.LINEFEED);
            sb.append(" ".repeat(numLen));
            sb.append("Doc QName");
            sb.append(" ".repeat(firstCL + 3 - 9));
            sb.append("Title");
            sb.append(" ".repeat(secondCL + 3 - 5));
            sb.append("Short Title");
            sb.append(ConstantValues.LINEFEED);
            sb.append(breakLine);
            sb.append(ConstantValues.LINEFEED);
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                sb.append(i + 1);
                sb.append('.');
                // Pads the row label to numLen: with numLen 4, "1." gets 2 spaces and "10." gets
                // 1.
                sb.append(" ".repeat(numLen - (Integer.toString(i + 1).length() + 1)));
                String docQName = NVL.nvlObj(resultTable.getValueAt(i, 0));
                sb.append(docQName);
                sb.append(" ".repeat(firstCL + 3 - docQName.length()));
                String sTitle = NVL.nvlObj(resultTable.getValueAt(i, 1));
                sb.append(sTitle);
                sb.append(" ".repeat(secondCL + 3 - sTitle.length()));
                String title = NVL.nvlObj(resultTable.getValueAt(i, 2));
                sb.append(title);
                sb.append(ConstantValues.LINEFEED);
            }
        } else {
        	sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
        }
		return sb.toString();
    }
}
