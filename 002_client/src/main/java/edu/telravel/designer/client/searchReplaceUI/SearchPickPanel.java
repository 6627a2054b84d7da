/*
 * Swing panel that searches the picks of one instrument and browses the results. fillData stores
 * the instrument, loads the language and media combo boxes, and then calls reset, which fills the
 * result table with every pick of the instrument. submit sends the form's terms through the search
 * client and replaces the table rows with the matches. Selecting a result row shows that pick's
 * items in the language at currentLangSeq, plus the questions that use the pick. Double-clicking
 * selects the matching node in the main frame's tree. getResultReport turns the current criteria
 * and rows into text.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.FixedDynaPanel;
import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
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
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class SearchPickPanel extends DesignerSearchPanel {

    /**
     * Prefix of the label above the pick item table; the current language's toString is appended
     * to it.
     */
    private static final String PICK_ITEMS_IN = "Pick items in ";
    private final JPanel topPanel = new JPanel(new BorderLayout());
    private final JPanel cPanel = new JPanel(new BorderLayout());
    private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));
    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
    /**
     * Fixed-size options column holding the match, operator and language controls; the two numeric
     * arguments are passed to FixedDynaPanel as they stand.
     */
    private final JPanel eastPanel = new FixedDynaPanel(
            new VerticalFlowLayout(0, 2, 5, true, false), 115, 0);
    private final JSplitPane bottomSP = new JSplitPane();
    private final JScrollPane picksScrollPane = new JScrollPane();
    private final JTabbedPane aPickTabbedPane = new JTabbedPane();
    private final JPanel pickPanel = new JPanel(new BorderLayout());
    private final JPanel nPickPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
    private final JButton previousButton = new JButton();
    private final JLabel displayLangLabel = new JLabel();
    private final JButton nextButton = new JButton();
    private final JScrollPane aPickScrollPane = new JScrollPane();
    private final JScrollPane quexListScrollPane = new JScrollPane();
    private final JPanel quexListPanel = new JPanel(new BorderLayout());
    /**
     * Switches the right side of the result split between the "msg" card, an instruction text, and
     * the "one click" card, the pick detail tabs. reset and submit go back to "msg", and a row
     * selection goes to "one click".
     */
    private final CardLayout oneClickCL = new CardLayout();
    private final JPanel oneClickPanel = new JPanel(oneClickCL);
    private final JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JLabel pNameLabel = new JLabel("Pick Name:");
    private final JLabel pTextLabel = new JLabel("Pick Text:");
    private final JLabel pValueLabel = new JLabel("Pick Value:");
    private final JLabel pDescriptionLabel = new JLabel("Pick Description:");
    private final JLabel otherSpecifyLabel = new JLabel("Other Specify:");
    private final JLabel audioLabel = new JLabel("Audio:");
    private final JLabel imageLabel = new JLabel("Image:");
    private final JLabel videoLabel = new JLabel("Video:");
    private final JLabel randomLabel = new JLabel("Random:");
    private final JTextField pickNameField = new JTextField();
    private final JTextField pickTextField = new JTextField();
    private final JTextField pickValueField = new JTextField();
    private final JTextField pickDescriptionField = new JTextField();
    private final TypedComboBox<String> pickRandomCB = new TypedComboBox<>(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> audioCB = new TypedComboBox<>();
    private final TypedComboBox<String> imageCB = new TypedComboBox<>();
    private final TypedComboBox<String> videoCB = new TypedComboBox<>();
    private final JCheckBox wholeCB = new JCheckBox("Whole Field");
    private final JCheckBox caseCB = new JCheckBox("Case Sensitive");
    private final JLabel operatorLabel = new JLabel("Operator Option:");
    private final JRadioButton andRB = new JRadioButton("And", true);
    private final JRadioButton orRB = new JRadioButton("Or");
    private final ButtonGroup operatorGroup = new ButtonGroup();
    private final TypedComboBox<String> pickOtherSpecifyCB =
        new TypedComboBox<>(SearchUtil.FLAG_OPTIONS);
    private final JButton resetButton = new JButton();
    private final JButton submitButton = new JButton();
    private final GroupDataClient groupDataClient;
    /**
     * Created on the first initializeResultTable call that has an instrument, not in jbInit. It
     * stays null until fillData has run with non-null data.
     */
    private JTable resultTable;
    private ListTableModel<NameValuePair> resultTableModel;
    private JTable pickTable;
    private DefaultTableModel pickTableModel;
    /**
     * Column names used both to build pickTableModel and again in every setDataVector call. The
     * order must match the five slots that displayRightPick fills per pick record.
     */
    private static final String[] pickTableColumnArray = { "Value", "Text", "Other Specify",
                                                           "Random", "Exclusive"
    };
    private JTable quexListTable;
    private ListTableModel<NameValuePair> quexListTableModel;
    /**
     * Set by fillData and kept by cleanUpData. While it is null, submit, displayRightPick,
     * populateRightQuexs and initializeResultTable return early.
     */
    private InstrumentData instrumentData;
    private final TypedComboBox<NameValuePair> languageCombo = new TypedComboBox<>();
    /**
     * 1-based position in languageCombo of the language used to show pick items. It is independent
     * of the combo's selection: reset sets it to 1, submit sets it to the selected index plus one,
     * and the arrow buttons move it between 1 and the item count.
     */
    private int currentLangSeq = 1;

    public SearchPickPanel(final MainDesignerFrame mainFrame, final JFrame searchFrame,
                           final SearchClient searchClient,
                           final DesignerDataClient designerDataClient,
                           final GroupDataClient groupDataClient) {
        super(mainFrame, searchFrame, designerDataClient, searchClient);
        this.groupDataClient = groupDataClient;
        // Any exception while building or configuring the components is only logged, so the panel
        // can still be constructed in a partial state.
        try {
            jbInit();
            setLimitAndFlag();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    /**
     * Installs length-limited documents on the name (35), description (500) and text (400) fields.
     * The pick value field keeps its plain document and is checked for an integer in submit
     * instead.
     */
    private void setLimitAndFlag() {
        pickNameField.setDocument(new UpperCaseNoSpaceDocument(35));
        pickDescriptionField.setDocument(new LimitCharactersDocument(500));
        pickTextField.setDocument(new LimitCharactersDocument(400));
        // Right click menu
        PopupListener.register(new JTextComponent[] { pickNameField, pickValueField, pickDescriptionField,
                                                      pickTextField });
    }

    @Override
    public void fillData(final InstrumentData instrumentData) {
        // A null instrument is ignored and leaves the previous data and combos untouched.
        if (instrumentData == null) {
            return;
        }
        this.instrumentData = instrumentData;
        // All four combos are cleared before refilling, so calling fillData again for another
        // instrument does not keep the old entries.
        languageCombo.removeAllItems();
        audioCB.removeAllItems();
        imageCB.removeAllItems();
        videoCB.removeAllItems();
        // Language
        List<NameValuePair> languageNvpList =
            LanguageStore.getLanguageNvpListForInstrument(instrumentData.getInstrumentId());
        if (!languageNvpList.isEmpty()) {
            languageCombo.addAllItems(languageNvpList);
        } else {
            // Falls back to a single EMPTY entry so languageCombo is never empty after fillData.
            // reset's setSelectedIndex(0) and the getItemAt(currentLangSeq - 1) lookup in
            // displayRightPick both depend on that.
            languageCombo.addItem(NameValuePair.EMPTY);
        }
        // Media
        List<String> audioNameList = null;
        List<String> imageNameList = null;
        List<String> videoNameList = null;
        // One try covers all three lookups, so a failure in an earlier call leaves the later lists
        // null. Those lists then become empty combo contents through nvlList.
        try {
            int instrumentId = instrumentData.getInstrumentId();
            audioNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.AUDIO);
            imageNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.IMAGE);
            videoNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.VIDEO);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        // A blank first entry in each media combo means no media filter. reset selects index 0,
        // and submit sends the trimmed blank as the name.
        audioCB.addItem("");
        audioCB.addAllItems(ListUtil.nvlList(audioNameList));
        imageCB.addItem("");
        imageCB.addAllItems(ListUtil.nvlList(imageNameList));
        videoCB.addItem("");
        videoCB.addAllItems(ListUtil.nvlList(videoNameList));
        // reset clears the form and loads the full pick list for the newly stored instrument into
        // the result table.
        reset();
    }

    @Override
    public void cleanUpData() {
        // Only the combos and result rows are cleared. instrumentData, the pick item table and the
        // question list keep their contents.
        languageCombo.removeAllItems();
        audioCB.removeAllItems();
        imageCB.removeAllItems();
        videoCB.removeAllItems();
        if (resultTableModel != null) {
            resultTableModel.removeAllData();
        }
    }

    /**
     * Builds the layout. The vertical split has the search form (topPanel) on top and a horizontal
     * split below, with pick names on the left and the card panel on the right.
     */
    private void jbInit() {
        aPickTabbedPane.setTabPlacement(JTabbedPane.TOP);
        this.setLayout(new BorderLayout());
        jSplitPane1.setMinimumSize(new Dimension(402, 550));
        jSplitPane1.setPreferredSize(new Dimension(402, 550));
        jSplitPane1.setDividerSize(10);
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

        pickTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 17));
        pickTextField.setMinimumSize(new Dimension(4, 17));
        pickTextField.setPreferredSize(new Dimension(171, 21));
        pickTextField.setText("");
        pickValueField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 17));
        pickValueField.setMinimumSize(new Dimension(4, 17));
        pickValueField.setPreferredSize(new Dimension(171, 21));
        pickValueField.setText("");
        pickNameField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 17));
        pickNameField.setMinimumSize(new Dimension(4, 17));
        pickNameField.setPreferredSize(new Dimension(171, 21));
        pickNameField.setText("");
        pickDescriptionField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 17));
        pickDescriptionField.setMinimumSize(new Dimension(4, 17));
        pickDescriptionField.setPreferredSize(new Dimension(171, 21));
        pickDescriptionField.setText("");
        aPickScrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
        // GUI layout style
        this.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(topPanel, "top");
        topPanel.add(cPanel, BorderLayout.CENTER);
        cPanel.add(westPanel, BorderLayout.WEST);
        Dimension labelSize = new Dimension(95, 21);
        pNameLabel.setPreferredSize(labelSize);
        // Labels go into westPanel in the same order as the fields in centerPanel: name,
        // description, value, text, other specify, random, audio, image, video. Each label lines
        // up with its field only while both orders match.
        westPanel.add(pNameLabel, null);
        pDescriptionLabel.setPreferredSize(labelSize);
        westPanel.add(pDescriptionLabel, null);
        pValueLabel.setPreferredSize(labelSize);
        westPanel.add(pValueLabel, null);
        pTextLabel.setPreferredSize(labelSize);
        westPanel.add(pTextLabel, null);
        otherSpecifyLabel.setPreferredSize(labelSize);
        westPanel.add(otherSpecifyLabel, null);
        randomLabel.setPreferredSize(labelSize);
        audioLabel.setPreferredSize(labelSize);
        imageLabel.setPreferredSize(labelSize);
        videoLabel.setPreferredSize(labelSize);
        westPanel.add(randomLabel, null);
        westPanel.add(audioLabel, null);
        westPanel.add(imageLabel, null);
        westPanel.add(videoLabel, null);
        cPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(pickNameField, null);
        centerPanel.add(pickDescriptionField, null);
        centerPanel.add(pickValueField, null);
        centerPanel.add(pickTextField, null);
        pickOtherSpecifyCB.setMaximumSize(new Dimension(Integer.MAX_VALUE, 17));
        pickOtherSpecifyCB.setMinimumSize(new Dimension(4, 17));
        pickOtherSpecifyCB.setPreferredSize(new Dimension(171, 21));
        centerPanel.add(pickOtherSpecifyCB, null);
        pickRandomCB.setPreferredSize(new Dimension(171, 21));
        centerPanel.add(pickRandomCB, null);
        centerPanel.add(audioCB, null);
        centerPanel.add(imageCB, null);
        centerPanel.add(videoCB, null);
        topPanel.add(eastPanel, BorderLayout.EAST);
        TitledBorder eTitle = BorderFactory.createTitledBorder("Options");
        eastPanel.setBorder(eTitle);
        JLabel matchLabel = new JLabel("Match Criteria:");
        eastPanel.add(matchLabel, null);
        wholeCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(wholeCB, null);
        caseCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(caseCB, null);

        andRB.setToolTipText("AND all search terms");
        orRB.setToolTipText("OR all search terms");
        andRB.setPreferredSize(new Dimension(78, 15));
        orRB.setPreferredSize(new Dimension(78, 15));
        // The ButtonGroup keeps And and Or mutually exclusive. And is selected by default, and
        // reset selects it again.
        operatorGroup.add(andRB);
        operatorGroup.add(orRB);

        eastPanel.add(Box.createVerticalStrut(3), null);
        eastPanel.add(operatorLabel, null);
        eastPanel.add(andRB, null);
        eastPanel.add(orRB, null);
        eastPanel.add(Box.createVerticalStrut(3), null);
        JLabel langLabel = new JLabel("Search In:");
        eastPanel.add(langLabel, null);
        eastPanel.add(languageCombo, null);

        topPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(submitButton, null);
        southPanel.add(Box.createHorizontalStrut(8), null);
        southPanel.add(resetButton, null);
        jSplitPane1.add(bottomSP, "bottom");
        bottomSP.setDividerLocation(200);
        bottomSP.setOneTouchExpandable(true);
        bottomSP.setDividerSize(10);
        bottomSP.add(picksScrollPane, JSplitPane.LEFT);
        bottomSP.add(oneClickPanel, JSplitPane.RIGHT);
        oneClickPanel.setMinimumSize(new Dimension(4, 4));
        // Label at the top of right panel
        JPanel msgPanel = new JPanel(new BorderLayout());
        // HTML text lets the JLabel wrap the instruction over several lines.
        String msg = "<html><body>Single-click one 'Pick Name' (on the left hand side) to have its pick items shown;"
                     + " or double-click one 'Pick Name' to go to that pick screen.</body></html>";
        msgPanel.add(new JLabel(msg), BorderLayout.NORTH);
        oneClickPanel.add(msgPanel, "msg");
        oneClickPanel.add(aPickTabbedPane, "one click");
        aPickTabbedPane.add(pickPanel, "Pick Items");
        pickPanel.add(nPickPanel, BorderLayout.NORTH);
        nPickPanel.add(previousButton, null);
        nPickPanel.add(displayLangLabel, null);
        nPickPanel.add(nextButton, null);
        // Starts disabled because currentLangSeq starts at 1. displayRightPick re-evaluates both
        // arrow buttons on each call.
        previousButton.setEnabled(false);
        previousButton.setBorder(null);
        previousButton.setMargin(new Insets(0, 0, 0, 0));
        GUI.setAllSizes(previousButton, new Dimension(23, 23));
        previousButton.setIcon(ImageIconStore.getImageIcon("previous3.gif"));
        previousButton.addActionListener(e -> previousButtonAction());

        nextButton.setEnabled(true);
        nextButton.setBorder(null);
        nextButton.setMargin(new Insets(0, 0, 0, 0));
        GUI.setAllSizes(nextButton, new Dimension(23, 23));
        nextButton.setIcon(ImageIconStore.getImageIcon("next3.gif"));
        nextButton.addActionListener(e -> nextButtonAction());
        pickPanel.add(aPickScrollPane, BorderLayout.CENTER);
        aPickTabbedPane.add(quexListPanel, "List");
        JLabel quexListLabel = new JLabel("Questions refer to the selected pick:");
        quexListPanel.add(quexListLabel, BorderLayout.NORTH);
        quexListPanel.add(quexListScrollPane, BorderLayout.CENTER);
        quexListTableModel = new ListTableModel<>("Question Name");
        quexListTable = new JTable(quexListTableModel);
        // Without a header the single column shows only the question entries.
        quexListTable.setTableHeader(null); // remove header
        // Listener points to the tree item
        quexListTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent me) {
                // Only a double press on a selected row acts. The selected question is then looked
                // up and made the current node of the main frame's tree.
                int row = quexListTable.getSelectedRow();
                if (row > -1 && me.getClickCount() == 2) {
                    GUI.bringToFront(mainFrame);
                    NameValuePair quexNvp = (NameValuePair) quexListTable.getValueAt(row, 0);
                    String qName = quexNvp.getName();
                    int qNum = quexNvp.getValue();
                    // Row names may carry a " (RQ)" suffix that the tree lookup does not use. For
                    // example, "Q12 (RQ)" becomes "Q12" before the search.
                    if (qName.contains(" (RQ)")) {
                        qName = qName.substring(0, qName.indexOf(" (RQ)")).trim();
                    }
                    // With no instrument loaded, id 0 is passed to the lookups.
                    int instrumentId = (instrumentData == null ? 0 : instrumentData.getInstrumentId());
                    try {
                        // The question record is fetched only to choose between the
                        // ROSTER_QUESTION and QUESTION node types. If it is not found, no node is
                        // searched for and the tree selection stays as it was.
                        QuestionSimpData quexSimpData =
                            (QuestionSimpData) designerDataClient.getDesignerObject(
                                instrumentId, qNum, QuestionSimpData.class);
                        DesignerTreeNode questionNode = null;
                        if (quexSimpData != null) {
                            DesignerData qType = quexSimpData.isRosterQuestionFlag() ?
                                                 DesignerData.ROSTER_QUESTION : DesignerData.QUESTION;
                            questionNode = mainFrame.getTree().findNodeByData(instrumentId, "",
                                qType, qNum, qName, "");
                        }
                        if (questionNode != null) {
                            mainFrame.setCurrentTreeNode(questionNode);
                        }
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }
                }

            }
        });
        quexListScrollPane.getViewport().add(quexListTable, null);
        // The instruction card is shown first, until a pick row is selected.
        oneClickCL.show(oneClickPanel, "msg");
        // A read-only model, so the pick item cells shown for browsing cannot be edited in place.
        pickTableModel =
                new ReadOnlyTableModel(pickTableColumnArray);
        pickTable = new JTable(pickTableModel);
        aPickScrollPane.getViewport().add(pickTable);

        cPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set"));
    }

    // Action Method
    private void nextButtonAction() {
        // Clamps at the number of languages. With three languages and currentLangSeq at 3,
        // pressing next keeps it at 3 and just redisplays.
        if (currentLangSeq < languageCombo.getItemCount()) {
            currentLangSeq++;
        }
        displaySelectedPick();
    }

    // Action Method
    private void previousButtonAction() {
        // Stops at 1, the first language in languageCombo.
        if (currentLangSeq > 1) {
            currentLangSeq--;
        }
        displaySelectedPick();
    }

    private void displaySelectedPick() {
        // Redisplays the pick in the selected result row for the new language. The row index comes
        // from the view and is used with JTable.getValueAt, so it stays correct while the table is
        // sorted.
        int rowNum = resultTable.getSelectedRow();
        NameValuePair pickNvp = (NameValuePair) resultTable.getValueAt(rowNum, 0);
        displayRightPick(pickNvp.getValue());
    }

    /**
     * Fills the pick item table with one row per pick record: value, text in the current language,
     * then the other-specify, random and exclusive flags. It also updates the language label and
     * arrow buttons. Id 0 and a missing instrument return without changing anything.
     */
    private void displayRightPick(final int pickId) {
        if (instrumentData == null || pickId == 0) {
            return;
        }
        int instrumentId = instrumentData.getInstrumentId();
        PickData pickData = null;
        try {
            pickData =
                    (PickData) designerDataClient.getDesignerObject(instrumentId, pickId,
                                                                    PickData.class);
        } catch (Exception ex) {
            // A failed fetch is only logged and leaves pickData null, which empties the item table
            // below.
            GUI.log(ex);
        }
        // Converts the 1-based sequence to a combo index. For example, currentLangSeq 2 reads the
        // item at index 1, whose value is the language id passed to getPickText.
        NameValuePair language = (NameValuePair) languageCombo.getItemAt(currentLangSeq - 1);
        if (pickData != null && !pickData.getPickRecordList().isEmpty()) {
            List<PickRecord> pickRecordList = pickData.getPickRecordList();
            Object[][] pickDataArray = new Object[pickRecordList.size()][5];
            for (int i = 0; i < pickRecordList.size(); i++) {
                PickRecord pickRecord = pickRecordList.get(i);
                // Display items on pick tab
                pickDataArray[i][0] = pickRecord.getPickValue();
                TextPair pickText = pickRecord.getPickText(language.getValue());
                // Shows the HTML form of the pick text for the chosen language.
                pickDataArray[i][1] = pickText.getHtml();
                pickDataArray[i][2] = pickRecord.isPickOtherSpecify();
                pickDataArray[i][3] = pickRecord.isRandomFlag();
                pickDataArray[i][4] = pickRecord.isPickExclusive();
            }
            pickTableModel.setDataVector(pickDataArray, pickTableColumnArray);
            // setDataVector makes the JTable recreate its columns from the model, which resets the
            // widths. The narrow widths for the value, other-specify and random columns must
            // therefore be applied again after each reload.
            TableColumn column = pickTable.getColumnModel().getColumn(0);
            column.setMaxWidth(35);
            column.setPreferredWidth(35);
            column = pickTable.getColumnModel().getColumn(2);
            column.setMaxWidth(80);
            column.setPreferredWidth(80);
            column = pickTable.getColumnModel().getColumn(3);
            column.setMaxWidth(50);
            column.setPreferredWidth(50);
        } else {
            // A pick with no records, or one that could not be loaded, shows an empty table rather
            // than the previous pick's items.
            pickTableModel.setRowCount(0);
        }
        displayLangLabel.setText(PICK_ITEMS_IN + language);
        // Both arrows are enabled first, then disabled at either end. With only one language both
        // end up disabled, because currentLangSeq is then 1 and equal to the item count.
        previousButton.setEnabled(true);
        nextButton.setEnabled(true);
        if (currentLangSeq == 1) {
            previousButton.setEnabled(false);
        }
        if (currentLangSeq == languageCombo.getItemCount()) {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Loads the questions that refer to the given pick into the "List" tab. A failed search is
     * logged and shows an empty list.
     */
    private void populateRightQuexs(final int pickId) {
        if (instrumentData == null) {
            return;
        }
        int instrumentId = instrumentData.getInstrumentId();
        List<NameValuePair> questionNvpList = null;
        try {
            questionNvpList = searchClient.searchQuexListByPickId(instrumentId, pickId);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        questionNvpList = ListUtil.nvlList(questionNvpList);
        quexListTableModel.setDataList(questionNvpList);
    }

    /**
     * Loads every pick of the instrument, unfiltered, into the result table and updates the result
     * border's title. The first call builds the table and its listeners; later calls only replace
     * the rows.
     */
    private void initializeResultTable() {
        if (instrumentData == null) {
            return;
        }
        int instrumentId = instrumentData.getInstrumentId();
        List<NameValuePair> pickNvpList = null;
        try {
            pickNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.PICK, 0);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        pickNvpList = ListUtil.nvlList(pickNvpList);
        boolean overLimit = false;
        // Caps the rows at 10,000 by clearing the tail of the list in place. For example, 12,500
        // picks become 10,000, and the border reads "Result Set (Limited to 10000 records)".
        if (pickNvpList.size() > 10000) {
            pickNvpList.subList(10000, pickNvpList.size()).clear();
            overLimit = true;
        }
        // The table, sorter and listeners are created only once. Creating them again would stack
        // duplicate listeners and add a second table to the scroll pane.
        if (resultTable == null) { // For initial time
            resultTableModel = new ListTableModel<>(pickNvpList, "Pick Name");
            resultTable = new JTable(resultTableModel);
            // The row sorter is attached to resultTableModel, so later setDataList calls on that
            // same model stay sortable.
            resultTable.setRowSorter(new TriStateTableRowSorter(resultTableModel));
            resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            resultTable.getTableHeader().setReorderingAllowed(false);
            picksScrollPane.getViewport().add(resultTable, null);
            ListSelectionModel rowSM = resultTable.getSelectionModel();
            // Skips intermediate events while the selection is still changing, so a drag or click
            // loads the pick only once it settles. A cleared selection (row -1) does nothing.
            rowSM.addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int row = resultTable.getSelectedRow();
                if (row > -1) {
                    NameValuePair pickNvp = (NameValuePair) resultTable.getValueAt(row, 0);
                    int pickId = pickNvp.getValue();
                    try {
                        // Switches to the detail card before loading, then shows both the pick
                        // items and the referring questions for the same pick id.
                        oneClickCL.show(oneClickPanel, "one click");
                        displayRightPick(pickId);
                        populateRightQuexs(pickId);
                    } catch (Exception ex1) {
                        GUI.log(ex1);
                    }
                }
            });
            // Listener points to the tree item
            resultTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(final MouseEvent me) {
                    // The row comes from the click position, so a double press selects the tree
                    // node even if the selection has not changed.
                    JTable table = (JTable)me.getSource();
                    int row = table.rowAtPoint(me.getPoint());
                    if (row > -1 && me.getClickCount() == 2) {
                        GUI.bringToFront(mainFrame);
                        // The pick node is looked up by instrument, the PICK type, and the pick's
                        // id and name. When no node is found, the tree stays as it was.
                        int instrumentId = instrumentData.getInstrumentId();
                        NameValuePair pickNvp = (NameValuePair) resultTable.getValueAt(row, 0);
                        try {
                            DesignerTreeNode pickNode =
                                mainFrame.getTree().findNodeByData(instrumentId, "", DesignerData.PICK,
                                    pickNvp.getValue(), pickNvp.getName(), "");
                            if (pickNode != null) {
                                mainFrame.setCurrentTreeNode(pickNode);
                            }
                        } catch (Exception ex) {
                            GUI.log(ex);
                        }
                    }

                }
            });
        } else {
            // The selection is cleared before the rows are swapped, so no selected index carries
            // over into the new list.
            resultTable.clearSelection();
            resultTableModel.setDataList(pickNvpList);
        }
        // For example, 250 picks give "Result Set (250 records)".
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set ("
                                       + (overLimit ? "Limited to " : "") + pickNvpList.size()
                                       + " records)"));
    }

    /**
     * Clears every search term, sets the combos back to their first entry, and selects And. It
     * then reloads the full pick list, resets the language sequence and shows the instruction
     * card, with a wait cursor on the search frame meanwhile.
     */
    private void reset() {
        GUI.setWaitCursor(searchFrame);
        pickNameField.setText("");
        pickTextField.setText("");
        pickValueField.setText("");
        pickOtherSpecifyCB.setSelectedIndex(0);
        pickDescriptionField.setText("");
        wholeCB.setSelected(false);
        caseCB.setSelected(false);
        // Index 0 of languageCombo exists once fillData has run, because fillData adds at least
        // one entry.
        languageCombo.setSelectedIndex(0);
        pickRandomCB.setSelectedIndex(0);
        // The media combos are empty until fillData fills them, so their first entry is selected
        // only when there is one.
        if (audioCB.getItemCount() > 0) {
            audioCB.setSelectedIndex(0);
        }
        if (imageCB.getItemCount() > 0) {
            imageCB.setSelectedIndex(0);
        }
        if (videoCB.getItemCount() > 0) {
            videoCB.setSelectedIndex(0);
        }
        andRB.setSelected(true);
        initializeResultTable();
        // The label takes the combo's selected item, which setSelectedIndex(0) above has just made
        // the first language, matching currentLangSeq 1.
        displayLangLabel.setText(PICK_ITEMS_IN
                                         + languageCombo.getSelectedItem());
        currentLangSeq = 1;
        oneClickCL.show(oneClickPanel, "msg");
        GUI.setDefaultCursor(searchFrame);
    }

    // Submit button
    private void submit() {
        // Validates the form, runs the pick search with every term and option, and replaces the
        // result table with the matches. It does nothing until fillData has stored an instrument.
        if (instrumentData == null) {
            return;
        }

        // A non-blank pick value must parse as an int. "12" passes, while "1.5" or "abc" shows a
        // message, selects the field's text and stops the search. The value is still sent below as
        // the trimmed text.
        if (!StringUtil.isNullOrWs(pickValueField.getText())) {
            try {
                Integer.parseInt(pickValueField.getText());
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(searchFrame,
                                              "Please enter an integer in the pick "
                                                      + "value field.");
                pickValueField.requestFocusInWindow();
                pickValueField.selectAll();
                return;
            }
        }

        GUI.setWaitCursor(searchFrame);
        // Aligns the item browser with the language chosen for the search. For example, a selected
        // index of 2 gives currentLangSeq 3.
        currentLangSeq = languageCombo.getSelectedIndex() + 1;
        SearchParams searchParams = new SearchParams();
        searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
        searchParams.setValue(SearchParams.LANGUAGE_ID,
                              Objects.requireNonNull((NameValuePair) languageCombo.getSelectedItem()).getValue());
        searchParams.setValue(SearchParams.PICK_NAME, pickNameField.getText().trim());
        // The description is sent untrimmed, unlike the name, text and value, which are trimmed.
        searchParams.setValue(SearchParams.PICK_DESCRIPTION, pickDescriptionField.getText());
        searchParams.setValue(SearchParams.PICK_TEXT, pickTextField.getText().trim());
        searchParams.setValue(SearchParams.PICK_VALUE, pickValueField.getText().trim());
        // The flag combos are converted by SearchUtil.getCheckedFlag; the media selections go
        // through NVL.nvlObj and are then trimmed.
        searchParams.setValue(SearchParams.PICK_OTHER_SPECIFY_FLAG,
                              SearchUtil.getCheckedFlag(pickOtherSpecifyCB));
        searchParams.setValue(SearchParams.PICK_RANDOM_FLAG, SearchUtil.getCheckedFlag(pickRandomCB));
        searchParams.setValue(SearchParams.AUDIO_NAME, NVL.nvlObj(audioCB.getSelectedItem()).trim());
        searchParams.setValue(SearchParams.IMAGE_NAME, NVL.nvlObj(imageCB.getSelectedItem()).trim());
        searchParams.setValue(SearchParams.VIDEO_NAME, NVL.nvlObj(videoCB.getSelectedItem()).trim());
        searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected() ? Boolean.TRUE :
                                                                                                   Boolean.FALSE);
        searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected() ? Boolean.TRUE :
                                                                                                    Boolean.FALSE);
        searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected() ? Boolean.TRUE
                                                                                        : Boolean.FALSE);

        List<NameValuePair> pickNvpList = null;
        try {
            pickNvpList = searchClient.searchPick(searchParams);
        } catch (Exception ex) {
            GUI.log(ex);
        } finally {
            GUI.setDefaultCursor(searchFrame);
        }
        pickNvpList = ListUtil.nvlList(pickNvpList);
        boolean overLimit = false;
        // Same 10,000-row cap and title format as initializeResultTable, so both paths report the
        // count the same way.
        if (pickNvpList.size() > 10000) {
            pickNvpList.subList(10000, pickNvpList.size()).clear();
            overLimit = true;
        }
        // resultTable exists here because fillData's reset has already built it for the stored
        // instrument.
        resultTable.clearSelection();
        resultTableModel.setDataList(pickNvpList);
        // The detail card is hidden, because the pick it showed may no longer be among the rows.
        oneClickCL.show(oneClickPanel, "msg");
        // Result
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set ("
                                       + (overLimit ? "Limited to " : "") + pickNvpList.size()
                                       + " records)"));
    }

    /**
     * Builds a plain-text report. It has a dated header, the instrument names, the match and
     * operator options, the language, the non-blank search terms, and then each result row
     * numbered from 1.
     */
    @Override
    public String getResultReport() {
        StringBuilder bf = new StringBuilder();
        StringBuilder subBf = new StringBuilder();
        bf.append("Pick Table Searching Results: \t\t");
        bf.append(DateFormatter.getFormattedDate());
        bf.append(ConstantValues.LINEFEED);
        bf.append(ConstantValues.LINEFEED);
        // The cohort, round and instrument lines are written only after fillData has stored an
        // instrument.
        if (instrumentData != null) {
            bf.append("Cohort:     \t\t").append(instrumentData.getCohortName())
                    .append(ConstantValues.LINEFEED);
            bf.append("Round:      \t\t").append(instrumentData.getRoundName()).append(
                    ConstantValues.LINEFEED);
            bf.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(
                    ConstantValues.LINEFEED);
        }
        if (wholeCB.isSelected()) {
            bf.append("Match Criteria: \tWhole Field");
            bf.append(ConstantValues.LINEFEED);
        }
        if (caseCB.isSelected()) {
            bf.append("Match Criteria: \tCase Sensitive");
            bf.append(ConstantValues.LINEFEED);
        }
        if (andRB.isSelected()) {
            bf.append("Operator Option:        AND");
            bf.append(ConstantValues.LINEFEED);
        } else {
            bf.append("Operator Option:        Or");
            bf.append(ConstantValues.LINEFEED);
        }
        bf.append("Language: \t\t");
        bf.append(languageCombo.getSelectedItem());
        bf.append(ConstantValues.LINEFEED);
        bf.append("-----------------------------------------------------------------------");
        bf.append(ConstantValues.LINEFEED);
        // The terms are collected in subBf first, so "None" can be written when every field and
        // combo is blank.
        bf.append("Search condition: ");
        if (!StringUtil.isNullOrWs(pickNameField.getText())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Pick Name:\t\t");
            subBf.append(pickNameField.getText().trim());
        }
        if (!StringUtil.isNullOrWs(pickTextField.getText())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Pick Text:\t\t");
            subBf.append(pickTextField.getText());
        }
        if (!StringUtil.isNullOrWs(pickValueField.getText())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("PickValue: \t\t");
            subBf.append(pickValueField.getText().trim());
        }
        if (!StringUtil.isNullOrWs(pickDescriptionField.getText())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Pick Description: \t");
            subBf.append(pickDescriptionField.getText());
        }
        // The flag and media combos hold Strings, so the casts match what fillData and the
        // SearchUtil.FLAG_OPTIONS constructor arguments put in them.
        if (!StringUtil.isNullOrWs((String) pickOtherSpecifyCB.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Other Specify:\t\t");
            subBf.append(((String) pickOtherSpecifyCB.getSelectedItem()).trim());
        }
        if (!StringUtil.isNullOrWs((String) pickRandomCB.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Random:      \t\t");
            subBf.append(((String) pickRandomCB.getSelectedItem()).trim());
        }
        if (!StringUtil.isNullOrWs((String) audioCB.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Audio:      \t\t");
            subBf.append(((String) audioCB.getSelectedItem()).trim());
        }
        if (!StringUtil.isNullOrWs((String) imageCB.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Image:      \t\t");
            subBf.append(((String) imageCB.getSelectedItem()).trim());
        }
        if (!StringUtil.isNullOrWs((String) videoCB.getSelectedItem())) {
            subBf.append(ConstantValues.LINEFEED);
            subBf.append("Video:      \t\t");
            subBf.append(((String) videoCB.getSelectedItem()).trim());
        }
        if (!subBf.isEmpty()) {
            bf.append(subBf);
        } else {
            bf.append("None");
        }
        bf.append(ConstantValues.LINEFEED);
        bf.append("-----------------------------------------------------------------------");
        bf.append(ConstantValues.LINEFEED);
        bf.append(ConstantValues.LINEFEED);
        // The rows are read through the JTable in view order, so the report follows the current
        // sort. Each line is the row's value as text, such as "1. " followed by the first pick.
        if (resultTable != null && resultTable.getRowCount() > 0) {
            bf.append("Pick Name:");

            bf.append(ConstantValues.LINEFEED);
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                bf.append(i + 1);
                bf.append(". ");
                bf.append(resultTable.getValueAt(i, 0));
                bf.append(ConstantValues.LINEFEED);
            }
        } else {
            bf.append("There is no record in result table.").append(
                    ConstantValues.LINEFEED);
        }
        return bf.toString();
    }


}
