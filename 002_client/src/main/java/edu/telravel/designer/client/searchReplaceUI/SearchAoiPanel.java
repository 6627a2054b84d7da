/*
 * Provides a Swing search panel for areas of interest within one instrument. The top half takes a
 * name, a whole-field flag and a match-case flag. The bottom half lists matching area names on the
 * left, and on the right shows how many questions reference the selected area. fillData stores the
 * instrument and resets the form, which loads every name from an empty search term. submitForm and
 * getResultReport both depend on that first load having built the table and its model.
 * Double-clicking a row brings the main frame forward on the instrument's area-of-interest folder.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * All searches go through searchClient and are scoped to the instrumentId of the instrument last
 * passed to fillData.
 */
public class SearchAoiPanel extends DesignerSearchPanel {

  private final JPanel topPanel = new JPanel(new BorderLayout());

  private final JPanel cPanel = new JPanel(new BorderLayout());

  private final JPanel westPanel = new JPanel(new VerticalFlowLayout());

  private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));

  private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());

  private final JPanel eastPanel = new JPanel(new GridLayout());

  private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

  private final JPanel eastPanel2 = new JPanel();

  private final JPanel eastPanel3 = new JPanel();

  private final JSplitPane bottomSP = new JSplitPane();

  private final JScrollPane aoiScrollPane = new JScrollPane();

  private final JScrollPane detailScrollPane = new JScrollPane();

  private final JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

  private final JButton resetButton = new JButton();

  private final JButton submitButton = new JButton();

  private final JCheckBox wholeCB = new JCheckBox();

  private final JCheckBox matchCaseCB = new JCheckBox();

  private final JLabel checkboxLabels = new JLabel();

  private final JLabel aoiNameLabel = new JLabel();

  private final JTextField aoiNameField = new JTextField();

  /**
   * Shown in the detail area after every reset and submit, so that a count from an earlier
   * selection is never left on screen.
   */
  private static final String ORIGINAL_MESSAGE =
      "Click an area from the left hand side to show # of questions having the selected area of"
          + " interest.";

  private final JTextArea detailArea = new JTextArea(ORIGINAL_MESSAGE);

  /**
   * Null until initializeResultTable first runs with an instrument set; from then on only its
   * model's data is replaced.
   */
  private JTable resultTable;

  private ListTableModel<String> listTableModel;

  /**
   * Stays null until fillData is called; each search method returns early while it is null.
   */
  private InstrumentData instrumentData;

  public SearchAoiPanel(
      final MainDesignerFrame mainFrame,
      final JFrame searchFrame,
      final DesignerDataClient designerDataClient,
      final SearchClient searchClient) {
    super(mainFrame, searchFrame, designerDataClient, searchClient);

    // Any exception from building the layout is only logged, so the constructor still returns a
    // panel, possibly partly assembled.
    try {
      guiInit();

      setLimitAndFlag();
    } catch (Exception e) {
      GUI.log(e);
    }
  }

  private void setLimitAndFlag() {
    // Limit the size of text imput
    aoiNameField.setDocument(new LimitCharactersDocument(80));
  }

  @Override
  public void fillData(final InstrumentData instrumentData) {
    this.instrumentData = instrumentData;
    // Calling resetForm here on the first load, with a non-null instrument, creates resultTable
    // and listTableModel, which submitForm later uses without a null check.
    resetForm();
  }

  @Override
  public void cleanUpData() {
    // The model exists only after a table load, so cleanup before any fillData does nothing.
    if (listTableModel != null) {
      listTableModel.removeAllData();
    }
  }

  /*
   * Definition of this panel
   */
  private void guiInit() {

    this.setLayout(new BorderLayout());

    // The outer split holds the search form on top and the results split below, with its divider
    // 100 pixels down.
    jSplitPane1.setMinimumSize(new Dimension(402, 550));
    jSplitPane1.setPreferredSize(new Dimension(402, 550));
    jSplitPane1.setDividerSize(10);
    jSplitPane1.setLastDividerLocation(100);
    jSplitPane1.setDividerLocation(100);
    jSplitPane1.setOneTouchExpandable(true);

    westPanel.setMaximumSize(new Dimension(70, 50));
    westPanel.setMinimumSize(new Dimension(70, 50));
    westPanel.setPreferredSize(new Dimension(70, 50));
    resetButton.setMargin(new Insets(0, 0, 0, 0));
    resetButton.setPreferredSize(new Dimension(83, 23));
    resetButton.setText("Reset Form");
    resetButton.addActionListener(e -> resetForm());
    submitButton.setMargin(new Insets(0, 0, 0, 0));
    submitButton.setPreferredSize(new Dimension(87, 23));
    submitButton.setText("Submit Search");
    submitButton.addActionListener(e -> submitForm());
    topPanel.setMaximumSize(new Dimension(2147483647, 90));
    topPanel.setMinimumSize(new Dimension(400, 90));
    topPanel.setPreferredSize(new Dimension(400, 90));
    aoiNameLabel.setMaximumSize(new Dimension(65, 21));
    aoiNameLabel.setMinimumSize(new Dimension(65, 21));
    aoiNameLabel.setPreferredSize(new Dimension(65, 21));
    aoiNameLabel.setToolTipText("");
    aoiNameLabel.setText("Area Name:");
    aoiNameField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
    aoiNameField.setPreferredSize(new Dimension(206, 21));
    aoiNameField.setText("");

    cPanel.setMinimumSize(new Dimension(340, 200));
    cPanel.setPreferredSize(new Dimension(340, 130));
    eastPanel.setMaximumSize(new Dimension(100, 32767));
    eastPanel.setMinimumSize(new Dimension(100, 10));
    eastPanel.setPreferredSize(new Dimension(100, 10));

    checkboxLabels.setFont(new Font("Dialog", Font.PLAIN, 9));
    checkboxLabels.setText("Whole field  Match case");
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
    verticalFlowLayout3.setHgap(15);
    verticalFlowLayout4.setHgap(15);
    eastPanel2.setLayout(verticalFlowLayout3);
    eastPanel3.setLayout(verticalFlowLayout4);

    detailArea.setLineWrap(true);
    detailArea.setWrapStyleWord(true);
    detailArea.setEditable(false);

    // The string keys "top" and "bottom" let JSplitPane place each child in its pane.
    this.add(jSplitPane1, BorderLayout.CENTER);

    jSplitPane1.add(topPanel, "top");

    topPanel.add(cPanel, BorderLayout.CENTER);
    cPanel.add(westPanel, BorderLayout.WEST);

    westPanel.add(aoiNameLabel, null);
    cPanel.add(centerPanel, BorderLayout.CENTER);

    centerPanel.add(aoiNameField, null);
    cPanel.add(eastPanel, BorderLayout.EAST);

    eastPanel.add(eastPanel2, null);
    eastPanel2.add(wholeCB, null);

    eastPanel.add(eastPanel3, null);
    eastPanel3.add(matchCaseCB, null);
    cPanel.add(northPanel, BorderLayout.NORTH);

    northPanel.add(checkboxLabels, null);

    topPanel.add(southPanel, BorderLayout.SOUTH);

    southPanel.add(submitButton, null);
    southPanel.add(Box.createHorizontalStrut(8), null);
    southPanel.add(resetButton, null);

    jSplitPane1.add(bottomSP, "bottom");

    bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set"));
    bottomSP.setDividerLocation(300);
    bottomSP.setDividerSize(10);
    bottomSP.setOneTouchExpandable(true);
    // The left side receives the results table later, inside initializeResultTable; the right side
    // shows detailArea.
    bottomSP.add(aoiScrollPane, JSplitPane.LEFT);
    bottomSP.add(detailScrollPane, JSplitPane.RIGHT);
    detailScrollPane.setMinimumSize(new Dimension(50, 4));
    detailScrollPane.getViewport().add(detailArea, null);
    cPanel.setBorder(BorderFactory.createTitledBorder("Specify the search term"));
  }

  /*
   * This method showes the right side panel when an AOI is selected.
   */
  private void displayRightAOI(int rowIndex) {

    // No instrument selection
    if (instrumentData == null) {
      return;
    }

    // rowIndex comes from getSelectedRow, a view index, and JTable.getValueAt also takes view
    // indices, so the right name is read even when the rows are sorted.
    String areaName = NVL.nvlObj(resultTable.getValueAt(rowIndex, 0));
    int instrumentId = instrumentData.getInstrumentId();
    int questionCount = 0;

    // If the lookup throws, the detail text says the count could not be looked up.
    try {
      // The reference count is scoped to this instrument and to DesignerData.AOI; for example, a
      // result of 3 for "Health" shows "3 questions have 'Health'."
      questionCount = searchClient.searchReferenceNum(instrumentId, DesignerData.AOI, areaName);
    } catch (Exception ex) {
      GUI.log(ex);
      // Returning here keeps the default count of 0 from being shown as a real result.
      detailArea.setText("Could not look up the number of questions having '" + areaName + "'.");
      return;
    }

    detailArea.setText(questionCount + " questions have '" + areaName + "'.");
  }

  /*
   * Creates the result table on first use, or reloads it with all areas of interest.
   */
  private void initializeResultTable() {

    // No instrument selection
    if (instrumentData == null) {
      return;
    }

    // The empty term with both flags off is the same call that submitForm makes for a blank field
    // with neither box ticked.
    List<String> interestNameList = null;
    int instrumentId = instrumentData.getInstrumentId();

    try {
      interestNameList =
          searchClient.searchAreaOfInterest(instrumentId, "", false, false);
    } catch (Exception ex) {
      GUI.log(ex);
    }

    // ListUtil.nvlList replaces a possibly null result, including the one left after a logged
    // exception, before size is read below.
    interestNameList = ListUtil.nvlList(interestNameList);

    // Search is limited if there are > 10000 records returned
    boolean overLimit = false;
    // Keeps the first 10000 entries; for 10250 returned names, indices 10000 to 10249 are removed
    // and the border reads "Result Set (Limited to 10000 records)". subList().clear() changes the
    // list itself, so the list returned by the client must allow removal.
    if (interestNameList.size() > 10000) {
      interestNameList.subList(10000, interestNameList.size()).clear();
      overLimit = true;
    }

    // The table, its sorter and both listeners are created only once; later loads just swap the
    // model's data, so listeners are never added twice.
    if (resultTable == null) {
      listTableModel = new ListTableModel<String>(interestNameList, "Area Names");
      resultTable = new JTable(listTableModel);
      // Sorting works on the model directly, which is why row indices used elsewhere are view
      // indices.
      resultTable.setRowSorter(new TriStateTableRowSorter(listTableModel));

      resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Prevent users from changing JTable view
      resultTable.getTableHeader().setReorderingAllowed(false);

      aoiScrollPane.getViewport().add(resultTable, null);

      ListSelectionModel rowSM = resultTable.getSelectionModel();
      // One listener serves every later load: it ignores adjusting events and the -1 row that
      // clearSelection produces.
      rowSM.addListSelectionListener(
          e -> {
            // Avoid duplicate event
            if (e.getValueIsAdjusting()) {
              return;
            }

            int row = resultTable.getSelectedRow();

              if (row != -1) {
                try {
                  displayRightAOI(row);
                } catch (Exception ex1) {
                  GUI.log(ex1);
                }
              }
            });

      /*
       * On double click, show the area of interest folder in the main UI
       */
      resultTable.addMouseListener(
          new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {

              // mousePressed fires on the second press of a double click, when the row has already
              // been selected by the first press.
              int row = resultTable.getSelectedRow();

              // Double click on a selected row.
              if (row != -1 && me.getClickCount() == 2) {
                try {
                  // if the main UI is minimized, restore it
                  if (mainFrame.getState() == Frame.ICONIFIED) {
                    mainFrame.setState(Frame.NORMAL);
                  }

                  mainFrame.setVisible(true);

                  // Find the corresponding TreeNode
                  int instrumentId = instrumentData.getInstrumentId();

                  // Opens the instrument's area-of-interest folder whatever row was clicked; -1 is
                  // passed unchanged to findNodeByData.
                  DesignerTreeNode aoiFolderNode =
                      mainFrame
                          .getTree()
                          .findNodeByData(instrumentId, DesignerData.AOI_FOLDER, -1);

                  // When no matching node is found, the main frame is still brought forward but
                  // its current node does not change.
                  if (aoiFolderNode != null) {
                    mainFrame.setCurrentTreeNode(aoiFolderNode);
                  }
                } catch (Exception e) {
                  GUI.log(e);
                }
              }
            }
          });
    } else {
      // Selection is cleared before the data is swapped, so the listener sees row -1 and does not
      // look up a stale index.
      resultTable.clearSelection();
      listTableModel.setDataList(interestNameList);
    }

    // The border count is taken after truncation, so it never exceeds 10000.
    bottomSP.setBorder(
        BorderFactory.createTitledBorder(
            "Result Set ("
                + (overLimit ? "Limited to " : "")
                + interestNameList.size()
                + " records)"));
  }

  /*
   * Reset the form for fresh search
   */
  private void resetForm() {

    // Set the cursor
    GUI.setWaitCursor(searchFrame);

    // The fields are cleared first so that they agree with the empty, all-names load that follows.
    aoiNameField.setText("");
    wholeCB.setSelected(false);
    matchCaseCB.setSelected(false);

    // With no instrument set, this returns at once and any table left from an earlier load keeps
    // its rows.
    initializeResultTable();

    detailArea.setText(ORIGINAL_MESSAGE);

    // Set default cursor
    GUI.setDefaultCursor(searchFrame);
  }

  /*
   * Searching the submitted Form
   */
  private void submitForm() {

    // No instrument selection
    if (instrumentData == null) {
      return;
    }

    // Set the cursor
    GUI.setWaitCursor(searchFrame);

    // The old count is cleared because the selection it described is dropped when the data is
    // replaced.
    detailArea.setText(ORIGINAL_MESSAGE);

    // The text is passed untrimmed, while the report prints it trimmed.
    String areaName = aoiNameField.getText();

    boolean wholeFieldFlag = wholeCB.isSelected();
    boolean matchCaseFlag = matchCaseCB.isSelected();

    List<String> interestNameList = null;
    int instrumentId = instrumentData.getInstrumentId();

    try {
      // A failed search is logged, and whatever list nvlList gives for null replaces the table
      // contents.
      interestNameList =
          searchClient.searchAreaOfInterest(
              instrumentId, areaName, wholeFieldFlag, matchCaseFlag);
    } catch (Exception ex) {
      GUI.log(ex);
    }

    interestNameList = ListUtil.nvlList(interestNameList);

    // Search is limited if there are > 10000 records returned
    boolean overLimit = false;
    if (interestNameList.size() > 10000) {
      interestNameList.subList(10000, interestNameList.size()).clear();
      overLimit = true;
    }

    // == Clean the list datamodel of the results table
    resultTable.clearSelection();
    // resultTable and listTableModel are not null here, because a non-null instrumentData is set
    // only by fillData, whose reset builds them.
    listTableModel.setDataList(interestNameList);

    // The same truncation rule and border text apply as for the reset load.
    bottomSP.setBorder(
        BorderFactory.createTitledBorder(
            "Result Set ("
                + (overLimit ? "Limited to " : "")
                + interestNameList.size()
                + " records)"));

    GUI.setDefaultCursor(searchFrame);
  }

  /*
   * To generate the report of search
   */
  @Override
  public String getResultReport() {

    // The report is built from the current field, checkbox and table state, so edits made after
    // the last submit appear in it.
    StringBuilder sb = new StringBuilder(1024);

    // Report header
    sb.append("Area of Interest Searching Results: \t\t");
    sb.append(DateFormatter.getFormattedDate());
    sb.append(ConstantValues.LINEFEED).append(ConstantValues.LINEFEED);

    // == Selected item
    if (instrumentData != null) {
      // Instrument details are printed only after fillData has supplied an instrument.
      sb.append("Cohort:     ").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
      sb.append("Round:      ").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
      sb.append("Instrument: ").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
    }

    // == Searching condition
    sb.append(ConstantValues.LINEFEED);
    sb.append("-----------------------------------------------------------------------");
    sb.append(ConstantValues.LINEFEED);
    sb.append("Search condition: ");

    // The emptiness test runs on the untrimmed text, so a field holding only spaces goes to the
    // else branch and prints an empty name.
    if (aoiNameField.getText().isEmpty()) {
      sb.append("None");
      sb.append(ConstantValues.LINEFEED);
      sb.append("-----------------------------------------------------------------------");
    } else {
      sb.append(ConstantValues.LINEFEED);
      sb.append("Area name :\t");
      sb.append(aoiNameField.getText().trim());
      sb.append("\t\t");
      // Each flag line is written only when its box is ticked; unticked flags are left out rather
      // than printed as NO.
      if (wholeCB.isSelected()) {
        sb.append("Whole Filed : YES\t");
      }
      if (matchCaseCB.isSelected()) {
        sb.append("Match Case: YES");
      }
      sb.append(ConstantValues.LINEFEED);
      sb.append("-----------------------------------------------------------------------");
    }

    // == Search results in the result table
    sb.append(ConstantValues.LINEFEED).append(ConstantValues.LINEFEED);

    // Rows are listed in view order, so the report follows the table's current sort.
    if (resultTable != null && resultTable.getRowCount() > 0) {
      sb.append("Area of Interest:");
      sb.append(ConstantValues.LINEFEED);

      // Numbering starts at 1, for example "1. Health" and then "2. Income".
      for (int i = 0; i < resultTable.getRowCount(); i++) {
        sb.append((i + 1));
        sb.append(". ");
        sb.append(resultTable.getValueAt(i, 0)); // column 0
        sb.append(ConstantValues.LINEFEED);
      }

    } else {
      sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
    }

    return sb.toString();
  }
}
