/*
 * Builds and runs a Swing search form for the documentation questions of one instrument, and shows
 * the matching questions in a list. The constructor lays out the form and sets input limits on its
 * fields. fillData stores the instrument, refills the name combos and calls reset, which clears
 * the form and loads every documentation question as the starting result. submit packs the form
 * into SearchParams, asks searchClient for matches and swaps them into the same table. Selecting a
 * row fetches that question and shows its data extensions and titles in the right-hand card, and a
 * double-click moves the main frame's tree to the question. getResultReport writes the criteria
 * and the current rows out as text.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.document.IntegerDocument;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QDocRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.Masks;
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
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

@ParametersAreNonnullByDefault
public class SearchDocPanel extends DesignerSearchPanel {

    /**
     * Splits the panel vertically: the search form on top and the result area below.
     */
    private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JPanel topPanel = new JPanel(new BorderLayout());
    private final JPanel cTopPanel = new JPanel(new BorderLayout());
    private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));
    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
    /**
     * Holds the match, operator and order options to the right of the search fields.
     */
    private final JPanel eastPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
    /**
     * Splits the result area: the list of matching questions on the left and the per-question
     * detail cards on the right.
     */
    private final JSplitPane bottomSP = new JSplitPane();
    private final JScrollPane resultScrollPane = new JScrollPane();
    private final JScrollPane detailScrollPane = new JScrollPane();
    /**
     * Switches the right-hand result area between two cards: "msg", which holds usage hints, and
     * "one click", which holds the data extension and title table of the selected question.
     */
    private final CardLayout oneClickCL = new CardLayout();
    private final JPanel oneClickPanel = new JPanel(oneClickCL);
    private final JLabel operatorLabel = new JLabel("Operator Option:");
    private final JRadioButton andRB = new JRadioButton("And", true);
    private final JRadioButton orRB = new JRadioButton("Or");
    private final ButtonGroup operatorGroup = new ButtonGroup();
    private final JLabel orderLabel = new JLabel("Order Results In:");
    private final ButtonGroup orderGroup = new ButtonGroup();
    private final JRadioButton qOrderRB = new JRadioButton("QOrder", true);
    private final JRadioButton qNameRB = new JRadioButton("QName");
    private final JLabel titleLabel = new JLabel();
    private final JLabel sTitleLabel = new JLabel();
    private final JLabel docQNameLabel = new JLabel("Doc QName:");
    private final JLabel papiQNameLabel = new JLabel("PAPI QName:");
    private final JLabel securityLabel = new JLabel();
    private final JLabel yearLabel = new JLabel();
    private final JLabel docFlagLabel = new JLabel();
    private final JLabel secureDateFlagLabel = new JLabel();
    private final JLabel rangeIDLabel = new JLabel("Range Name:");
    private final JLabel pickLabel = new JLabel("Pick Name:");
    private final JLabel gatorLabel = new JLabel("Investigator:");
    private final JLabel aoiLabel = new JLabel("Area of Interest:");
    private final JLabel guideLabel = new JLabel("User Guide Link:");
    private final JLabel archCmtLabel = new JLabel();
    private final JLabel universeLabel = new JLabel();
    private final JLabel rNumLabel = new JLabel();
    private final JLabel maxLoopsLabel = new JLabel();
    private final JLabel reportFlagLabel = new JLabel();
    private final JTextField titleField = new JTextField();
    private final JTextField sTitleField = new JTextField();
    private final JTextField docQNameField = new JTextField();
    private final JTextField papiQNameField = new JTextField();
    private final JTextField archCmtField = new JTextField();
    private final JTextField universeField = new JTextField();
    private final JTextField rNumField = new JTextField();
    private final JTextField maxLoopsField = new JTextField();
    private final JTextField reportFlagsField = new JTextField();
    private final TypedComboBox<String> securityCombo = new TypedComboBox<>();
    private final TypedComboBox<String> yearCombo = new TypedComboBox<>();
    /**
     * Both flag combos use the shared SearchUtil.FLAG_OPTIONS, and submit reads them back through
     * SearchUtil.getCheckedFlag rather than as plain strings.
     */
    private final TypedComboBox<String> docFlagCombo = new TypedComboBox<>(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> secureDateCombo = new TypedComboBox<>(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> rangeCombo = new TypedComboBox<>();
    private final TypedComboBox<String> pickCombo = new TypedComboBox<>();
    private final TypedComboBox<String> gatorCombo = new TypedComboBox<>();
    private final TypedComboBox<String> aoiCombo = new TypedComboBox<>();
    private final TypedComboBox<String> guideCombo = new TypedComboBox<>();
    private final JCheckBox wholeCB = new JCheckBox("Whole Field");
    private final JCheckBox caseCB = new JCheckBox("Case Sensitive");
    private final JButton submitButton = new JButton();
    private final JButton resetButton = new JButton();
    /**
     * Stays null until initializeResultTable first runs with an instrument set. After that the
     * same table and listTableModel are reused, and only their data list is replaced.
     */
    private JTable resultTable;
    private ListTableModel<NameValuePair> listTableModel;
    /**
     * Backs the read-only detail table. displayTitle replaces all of its rows on each new
     * selection.
     */
    private DefaultTableModel qDocTableModel;
    /**
     * The two detail columns, in the same order in which displayTitle fills each row array.
     */
    private static final String[] qDocTableColumnNameArray = {"Data Extension", "Title"};
    /**
     * Set by fillData. While it is null, initializeResultTable and submit return without doing
     * anything.
     */
    private InstrumentData instrumentData;

    /**
     * Used only to list every documentation question of the instrument, which forms the unfiltered
     * result shown after a reset.
     */
    private final GroupDataClient groupDataClient;

    /**
     * Any exception thrown during layout or field setup is logged and not rethrown, so
     * construction always returns a panel, even if it is only partly built.
     */
    public SearchDocPanel(MainDesignerFrame mainFrame, JFrame searchFrame, SearchClient searchClient,
                          DesignerDataClient designerDataClient, GroupDataClient groupDataClient) {
        super(mainFrame, searchFrame, designerDataClient, searchClient);
        this.groupDataClient = groupDataClient;

        try {
            guiInit();
            setLimitAndFlag();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    /**
     * Replaces each field's document with one of the custom document classes, and gives each a
     * size argument, for example 200 for the title and 3 for max loops. Those classes decide what
     * text each field will take.
     */
    private void setLimitAndFlag() {
        titleField.setDocument(new UpperCaseDocument(200));
        sTitleField.setDocument(new UpperCaseDocument(50));
        docQNameField.setDocument(new UpperCaseNoSpaceDocument(64));
        papiQNameField.setDocument(new UpperCaseNoSpaceDocument(50));
        archCmtField.setDocument(new LimitCharactersDocument(200));
        universeField.setDocument(new LimitCharactersDocument(200));
        rNumField.setDocument(new LimitCharactersDocument(10));
        maxLoopsField.setDocument(new IntegerDocument(3));
        reportFlagsField.setDocument(new LimitCharactersDocument(100));

        // Registers only these seven text components. universeField and maxLoopsField are left out
        // of the list.
        PopupListener.register(new JTextComponent[]{titleField, sTitleField, docQNameField, papiQNameField,
                archCmtField, rNumField, reportFlagsField});
    }

    /**
     * Builds the whole component tree. The form is a label column (westPanel) and an input column
     * (centerPanel) side by side, with options to the east and the buttons to the south.
     */
    private void guiInit() {
        setLayout(new BorderLayout());

        //splitPane
        splitPane.setDividerSize(10);
        // A divider at 500 pixels gives the search form most of the initial height. One-touch
        // arrows let the user collapse either side.
        splitPane.setDividerLocation(500);
        splitPane.setOneTouchExpandable(true);

        //top Panel
        westPanel.setMaximumSize(new Dimension(110, 207));
        westPanel.setMinimumSize(new Dimension(110, 207));
        westPanel.setPreferredSize(new Dimension(110, 207));

        //resetButton
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        resetButton.setPreferredSize(new Dimension(87, 23));
        resetButton.setText("Reset Form");
        resetButton.addActionListener(e -> reset());

        //submitButton
        submitButton.setMargin(new Insets(0, 0, 0, 0));
        submitButton.setPreferredSize(new Dimension(87, 23));
        submitButton.setText("Submit Search");
        submitButton.addActionListener(e -> submit());

        // A width of Integer.MAX_VALUE lets the top panel stretch sideways, while its height stays
        // fixed at 360.
        topPanel.setMaximumSize(new Dimension(2147483647, 360));
        topPanel.setMinimumSize(new Dimension(400, 360));
        topPanel.setPreferredSize(new Dimension(400, 360));

        //titleLabel
        titleLabel.setPreferredSize(new Dimension(108, 21));
        titleLabel.setText("Title:");

        //sTitleLabel
        sTitleLabel.setPreferredSize(new Dimension(108, 21));
        sTitleLabel.setText("Short Title:");

        //securityLabel
        securityLabel.setPreferredSize(new Dimension(108, 21));
        securityLabel.setText("Security:");

        //docFlagLabel
        docFlagLabel.setPreferredSize(new Dimension(108, 21));
        docFlagLabel.setText("Doc Flag:");

        //secureDateFlagLabel
        secureDateFlagLabel.setPreferredSize(new Dimension(108, 21));
        secureDateFlagLabel.setText("Secure Date Flag:");

        //archCmtLabel
        archCmtLabel.setPreferredSize(new Dimension(108, 21));
        archCmtLabel.setText("Archivist Comment:");

        //universeLabel
        universeLabel.setPreferredSize(new Dimension(108, 21));
        universeLabel.setText("Universe:");

        centerPanel.setMinimumSize(new Dimension(133, 183));
        centerPanel.setPreferredSize(new Dimension(137, 183));

        //sTitleField
        sTitleField.setPreferredSize(new Dimension(34, 21));

        //titleField
        titleField.setPreferredSize(new Dimension(34, 21));

        cTopPanel.setMaximumSize(new Dimension(340, 210));
        cTopPanel.setMinimumSize(new Dimension(340, 190));
        cTopPanel.setPreferredSize(new Dimension(340, 210));
        docQNameField.setPreferredSize(new Dimension(125, 21));
        papiQNameField.setPreferredSize(new Dimension(125, 21));

        //yearLabel
        yearLabel.setPreferredSize(new Dimension(108, 21));
        yearLabel.setText("Year:");

        //rNumLabel
        rNumLabel.setPreferredSize(new Dimension(108, 21));
        rNumLabel.setText("Reference Number:");

        docQNameLabel.setPreferredSize(new Dimension(108, 21));
        papiQNameLabel.setPreferredSize(new Dimension(108, 21));
        rangeIDLabel.setPreferredSize(new Dimension(108, 21));
        pickLabel.setPreferredSize(new Dimension(108, 21));
        gatorLabel.setPreferredSize(new Dimension(108, 21));

        //maxLoopsLabel
        maxLoopsLabel.setPreferredSize(new Dimension(108, 21));
        maxLoopsLabel.setText("Max Loops to Doc:");

        //reportFlagLabel
        reportFlagLabel.setPreferredSize(new Dimension(108, 21));
        reportFlagLabel.setText("Report Flags:");

        archCmtField.setPreferredSize(new Dimension(125, 21));
        archCmtField.setText("");

        rNumField.setPreferredSize(new Dimension(125, 21));
        rNumField.setText("");

        maxLoopsField.setPreferredSize(new Dimension(125, 21));
        maxLoopsField.setToolTipText("Enter a number");
        maxLoopsField.setText("");

        reportFlagsField.setPreferredSize(new Dimension(125, 21));
        reportFlagsField.setText("");

        secureDateCombo.setPreferredSize(new Dimension(125, 21));
        rangeCombo.setPreferredSize(new Dimension(125, 21));
        rangeCombo.setEditable(true);
        pickCombo.setPreferredSize(new Dimension(125, 21));
        pickCombo.setEditable(true);
        gatorCombo.setPreferredSize(new Dimension(125, 21));
        gatorCombo.setEditable(true);

        //eastPanel
        eastPanel.setMaximumSize(new Dimension(110, 2147483647));
        eastPanel.setMinimumSize(new Dimension(110, 12));
        eastPanel.setPreferredSize(new Dimension(110, 12));

        wholeCB.setPreferredSize(new Dimension(90, 17));
        wholeCB.setMargin(new Insets(0, 0, 0, 0));

        caseCB.setPreferredSize(new Dimension(90, 17));
        caseCB.setMargin(new Insets(0, 0, 0, 0));

        JLabel matchLabel = new JLabel("Match Criteria:");
        eastPanel.add(matchLabel, null);
        eastPanel.add(wholeCB, null);
        eastPanel.add(caseCB, null);

        andRB.setToolTipText("AND all search terms, coming soon");
        orRB.setToolTipText("OR all search terms, coming soon");
        andRB.setPreferredSize(new Dimension(78, 15));
        orRB.setPreferredSize(new Dimension(78, 15));

        // Each ButtonGroup keeps its pair of radio buttons exclusive. reset selects andRB and
        // qOrderRB again as the defaults.
        operatorGroup.add(andRB);
        operatorGroup.add(orRB);

        eastPanel.add(Box.createVerticalStrut(4), null);
        eastPanel.add(operatorLabel, null);
        eastPanel.add(andRB, null);
        eastPanel.add(orRB, null);
        eastPanel.add(Box.createVerticalStrut(8), null);
        eastPanel.add(orderLabel, null);

        qOrderRB.setPreferredSize(new Dimension(78, 15));
        qNameRB.setPreferredSize(new Dimension(78, 15));

        orderGroup.add(qOrderRB);
        orderGroup.add(qNameRB);

        eastPanel.add(qOrderRB, null);
        eastPanel.add(qNameRB, null);

        aoiCombo.setPreferredSize(new Dimension(125, 21));
        aoiCombo.setEditable(true);

        guideCombo.setPreferredSize(new Dimension(125, 21));
        guideCombo.setEditable(true);

        add(splitPane, BorderLayout.CENTER);

        splitPane.add(topPanel, "top");

        topPanel.add(cTopPanel, BorderLayout.CENTER);

        cTopPanel.add(westPanel, BorderLayout.WEST);
        securityCombo.setPreferredSize(new Dimension(34, 21));
        yearCombo.setPreferredSize(new Dimension(34, 21));
        yearCombo.setEditable(true);
        docFlagCombo.setPreferredSize(new Dimension(125, 21));

        // Labels are added in the same order as the inputs in centerPanel, with the 1-pixel struts
        // in matching positions. Each label then lines up with its field only while both columns
        // keep the same sequence and the same 21-pixel row height.
        westPanel.add(titleLabel, null);
        westPanel.add(sTitleLabel, null);
        westPanel.add(docQNameLabel, null);
        westPanel.add(papiQNameLabel, null);
        westPanel.add(Box.createVerticalStrut(1), null);
        westPanel.add(securityLabel, null);
        westPanel.add(yearLabel, null);
        westPanel.add(docFlagLabel, null);
        westPanel.add(secureDateFlagLabel, null);
        westPanel.add(Box.createVerticalStrut(1), null);
        westPanel.add(rangeIDLabel, null);
        westPanel.add(pickLabel, null);
        westPanel.add(gatorLabel, null);
        aoiLabel.setPreferredSize(new Dimension(4, 21));
        westPanel.add(aoiLabel, null);
        guideLabel.setPreferredSize(new Dimension(4, 21));
        westPanel.add(guideLabel, null);
        westPanel.add(Box.createVerticalStrut(1), null);
        archCmtLabel.setPreferredSize(new Dimension(4, 21));
        westPanel.add(archCmtLabel, null);
        universeLabel.setPreferredSize(new Dimension(4, 21));
        westPanel.add(universeLabel, null);
        rNumLabel.setPreferredSize(new Dimension(4, 21));
        westPanel.add(rNumLabel, null);
        reportFlagLabel.setPreferredSize(new Dimension(4, 21));
        westPanel.add(reportFlagLabel, null);
        maxLoopsLabel.setPreferredSize(new Dimension(4, 21));
        westPanel.add(maxLoopsLabel, null);

        cTopPanel.add(centerPanel, BorderLayout.CENTER);

        // Inputs are added in the same order as the labels in westPanel. Inserting or moving a
        // field means making the same change on both sides.
        centerPanel.add(titleField, null);
        centerPanel.add(sTitleField, null);
        centerPanel.add(docQNameField, null);
        centerPanel.add(papiQNameField, null);
        centerPanel.add(Box.createVerticalStrut(1));
        centerPanel.add(securityCombo, null);
        centerPanel.add(yearCombo, null);
        centerPanel.add(docFlagCombo, null);
        centerPanel.add(secureDateCombo, null);
        centerPanel.add(Box.createVerticalStrut(1));
        centerPanel.add(rangeCombo, null);
        centerPanel.add(pickCombo, null);
        centerPanel.add(gatorCombo, null);
        centerPanel.add(aoiCombo, null);
        centerPanel.add(guideCombo, null);
        centerPanel.add(Box.createVerticalStrut(1));
        centerPanel.add(archCmtField, null);
        centerPanel.add(universeField, null);
        centerPanel.add(rNumField, null);
        centerPanel.add(reportFlagsField, null);
        centerPanel.add(maxLoopsField, null);

        topPanel.add(eastPanel, BorderLayout.EAST);
        topPanel.add(southPanel, BorderLayout.SOUTH);

        southPanel.add(submitButton, null);
        southPanel.add(Box.createHorizontalStrut(8), null);
        southPanel.add(resetButton, null);

        splitPane.add(bottomSP, "bottom");

        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set"));
        bottomSP.setDividerLocation(200);
        bottomSP.setDividerSize(10);
        bottomSP.setOneTouchExpandable(true);

        // Left pane holds the scrolling result list. Right pane holds the card panel that shows
        // either hints or the selected question's details.
        bottomSP.add(resultScrollPane, JSplitPane.LEFT);
        bottomSP.add(oneClickPanel, JSplitPane.RIGHT);

        oneClickPanel.setMinimumSize(new Dimension(4, 4));

        JPanel msgPanel = new JPanel(new BorderLayout());
        String msg = "<html><body>Single-click one 'Doc QName' (on the left hand side) to have its data extension and title shown;" +
                " or double-click one 'Doc QName' to go to that document screen.</body></html>";
        msgPanel.add(new JLabel(msg), BorderLayout.NORTH);
        oneClickCL.show(oneClickPanel, "msg");

        // Starts with zero rows and the two detail column headers.
        qDocTableModel = new DefaultTableModel(new String[0][2], qDocTableColumnNameArray);
        JTable qDocTable = new JTable(qDocTableModel);
        // Disabled so the detail table is display-only, with no editing or selection.
        qDocTable.setEnabled(false);
        detailScrollPane.getViewport().add(qDocTable);
        detailScrollPane.setBorder(BorderFactory.createEtchedBorder());
        // The "msg" card is added first, and CardLayout shows the first added card, so the hints
        // are what appear initially.
        oneClickPanel.add(msgPanel, "msg");
        oneClickPanel.add(detailScrollPane, "one click");

        cTopPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
        eastPanel.setBorder(BorderFactory.createTitledBorder("Options"));

        // The blank first entry stands for "no security filter". reset selects it by choosing
        // index 0.
        securityCombo.addItem("");
        Masks.SECURITY.forEach(securityCombo::addItem);

        // Year choices are "", "Null", then every year from 1966 up to three years past the
        // current one. For a current year Y that gives Y - 1966 + 4 numeric entries, and index 0
        // remains the blank choice.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        yearCombo.addItem("");
        yearCombo.addItem("Null");
        for (int i = 1966; i <= currentYear + 3; i++) {
            yearCombo.addItem(Integer.toString(i));
        }

        // As with security, the blank first entry means no investigator filter.
        gatorCombo.addItem("");
        Masks.INVESTIGATOR_FLAGS.forEach(gatorCombo::addItem);
    }

    /**
     * Turns the QDoc records of one question into rows of the detail table. A null question, null
     * QDoc data, or a null or empty record list leaves titleArray null, and setDataVector then
     * leaves the table with no rows. A null record inside the list still produces a row, with both
     * cells blank.
     */
    private void displayTitle(@Nullable QuestionData qData) {
        // [[Data Extension 1, Title 1], [Data Extension 2, Title 2]], column name
        String[][] titleArray = null;

        if (qData != null && qData.getQDocData() != null && qData.getQDocData().getQDocRecordList() != null && !qData.getQDocData().getQDocRecordList().isEmpty()) {
            List<QDocRecord> qDocRecordList = qData.getQDocData().getQDocRecordList();
            titleArray = new String[qDocRecordList.size()][2];
            // One row per record, keeping list order. Column 0 holds the data extension and column
            // 1 the title, matching qDocTableColumnNameArray.
            for (int i = 0; i < qDocRecordList.size(); i++) {
                QDocRecord qDocRecord = qDocRecordList.get(i);
                titleArray[i][0] = qDocRecord == null ? "" : NVL.nvl(qDocRecord.getDataExtension());
                titleArray[i][1] = qDocRecord == null ? "" : NVL.nvl(qDocRecord.getTitle());
            }
        }

        qDocTableModel.setDataVector(titleArray, qDocTableColumnNameArray);
        qDocTableModel.fireTableDataChanged();
    }

    /**
     * Fetches every documentation question of the current instrument and shows them as the
     * unfiltered result. On the first call it also builds the result table and its listeners. If
     * the fetch fails, the error is logged and the list is left null before ListUtil.nvlList is
     * applied.
     */
    private void initializeResultTable() {
        if (instrumentData == null) return;

        int instrumentId = instrumentData.getInstrumentId();

        List<NameValuePair> docQuestionNvpList = null;

        try {
            docQuestionNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.DOCUMENTATION, 0);
        } catch (Exception ex) {
            GUI.log(ex);
        }

        docQuestionNvpList = ListUtil.nvlList(docQuestionNvpList);
        boolean overLimit = false;
        // Results are capped at 10000 rows. With 10250 entries, subList(10000, 10250).clear()
        // removes the last 250, keeps indices 0 to 9999, and the border then reads "Limited to
        // 10000 records". This needs the returned list to support removal.
        if (docQuestionNvpList.size() > 10000) {
            docQuestionNvpList.subList(10000, docQuestionNvpList.size()).clear();
            overLimit = true;
        }

        // Built only once, because the listeners below capture resultTable. Later calls keep the
        // table and swap in the new list.
        if (resultTable == null) {
            listTableModel = new ListTableModel<>(docQuestionNvpList, "Doc QName");
            resultTable = new JTable(listTableModel);
            // Adds a tri-state sorter. Row indices from the table are therefore view indices, and
            // getValueAt below takes view indices too, so the value read always belongs to the row
            // the user sees.
            resultTable.setRowSorter(new TriStateTableRowSorter(listTableModel));
            resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            resultTable.getTableHeader().setReorderingAllowed(false);
            resultScrollPane.getViewport().add(resultTable, null);

            ListSelectionModel rowSM = resultTable.getSelectionModel();
            // Skipping adjusting events means only one question lookup is made per settled
            // selection instead of one per drag step.
            rowSM.addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int row = resultTable.getSelectedRow();
                // A row of -1 means the selection was cleared, for example by clearSelection
                // before new data is set, and is ignored. The detail card is left as it was in
                // that case.
                if (row != -1) {
                    NameValuePair docQuestionNvp = (NameValuePair) resultTable.getValueAt(row, 0);
                    // Column 0 holds a NameValuePair whose value is the question number used for
                    // the lookup. Its name is the displayed Doc QName.
                    int qNum = docQuestionNvp.getValue();
                    // Reads instrumentData at the moment of the event, not when the listener was
                    // made, so a later fillData changes which instrument is queried.
                    int instrumentId1 = instrumentData == null ? 0 : instrumentData.getInstrumentId();

                    QuestionData qData = null;
                    try {
                        qData = (QuestionData) designerDataClient.getDesignerObject(instrumentId1, qNum, QuestionData.class);
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }

                    // A failed lookup leaves qData null, so displayTitle empties the detail table.
                    // The "one click" card is still shown.
                    displayTitle(qData);
                    oneClickCL.show(oneClickPanel, "one click");
                }
            });

            // A double press on a selected row brings the main frame forward and selects that
            // question in its tree in documentation mode.
            resultTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent me) {
                    int row = resultTable.getSelectedRow();

                    if (row >= 0 && me.getClickCount() == 2) {
                        // Restores the main frame if it is minimised, so that setVisible actually
                        // brings it into view.
                        if (mainFrame.getState() == Frame.ICONIFIED) //if minimized
                            mainFrame.setState(Frame.NORMAL);

                        mainFrame.setVisible(true);

                        NameValuePair docQuestionNvp = (NameValuePair) resultTable.getValueAt(row, 0);
                        int qNum = docQuestionNvp.getValue();
                        String qName = docQuestionNvp.getName();

                        // Roster questions are listed with a " (RQ)" suffix, which must be removed
                        // before the tree lookup. For example, "Q12 (RQ)" becomes "Q12", since
                        // indexOf finds where the suffix starts and substring keeps what comes
                        // before it.
                        if (qName.contains(" (RQ)"))
                            qName = qName.substring(0, qName.indexOf(" (RQ)")).trim();

                        int instrumentId = instrumentData == null ? 0 : instrumentData.getInstrumentId();

                        try {
                            QuestionData qData = null;
                            try {
                                qData = (QuestionData) designerDataClient.getDesignerObject(instrumentId, qNum, QuestionData.class);
                            } catch (Exception ex) {
                                GUI.log(ex);
                            }

                            DesignerTreeNode questionNode = null;
                            if (qData != null) {
                                // The question's roster flag chooses which node type to search for
                                // in the tree. If the fetch failed, no search is made and the user
                                // is told the question could not be found.
                                DesignerData qType = qData.isRosterQuestionFlag() ? DesignerData.ROSTER_QUESTION : DesignerData.QUESTION;
                                questionNode = mainFrame.getTree().findNodeByData(instrumentId, "", qType, qNum, qName, "");
                            }

                            // Making the node current first and then switching the main panel to
                            // documentation mode opens the documentation screen for the chosen
                            // question.
                            if (questionNode != null) {
                                mainFrame.setCurrentTreeNode(questionNode);
                                mainFrame.getMainDesignPanel().setDocumentationMode();
                            } else {
                                GUI.notifyUser("Failed to locate question " + qName);
                            }
                        } catch (Exception e) {
                            GUI.log(e);
                        }
                    }
                }
            });
        } else {
            resultTable.clearSelection();
            listTableModel.setDataList(docQuestionNvpList);
        }
        // The border title reports how many rows are shown, with "Limited to" added when the
        // 10000-row cap cut the list.
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "") + docQuestionNvpList.size() + " records)"));
    }

    /**
     * Clears every criterion, restores the default options, reloads the full documentation list
     * and shows the hint card again. setSelectedIndex(0) requires each combo to hold at least one
     * item, so this must run only after fillData has filled the name combos; after cleanUpData
     * empties them, a reset would fail until fillData runs again.
     */
    private void reset() {
        GUI.setWaitCursor(searchFrame);

        titleField.setText("");
        sTitleField.setText("");
        docQNameField.setText("");
        papiQNameField.setText("");
        securityCombo.setSelectedIndex(0);
        yearCombo.setSelectedIndex(0);
        docFlagCombo.setSelectedIndex(0);
        secureDateCombo.setSelectedIndex(0);
        rangeCombo.setSelectedIndex(0);
        pickCombo.setSelectedIndex(0);
        gatorCombo.setSelectedIndex(0);
        aoiCombo.setSelectedIndex(0);
        guideCombo.setSelectedIndex(0);
        archCmtField.setText("");
        universeField.setText("");
        rNumField.setText("");
        maxLoopsField.setText("");
        reportFlagsField.setText("");
        wholeCB.setSelected(false);
        caseCB.setSelected(false);
        qOrderRB.setSelected(true);
        andRB.setSelected(true);

        initializeResultTable();
        oneClickCL.show(oneClickPanel, "msg");

        GUI.setDefaultCursor(searchFrame);
    }

    /**
     * Stores the instrument, then rebuilds the pick, range, area and user-guide combos from
     * searchClient before calling reset. All four fetches share one try block. If one fails, it
     * and the fetches after it leave their lists null, and those combos keep only the "" and
     * "Null" entries.
     */
    @Override
    public void fillData(final InstrumentData instrumentData) {
        this.instrumentData = instrumentData;

        int instrumentId = instrumentData.getInstrumentId();
        List<String> pickNameList = null;
        List<String> rangeNameList = null;
        List<String> interestNameList = null;
        List<String> userGuideList = null;

        try {
            pickNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.PICK);
            rangeNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.RANGE);
            interestNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.AOI);
            userGuideList = searchClient.getAllObjectNameList(instrumentId, DesignerData.USERGUIDE);
        } catch (Exception ex) {
            GUI.log(ex);
        }

        // Each name combo is rebuilt as "" (no filter), then "Null", then the fetched names in the
        // order returned. Index 0 is therefore always the blank choice that reset selects.
        pickCombo.removeAllItems();
        pickCombo.addItem("");
        pickCombo.addItem("Null");

        rangeCombo.removeAllItems();
        rangeCombo.addItem("");
        rangeCombo.addItem("Null");

        aoiCombo.removeAllItems();
        aoiCombo.addItem("");
        aoiCombo.addItem("Null");

        guideCombo.removeAllItems();
        guideCombo.addItem("");
        guideCombo.addItem("Null");

        if (pickNameList != null) for (String name : pickNameList) pickCombo.addItem(NVL.nvl(name));
        if (rangeNameList != null) for (String name : rangeNameList) rangeCombo.addItem(NVL.nvl(name));
        if (interestNameList != null) for (String name : interestNameList) aoiCombo.addItem(NVL.nvl(name));
        if (userGuideList != null) for (String name : userGuideList) guideCombo.addItem(NVL.nvl(name));

        // Called last so the newly filled combos are set back to their blank entry and the result
        // table is loaded for the new instrument.
        reset();
    }

    /**
     * Empties the four name combos and the result list.
     */
    @Override
    public void cleanUpData() {
        pickCombo.removeAllItems();
        rangeCombo.removeAllItems();
        aoiCombo.removeAllItems();
        guideCombo.removeAllItems();
        if (listTableModel != null) listTableModel.removeAllData();
    }

    /**
     * Packs every criterion into SearchParams, runs the documentation search and shows the matches
     * in the existing result table. It relies on resultTable and listTableModel having been built
     * by an earlier reset for an instrument.
     */
    private void submit() {
        if (instrumentData == null) return;

        SearchParams searchParams = new SearchParams();
        searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
        searchParams.setValue(SearchParams.TITLE, titleField.getText());
        searchParams.setValue(SearchParams.TITLE_SHORT, sTitleField.getText());
        searchParams.setValue(SearchParams.DOC_QNAME, docQNameField.getText());
        searchParams.setValue(SearchParams.PAPI_QNAME, papiQNameField.getText());

        // Combo selections go through NVL.nvlObj before being stored. Text fields are sent as
        // typed.
        searchParams.setValue(SearchParams.SECURITY, NVL.nvlObj(securityCombo.getSelectedItem()));
        searchParams.setValue(SearchParams.YEAR, NVL.nvlObj(yearCombo.getSelectedItem()));
        searchParams.setValue(SearchParams.RANGE_NAME, NVL.nvlObj(rangeCombo.getSelectedItem()));
        searchParams.setValue(SearchParams.DOC_PICK_NAME, NVL.nvlObj(pickCombo.getSelectedItem()));
        searchParams.setValue(SearchParams.INVESTIGATOR_FLAG, NVL.nvlObj(gatorCombo.getSelectedItem()));
        searchParams.setValue(SearchParams.AREA_NAME, NVL.nvlObj(aoiCombo.getSelectedItem()));
        searchParams.setValue(SearchParams.USER_GUIDE_TEXT, NVL.nvlObj(guideCombo.getSelectedItem()));

        searchParams.setValue(SearchParams.COMMENT, archCmtField.getText());

        searchParams.setValue(SearchParams.UNIVERSE, universeField.getText());
        searchParams.setValue(SearchParams.RNUM, rNumField.getText());

        searchParams.setValue(SearchParams.REPORT_FLAGS, reportFlagsField.getText());
        searchParams.setValue(SearchParams.MAX_LOOP, maxLoopsField.getText());

        // The two flag combos are turned into parameter values by SearchUtil.getCheckedFlag
        // instead of sending their selected text.
        searchParams.setValue(SearchParams.DOC_FLAG, SearchUtil.getCheckedFlag(docFlagCombo));
        searchParams.setValue(SearchParams.SECURE_DATE_FLAG, SearchUtil.getCheckedFlag(secureDateCombo));

        searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
        searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());

        // The search receives booleans for the operator and order choices. Because each pair is in
        // a ButtonGroup, false means Or or QName respectively.
        searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
        searchParams.setValue(SearchParams.ORDER_BY_QORDER_FLAG, qOrderRB.isSelected());

        List<NameValuePair> docQuestionNvpList = null;
        try {
            // A failed search is logged and leaves the list null before nvlList is applied. The
            // finally block restores the default cursor whether the call succeeds or fails.
            docQuestionNvpList = searchClient.searchDocumentation(searchParams);
        } catch (Exception ex) {
            GUI.log(ex);
        } finally {
            GUI.setDefaultCursor(searchFrame);
        }

        docQuestionNvpList = ListUtil.nvlList(docQuestionNvpList);
        boolean overLimit = false;
        // Applies the same 10000-row cap as initializeResultTable. With 12000 matches, indices
        // 10000 to 11999 are removed.
        if (docQuestionNvpList.size() > 10000) {
            docQuestionNvpList.subList(10000, docQuestionNvpList.size()).clear();
            overLimit = true;
        }
        // Clears the selection before swapping data, so no old row stays selected against the new
        // list. The resulting -1 selection event is ignored by the listener.
        resultTable.clearSelection();
        listTableModel.setDataList(docQuestionNvpList);
        // Returns to the hint card because any detail shown belonged to the previous result set.
        oneClickCL.show(oneClickPanel, "msg");

        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "") + docQuestionNvpList.size() + " records)"));
    }

    /**
     * Produces a plain-text report: a header with the current formatted date, instrument details
     * when one is loaded, the options, the non-empty criteria (or "None"), and then the rows
     * currently in the result table.
     */
    @Override
    public String getResultReport() {
        StringBuilder bf = new StringBuilder();
        StringBuilder subBf = new StringBuilder();
        bf.append("Documentation Searching Results: \t\t");
        bf.append(DateFormatter.getFormattedDate());
        bf.append(ConstantValues.LINEFEED);
        bf.append(ConstantValues.LINEFEED);

        if (instrumentData != null) {
            bf.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            bf.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);

            bf.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }

        // Each checked match option gets its own "Match Criteria" line. When neither is checked,
        // no line is written.
        if (wholeCB.isSelected()) {
            bf.append("Match Criteria: \tWhole Field");
            bf.append(ConstantValues.LINEFEED);
        }
        if (caseCB.isSelected()) {
            bf.append("Match Criteria: \tCase Sensitive");
            bf.append(ConstantValues.LINEFEED);
        }

        bf.append("Operator Option:        ");
        // Any state other than And being selected is reported as OR.
        if (andRB.isSelected()) bf.append("AND");
        else bf.append("OR");
        bf.append(ConstantValues.LINEFEED);

        bf.append("Order result by: \t");
        if (qOrderRB.isSelected()) bf.append("QOrder");
        if (qNameRB.isSelected()) bf.append("QName");
        bf.append(ConstantValues.LINEFEED);

        bf.append("-----------------------------------------------------------------------");
        bf.append(ConstantValues.LINEFEED);
        bf.append("Search condition: ");

        // The title and short title are tested and printed untrimmed, while the Doc QName below is
        // trimmed first. A QName of only spaces is therefore left out, but a title of only spaces
        // is printed.
        if (!titleField.getText().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Title: \t\t\t").append(titleField.getText()).append("\t\t");
        }
        if (!sTitleField.getText().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Short Title: \t\t").append(sTitleField.getText()).append('\t');
        }
        if (!docQNameField.getText().trim().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Doc QName: \t\t").append(docQNameField.getText().trim()).append('\t');
        }
        // Combo criteria are printed only when the selection is not null or whitespace, so the
        // blank first entry is omitted. The "Null" choice is printed as the text Null.
        if (!StringUtil.isNullOrWs((String) securityCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Security: \t\t").append((String) securityCombo.getSelectedItem());
        }
        if (!StringUtil.isNullOrWs((String) yearCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Year: \t\t\t").append((String) yearCombo.getSelectedItem());
        }
        if (!StringUtil.isNullOrWs((String) docFlagCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Doc Flag: \t\t").append((String) docFlagCombo.getSelectedItem());
        }
        if (!StringUtil.isNullOrWs((String) secureDateCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Secure Date Flag: \t").append((String) secureDateCombo.getSelectedItem());
        }
        if (!StringUtil.isNullOrWs((String) rangeCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Range Name: \t\t").append((String) rangeCombo.getSelectedItem());
        }
        if (!StringUtil.isNullOrWs((String) pickCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Pick Name: \t\t").append((String) pickCombo.getSelectedItem());
        }
        if (!StringUtil.isNullOrWs((String) aoiCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Area of Interest: \t").append((String) aoiCombo.getSelectedItem());
        }
        if (!StringUtil.isNullOrWs((String) guideCombo.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("User Guide Link: \t").append((String) guideCombo.getSelectedItem());
        }
        if (!archCmtField.getText().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Archivist Comment: \t").append(archCmtField.getText());
        }
        if (!universeField.getText().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Universe: \t\t").append(universeField.getText());
        }
        if (!rNumField.getText().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Reference Number: \t").append(rNumField.getText());
        }
        if (!reportFlagsField.getText().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Report Flags: \t\t").append(reportFlagsField.getText());
        }
        if (!maxLoopsField.getText().isEmpty()) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Max Loops to Doc: \t").append(maxLoopsField.getText());
        }

        // When no criterion was added, subBf is empty and the report says "None" after "Search
        // condition:".
        bf.append(subBf.length() <= 0 ? "None" : subBf);
        bf.append(ConstantValues.LINEFEED);
        bf.append("-----------------------------------------------------------------------");
        bf.append(ConstantValues.LINEFEED);
        bf.append(ConstantValues.LINEFEED);

        // Rows are read through the table view, so the list follows the user's current sort and is
        // numbered from 1. Each NameValuePair in column 0 is appended through its string form.
        if (resultTable != null && resultTable.getRowCount() > 0) {
            bf.append("Question Name:");
            bf.append(ConstantValues.LINEFEED);
            for (int i = 0; i < resultTable.getRowCount(); i++)
                bf.append(i + 1).append(". ").append(resultTable.getValueAt(i, 0)).append(ConstantValues.LINEFEED);
        } else {
            bf.append("There is no record in result table.").append(ConstantValues.LINEFEED);
        }
        return bf.toString();
    }
}
