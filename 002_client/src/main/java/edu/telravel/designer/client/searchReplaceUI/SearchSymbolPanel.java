/*
 * Swing panel that searches the documented symbols of one instrument by symbol name, codebook
 * substitution and archivist note, with whole-field, case-sensitive and AND/OR options. fillData
 * stores the instrument and resets the form. The Reset and Submit buttons, and every reset, end in
 * fillSearchResults. That method builds SearchParams, calls the search client, keeps at most 10000
 * rows and loads them into the read-only table. Double-clicking a row brings the main frame
 * forward and selects the matching tree node. getResultReport prints the current options, terms
 * and table rows as fixed-width text. While instrumentData is null, searches return at once and
 * the report leaves out the instrument lines.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * searchFrame and searchClient, used below, are not declared here and come from
 * DesignerSearchPanel through the super constructor call.
 */
public class SearchSymbolPanel extends DesignerSearchPanel {

  private final JSplitPane    jSplitPane1            = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  private final JPanel        topPanel               = new JPanel(new BorderLayout());
  private final JPanel        bottomPanel            = new JPanel(new BorderLayout());
  private final JPanel        eastPanel              = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
  private final JPanel        cPanel                 = new JPanel(new BorderLayout());
  private final JPanel        westPanel              = new JPanel(new VerticalFlowLayout());
  private final JPanel        southPanel             = new JPanel(new FlowLayout());
  private final JPanel        centerPanel            = new JPanel(new VerticalFlowLayout());
  private final JScrollPane   symbolsScrollPane      = new JScrollPane();

  private final JLabel        sNameLabel             = new JLabel();
  private final JLabel        codebookSubLabel       = new JLabel();
  private final JLabel        sNoteLabel             = new JLabel();

  private final JTextField    symbolNameField        = new JTextField("");
  private final JTextField    symbolCodebookSubField = new JTextField("");
  private final JTextField    symbolArchivistNoteField = new JTextField("");

  private final JLabel        matchLabel             = new JLabel("Match Criteria:");
  private final JCheckBox     wholeFieldCB           = new JCheckBox("Whole Field");
  private final JCheckBox     caseSensitiveCB        = new JCheckBox("Case Sensitive");
  private final JLabel        operatorLabel          = new JLabel("Operator Option:");
  private final JRadioButton  andRB                  = new JRadioButton("And", true);
  private final JRadioButton  orRB                   = new JRadioButton("Or");
  private final ButtonGroup   operatorGroup          = new ButtonGroup();
  private final JButton       resetButton            = new JButton();
  private final JButton       submitButton           = new JButton();
  /**
   * Column order (0 name, 1 codebook, 2 note) is relied on by the double-click handler,
   * fillSearchResults and getResultReport.
   */
  private final ReadOnlyTableModel resultTableModel = new ReadOnlyTableModel(new String[]{"Symbol Name", "Codebook Substitution", "Archivist Note"});
  private final JTable        resultTable            = new JTable(resultTableModel);
  /**
   * Null until fillData is called.
   */
  private InstrumentData instrumentData;

  /**
   * Layout is built before the documents are installed. Any exception is logged rather than
   * thrown, so the panel may be left partly built.
   */
  public SearchSymbolPanel(final MainDesignerFrame mainFrame, final JFrame searchFrame, final DesignerDataClient designerDataClient, final SearchClient searchClient) {
    super(mainFrame, searchFrame, designerDataClient, searchClient);
    try {
      guiInit();
      setLimitAndFlag();
    } catch (Exception e) {
      GUI.log(e);
    }
  }

  @Override
  public void fillData(final InstrumentData instrumentData) {
    this.instrumentData = instrumentData;
    resetFieldsAndSearchResults();
  }

  @Override
  public void cleanUpData() {
    TableUtil.removeAll(resultTableModel);
  }

  /**
   * A field's earlier text belongs to the Document being replaced, so this runs once in the
   * constructor before any input. The numbers are constructor arguments of the custom document
   * classes.
   */
  private void setLimitAndFlag() {
    symbolNameField.setDocument(new UpperCaseNoSpaceDocument(80));
    symbolCodebookSubField.setDocument(new LimitCharactersDocument(350));
    symbolArchivistNoteField.setDocument(new LimitCharactersDocument(200));
    PopupListener.register(new JTextComponent[]{symbolNameField, symbolCodebookSubField, symbolArchivistNoteField});
  }

  /**
   * Top half holds labels (west), text fields (center), options (east) and buttons (south). The
   * bottom half holds the result table in a scroll pane.
   */
  private void guiInit() {
    setLayout(new BorderLayout());
    jSplitPane1.setMinimumSize(new Dimension(402, 550));
    jSplitPane1.setPreferredSize(new Dimension(402, 550));
    jSplitPane1.setDividerSize(10);
    // Both the current and the "last" divider location are 200 px, so the one-touch expand buttons
    // have a position to return to.
    jSplitPane1.setLastDividerLocation(200);
    jSplitPane1.setDividerLocation(200);
    jSplitPane1.setOneTouchExpandable(true);
    // 2147483647 is Integer.MAX_VALUE: the field can stretch to any width but is held at 17 px
    // high.
    symbolNameField.setMaximumSize(new Dimension(2147483647, 17));
    symbolNameField.setMinimumSize(new Dimension(4, 17));
    symbolNameField.setPreferredSize(new Dimension(146, 21));
    symbolCodebookSubField.setMaximumSize(new Dimension(2147483647, 17));
    symbolCodebookSubField.setMinimumSize(new Dimension(4, 17));
    symbolCodebookSubField.setPreferredSize(new Dimension(146, 21));
    symbolArchivistNoteField.setMaximumSize(new Dimension(2147483647, 17));
    symbolArchivistNoteField.setMinimumSize(new Dimension(4, 17));
    symbolArchivistNoteField.setPreferredSize(new Dimension(146, 21));
    resetButton.setMargin(new Insets(0, 0, 0, 0));
    resetButton.setText("Reset Form");
    resetButton.setPreferredSize(new Dimension(87, 23));
    // Resetting also re-runs the search, so the table matches the now blank form.
    resetButton.addActionListener(e -> resetFieldsAndSearchResults());
    submitButton.setMargin(new Insets(0, 0, 0, 0));
    submitButton.setText("Submit Search");
    submitButton.setPreferredSize(new Dimension(87, 23));
    submitButton.addActionListener(e -> fillSearchResults());
    sNameLabel.setPreferredSize(new Dimension(128, 21));
    sNameLabel.setText("Symbol Name:");
    codebookSubLabel.setPreferredSize(new Dimension(128, 21));
    codebookSubLabel.setText("Codebook Substitution:");
    sNoteLabel.setPreferredSize(new Dimension(128, 21));
    sNoteLabel.setText("Archivist Note:");
    symbolsScrollPane.setMaximumSize(new Dimension(130, 32767));
    symbolsScrollPane.setMinimumSize(new Dimension(130, 24));
    symbolsScrollPane.setPreferredSize(new Dimension(130, 4));
    bottomPanel.setMaximumSize(new Dimension(2147483647, 400));
    bottomPanel.setMinimumSize(new Dimension(295, 400));
    bottomPanel.setPreferredSize(new Dimension(564, 400));
    wholeFieldCB.setPreferredSize(new Dimension(78, 15));
    caseSensitiveCB.setPreferredSize(new Dimension(78, 15));
    add(jSplitPane1, BorderLayout.CENTER);
    // "top" and "bottom" equal JSplitPane.TOP and JSplitPane.BOTTOM, which place the component in
    // that pane.
    jSplitPane1.add(topPanel, "top");
    topPanel.add(eastPanel, "East");
    TitledBorder eTitle = BorderFactory.createTitledBorder("Options");
    eastPanel.setBorder(eTitle);
    eastPanel.setMaximumSize(new Dimension(115, 32767));
    eastPanel.setMinimumSize(new Dimension(115, 52));
    eastPanel.setPreferredSize(new Dimension(115, 52));
    eastPanel.add(matchLabel, null);
    eastPanel.add(wholeFieldCB, null);
    eastPanel.add(caseSensitiveCB, null);
    andRB.setToolTipText("AND all search terms");
    orRB.setToolTipText("OR all search terms");
    andRB.setPreferredSize(new Dimension(78, 15));
    orRB.setPreferredSize(new Dimension(78, 15));
    operatorGroup.add(andRB);
    operatorGroup.add(orRB);
    Component verticalStrut = Box.createVerticalStrut(3);
    eastPanel.add(verticalStrut, null);
    eastPanel.add(operatorLabel, null);
    eastPanel.add(andRB, null);
    eastPanel.add(orRB, null);
    topPanel.add(cPanel, "Center");
    cPanel.add(westPanel, "West");
    westPanel.add(sNameLabel, null);
    westPanel.add(codebookSubLabel, null);
    westPanel.add(sNoteLabel, null);
    cPanel.add(centerPanel, "Center");
    centerPanel.add(symbolNameField, null);
    centerPanel.add(symbolCodebookSubField, null);
    centerPanel.add(symbolArchivistNoteField, null);
    topPanel.add(southPanel, "South");
    southPanel.add(submitButton, null);
    southPanel.add(resetButton, null);
    jSplitPane1.add(bottomPanel, "bottom");
    bottomPanel.add(symbolsScrollPane, "Center");
    cPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
    bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set"));
    // With a row sorter, JTable.getValueAt takes view indices, so the click handler and the report
    // follow the order shown on screen, not the model order.
    resultTable.setRowSorter(new TriStateTableRowSorter(resultTableModel));
    symbolsScrollPane.getViewport().add(resultTable, null);
    resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    resultTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(final MouseEvent me) {
        // rowAtPoint gives -1 when the press lands below the last row, for example in an empty
        // table.
        int row = resultTable.rowAtPoint(me.getPoint());
        if (row == -1) {
          return;
        }
        try {
          // Read on every press, though used only on a double-click. A null cell would throw here
          // and be logged by the catch below.
          String symbolName = resultTable.getValueAt(row, 0).toString();
          if (me.getClickCount() == 2) {
            MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
            // Restores a minimized main frame before showing it, so the selected node is visible.
            if (mainFrame.getState() == JFrame.ICONIFIED) {
              mainFrame.setState(JFrame.NORMAL);
            }
            mainFrame.setVisible(true);
            int instrumentId = instrumentData.getInstrumentId();
            // The lookup key is this instrument's id, the SYMBOL_DOCUMENTED data type and the
            // symbol name. If no node matches, the current selection in the main frame stays as it
            // is.
            DesignerTreeNode symDocNode = mainFrame.getTree().findNodeByData(instrumentId, DesignerData.SYMBOL_DOCUMENTED, symbolName);
            if (symDocNode != null) {
              mainFrame.setCurrentTreeNode(symDocNode);
            }
          }
        } catch (Exception e) { GUI.log(e); }
      }
    });
  }

  /**
   * Restores the defaults: empty terms, both checkboxes off and AND. It then searches, which lists
   * the instrument's symbols without any term filter applied here.
   */
  private void resetFieldsAndSearchResults() {
    symbolNameField.setText("");
    symbolCodebookSubField.setText("");
    symbolArchivistNoteField.setText("");
    wholeFieldCB.setSelected(false);
    caseSensitiveCB.setSelected(false);
    andRB.setSelected(true);
    fillSearchResults();
  }

  /**
   * Runs on the calling thread, so the UI waits for searchSymbolDocumented to return.
   */
  private void fillSearchResults() {
    if (instrumentData == null) {
      return;
    }
    // The finally block below restores the cursor even when the search throws.
    GUI.setWaitCursor(searchFrame);
    SearchParams searchParams = new SearchParams();
    searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
    searchParams.setValue(SearchParams.SYMBOL_NAME, symbolNameField.getText());
    searchParams.setValue(SearchParams.CODE_BOOK, symbolCodebookSubField.getText());
    searchParams.setValue(SearchParams.ARCHIVIST_NOTE, symbolArchivistNoteField.getText());
    searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeFieldCB.isSelected());
    searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseSensitiveCB.isSelected());
    searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
    List<List<String>> symbolDocList = null;
    try {
      symbolDocList = searchClient.searchSymbolDocumented(searchParams);
    } catch (Exception ex) {
      GUI.log(ex);
    } finally {
      GUI.setDefaultCursor(searchFrame);
    }
    // symbolDocList is still null when the search threw, so it goes through nvlList before size()
    // and the loop.
    symbolDocList = ListUtil.nvlList(symbolDocList);
    boolean overLimit = false;
    // More than 10000 rows sets the "Limited to" caption, and the rows past 10000 are removed.
    if (symbolDocList.size() > 10000) {
      // subList(...).clear() trims the returned list in place, so that list must be modifiable.
      symbolDocList.subList(10000, symbolDocList.size()).clear();
      overLimit = true;
    }
    Vector<Vector<?>> data = new Vector<Vector<?>>(symbolDocList.size());
    for (List<String> stringList : symbolDocList) {
      // Only the first three strings of each row are used, mapped in the same order as the table's
      // columns.
      data.add(TableUtil.asVector(new String[]{ListUtil.getStringByIndex(stringList, 0), ListUtil.getStringByIndex(stringList, 1), ListUtil.getStringByIndex(stringList, 2)}));
    }
    // Selection is cleared before the data is replaced, so no selected index from the old result
    // set carries over.
    resultTable.clearSelection();
    TableUtil.setData(resultTableModel, data);
    // For example, 37 rows give "Result Set (37 records)". 12500 rows are cut to 10000 and give
    // "Result Set (Limited to 10000 records)".
    bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "") + symbolDocList.size() + " records)"));
  }

  @Override
  public String getResultReport() {
    StringBuilder bf = new StringBuilder(), subBf = new StringBuilder();
    bf.append("Symbol Table Searching Results: \t\t").append(DateFormatter.getFormattedDate()).append(ConstantValues.LINEFEED).append(ConstantValues.LINEFEED);
    if (instrumentData != null) {
      bf.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
      bf.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
      bf.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
    }
    if (wholeFieldCB.isSelected()) {
      bf.append("Match Criteria: \tWhole Field").append(ConstantValues.LINEFEED);
    }
    if (caseSensitiveCB.isSelected()) {
      bf.append("Match Criteria: \tCase Sensitive").append(ConstantValues.LINEFEED);
    }
    if (andRB.isSelected()) {
      bf.append("Operator Option: \tAND").append(ConstantValues.LINEFEED);
    } else {
      bf.append("Operator Option:\tOr").append(ConstantValues.LINEFEED);
    }
    bf.append(ConstantValues.LINEFEED).append("-----------------------------------------------------------------------").append(ConstantValues.LINEFEED);
    bf.append("Search condition: ");
    // Only the name is trimmed; the other two terms are reported even if they hold only spaces.
    if (!symbolNameField.getText().trim().isEmpty()) {
      subBf.append(ConstantValues.LINEFEED).append("Symbol Name:\t\t").append(symbolNameField.getText().trim());
    }
    if (!symbolCodebookSubField.getText().isEmpty()) {
      subBf.append(ConstantValues.LINEFEED).append("Codebook Substitution:\t").append(symbolCodebookSubField.getText());
    }
    if (!symbolArchivistNoteField.getText().isEmpty()) {
      subBf.append(ConstantValues.LINEFEED).append("Archivist Note:       \t").append(symbolArchivistNoteField.getText());
    }
    // Terms are gathered in subBf first so that "None" can be written when no term was entered.
    if (!subBf.isEmpty()) {
      bf.append(subBf);
    } else {
      bf.append("None");
    }
    bf.append(ConstantValues.LINEFEED).append("-----------------------------------------------------------------------").append(ConstantValues.LINEFEED).append(ConstantValues.LINEFEED);
    if (resultTable != null && resultTable.getRowCount() > 0) {
      int len = resultTable.getRowCount();
      // numLen is the width of the row-number column: the digits of the row count plus room for
      // "." and a space. For example, 120 rows give 3 + 2 = 5.
      int numLen = Integer.toString(len).length() + 2;
      int firstCL = 0, secondCL = 0, thirdCL = 0;
      // The first pass finds the longest value in each column, so every row can be padded to the
      // same width.
      for (int i = 0; i < len; i++) {
        int cl1 = resultTable.getValueAt(i, 0).toString().length();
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
      // Floors keep each column wide enough for its header: "Symbol Name" uses firstCL + 3 = 11
      // characters when firstCL is 9.
      if (firstCL < 9) {
        firstCL = 9;
      }
      if (secondCL < 10) {
        secondCL = 10;
      }
      if (thirdCL < 14) {
        thirdCL = 14;
      }
      // The divider spans the number column, the three widths and 3 + 3 spaces of gap. For
      // example, numLen 5 and widths 9, 10 and 14 give 44 dashes.
      String divider = "-".repeat(numLen + firstCL + secondCL + thirdCL + 6);
      bf.append(divider).append(ConstantValues.LINEFEED);
      // 11 header characters plus firstCL - 8 spaces gives firstCL + 3, the same width as each
      // padded name below. "Codebook Sub" (12) plus secondCL - 9 gives secondCL + 3 in the same
      // way.
      bf.append(" ".repeat(numLen)).append("Symbol Name").append(" ".repeat(firstCL - 8));
      bf.append("Codebook Sub").append(" ".repeat(secondCL - 9));
      bf.append("Archivist Node");
      bf.append(ConstantValues.LINEFEED).append(divider).append(ConstantValues.LINEFEED);
      for (int i = 0; i < resultTable.getRowCount(); i++) {
        bf.append(i + 1).append('.');
        // Pads "n." out to numLen. With 120 rows (numLen 5), row 7 gets "7." plus 5 - 2 = 3
        // spaces.
        bf.append(" ".repeat(numLen - (Integer.toString(i + 1).length() + 1)));
        String symbolName = NVL.nvlObj(resultTable.getValueAt(i, 0));
        bf.append(symbolName);
        // firstCL is at least every name's length, so the repeat count is never negative and each
        // name is followed by at least 3 spaces.
        bf.append(" ".repeat(firstCL + 3 - symbolName.length()));
        String codeBook = NVL.nvlObj(resultTable.getValueAt(i, 1));
        bf.append(codeBook);
        bf.append(" ".repeat(secondCL + 3 - codeBook.length()));
        String note = NVL.nvlObj(resultTable.getValueAt(i, 2));
        // The last column is not padded, so lines end right after the note.
        bf.append(note);
        bf.append(ConstantValues.LINEFEED);
      }
    } else {
      bf.append("There is no record in result table.").append(ConstantValues.LINEFEED);
    }
    return bf.toString();
  }
}
