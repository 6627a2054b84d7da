/*
 * Swing search tab for finding user guide texts within one instrument. fillData stores the
 * instrument and calls reset, which loads every guide text for it into a single-column table;
 * submit then repeats the search with the text, link, match and operator options from the form.
 * Selecting a row asks the search client how many questions reference that text and shows the
 * count in the detail pane, while double-clicking a row brings up the main frame at the
 * instrument's user guide folder. getResultReport renders the current form state and table rows as
 * plain text. The result table is created lazily on the first load, so fillData must run before
 * submit can reach populateResultTable.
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
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * The instrument whose guides are searched, the table and its model are shared by every handler
 * below; the table and model stay null until initializeResultTable first runs with an instrument
 * set.
 */
public class SearchGuidePanel extends DesignerSearchPanel {

    private final JPanel topPanel = new JPanel(new BorderLayout());
    private final JPanel cPanel = new JPanel(new BorderLayout());
    private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));
    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel eastPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));

    private final JSplitPane bottomSP = new JSplitPane();
    private final JScrollPane guidesScrollPane = new JScrollPane();
    private final JScrollPane detailScrollPane = new JScrollPane();

    private final JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    private final JLabel guideTextLabel = new JLabel("Guide Text:");
    private final JLabel guideLinkLabel = new JLabel("Guide Link:");

    private final JTextField guideTextField = new JTextField();
    private final JTextField guideLinkField = new JTextField();
    /**
     * Shown in the detail pane whenever no row has been inspected yet: at startup, after a reset
     * and at the start of each submit.
     */
    private static final String ORIGINAL_MESSAGE = "Click a userguide text from the left hand side to show # of questions having this guide.";
    private final JTextArea detailArea = new JTextArea(ORIGINAL_MESSAGE);
    private final JButton resetButton = new JButton();
    private final JButton submitButton = new JButton();

    private final JLabel matchLabel = new JLabel("Match Criteria:");
    private final JCheckBox wholeCB = new JCheckBox("Whole Field");
    private final JCheckBox caseCB = new JCheckBox("Case Sensitive");

    private final JLabel operatorLabel = new JLabel("Operator Option:");
    private final JRadioButton andRB = new JRadioButton("And", true);
    private final JRadioButton orRB = new JRadioButton("Or");
    /**
     * Groups the And and Or buttons so that exactly one is selected; And starts selected and reset
     * selects it again.
     */
    private final ButtonGroup operatorGroup = new ButtonGroup();

    private InstrumentData instrumentData = null;
    private ListTableModel<String> listTableModel = null;
    private JTable resultTable = null;

    public SearchGuidePanel(final MainDesignerFrame mainFrame, final JFrame searchFrame,
            final DesignerDataClient designerDataClient,
            final SearchClient searchClient) {
        super(mainFrame, searchFrame, designerDataClient, searchClient);
        // Any exception from building the layout or installing the documents is logged rather than
        // thrown, so the panel is still constructed, possibly only partly laid out.
        try {
            guiInit();
            setLimitAndFlag();
        } catch (Exception e) {
            GUI.log(e);
        }

    }

    /**
     * Setup limit and flag for design components.
     */
    private void setLimitAndFlag() {
        // setDocument replaces the field's whole text model, so any text set earlier is lost;
        // guiInit only sets these fields to empty, so nothing is lost when this runs after it.
        guideTextField.setDocument(new LimitCharactersDocument(255));
        guideLinkField.setDocument(new LimitCharactersDocument(255));
    }

    /**
     * Set instrument data to tabs, reset the tabs.
     *
     * @param instrumentData instrument data
     */
    @Override
    public void fillData(final InstrumentData instrumentData) {
        // Reloading runs on every call, so switching instruments discards the previous results and
        // any typed search terms.
        this.instrumentData = instrumentData;

        reset();
    }

    /**
     * Remove all data in tabs.
     */
    @Override
    public void cleanUpData() {
        // Only the table rows are cleared; the instrument reference and form inputs remain, and
        // nothing happens if the table was never built.
        if (listTableModel != null) {
            listTableModel.removeAllData();
        }
    }

    /**
     * gui initialization.
     */
    private void guiInit() {
        this.setLayout(new BorderLayout());

        // The vertical split puts the search form above and the results below, with the divider
        // starting 200 pixels down.
        jSplitPane1.setMinimumSize(new Dimension(402, 550));
        jSplitPane1.setPreferredSize(new Dimension(402, 550));
        jSplitPane1.setDividerSize(10);
        jSplitPane1.setLastDividerLocation(200);
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setOneTouchExpandable(true);

        resetButton.setPreferredSize(new Dimension(87, 23));
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        resetButton.setText("Reset Form");
        // Reset and submit are wired to private methods that both depend on instrumentData being
        // set; without it, each stops early, leaving the form cleared.
        resetButton.addActionListener(e -> reset());

        submitButton.setMargin(new Insets(0, 0, 0, 0));
        submitButton.setPreferredSize(new Dimension(87, 23));
        submitButton.setText("Submit Search");
        submitButton.addActionListener(e -> submit());

        guideTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
        guideTextField.setPreferredSize(new Dimension(205, 21));
        guideTextField.setText("");

        guideLinkField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
        guideLinkField.setPreferredSize(new Dimension(205, 21));
        guideLinkField.setText("");

        eastPanel.setMaximumSize(new Dimension(115, 32767));
        eastPanel.setMinimumSize(new Dimension(115, 10));
        eastPanel.setPreferredSize(new Dimension(115, 10));
        detailArea.setText(ORIGINAL_MESSAGE);

        guideTextLabel.setMaximumSize(new Dimension(61, 21));
        guideTextLabel.setMinimumSize(new Dimension(61, 21));
        guideTextLabel.setPreferredSize(new Dimension(61, 21));

        guideLinkLabel.setMaximumSize(new Dimension(61, 21));
        guideLinkLabel.setMinimumSize(new Dimension(61, 21));
        guideLinkLabel.setPreferredSize(new Dimension(61, 21));

        add(jSplitPane1, BorderLayout.CENTER);

        jSplitPane1.add(topPanel, JSplitPane.TOP);

        topPanel.add(cPanel, BorderLayout.CENTER);

        cPanel.add(westPanel, BorderLayout.WEST);
        westPanel.add(guideTextLabel);
        westPanel.add(guideLinkLabel);
        cPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(guideTextField);
        centerPanel.add(guideLinkField);

        topPanel.add(eastPanel, BorderLayout.EAST);

        eastPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        eastPanel.add(matchLabel);
        wholeCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(wholeCB);
        caseCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(caseCB);

        andRB.setToolTipText("AND all search terms");
        orRB.setToolTipText("OR all search terms");
        andRB.setPreferredSize(new Dimension(78, 15));
        orRB.setPreferredSize(new Dimension(78, 15));
        operatorGroup.add(andRB);
        operatorGroup.add(orRB);
        eastPanel.add(Box.createVerticalStrut(3));
        eastPanel.add(operatorLabel);
        eastPanel.add(andRB);
        eastPanel.add(orRB);

        topPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(submitButton);
        southPanel.add(Box.createHorizontalStrut(8));
        southPanel.add(resetButton);

        jSplitPane1.add(bottomSP, JSplitPane.BOTTOM);

        //left part
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set"));
        bottomSP.setDividerSize(10);
        bottomSP.setDividerLocation(305);
        bottomSP.setOneTouchExpandable(true);
        bottomSP.add(guidesScrollPane, JSplitPane.LEFT);

        //right part
        bottomSP.add(detailScrollPane, JSplitPane.RIGHT);

        // A small minimum size lets the divider be dragged far to the right without the detail
        // pane blocking it.
        detailScrollPane.setMinimumSize(new Dimension(50, 4));

        detailArea.setLineWrap(true);
        detailArea.setWrapStyleWord(true);
        // The detail area is output only; line wrapping by word keeps long guide texts readable in
        // the narrow right pane.
        detailArea.setEditable(false);

        detailScrollPane.getViewport().add(detailArea);

        cPanel.setBorder(BorderFactory.createTitledBorder("Specify the search term"));
    }

    /**
     * Shows how many questions use the selected guide text.
     */
    private void displayRightGuide() {
        // Returns without touching the detail pane when no instrument is loaded.
        if (instrumentData == null) {
            return;
        }
        // getSelectedRow and getValueAt both use view indexes, so the text read is the one shown
        // in the selected row even after the sorter has reordered rows.
        int rowIndex = resultTable.getSelectedRow();

        // A null cell is converted through NVL before being used in the lookup and the messages.
        String userGuideText = NVL.nvlObj(resultTable.getValueAt(rowIndex, 0));

        int instrumentId = instrumentData.getInstrumentId();

        int questionCount = 0;
        try {
            // If the lookup fails, no count is shown and the message says so instead.
            questionCount = searchClient.searchReferenceNum(instrumentId, DesignerData.USERGUIDE, userGuideText);
        } catch (Exception ex) {
            GUI.log(ex);
            detailArea.setText("Unable to count the questions having '" + userGuideText + "'.");
            return;
        }

        detailArea.setText(questionCount + " questions have '" + userGuideText + "'.");
    }

    /**
     * Initializes result table.
     */
    private void initializeResultTable() {
        // With no instrument loaded, the table is neither built nor refreshed, so it may still be
        // null afterward.
        if (instrumentData == null) {
            return;
        }

        List<String> userGuideTextList = null;
        try {
            // Only the instrument id is set, so this search carries no text, link or option
            // criteria, unlike the one in submit.
            SearchParams searchParams = new SearchParams();
            searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
            userGuideTextList = searchClient.searchUserGuide(searchParams);
        } catch (Exception ex) {
            // A failed search is logged and treated like an empty result, which shows an empty
            // table with a count of 0.
            GUI.log(ex);
        }
        userGuideTextList = ListUtil.nvlList(userGuideTextList);
        //User Guide is limited to 10,000 records per search
        boolean overLimit = false;
        // Results above 10,000 are cut down in place; for example 12,345 texts become the first
        // 10,000, and the border then reads "Result Set (Limited to 10000 records)".
        if (userGuideTextList.size() > 10000) {
            userGuideTextList.subList(10000, userGuideTextList.size()).clear();
            overLimit = true;
        }

        // The table, sorter, selection listener and mouse listener are created only once; later
        // calls only swap the data list, so listeners are never registered twice.
        if (resultTable == null) {
            // Initial a table
            listTableModel = new ListTableModel<>(userGuideTextList, "Guide Text");
            resultTable = new JTable(listTableModel);
            // The row sorter makes view order differ from model order, which is why every later
            // read goes through the table's view-indexed methods.
            resultTable.setRowSorter(new TriStateTableRowSorter(listTableModel));

            guidesScrollPane.getViewport().add(resultTable, null);

            // Single selection guarantees getSelectedRow identifies the one row whose count is
            // looked up.
            resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            resultTable.getTableHeader().setReorderingAllowed(false);

            // add a listener
            ListSelectionModel rowSM = resultTable.getSelectionModel();
            rowSM.addListSelectionListener(e -> {
                // Events fired while a selection is still changing, for example during a mouse
                // drag, are ignored, so the count lookup runs once per settled selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int row = resultTable.getSelectedRow();
                // Clearing the selection fires this listener with no selected row; the check keeps
                // that from triggering a lookup.
                if (row > -1) {
                    try {
                        displayRightGuide();
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }
                }
            });
            resultTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent me) {
                    int row = resultTable.getSelectedRow();
                    if (row == -1) {
                        return;
                    }

                    // Only the second press of a double-click acts; a single press leaves the
                    // selection listener to update the count.
                    if (me.getClickCount() == 2) {

                        // bring up main frame
                        if (mainFrame.getState() == Frame.ICONIFIED) {
                            mainFrame.setState(Frame.NORMAL);
                        }
                        mainFrame.setVisible(true);

                        int instrumentId = instrumentData.getInstrumentId();

                        // find the userguide node
                        DesignerTreeNode userGuideFolderNode = mainFrame.getTree().findNodeByData(instrumentId, DesignerData.USERGUIDE_FOLDER, -1);
                        if (userGuideFolderNode != null) {
                            mainFrame.setCurrentTreeNode(userGuideFolderNode);
                        }
                    }
                }
            });

        } else {
            // a table exists

            resultTable.clearSelection();
            listTableModel.setDataList(userGuideTextList);
        }

        // adjust record count
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "")
                + userGuideTextList.size() + " records)"));

    }

    /**
     * Resets whole search panel.
     */
    private void reset() {
        // The wait cursor is set on the search window because initializeResultTable performs a
        // remote search before the default cursor is restored.
        GUI.setWaitCursor(searchFrame);
        // reset search condition area
        
        guideTextField.setText("");
        
        // The options return to their starting state: no whole-field or case matching, and the And
        // operator.
        guideLinkField.setText("");
        wholeCB.setSelected(false);
        caseCB.setSelected(false);
        andRB.setSelected(true);

        // initial result table
        initializeResultTable();
        // The detail text is reset after the table reload, because a reload clears the row the
        // previous count referred to.
        detailArea.setText(ORIGINAL_MESSAGE);
        
        GUI.setDefaultCursor(searchFrame);
    }

    /**
     * Searches user guide with input criteria.
     */
    private void submit() {
        // Returning here when no instrument is loaded also prevents populateResultTable from using
        // a table that was never built.
        if (instrumentData == null) {
            return;
        }

        // The previous count message is cleared at once, since it refers to a row of the old
        // results.
        detailArea.setText(ORIGINAL_MESSAGE);

        List<String> userGuideTextList = null;
        try {
            SearchParams searchParams = new SearchParams();
            searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
            // The raw field texts are sent as typed, including empty strings; the flags come
            // straight from the current checkbox and radio state.
            searchParams.setValue(SearchParams.USER_GUIDE_TEXT, guideTextField.getText());
            searchParams.setValue(SearchParams.USER_GUIDE_LINK, guideLinkField.getText());
            searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
            searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());
            searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
            userGuideTextList = searchClient.searchUserGuide(searchParams);
        } catch (Exception ex) {
            // A failed search is logged and passed on as null, which populateResultTable shows as
            // an empty result.
            GUI.log(ex);
        }

        populateResultTable(userGuideTextList);
    }

    /**
     * Populate result table with query result list.
     */
    private void populateResultTable(List<String> userGuideTextList) {

        // The same null handling and 10,000-row cap as the initial load are applied here, so both
        // paths display results and counts identically.
        userGuideTextList = ListUtil.nvlList(userGuideTextList);
        //User Guide is limited to 10,000 records per search
        boolean overLimit = false;
        if (userGuideTextList.size() > 10000) {
            userGuideTextList.subList(10000, userGuideTextList.size()).clear();
            overLimit = true;
        }

        // No null check is made on the table or its model; they exist whenever this is reached
        // through submit, because submit requires an instrument and fillData builds the table when
        // it sets one.
        resultTable.clearSelection();
        listTableModel.setDataList(userGuideTextList);

        // adjust record count
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "")
                + userGuideTextList.size() + " records)"));

    }

    @Override
    public String getResultReport() {
        final StringBuilder sb = new StringBuilder(1024);
        sb.append("User Guide Searching Results: \t\t");
        sb.append(DateFormatter.getFormattedDate());
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);

        // The cohort, round and instrument lines are omitted when no instrument has been loaded.
        if (instrumentData != null) {
            sb.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
            sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }
        // Each selected match option gets its own line, so with both ticked the report has two
        // "Match Criteria" lines; with neither there are none.
        if (wholeCB.isSelected()) {
            sb.append("Match Criteria: \tWhole Field");
            sb.append(ConstantValues.LINEFEED);
        }
        if (caseCB.isSelected()) {
            sb.append("Match Criteria: \tCase Sensitive");
            sb.append(ConstantValues.LINEFEED);
        }

        if (andRB.isSelected()) {
            sb.append("Operator Option:\tAND");
        } else {
            sb.append("Operator Option:\tOr");
        }
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append("Search condition: ");
        // "None" is printed only when both fields are empty; otherwise each non-empty field is
        // listed on its own line.
        if (guideTextField.getText().isEmpty() && guideLinkField.getText().isEmpty()) {
            sb.append("None");
            sb.append(ConstantValues.LINEFEED);
            sb.append("-----------------------------------------------------------------------");

        } else {
            if (!guideTextField.getText().isEmpty()) {
                sb.append(ConstantValues.LINEFEED);
                sb.append("User Guide Text: ");
                sb.append(guideTextField.getText());
                sb.append('\t');
            }
            if (!guideLinkField.getText().isEmpty()) {
                sb.append(ConstantValues.LINEFEED);
                sb.append("User Guide Link: ");
                sb.append(guideLinkField.getText());
            }
            sb.append(ConstantValues.LINEFEED);
            sb.append("-----------------------------------------------------------------------");
        }
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);

        // This message appears both before any table exists and when the latest search returned no
        // rows.
        if (resultTable == null || resultTable.getRowCount() <= 0) {
            sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
        } else {
            sb.append("User Guide Text:");
            sb.append(ConstantValues.LINEFEED);

            // Rows are numbered from 1 in the current view order, so a sorted table yields a
            // sorted report.
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                sb.append(i + 1);
                sb.append(". ");
                sb.append(resultTable.getValueAt(i, 0));
                sb.append(ConstantValues.LINEFEED);
            }
        }

        return sb.toString();
    }
}
