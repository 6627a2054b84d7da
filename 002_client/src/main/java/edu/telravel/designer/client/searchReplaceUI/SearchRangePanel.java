/*
 * Builds a Swing search panel for finding the range objects of one instrument and showing the
 * matches. fillData stores the instrument and calls reset. reset clears the form and fills the
 * left result table with every range name the search client returns for that instrument. submit
 * checks the two bound fields, sends every form value in a SearchParams to
 * searchClient.searchRange and swaps the table rows for the matches. Picking a row loads that
 * range's records into the right-hand table. Double-clicking a row selects the range's node in the
 * main frame's tree. getResultReport writes the form state and the listed names as plain text.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RangeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.equater.DoubleEquator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * The table model and the table are built lazily by the first reset, so submit and cleanUpData
 * depend on fillData having run first.
 */
public class SearchRangePanel extends DesignerSearchPanel {

    private final JPanel topPanel = new JPanel(new BorderLayout());

    private final JPanel cPanel = new JPanel(new BorderLayout());

    private final JPanel westPanel = new JPanel(new VerticalFlowLayout());

    private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));

    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());

    private final JPanel eastPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));

    private final JPanel inLowHighValuePanel = new JPanel(new GridBagLayout());

    private final JSplitPane bottomSP = new JSplitPane();

    private final JScrollPane aRangeScrollPane = new JScrollPane();

    private final JScrollPane rangesScrollPane = new JScrollPane();

    /**
     * Switches the right side of the result split between the "msg" hint card and the "one click"
     * card holding rangeTable. Reset and submit go back to "msg". Only a row selection shows "one
     * click".
     */
    private final CardLayout oneClickCL = new CardLayout();

    private final JPanel oneClickPanel = new JPanel(oneClickCL);

    private final JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    private final JLabel rangeNameLabel = new JLabel();

    private final JLabel rangeTextLabel = new JLabel();

    private final JLabel rLowValueLabel = new JLabel();

    private final JLabel rDescriptionLabel = new JLabel();

    private final JLabel commaLabel = new JLabel(" , ");

    private final JTextField rangeNameField = new JTextField();

    private final JTextField rangeTextField = new JTextField();

    private final JTextField rangeLowValueField = new JTextField("");

    private final JTextField rangeHighValueField = new JTextField("");

    private final JTextField rangeDescriptionField = new JTextField();

    private final JCheckBox wholeCB = new JCheckBox("Whole Field");

    private final JCheckBox caseCB = new JCheckBox("Case Sensitive");

    private final JLabel operatorLabel = new JLabel("Operator Option:");

    private final JRadioButton andRB = new JRadioButton("And", true);

    private final JRadioButton orRB = new JRadioButton("Or");

    private final ButtonGroup operatorGroup = new ButtonGroup();

    private final JButton resetButton = new JButton();

    private final JButton submitButton = new JButton();

    /**
     * Set only through fillData. While it is null, reset builds no table and submit returns at
     * once, so a non-null value here means resultTable and listTableModel exist.
     */
    private InstrumentData instrumentData;

    /**
     * Backs resultTable with one "RangeName" column. It is created once and later fed new lists
     * through setDataList, so the listeners on resultTable stay attached.
     */
    private ListTableModel<String> listTableModel;

    /**
     * Null until the first initializeResultTable with an instrument set. Row indexes used on it
     * are view indexes, and getValueAt takes view indexes too, so lookups stay right after the
     * rows are sorted.
     */
    private JTable resultTable;

    /**
     * Read-only table of the chosen range's records. It is disabled so its cells cannot be edited
     * or selected.
     */
    private JTable rangeTable;

    /**
     * One header vector shared by the model's constructor and every setDataVector call. Passing it
     * again keeps the three column titles when the data is replaced.
     */
    private final Vector<?> rangeTableColumns = TableUtil.asVector(new String[]{"Low Value", "High Value", "Text"});

    public SearchRangePanel(
            final MainDesignerFrame mainFrame,
            final JFrame searchFrame,
            final DesignerDataClient designerDataClient,
            final SearchClient searchClient) {
        // The superclass keeps the frames and clients. displayRightRange, submit and the tree
        // lookup on double-click use them later as designerDataClient, searchClient, mainFrame and
        // searchFrame.
        super(mainFrame, searchFrame, designerDataClient, searchClient);

        // Any exception from building the layout or installing the documents is only logged. The
        // panel can then be left partly built rather than failing to construct.
        try {
            jbInit();
            setLimitAndFlag();
        } catch (final Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Runs after jbInit, so these documents replace the ones the text fields had while the layout
     * was built. Their limits of 50, 200 and 500 apply to all later input. PopupListener is
     * registered on all five text fields.
     */
    private void setLimitAndFlag() {
        rangeNameField.setDocument(new UpperCaseNoSpaceDocument(50));
        rangeTextField.setDocument(new LimitCharactersDocument(200));
        rangeDescriptionField.setDocument(new LimitCharactersDocument(500));
        PopupListener.register(new JTextComponent[]{rangeNameField, rangeTextField, rangeDescriptionField,
                rangeLowValueField, rangeHighValueField});
    }

    /**
     * This is the only place instrumentData is set. The reset that follows rebuilds the result
     * list for the new instrument and clears any earlier search terms.
     */
    @Override
    public void fillData(final InstrumentData instrumentData) {
        this.instrumentData = instrumentData;
        reset();
    }

    /**
     * Empties the result rows but keeps the table and its listeners, so a later reset or submit
     * can refill it. Before the first reset the model is null and nothing is done.
     */
    @Override
    public void cleanUpData() {
        if (listTableModel != null) {
            listTableModel.removeAllData();
        }
    }

    /**
     * Lays out the search form in the top half of jSplitPane1 and the result split in the bottom
     * half. Labels in westPanel and fields in centerPanel are added in matching order, so each
     * label lines up with its field. The low and high fields share one row in a GridBagLayout with
     * weight 1.0 each, so both stretch equally around the comma.
     */
    private void jbInit() {
        this.setLayout(new BorderLayout());
        jSplitPane1.setMinimumSize(new Dimension(402, 550));
        jSplitPane1.setPreferredSize(new Dimension(402, 550));
        jSplitPane1.setDividerSize(10);
        jSplitPane1.setDividerLocation(170);
        jSplitPane1.setOneTouchExpandable(true);
        rangeLowValueField.setMinimumSize(new Dimension(112, 21));
        rangeLowValueField.setPreferredSize(new Dimension(112, 21));
        rangeHighValueField.setMinimumSize(new Dimension(112, 21));
        rangeHighValueField.setPreferredSize(new Dimension(112, 21));
        inLowHighValuePanel.setPreferredSize(new Dimension(233, 21));
        resetButton.setPreferredSize(new Dimension(87, 23));
        inLowHighValuePanel.add(rangeLowValueField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        inLowHighValuePanel.add(commaLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        inLowHighValuePanel.add(rangeHighValueField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        resetButton.setText("Reset Form");
        resetButton.addActionListener(e -> reset());
        submitButton.setMargin(new Insets(0, 0, 0, 0));
        submitButton.setPreferredSize(new Dimension(87, 23));
        submitButton.setText("Submit Search");
        submitButton.addActionListener(e -> submit());
        rangeNameLabel.setPreferredSize(new Dimension(128, 21));
        rangeNameLabel.setText("Range Name:");
        rangeTextLabel.setPreferredSize(new Dimension(128, 21));
        rangeTextLabel.setText("Range Text:");
        rLowValueLabel.setPreferredSize(new Dimension(128, 21));
        rLowValueLabel.setText("[Low Value, High Value]:");
        rDescriptionLabel.setPreferredSize(new Dimension(128, 21));
        rDescriptionLabel.setText("Range Description:");
        rangeTextField.setMaximumSize(new Dimension(32767, 17));
        rangeTextField.setMinimumSize(new Dimension(4, 17));
        rangeTextField.setPreferredSize(new Dimension(146, 21));
        rangeTextField.setText("");
        rangeNameField.setMaximumSize(new Dimension(32767, 17));
        rangeNameField.setMinimumSize(new Dimension(4, 17));
        rangeNameField.setPreferredSize(new Dimension(146, 21));
        rangeNameField.setText("");
        cPanel.setMinimumSize(new Dimension(340, 100));
        cPanel.setPreferredSize(new Dimension(340, 100));
        rangeDescriptionField.setMaximumSize(new Dimension(32767, 17));
        rangeDescriptionField.setMinimumSize(new Dimension(4, 17));
        rangeDescriptionField.setPreferredSize(new Dimension(146, 21));
        rangeDescriptionField.setText("");
        aRangeScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
        eastPanel.setMinimumSize(new Dimension(110, 10));
        eastPanel.setPreferredSize(new Dimension(110, 10));
        // The vertical split puts the form above and the results below. Its divider starts at 170
        // pixels, leaving room for the four form rows and the buttons.
        this.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(topPanel, "top");
        topPanel.add(cPanel, BorderLayout.CENTER);
        cPanel.add(westPanel, BorderLayout.WEST);
        westPanel.add(rangeNameLabel, null);
        westPanel.add(rangeTextLabel, null);
        westPanel.add(rLowValueLabel, null);
        westPanel.add(rDescriptionLabel, null);
        cPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(rangeNameField, null);
        centerPanel.add(rangeTextField, null);
        centerPanel.add(inLowHighValuePanel, null);
        centerPanel.add(rangeDescriptionField, null);
        topPanel.add(eastPanel, BorderLayout.EAST);
        eastPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        wholeCB.setPreferredSize(new Dimension(90, 17));
        wholeCB.setMargin(new Insets(0, 0, 0, 0));
        caseCB.setPreferredSize(new Dimension(90, 17));
        caseCB.setMargin(new Insets(0, 0, 0, 0));
        eastPanel.add(wholeCB, null);
        eastPanel.add(caseCB, null);

        andRB.setToolTipText("AND all search terms, coming soon");
        orRB.setToolTipText("OR all search terms, coming soon");
        andRB.setPreferredSize(new Dimension(78, 15));
        orRB.setPreferredSize(new Dimension(78, 15));
        operatorGroup.add(andRB);
        operatorGroup.add(orRB);
        eastPanel.add(Box.createVerticalStrut(4), null);
        eastPanel.add(operatorLabel, null);
        eastPanel.add(andRB, null);
        eastPanel.add(orRB, null);

        topPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(submitButton, null);
        southPanel.add(Box.createHorizontalStrut(8), null);
        southPanel.add(resetButton, null);
        // The result split lists range names on the left with a 200-pixel divider and shows the
        // hint or one range's records on the right.
        jSplitPane1.add(bottomSP, "bottom");
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set"));
        bottomSP.setDividerLocation(200);
        bottomSP.setDividerSize(10);
        bottomSP.setOneTouchExpandable(true);
        bottomSP.add(rangesScrollPane, JSplitPane.LEFT);
        bottomSP.add(oneClickPanel, JSplitPane.RIGHT);
        oneClickPanel.setMinimumSize(new Dimension(4, 4));
        final JPanel msgPanel = new JPanel(new BorderLayout());
        String msg = "<html><body>Single-click one 'Range Name' (on the left hand side) to have its range items shown; or "
                + "double-click one 'Range Name' to go to that range screen.</body></html>";
        msgPanel.add(new JLabel(msg), BorderLayout.NORTH);
        oneClickPanel.add(msgPanel, "msg");
        oneClickPanel.add(aRangeScrollPane, "one click");

        // Starts on the hint card, because no range is selected yet.
        oneClickCL.show(oneClickPanel, "msg");

        // Starts empty. Rows arrive only through displayRightRange after a row is selected.
        rangeTable = new JTable(new DefaultTableModel(new Vector(), rangeTableColumns));
        rangeTable.setEnabled(false);

        aRangeScrollPane.getViewport().add(rangeTable);

        cPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
    }

    /**
     * Loads the range named in the given view row and lists its records as low, high and text
     * rows. The id is looked up by name first and then the object is fetched by id. If either call
     * fails, the failure is logged and rangeData stays null, so the table is cleared rather than
     * keeping the old range's rows. With no instrument the id 0 is used.
     */
    private void displayRightRange(final int rowIndex) {
        final int instrumentId = instrumentData == null ? 0 : instrumentData.getInstrumentId();
        final String rangeName = NVL.nvlObj(resultTable.getValueAt(rowIndex, 0));
        RangeData rangeData = null;
        try {
            final int rangeId = designerDataClient.getIdByName(instrumentId, DesignerData.RANGE, rangeName);
            rangeData = (RangeData) designerDataClient.getDesignerObject(instrumentId, rangeId, RangeData.class);
        } catch (final Exception ex) {
            GUI.log(ex);
        }
        final Vector<Vector<?>> dataVec = new Vector<>();
        // A missing range gives an empty list, so the loop below runs zero times and the table
        // ends up with headers and no rows.
        final List<RangeRecord> rangeRecordList = rangeData == null ? Collections.<RangeRecord>emptyList() : rangeData.getRangeRecordList();
        for (final RangeRecord rangeRecord : rangeRecordList) {
            // Null records in the list are skipped instead of producing blank rows.
            if (rangeRecord != null) {
                final Vector<Object> rowVec = new Vector<>();
                final double rangeLowVal = rangeRecord.getRangeLowVal();
                final double rangeHighVal = rangeRecord.getRangeHighVal();
                // When canBeInt accepts a bound x, the cell gets (int) Math.rint(x) as a string.
                // For example, 2.0 is shown as "2" rather than "2.0". Other values go in as the
                // Double itself and keep their fraction.
                if (DoubleEquator.canBeInt(rangeLowVal)) {
                    rowVec.add("" + (int) Math.rint(rangeLowVal));
                } else {
                    rowVec.add(rangeLowVal);
                }
                if (DoubleEquator.canBeInt(rangeHighVal)) {
                    rowVec.add("" + (int) Math.rint(rangeHighVal));
                } else {
                    rowVec.add(rangeHighVal);
                }
                rowVec.add(rangeRecord.getRangeText());
                dataVec.add(rowVec);
            }
        }
        ((DefaultTableModel) rangeTable.getModel()).setDataVector(dataVec, rangeTableColumns);
    }

    /**
     * Fills the result table with every range name of the current instrument and creates the table
     * and its listeners on the first call. A failed lookup is logged and nvlList turns the null
     * into an empty list, so the table is cleared rather than left stale. The border title reports
     * how many names are shown.
     */
    private void initializeResultTable() {
        if (instrumentData == null) {
            return;
        }
        final int instrumentId = instrumentData.getInstrumentId();
        List<String> rangeNameList = null;
        try {
            rangeNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.RANGE);
        } catch (final Exception ex) {
            GUI.log(ex);
        }
        rangeNameList = ListUtil.nvlList(rangeNameList);
        boolean overLimit = false;
        // Caps the list at 10000 names by clearing the tail in place. For example, 12345 names
        // keep the first 10000 and the title reads "Result Set (Limited to 10000 records)".
        if (rangeNameList.size() > 10000) {
            rangeNameList.subList(10000, rangeNameList.size()).clear();
            overLimit = true;
        }

        // Only the first call builds the table. Later calls keep the same table and listeners and
        // only clear the selection and swap the list.
        if (resultTable == null) {
            listTableModel = new ListTableModel<>(rangeNameList, "RangeName");
            resultTable = new JTable(listTableModel);
            resultTable.setRowSorter(new TriStateTableRowSorter(listTableModel));
            resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            resultTable.getTableHeader().setReorderingAllowed(false);
            rangesScrollPane.getViewport().add(resultTable, null);
            final ListSelectionModel rowSM = resultTable.getSelectionModel();
            // Ignores events still adjusting, so a drag loads one range, not one per step.
            // Clearing the selection gives row -1 and loads nothing, which is why reset and submit
            // can call clearSelection safely.
            rowSM.addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                final int row = resultTable.getSelectedRow();
                if (row != -1) {
                    try {
                        oneClickCL.show(oneClickPanel, "one click");
                        displayRightRange(row);
                    } catch (final Exception ex) {
                        GUI.log(ex);
                    }
                }
            });
            // Reads the selected row on press, which the selection change for that press has
            // already set. Only the second press of a double click acts. It brings the main frame
            // forward and selects the matching tree node if findNodeByData finds one.
            resultTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(final MouseEvent me) {
                    final int row = resultTable.getSelectedRow();
                    if (row == -1) {
                        return;
                    }
                    if (me.getClickCount() == 2) {
                        GUI.bringToFront(mainFrame);

                        final String rangeName = NVL.nvlObj(resultTable.getValueAt(row, 0));
                        final int instrumentId = instrumentData.getInstrumentId();

                        try {
                            final DesignerTreeNode rangeNode = mainFrame.getTree()
                                    .findNodeByData(instrumentId, DesignerData.RANGE, rangeName);
                            if (rangeNode != null) {
                                mainFrame.setCurrentTreeNode(rangeNode);
                            }
                        } catch (final Exception ex) {
                            GUI.log(ex);
                        }
                    }
                }
            });
        } else {
            // The selection is cleared before the data swap, so no selected index is left pointing
            // at a row of the old list.
            resultTable.clearSelection();
            listTableModel.setDataList(rangeNameList);
        }
        // overLimit adds "Limited to " before the count. For example, 42 names give "Result Set
        // (42 records)".
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "") + rangeNameList.size() + " records)"));
    }

    /**
     * Restores every option to its default (And chosen, both check boxes off) and reloads the full
     * name list. It then returns the right side to the hint card, since the earlier selection has
     * been cleared. The wait cursor covers the reload of the list from the search client.
     */
    private void reset() {
        GUI.setWaitCursor(searchFrame);
        //Call all components reset logic here.
        rangeNameField.setText("");
        rangeTextField.setText("");
        rangeLowValueField.setText("");
        rangeHighValueField.setText("");
        rangeDescriptionField.setText("");
        wholeCB.setSelected(false);
        caseCB.setSelected(false);
        andRB.setSelected(true);
        initializeResultTable();
        oneClickCL.show(oneClickPanel, "msg");
        GUI.setDefaultCursor(searchFrame);
    }

    /**
     * Returns at once without an instrument. The instrument is set only through fillData, whose
     * reset builds resultTable and listTableModel, so both are non-null below.
     */
    private void submit() {
        if (instrumentData == null) {
            return;
        }
        GUI.setWaitCursor(searchFrame);
        //Call all components input validation and data consolidation.

        //No field is required for range.
        //Check if range low value and range high value are all numbers
        final String rangeLowValue = rangeLowValueField.getText();
        final String rangeHighValue = rangeHighValueField.getText();
        // An empty bound is allowed and skips the check. Text that Double.parseDouble rejects,
        // such as "abc", stops the submit. The cursor is restored before the modal message, and
        // the bad field is focused with its text selected for retyping.
        if (!rangeLowValue.isEmpty()) {
            try {
                Double.parseDouble(rangeLowValueField.getText());
            } catch (final NumberFormatException nfe) {
                GUI.setDefaultCursor(searchFrame);
                JOptionPane.showMessageDialog(searchFrame, "Please enter a number in the low value field.");
                rangeLowValueField.requestFocusInWindow();
                rangeLowValueField.selectAll();
                return;
            }
        }
        if (!rangeHighValue.isEmpty()) {
            try {
                Double.parseDouble(rangeHighValueField.getText());
            } catch (final NumberFormatException nfe) {
                GUI.setDefaultCursor(searchFrame);
                JOptionPane.showMessageDialog(searchFrame, "Please enter a number in the high value field.");
                rangeHighValueField.requestFocusInWindow();
                rangeHighValueField.selectAll();
                return;
            }
        }

        // Get search parameters
        final SearchParams searchParams = new SearchParams();
        // The bounds are passed as the raw field text, not as parsed doubles. Empty strings stand
        // for unused terms, and the check boxes and the And button are passed as booleans.
        searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
        searchParams.setValue(SearchParams.RANGE_NAME, rangeNameField.getText());
        searchParams.setValue(SearchParams.RANGE_TEXT, rangeTextField.getText());
        searchParams.setValue(SearchParams.RANGE_LOW_VALUE, rangeLowValue);
        searchParams.setValue(SearchParams.RANGE_HIGH_VALUE, rangeHighValue);
        searchParams.setValue(SearchParams.RANGE_DESCRIPTION, rangeDescriptionField.getText());
        searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
        searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());
        searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());

        // Do the search
        List<String> rangeNameList = null;
        // The finally block restores the cursor whether or not the search throws. A failed search
        // is logged, and the table then shows zero records.
        try {
            rangeNameList = searchClient.searchRange(searchParams);
        } catch (final Exception ex) {
            GUI.log(ex);
        } finally {
            GUI.setDefaultCursor(searchFrame);
        }

        rangeNameList = ListUtil.nvlList(rangeNameList);
        boolean overLimit = false;
        // Applies the same 10000-name cap as initializeResultTable, cutting the tail of the list
        // in place.
        if (rangeNameList.size() > 10000) {
            rangeNameList.subList(10000, rangeNameList.size()).clear();
            overLimit = true;
        }

        // Clearing the selection first makes the listener see row -1, so no range is loaded. The
        // right side then goes back to the hint card, because the old record table no longer
        // matches any selection.
        resultTable.clearSelection();
        listTableModel.setDataList(rangeNameList);
        oneClickCL.show(oneClickPanel, "msg");
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "")
                + rangeNameList.size() + " records)"));
    }

    @Override
    public String getResultReport() {
        final StringBuilder sb = new StringBuilder(1024);
        final StringBuilder subSb = new StringBuilder(256);
        sb.append("Range Table Searching Results: \t\t");
        sb.append(DateFormatter.getFormattedDate());
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);
        // The instrument header lines are written only when fillData has supplied an instrument.
        if (instrumentData != null) {
            sb.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
            sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }
        if (wholeCB.isSelected()) {
            sb.append("Match Criteria: \t").append("Whole Field");
            sb.append(ConstantValues.LINEFEED);
        }
        if (caseCB.isSelected()) {
            sb.append("Match Criteria: \t").append("Case Sensitive");
            sb.append(ConstantValues.LINEFEED);
        }
        // The And button is on after reset, and the group allows only one choice, so "Or" is
        // written only when the Or button is the one selected.
        if (andRB.isSelected()) {
            sb.append("Operator Option:        AND");
            sb.append(ConstantValues.LINEFEED);
        } else {
            sb.append("Operator Option:        Or");
            sb.append(ConstantValues.LINEFEED);
        }
        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append("Search condition: ");
        // Search conditions here.
        if (!rangeNameField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Range Name:\t\t");
            subSb.append(rangeNameField.getText().trim());
        }
        if (!rangeTextField.getText().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Range Text:\t\t");
            subSb.append(rangeTextField.getText());
        }
        if (!rangeLowValueField.getText().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Low Value: \t\t");
            subSb.append(rangeLowValueField.getText().trim());
        }
        if (!rangeHighValueField.getText().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("High Value: \t\t");
            subSb.append(rangeHighValueField.getText().trim());
        }
        if (!rangeDescriptionField.getText().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Range Description: \t");
            subSb.append(rangeDescriptionField.getText());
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
        // Details of the result table here.
        if (resultTable != null && resultTable.getRowCount() > 0) {
            sb.append("Range Name:").append(ConstantValues.LINEFEED);
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                sb.append(i + 1);
                sb.append(". ");
                sb.append(resultTable.getValueAt(i, 0));
                sb.append(ConstantValues.LINEFEED);
            }
        } else {
            sb.append("There is no record in result table.")
                    .append(ConstantValues.LINEFEED);
        }

        return sb.toString();
    }

}
