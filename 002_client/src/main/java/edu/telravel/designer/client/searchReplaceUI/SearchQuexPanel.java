/*
 * Builds and runs a question search form for one instrument. fillData loads the instrument's
 * languages and object names into the combo boxes, then calls reset, which clears every criterion
 * and runs a first search through submit. submit packs all form values into a SearchParams, asks
 * the SearchClient for matching question name/number pairs, caps them at 10000 and shows them in a
 * sortable single-selection table. Selecting a row fetches that question's text into the detail
 * pane, where previous/next step through the instrument's languages via currentLangSeq, and a
 * double-click moves the main frame's tree to that question. submit and displayQText do nothing
 * until fillData has set instrumentData.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.FixedDynaPanel;
import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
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
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

//  For illustrating the process for search questions
public class SearchQuexPanel extends DesignerSearchPanel {
    /**
     * Prefix for the label above the detail pane; displayQText appends a language name to it, and
     * reset appends the selected language item.
     */
    private static final String QUESTION_TEXT_IN = "Question Text in ";
    /**
     * Placeholder HTML for the detail pane whenever no question text is shown: at construction,
     * after each submit and at the end of reset.
     */
    private static final String MSG =
        "<html><body>Single-click a 'Question Name' (on the left hand " +
        "side) to have its question text shown; or double-click a " +
        "'Question Name' to go to that question screen.</body></html>";
    /**
     * Card name for the collapsed strip above the detail pane; the only other card is named
     * "qText" and holds the language navigation buttons and label.
     */
    public static final String EMPTY = "empty";
    /**
     * Separates the search form (top) from the results (bottom); moreButtonAction moves its
     * divider to 580 when the extra fields are shown and back to 325 when they are hidden.
     */
    private final JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JPanel topPanel = new JPanel(new BorderLayout());
    private final JPanel cTopPanel = new JPanel(new BorderLayout());
    private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));
    private final JPanel westPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
    /**
     * Holds the extra criteria (next question, help, prompt, comment, media and the flag combos);
     * it is attached to cTopPanel only while the form is expanded by moreButtonAction.
     */
    private final JPanel hiddenPanel = new JPanel(new BorderLayout());
    private final JPanel nHiddenPanel = new JPanel(new BorderLayout());
    private final JPanel wNHiddenPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
    private final JPanel cNHiddenPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
    /**
     * One row per flagsPanelN; the first three rows each pair two flag labels with their combos,
     * and the fourth holds only the prefill flag.
     */
    private final JPanel flagsPanel = new JPanel(new GridLayout(4, 0));
    private final JPanel flagsPanel1 = new JPanel(new GridBagLayout());
    private final JPanel flagsPanel2 = new JPanel(new GridBagLayout());
    private final JPanel flagsPanel3 = new JPanel(new GridBagLayout());
    private final JPanel flagsPanel4 = new JPanel(new GridBagLayout());
    private final JPanel hardMinMaxPanel = new JPanel(new GridBagLayout());
    private final JPanel softMinMaxPanel = new JPanel(new GridBagLayout());
    /**
     * Options column on the right of the form, holding the match check boxes, the language combo,
     * the operator choice and the result ordering.
     */
    private final JPanel eastPanel = new FixedDynaPanel(
        new VerticalFlowLayout(0, 2, 5, true, false),
        110, 0);
    private final JSplitPane bottomSP = new JSplitPane();
    private final JButton submitButton = new JButton();
    private final JButton resetButton = new JButton();
    private final JButton moreButton = new JButton("More");
    private final ButtonGroup orderGroup = new ButtonGroup();
    private final JRadioButton qOrderRB = new JRadioButton("QOrder", true);
    private final JRadioButton qNameRB = new JRadioButton("QName");
    private final JCheckBox wholeCB = new JCheckBox("Whole Field");
    private final JCheckBox caseCB = new JCheckBox("Case Sensitive");
    private final JLabel qNameLabel = new JLabel();
    private final JLabel langLabel = new JLabel("Search In:");
    private final JLabel orderLabel = new JLabel("Order Results By:");
    private final JLabel qTypeLabel = new JLabel();
    private final JLabel qTextLabel = new JLabel("Question Text:");
    private final JLabel qPromptLabel = new JLabel("Question Prompt:");
    private final JLabel sectionLabel = new JLabel("Section:");
    private final JLabel maskLabel = new JLabel("Mask:");
    private final JLabel nextQuexLabel = new JLabel("Next Question:");
    private final JLabel helpLabel = new JLabel("Help Name:");
    private final JLabel saveSymLabel = new JLabel("Save Symbol:");
    private final JLabel commentLabel = new JLabel("Comments:");
    private final JLabel mediaLabel = new JLabel("Media:");
    private final JLabel pickNameLabel = new JLabel("Pick Name:");
    private final JLabel rosterNameLabel = new JLabel("RosterName:");
    private final JLabel commaLabel1 = new JLabel();
    private final JLabel commaLabel2 = new JLabel();
    private final JLabel stopFForwardLabel = new JLabel();
    private final JLabel hideAnsLabel = new JLabel();
    private final JLabel prefillAnsLabel = new JLabel("Prefill Answer:");
    private final JLabel endDisplayLabel = new JLabel();
    private final JLabel displayQTextLabel = new JLabel();
    private final JLabel noDKLabel = new JLabel();
    private final JLabel ansNotReqLabel = new JLabel("Ans Not Req:");
    private final JLabel hardMinMaxLabel = new JLabel();
    private final JLabel softMinMaxLabel = new JLabel();
    private final JLabel operatorLabel = new JLabel("Operator Option:");
    private final JRadioButton andRB = new JRadioButton("And", true);
    private final JRadioButton orRB = new JRadioButton("Or");
    private final ButtonGroup operatorGroup = new ButtonGroup();
    private final JTextField hardMinField = new JTextField();
    private final JTextField hardMaxField = new JTextField();
    private final JTextField softMinField = new JTextField();
    private final JTextField softMaxField = new JTextField();
    private final JTextField qNameField = new JTextField();
    private final JTextField qTextField = new JTextField();
    private final JTextField saveSymField = new JTextField();
    private final JTextField qPromptField = new JTextField();
    private final JTextField commentField = new JTextField();
    /**
     * Holds the instrument's languages as name/value pairs whose value is the language id;
     * currentLangSeq is an index into this combo's item order.
     */
    private final TypedComboBox<NameValuePair> languageCombo = new TypedComboBox();
    /**
     * The seven flag combos share SearchUtil.FLAG_OPTIONS; reset and the collapse branch of
     * moreButtonAction select index 0, and getResultReport leaves out any whose selected item is
     * null or whitespace.
     */
    private final TypedComboBox<String> hideAnsCB = new TypedComboBox(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> prefillAnsCB = new TypedComboBox(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> endDisplayCB = new TypedComboBox(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> displayQTextCB = new TypedComboBox(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> noDKCB = new TypedComboBox(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> ansNotReqCB = new TypedComboBox(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> stopFForwardCB = new TypedComboBox(SearchUtil.FLAG_OPTIONS);
    private final TypedComboBox<String> sectionCB = new TypedComboBox();
    private final TypedComboBox<String> maskCB = new TypedComboBox();
    private final TypedComboBox<String> nextQCB = new TypedComboBox();
    private final TypedComboBox<String> helpCB = new TypedComboBox();
    private final TypedComboBox<String> pickCB = new TypedComboBox();
    private final TypedComboBox<String> rosterCB = new TypedComboBox();
    /**
     * Offers QuestionType.SEARCHABLE_TYPES; reset selects index 0, and submit passes the selected
     * item into the search parameters unchanged.
     */
    private final TypedComboBox<QuestionType> qTypeCombo = new TypedComboBox(null, QuestionType.SEARCHABLE_TYPES);
    private final TypedComboBox<String> mediaCB = new TypedComboBox();
    private final JScrollPane resultScrollPane = new JScrollPane();
    private final JScrollPane detailScrollPane = new JScrollPane();
    private final JPanel resultPanel = new JPanel(new BorderLayout());
    /**
     * Switches the strip above the detail pane between the EMPTY card and the "qText" card with
     * the previous/next buttons.
     */
    private final CardLayout nResultCL = new CardLayout();
    private final JPanel nResultPanel = new JPanel(nResultCL);
    private final JPanel buttonsPanel = new JPanel();
    private final JPanel noButtonsPanel = new JPanel();
    private final JButton previousButton = new JButton();
    private final JLabel displayLangLabel = new JLabel();
    private final JButton nextButton = new JButton();
    private final DesignerJTextPane detailArea = DesignerJTextPane.multiLineInstance();
    /**
     * Backs the single-column result table; each row is a NameValuePair whose name is the
     * displayed question name and whose value is the question number used for lookups.
     */
    private final ListTableModel<NameValuePair> listTableModel = new ListTableModel("Question Name");
    private final JTable resultTable = new JTable(listTableModel);
    /**
     * Set by fillData and not cleared by cleanUpData; while it is null, submit and displayQText
     * return at once and the double-click lookup uses instrument id 0.
     */
    private InstrumentData instrumentData;
    /**
     * Index into languageCombo of the language whose text the detail pane shows; submit sets it to
     * the searched language, reset sets it to 0, and the previous/next buttons move it by one.
     */
    private int currentLangSeq = 0;

    public SearchQuexPanel(final MainDesignerFrame mainFrame, final JFrame searchFrame,
                           final DesignerDataClient designerDataClient,
                           final SearchClient searchClient) {
        // The superclass keeps the frames and clients; the code below uses mainFrame, searchFrame,
        // designerDataClient and searchClient from it.
        super(mainFrame, searchFrame, designerDataClient, searchClient);

        // A failure while building the layout, the table or the input limits is logged rather than
        // thrown, so the panel is still created even if part of it is missing.
        try {
            guiInit();
            initializeResultTable();
            setLimitAndFlag();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    /**
     * Installs length-limiting documents on the text fields and registers the fields with
     * PopupListener. It runs after guiInit, so the UpperCaseNoSpaceDocument set here on
     * saveSymField replaces the UpperCaseDocument installed there. setDocument replaces the
     * field's content with the new, empty document, which costs nothing at construction time.
     */
    private void setLimitAndFlag() {
        // The limits are the constructor arguments: 64 for the question name, 200 for question
        // text and comments, and 50 for the save symbol, the four min/max fields and the prompt.
        qNameField.setDocument(new UpperCaseNoSpaceDocument(64));
        qTextField.setDocument(new LimitCharactersDocument(200));
        saveSymField.setDocument(new UpperCaseNoSpaceDocument(50));
        hardMaxField.setDocument(new LimitCharactersDocument(50));
        hardMinField.setDocument(new LimitCharactersDocument(50));
        softMaxField.setDocument(new LimitCharactersDocument(50));
        softMinField.setDocument(new LimitCharactersDocument(50));
        qPromptField.setDocument(new LimitCharactersDocument(50));
        commentField.setDocument(new LimitCharactersDocument(200));
        PopupListener.register(new JTextComponent[] {qNameField, qTextField, commentField,
                                                     saveSymField, hardMaxField, hardMinField,
                                                     softMaxField, softMinField, qPromptField});
    }

    /**
     * Lays out the whole panel: the criteria form and options column on top, the extra-criteria
     * panel built but left detached, and the result table and detail pane below. It also wires the
     * buttons to submit, reset, moreButtonAction and the language navigation, and fills the mask
     * combo with its fixed choices.
     */
    private void guiInit() {
        final Color borderColor = new Color(148, 145, 140);
        setLayout(new BorderLayout());
        jSplitPane1.setDividerSize(10);
        // 325 is the collapsed divider position, the same one moreButtonAction restores when the
        // extra fields are hidden again.
        jSplitPane1.setLastDividerLocation(325);
        jSplitPane1.setDividerLocation(325);
        jSplitPane1.setOneTouchExpandable(true);
        noDKLabel.setPreferredSize(new Dimension(85, 21));
        noDKLabel.setText("No DK/RF:");
        final Dimension labelSize = new Dimension(70, 17);
        GUI.setAllSizes(ansNotReqLabel, labelSize);
        flagsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, borderColor));
        final Dimension fieldSize = new Dimension(63, 21);
        qTextField.setPreferredSize(fieldSize);
        qTextField.setToolTipText("Search plain question text only.");
        sectionCB.setPreferredSize(fieldSize);
        maskCB.setPreferredSize(fieldSize);
        maskCB.setEditable(true);
        saveSymField.setPreferredSize(fieldSize);
        saveSymField.setDocument(new UpperCaseDocument(50));
        qPromptField.setPreferredSize(fieldSize);
        commentField.setPreferredSize(fieldSize);
        mediaCB.setPreferredSize(fieldSize);
        nextQCB.setPreferredSize(fieldSize);
        nextQCB.setEditable(true);
        helpCB.setPreferredSize(fieldSize);
        helpCB.setEditable(true);
        pickCB.setPreferredSize(fieldSize);
        pickCB.setEditable(true);
        mediaCB.setPreferredSize(fieldSize);
        mediaCB.setEditable(true);
        rosterCB.setPreferredSize(fieldSize);
        rosterCB.setEditable(true);
        rosterNameLabel.setText("Roster Name:");
        // The detail pane starts with the usage hint and is read-only; only displayQText and the
        // placeholder resets in submit and reset change its text.
        detailArea.setText(MSG);
        detailArea.setEditable(false);
        // Listeners run on the Swing event thread, so submit's search call and reset's search
        // block the UI until they return.
        submitButton.addActionListener(e -> submit());
        resetButton.addActionListener(e -> reset());
        final Insets buttonMargin = new Insets(1, 1, 1, 1);
        moreButton.setIcon(ImageIconStore.getImageIcon("more.gif"));
        GUI.setAllSizes(moreButton, new Dimension(60, 23));
        moreButton.setMargin(buttonMargin);
        moreButton.addActionListener(e -> moreButtonAction());
        GUI.setAllSizes(westPanel, new Dimension(125, 200));
        qTextLabel.setText("Question Text:");
        qTextLabel.setToolTipText("Plain Text Only");
        langLabel.setPreferredSize(new Dimension(78, 17));
        orderLabel.setPreferredSize(new Dimension(78, 17));
        operatorLabel.setPreferredSize(new Dimension(78, 17));
        qOrderRB.setPreferredSize(new Dimension(78, 15));
        qNameRB.setPreferredSize(new Dimension(78, 15));
        orderGroup.add(qOrderRB);
        orderGroup.add(qNameRB);
        andRB.setToolTipText("AND all search terms, coming soon");
        orRB.setToolTipText("OR all search terms, coming soon");
        andRB.setPreferredSize(new Dimension(78, 15));
        orRB.setPreferredSize(new Dimension(78, 15));
        operatorGroup.add(andRB);
        operatorGroup.add(orRB);
        wholeCB.setPreferredSize(new Dimension(90, 17));
        wholeCB.setMargin(buttonMargin);
        caseCB.setPreferredSize(new Dimension(90, 17));
        caseCB.setMargin(buttonMargin);
        GUI.setAllSizes(displayQTextLabel, labelSize);
        GUI.setAllSizes(hideAnsLabel, labelSize);
        GUI.setAllSizes(prefillAnsLabel, labelSize);
        hardMinMaxPanel.setPreferredSize(new Dimension(157, 21));
        nextQuexLabel.setPreferredSize(new Dimension(80, 21));
        helpLabel.setPreferredSize(new Dimension(66, 21));
        // hiddenPanel is assembled here but not added to the form; moreButtonAction attaches it
        // below the main criteria and removes it again.
        hiddenPanel.add(nHiddenPanel, BorderLayout.NORTH);
        nHiddenPanel.add(wNHiddenPanel, BorderLayout.WEST);
        wNHiddenPanel.add(nextQuexLabel, null);
        wNHiddenPanel.add(helpLabel, null);
        wNHiddenPanel.add(qPromptLabel, null);
        wNHiddenPanel.add(commentLabel, null);
        wNHiddenPanel.add(mediaLabel, null);
        nHiddenPanel.add(cNHiddenPanel, BorderLayout.CENTER);
        cNHiddenPanel.add(nextQCB, null);
        cNHiddenPanel.add(helpCB, null);
        cNHiddenPanel.add(qPromptField, null);
        cNHiddenPanel.add(commentField, null);
        cNHiddenPanel.add(mediaCB, null);
        hiddenPanel.add(flagsPanel, BorderLayout.SOUTH);
        // cTopPanel has westPanel with labels on the left and centerPanel with fields in the
        // middle; the options column sits in topPanel's east side instead.
        cTopPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
        GUI.setAllSizes(submitButton, new Dimension(95, 23));
        submitButton.setMargin(buttonMargin);
        submitButton.setText("Submit Search");
        resetButton.setMargin(buttonMargin);
        resetButton.setPreferredSize(new Dimension(71, 23));
        resetButton.setText("Reset Form");
        qNameLabel.setPreferredSize(new Dimension(120, 21));
        qNameLabel.setText("Question Name:");
        qNameField.setPreferredSize(new Dimension(63, 21));
        qTypeLabel.setPreferredSize(new Dimension(120, 21));
        qTypeLabel.setText("Question Type:");
        qTypeCombo.setPreferredSize(new Dimension(125, 21));
        hideAnsLabel.setText("Hide Answer:");
        stopFForwardCB.setPreferredSize(new Dimension(85, 21));
        stopFForwardLabel.setPreferredSize(new Dimension(85, 21));
        stopFForwardLabel.setText("Stop F.Forward:");
        hideAnsCB.setPreferredSize(new Dimension(85, 21));
        GUI.setAllSizes(prefillAnsCB, new Dimension(85, 21));
        noDKCB.setPreferredSize(new Dimension(85, 21));
        ansNotReqCB.setPreferredSize(new Dimension(85, 21));
        endDisplayCB.setPreferredSize(new Dimension(85, 21));
        endDisplayLabel.setPreferredSize(new Dimension(85, 21));
        endDisplayLabel.setText("End Display:");
        displayQTextCB.setPreferredSize(new Dimension(85, 21));
        displayQTextLabel.setPreferredSize(new Dimension(70, 21));
        displayQTextLabel.setText("Display QText:");
        hardMinMaxLabel.setText("[Hard Min, Hard Max]:");
        softMinMaxLabel.setText("[Soft Min, Soft Max]:");
        commaLabel1.setText(",");
        commaLabel2.setText(",");
        add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(topPanel, JSplitPane.TOP);
        topPanel.add(cTopPanel, BorderLayout.CENTER);
        cTopPanel.add(westPanel, BorderLayout.WEST);
        westPanel.add(qTypeLabel, null);
        // westPanel and centerPanel are both vertical flows filled in the same order, so each
        // 120-pixel label lines up with its field; a new label must be added at the matching
        // position in centerPanel.
        final Dimension labelSizeL = new Dimension(120, 21);
        westPanel.add(qNameLabel, null);
        qTextLabel.setPreferredSize(labelSizeL);
        westPanel.add(qTextLabel, null);
        sectionLabel.setPreferredSize(labelSizeL);
        westPanel.add(sectionLabel, null);
        maskLabel.setPreferredSize(labelSizeL);
        westPanel.add(maskLabel, null);
        saveSymLabel.setPreferredSize(labelSizeL);
        westPanel.add(saveSymLabel, null);
        qPromptLabel.setPreferredSize(labelSizeL);
        hardMinMaxLabel.setPreferredSize(labelSizeL);
        westPanel.add(hardMinMaxLabel, null);
        softMinMaxLabel.setPreferredSize(labelSizeL);
        westPanel.add(softMinMaxLabel, null);
        commentLabel.setPreferredSize(labelSizeL);
        mediaLabel.setPreferredSize(labelSizeL);
        pickNameLabel.setPreferredSize(labelSizeL);
        westPanel.add(pickNameLabel, null);
        rosterNameLabel.setPreferredSize(labelSizeL);
        westPanel.add(rosterNameLabel, null);
        cTopPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(qTypeCombo, null);
        centerPanel.add(qNameField, null);
        centerPanel.add(qTextField, null);
        centerPanel.add(sectionCB, null);
        centerPanel.add(maskCB, null);
        centerPanel.add(saveSymField, null);
        // Min and max fields share one row with equal horizontal weight and the same internal
        // padding, so extra width is split between them around the comma label.
        hardMinMaxPanel.add(hardMinField,
                            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 2), 66, 0));
        hardMinMaxPanel.add(commaLabel1,
                            new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 2), 0, 0));
        hardMinMaxPanel.add(hardMaxField,
                            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 3, 0, 0), 66, 0));
        // The soft pair repeats the hard pair's layout at the same 157-pixel preferred width so
        // both rows line up under their labels.
        softMinMaxPanel.setPreferredSize(new Dimension(157, 21));
        softMinMaxPanel.add(softMinField,
                            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 2), 66, 0));
        softMinMaxPanel.add(commaLabel2,
                            new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 2), 0, 0));
        softMinMaxPanel.add(softMaxField,
                            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 3, 0, 0), 66, 0));
        centerPanel.add(hardMinMaxPanel, null);
        centerPanel.add(softMinMaxPanel, null);
        centerPanel.add(pickCB, null);
        centerPanel.add(rosterCB, null);
        topPanel.add(eastPanel, BorderLayout.EAST);
        // The options are stacked vertically with 4-pixel struts separating the match, language,
        // operator and ordering groups.
        final TitledBorder eTitle = BorderFactory.createTitledBorder("Options");
        eastPanel.setBorder(eTitle);
        final JLabel matchLabel = new JLabel("Match Criteria:");
        eastPanel.add(matchLabel, null);
        eastPanel.add(wholeCB, null);
        eastPanel.add(caseCB, null);
        eastPanel.add(Box.createVerticalStrut(4), null);
        eastPanel.add(langLabel, null);
        eastPanel.add(languageCombo, null);
        eastPanel.add(Box.createVerticalStrut(4), null);
        eastPanel.add(operatorLabel, null);
        eastPanel.add(andRB, null);
        eastPanel.add(orRB, null);
        eastPanel.add(Box.createVerticalStrut(4), null);
        eastPanel.add(orderLabel, null);
        eastPanel.add(qOrderRB, null);
        eastPanel.add(qNameRB, null);
        // Each flag row places label, combo, label, combo in columns 0 to 3; only the combos have
        // horizontal weight, so they take all extra width.
        flagsPanel.add(flagsPanel1, null);
        flagsPanel1.add(displayQTextLabel,
                        new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        flagsPanel1.add(displayQTextCB,
                        new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 5, 7), 0, 0));
        flagsPanel1.add(endDisplayLabel,
                        new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 0, 5, 0), 0, 0));
        flagsPanel1.add(endDisplayCB,
                        new GridBagConstraints(3, 0, 1, 2, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 5, 0), 0, 0));
        flagsPanel.add(flagsPanel2, null);
        flagsPanel2.add(ansNotReqLabel,
                        new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        flagsPanel2.add(ansNotReqCB,
                        new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 5, 7), 0, 0));
        flagsPanel2.add(stopFForwardLabel,
                        new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 0, 5, 0), 0, 0));
        flagsPanel2.add(stopFForwardCB,
                        new GridBagConstraints(3, 0, 1, 2, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 5, 0), 0, 0));
        flagsPanel.add(flagsPanel3, null);
        flagsPanel3.add(hideAnsLabel,
                        new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        flagsPanel3.add(hideAnsCB,
                        new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 5, 7), 0, 0));
        flagsPanel3.add(noDKLabel,
                        new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 0, 5, 0), 0, 0));
        flagsPanel3.add(noDKCB,
                        new GridBagConstraints(3, 0, 1, 2, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 5, 0), 0, 0));
        flagsPanel.add(flagsPanel4, null);
        flagsPanel4.add(prefillAnsLabel,
                        new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        // The prefill combo stands alone in its row, so its 185-pixel right inset stops it
        // stretching across the full width under the pairs above.
        flagsPanel4.add(prefillAnsCB,
                        new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 5, 185), 0, 0));
        // Buttons along the bottom of the form: More/Fewer, then Submit and Reset, spaced by
        // horizontal struts.
        topPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(moreButton, null);
        southPanel.add(Box.createHorizontalStrut(8), null);
        southPanel.add(submitButton, null);
        southPanel.add(Box.createHorizontalStrut(4), null);
        southPanel.add(resetButton, null);
        // The result table sits on the left of the lower split, the language strip and detail pane
        // on the right.
        jSplitPane1.add(bottomSP, JSplitPane.BOTTOM);
        bottomSP.setDividerLocation(200);
        bottomSP.setOneTouchExpandable(true);
        bottomSP.setDividerSize(10);
        bottomSP.add(resultScrollPane, JSplitPane.LEFT);
        bottomSP.add(resultPanel, JSplitPane.RIGHT);
        resultPanel.setMinimumSize(new Dimension(4, 4));
        resultPanel.add(nResultPanel, BorderLayout.NORTH);
        // The EMPTY card holds a 0x0 panel, so the strip takes no room until displayQText shows
        // the "qText" card and sets the strip's height to 27.
        nResultPanel.add(noButtonsPanel, EMPTY);
        noButtonsPanel.setPreferredSize(new Dimension(0, 0));
        nResultPanel.add(buttonsPanel, "qText");
        buttonsPanel.setPreferredSize(new Dimension(4, 27));
        buttonsPanel.add(previousButton, null);
        // Previous starts disabled because navigation starts at language index 0; displayQText
        // recomputes both buttons' enabled state each time it runs.
        previousButton.setEnabled(false);
        previousButton.setBorder(null);
        previousButton.setMargin(buttonMargin);
        GUI.setAllSizes(previousButton, new Dimension(23, 23));
        previousButton.setIcon(ImageIconStore.getImageIcon("previous3.gif"));
        buttonsPanel.add(displayLangLabel, null);
        buttonsPanel.add(nextButton, null);
        nextButton.setEnabled(true);
        nextButton.setBorder(null);
        nextButton.setMargin(buttonMargin);
        GUI.setAllSizes(nextButton, new Dimension(23, 23));
        nextButton.setIcon(ImageIconStore.getImageIcon("next3.gif"));
        resultPanel.add(detailScrollPane, BorderLayout.CENTER);
        detailScrollPane.getViewport().add(detailArea, null);
        nResultCL.show(nResultPanel, EMPTY);
        nextButton.addActionListener(e -> nextButtonAction());
        previousButton.addActionListener(e -> previousButtonAction());
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set"));
        sectionCB.setEditable(false);
        maskCB.setEditable(true);
        // The first, empty entry is what reset selects; the combo stays editable, so a typed mask
        // is sent as the selected item too.
        maskCB.addItem("");
        maskCB.addItem("999999");
        maskCB.addItem("999,999");
        maskCB.addItem("999,999,999.99");
        maskCB.addItem("YMD");
        maskCB.addItem("DMY");
        maskCB.addItem("MDY");
        maskCB.addItem("MY");
        maskCB.addItem("A80");
        maskCB.addItem("A4000");
        maskCB.addItem("LIST");
        maskCB.addItem("DROPDOWN");
        maskCB.addItem("AUTO-SELECTED");
    }

    /**
     * Moves one language forward and redraws the text; displayQText disables this button when
     * currentLangSeq reaches the last item index.
     */
    private void nextButtonAction() {
        if (currentLangSeq < languageCombo.getItemCount()) {
            currentLangSeq++;
        }
        displayQText();
    }

    /**
     * Moves one language back, never below index 0, and redraws the text for the same selected
     * question.
     */
    private void previousButtonAction() {
        if (currentLangSeq > 0) {
            currentLangSeq--;
        }
        displayQText();
    }

    /**
     * Shows the selected result row's question text in the language at currentLangSeq. It fetches
     * the full QuestionData from the data client on each call, takes the TextEntry for that
     * language id, turns each <br> into a paragraph break and wraps the result with
     * StringUtil.html. A failed fetch or a question without text shows a blank HTML page instead.
     * The selection listener calls it only for a row >= 0; the navigation buttons rely on a row
     * still being selected.
     */
    private void displayQText() {
        if (instrumentData == null) {
            return;
        }

        final int instrumentId = instrumentData.getInstrumentId();
        QuestionData qData;
        // Both buttons are enabled first and then switched off at the ends; with three languages,
        // index 0 disables previous, index 2 disables next (2 >= 3 - 1), and index 1 leaves both
        // on.
        previousButton.setEnabled(true);
        nextButton.setEnabled(true);

        if (currentLangSeq <= 0) {
            previousButton.setEnabled(false);
        }

        if (currentLangSeq >= languageCombo.getItemCount() - 1) {
            nextButton.setEnabled(false);
        }

        // JTable.getValueAt takes view indices, so this reads the row as currently sorted; the
        // pair's value is the question number passed to the data client.
        final int rowIndex = resultTable.getSelectedRow();
        final NameValuePair questionNvp = (NameValuePair)(resultTable.getValueAt(rowIndex, 0));
        final int qNum = questionNvp.getValue();
        qData = null;

        // A failed fetch is logged and leaves qData null, which selects the blank page below.
        try {
            qData = (QuestionData)(this.designerDataClient.getDesignerObject(instrumentId, qNum, QuestionData.class));
        } catch (Exception ex) {
            GUI.log(ex);
        }

        // The language id comes from the combo item at currentLangSeq, not from the combo's
        // selection, so browsing languages here does not change the language the next search uses.
        final int languageId = (languageCombo.getItemAt(currentLangSeq)).getValue();

        if ((qData != null) && (qData.getText() != null)) {
            final TextEntry textEntry = qData.getText().getTextEntry(languageId);
            String qTextHtml = NVL.nvl(textEntry.getTextHtml());

            // Show line breaks as paragraph breaks
            qTextHtml = qTextHtml.replace("<br>", "</p> <p>");
            // For example, stored HTML "A<br>B" becomes "A</p> <p>B" before StringUtil.html wraps
            // it.
            detailArea.setText(StringUtil.html(qTextHtml));
        } else {
            // Blank page with a UTF-8 meta tag and an empty paragraph, so the previous question's
            // text is cleared.
            detailArea.setText("<html><head>" +
                               "<meta content=\"text/html; charset=UTF-8\"></head>" +
                               "<body><p> </p></body></html>");
        }

        // A failed language-name lookup is logged and leaves the label's earlier text in place.
        try {
            displayLangLabel.setText(QUESTION_TEXT_IN +
                                     LanguageStore.getLanguageNameById(languageId));
        } catch (Exception ex) {
            GUI.log(ex);
        }

        // Giving the strip its 27-pixel height and showing the "qText" card reveals the
        // previous/next buttons and the language label.
        nResultPanel.setPreferredSize(new Dimension(4, 27));
        nResultCL.show(nResultPanel, "qText");
    }

    /**
     * Sets up sorting, single selection, the single-click text preview through the selection
     * listener and the double-click jump to the question in the main frame.
     */
    private void initializeResultTable() {
        // TriStateTableRowSorter sorts the single name column; submit clears its sort keys before
        // each new result is loaded.
        resultTable.setRowSorter(new TriStateTableRowSorter(listTableModel));
        resultScrollPane.getViewport().add(resultTable, null);
        resultTable.getTableHeader().setReorderingAllowed(false);
        // With single selection, displayQText and the double-click handler only ever deal with one
        // selected row.
        resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final ListSelectionModel rowSM = resultTable.getSelectionModel();
        rowSM.addListSelectionListener(e -> {
            // Ignoring adjusting events means a click or drag triggers one text lookup rather than
            // one per intermediate selection change.
            if (e.getValueIsAdjusting()) {
                return;
            }

            final int row = resultTable.getSelectedRow();

            // Clearing the selection, as submit does, reports row -1, so the detail pane is not
            // redrawn then.
            if (row >= 0) {
                try {
                    displayQText();
                } catch (Exception ex) {
                    GUI.log(ex);
                }
            }
        });
        // Double-click brings the main frame forward, switches it to question mode and selects the
        // clicked question's node in its tree.
        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent me) {
                final int row = resultTable.getSelectedRow();

                // mousePressed with click count 2 is the second press of a double-click; the first
                // press has already selected the row, so getSelectedRow names the clicked
                // question.
                if ((row >= 0) && (me.getClickCount() == 2)) {
                    try {
                        mainFrame.setVisible(true);

                        // Restores the main frame if it is minimized, since setVisible alone does
                        // not de-iconify it.
                        if (mainFrame.getState() == Frame.ICONIFIED) {
                            mainFrame.setState(Frame.NORMAL);
                        }

                        mainFrame.getMainDesignPanel().setQuestionMode();

                        final NameValuePair questionNvp = (NameValuePair)(resultTable.getValueAt(row, 0));
                        final int qNum = questionNvp.getValue();
                        String qName = questionNvp.getName();

                        //The display name may contain "(RQ)" if this question
                        //is used as a roster question. For looking up the
                        //node in the main tree, remove this "(RQ)" suffix.
                        if (qName.contains(" (RQ)")) {
                            // For example "AGE_1 (RQ)" becomes "AGE_1"; names without the suffix
                            // are used as shown.
                            qName = qName.substring(0, qName.indexOf(" (RQ)")).trim();
                        }

                        // With no instrument loaded the lookups use id 0.
                        final int instrumentId = instrumentData == null ? 0 : instrumentData.getInstrumentId();
                        QuestionSimpData quexSimpData = null;

                        try {
                            // Only the light QuestionSimpData is fetched, to learn whether the
                            // question is a roster question; a failure is logged and leaves it
                            // null, so the tree is not searched.
                            quexSimpData =
                                    (QuestionSimpData) designerDataClient.getDesignerObject(
                                            instrumentId, qNum, QuestionSimpData.class);
                        } catch (Exception ex) {
                            GUI.log(ex);
                        }

                        DesignerTreeNode questionNode = null;

                        if (quexSimpData != null) {
                            // The roster flag decides which node type the tree search looks for,
                            // so the same question number matches the roster node rather than a
                            // plain question node, or the reverse.
                            final DesignerData qType = quexSimpData.isRosterQuestionFlag() ?
                                DesignerData.ROSTER_QUESTION
                                                                                      :
                                DesignerData.QUESTION;
                            // The tree is searched by instrument id, node type, question number
                            // and the trimmed name; empty strings are passed for the other two
                            // arguments.
                            questionNode =
                                    mainFrame.getTree().findNodeByData(
                                        instrumentId,
                                        "",
                                        qType, qNum, qName, "");
                        }

                        // When no node is found, the main frame's current node is left unchanged,
                        // though the frame has already been shown and put in question mode.
                        if (questionNode != null) {
                            mainFrame.setCurrentTreeNode(questionNode);
                        }
                    } catch (Exception ex) {
                        GUI.log(ex);
                    }
                }
            }
        });
    }

    /**
     * Runs a search with every criterion on the form and loads the result into the table. It needs
     * fillData to have run: with no instrument it returns without searching, and with no selected
     * language Objects.requireNonNull throws before the wait cursor is set.
     */
    private void submit() {
        if (instrumentData == null) {
            return;
        }

        final int languageSeq = languageCombo.getSelectedIndex();

        // Every criterion is sent, empty or not; names, symbol and limits are trimmed, while
        // question text, prompt and comment go as typed. Flag combos go through
        // SearchUtil.getCheckedFlag, and check boxes and radio buttons as booleans.
        SearchParams searchParams = new SearchParams();
        searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
        searchParams.setValue(SearchParams.LANGUAGE_ID, Objects.requireNonNull(languageCombo.getSelectedItem()).getValue());
        searchParams.setValue(SearchParams.QUESTION_TYPE, qTypeCombo.getSelectedItem());
        searchParams.setValue(SearchParams.QUESTION_TEXT, qTextField.getText());
        searchParams.setValue(SearchParams.PROMPT, qPromptField.getText());
        searchParams.setValue(SearchParams.COMMENT, commentField.getText());
        searchParams.setValue(SearchParams.QUESTION_NAME, qNameField.getText().trim());
        searchParams.setValue(SearchParams.SECTION_NAME, NVL.nvlObj(sectionCB.getSelectedItem()));
        searchParams.setValue(SearchParams.MASK, NVL.nvlObj(maskCB.getSelectedItem()));
        searchParams.setValue(SearchParams.SAVE_SYMBOL, saveSymField.getText().trim());
        searchParams.setValue(SearchParams.HARD_MIN, hardMinField.getText().trim());
        searchParams.setValue(SearchParams.HARD_MAX, hardMaxField.getText().trim());
        searchParams.setValue(SearchParams.SOFT_MIN, softMinField.getText().trim());
        searchParams.setValue(SearchParams.SOFT_MAX, softMaxField.getText().trim());
        searchParams.setValue(SearchParams.PICK_NAME, NVL.nvlObj(pickCB.getSelectedItem()));
        searchParams.setValue(SearchParams.ROSTER_NAME, NVL.nvlObj(rosterCB.getSelectedItem()));
        searchParams.setValue(SearchParams.NEXT_QUESTION_NAME, NVL.nvlObj(nextQCB.getSelectedItem()));
        searchParams.setValue(SearchParams.HELP_NAME, NVL.nvlObj(helpCB.getSelectedItem()));
        searchParams.setValue(SearchParams.MEDIA_NAME, NVL.nvlObj(mediaCB.getSelectedItem()));
        searchParams.setValue(SearchParams.DISPLAY_QUESTION_TEXT_FLAG, SearchUtil.getCheckedFlag(displayQTextCB));
        searchParams.setValue(SearchParams.END_DISPLAY_FLAG, SearchUtil.getCheckedFlag(endDisplayCB));
        searchParams.setValue(SearchParams.ANSWER_NOT_REQUIRED_FLAG, SearchUtil.getCheckedFlag(ansNotReqCB));
        searchParams.setValue(SearchParams.STOP_FAST_FORWARD_FLAG, SearchUtil.getCheckedFlag(stopFForwardCB));
        searchParams.setValue(SearchParams.HIDE_ANSWER_FLAG, SearchUtil.getCheckedFlag(hideAnsCB));
        searchParams.setValue(SearchParams.NO_DK_REFUSE_FLAG, SearchUtil.getCheckedFlag(noDKCB));
        searchParams.setValue(SearchParams.PREFILL_FLAG, SearchUtil.getCheckedFlag(prefillAnsCB));
        searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
        searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());
        searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
        searchParams.setValue(SearchParams.ORDER_BY_QORDER_FLAG, qOrderRB.isSelected());

        // The wait cursor is restored in the finally block, so a failing search still gives the
        // cursor back.
        GUI.setWaitCursor(searchFrame);

        // The detail pane will start at the language that was searched, by its index in
        // languageCombo.
        currentLangSeq = languageSeq;
        List<NameValuePair> questionNvpList = null;

        // A failed search is logged and leaves the list null; ListUtil.nvlList below then stands
        // in for it, so the table is still refreshed.
        try {
            questionNvpList = searchClient.searchQuestion(searchParams);
        } catch (Exception ex) {
            GUI.log(ex);
        } finally {
            GUI.setDefaultCursor(searchFrame);
        }

        questionNvpList = ListUtil.nvlList(questionNvpList);

        boolean overLimit = false;

        // Results are capped at 10000 rows: with 12345 matches, subList(10000, 12345).clear()
        // leaves the first 10000 and the title reads "Limited to 10000 records".
        if (questionNvpList.size() > 10000) {
            questionNvpList.subList(10000, questionNvpList.size()).clear();
            overLimit = true;
        }

        // Sort keys and selection are cleared before the rows are replaced, so no earlier sort or
        // selected row applies to the new rows.
        resultTable.getRowSorter().setSortKeys(null);
        resultTable.clearSelection();
        listTableModel.setDataList(questionNvpList);
        // The detail pane and the navigation strip go back to the placeholder state until a row is
        // selected.
        detailArea.setText(MSG);
        nResultPanel.setPreferredSize(new Dimension(0, 0));
        nResultCL.show(nResultPanel, EMPTY);
        // For example 25 rows give the title "Result Set (25 records)"; a capped result gives
        // "Result Set (Limited to 10000 records)".
        bottomSP.setBorder(BorderFactory.createTitledBorder("Result Set (" +
                                                        (overLimit ? "Limited to " :
                                                         "") +
                                                        questionNvpList.size() +
                                                        " records)"));
    }

    /**
     * Puts every criterion back to its first or empty value, runs a search with those defaults
     * through submit and then returns the detail pane to its placeholder. setSelectedIndex(0)
     * throws on an empty JComboBox, so every combo must already hold an item; fillData fills them
     * before calling it.
     */
    private void reset() {
        GUI.setWaitCursor(searchFrame);
        qTypeCombo.setSelectedIndex(0);
        qNameField.setText("");
        qTextField.setText("");
        sectionCB.setSelectedIndex(0);
        maskCB.setSelectedIndex(0);
        saveSymField.setText("");
        qPromptField.setText("");
        nextQCB.setSelectedIndex(0);
        helpCB.setSelectedIndex(0);
        pickCB.setSelectedIndex(0);
        rosterCB.setSelectedIndex(0);
        mediaCB.setSelectedIndex(0);

        commentField.setText("");
        hardMinField.setText("");
        hardMaxField.setText("");
        softMinField.setText("");
        softMaxField.setText("");

        displayQTextCB.setSelectedIndex(0);
        endDisplayCB.setSelectedIndex(0);
        hideAnsCB.setSelectedIndex(0);
        stopFForwardCB.setSelectedIndex(0);
        noDKCB.setSelectedIndex(0);
        ansNotReqCB.setSelectedIndex(0);
        prefillAnsCB.setSelectedIndex(0);

        // Selecting language index 0 means submit also sets currentLangSeq to 0; it is set again
        // below after the search.
        languageCombo.setSelectedIndex(0);

        qOrderRB.setSelected(true);
        andRB.setSelected(true);
        wholeCB.setSelected(false);
        caseCB.setSelected(false);
        // submit sets and restores the cursor itself, so the cursor is already back to normal when
        // submit returns; the setDefaultCursor at the end covers the steps after it.
        submit();

        // Uses the selected language pair's string form; the label stays hidden on the EMPTY card
        // until displayQText replaces its text.
        displayLangLabel.setText(QUESTION_TEXT_IN + languageCombo.getSelectedItem());
        currentLangSeq = 0;
        detailArea.setText(MSG);
        nResultPanel.setPreferredSize(new Dimension(0, 0));
        nResultCL.show(nResultPanel, EMPTY);
        GUI.setDefaultCursor(searchFrame);
    }

    @Override
    public void fillData(final InstrumentData instrumentData) {
        if (instrumentData == null) {
            return;
        }

        this.instrumentData = instrumentData;

        // Existing items are removed first so entries from an earlier instrument do not remain.
        nextQCB.removeAllItems();
        helpCB.removeAllItems();
        pickCB.removeAllItems();
        rosterCB.removeAllItems();
        sectionCB.removeAllItems();
        languageCombo.removeAllItems();
        mediaCB.removeAllItems();
        // Languages come from LanguageStore rather than the search client; their order sets the
        // indexes that currentLangSeq uses.
        final List<NameValuePair> languageNvpList =
                LanguageStore.getLanguageNvpListForInstrument(instrumentData.getInstrumentId());
        languageCombo.addAllItems(languageNvpList);

        List<String> nextNameList = null;
        List<String> helpNameList = null;
        List<String> pickNameList = null;
        List<String> rosterNameList = null;
        List<String> sectionNameList = null;
        List<String> audioNameList = null;
        List<String> imageNameList = null;
        List<String> videoNameList = null;

        // All eight name lists are fetched in one try; if a call throws, that list and every later
        // one stay null, while the earlier ones are still added below.
        try {
            final int instrumentId = instrumentData.getInstrumentId();

            nextNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.QUESTION);
            helpNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.HELP);
            pickNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.PICK);
            rosterNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.ROSTER);
            sectionNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.SECTION);
            audioNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.AUDIO);
            imageNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.IMAGE);
            videoNameList = searchClient.getAllObjectNameList(instrumentId, DesignerData.VIDEO);
        } catch (Exception ex) {
            GUI.log(ex);
        }

        // Each name combo starts with an empty entry, which reset selects and which the report
        // leaves out, then a literal "Null" entry; the section combo gets only the empty one.
        nextQCB.addItem("");
        nextQCB.addItem("Null");
        helpCB.addItem("");
        helpCB.addItem("Null");
        pickCB.addItem("");
        pickCB.addItem("Null");
        rosterCB.addItem("");
        rosterCB.addItem("Null");
        sectionCB.addItem("");
        mediaCB.addItem("");
        mediaCB.addItem("Null");

        nextQCB.addAllItems(nextNameList);
        helpCB.addAllItems(helpNameList);
        pickCB.addAllItems(pickNameList);
        rosterCB.addAllItems(rosterNameList);
        sectionCB.addAllItems(sectionNameList);
        // The media combo gets audio, image and video names one after another in that order, in a
        // single list.
        mediaCB.addAllItems(audioNameList);
        mediaCB.addAllItems(imageNameList);
        mediaCB.addAllItems(videoNameList);
        // reset needs the combos filled above, so it must stay after them.
        reset();
    }

    @Override
    public void cleanUpData() {
        nextQCB.removeAllItems();
        helpCB.removeAllItems();
        pickCB.removeAllItems();
        rosterCB.removeAllItems();
        listTableModel.removeAllData();
        languageCombo.removeAllItems();
        mediaCB.removeAllItems();
    }

    /**
     * Toggles the extra criteria. No action command is set on moreButton, so getActionCommand
     * returns the button's text, and the setText calls below are what switch between the "More"
     * and "Fewer" branches.
     */
    private void moreButtonAction() {
        if (moreButton.getActionCommand().equals("More")) {
            // The divider moves to 580 to make room for hiddenPanel below the main criteria.
            jSplitPane1.setDividerLocation(580);
            cTopPanel.add(hiddenPanel, BorderLayout.SOUTH);
            moreButton.setText("Fewer");
            moreButton.setIcon(ImageIconStore.getImageIcon("less.gif"));
        } else {
            // Collapsing returns the seven flag combos to index 0; the other hidden fields (next
            // question, help, prompt, comment, media) keep their values and submit still sends
            // them.
            displayQTextCB.setSelectedIndex(0);
            endDisplayCB.setSelectedIndex(0);
            hideAnsCB.setSelectedIndex(0);
            stopFForwardCB.setSelectedIndex(0);
            noDKCB.setSelectedIndex(0);
            ansNotReqCB.setSelectedIndex(0);
            prefillAnsCB.setSelectedIndex(0);
            jSplitPane1.setDividerLocation(325);
            cTopPanel.remove(hiddenPanel);
            moreButton.setText("More");
            moreButton.setIcon(ImageIconStore.getImageIcon("more.gif"));
        }
    }

    @Override
    public String getResultReport() {
        final StringBuilder sb = new StringBuilder(1024);
        final StringBuilder subSb = new StringBuilder(256);
        sb.append("Question Table Searching Results:" + " \t\t");
        sb.append(DateFormatter.getFormattedDate());
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);

        // Without an instrument the cohort, round and instrument lines are left out.
        if (instrumentData != null) {
            sb.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
            sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }

        // Each match check box gets its own "Match Criteria" line, so both, one or neither may
        // appear.
        if (wholeCB.isSelected()) {
            sb.append("Match Criteria: \t" + "Whole Field");
            sb.append(ConstantValues.LINEFEED);
        }

        if (caseCB.isSelected()) {
            sb.append("Match Criteria: \t" + "Case Sensitive");
            sb.append(ConstantValues.LINEFEED);
        }

        if (andRB.isSelected()) {
            sb.append("Operator Option:        " + "AND");
            sb.append(ConstantValues.LINEFEED);
        } else {
            sb.append("Operator Option:        " + "Or");
            sb.append(ConstantValues.LINEFEED);
        }

        sb.append("Language: \t\t");
        sb.append(languageCombo.getSelectedItem());
        sb.append(ConstantValues.LINEFEED);
        sb.append("Order result by: \t");

        if (qOrderRB.isSelected()) {
            sb.append("QOrder");
        }

        if (qNameRB.isSelected()) {
            sb.append("QName");
        }

        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append("Search condition: ");

        // Criteria are collected in subSb first so that "None" can be written when none is set.
        if (qTypeCombo.getSelectedItem() != null &&
            !(qTypeCombo.getSelectedItem()).toString().
            trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Type:\t\t");
            subSb.append(qTypeCombo.getSelectedItem());
        }

        if (!qNameField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Name:\t\t");
            subSb.append(qNameField.getText().trim());
        }

        if (!qTextField.getText().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Text(Eng):\t");
            subSb.append(qTextField.getText());
        }

        // Combo criteria are skipped when the selected item is null or whitespace; section and
        // mask are written trimmed, the other combos as selected.
        if (!StringUtil.isNullOrWs((String)sectionCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Section:" + "\t\t");
            subSb.append(((String)sectionCB.getSelectedItem()).trim());
        }

        if (!StringUtil.isNullOrWs((String)maskCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Mask:" + "\t\t\t");
            subSb.append(((String)maskCB.getSelectedItem()).trim());
        }

        if (!saveSymField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Symbol:" + "\t\t\t");
            subSb.append(saveSymField.getText().trim());
        }

        // Text fields are tested after trimming but written as typed.
        if (!hardMinField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Hard Min:" + "\t\t");
            subSb.append(hardMinField.getText());
        }

        if (!hardMaxField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Hard Max:" + "\t\t");
            subSb.append(hardMaxField.getText());
        }

        if (!softMinField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Soft Min:" + "\t\t");
            subSb.append(softMinField.getText());
        }

        if (!softMaxField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Soft Max:" + "\t\t");
            subSb.append(softMaxField.getText());
        }

        if (!StringUtil.isNullOrWs((String)pickCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Pick Name:" + "\t\t");
            subSb.append((String)pickCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)rosterCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Roster Name:" + "\t\t");
            subSb.append((String)rosterCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)nextQCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Next Question:" + "\t\t");
            subSb.append((String)nextQCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)helpCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Help Name:" + "\t\t");
            subSb.append((String)helpCB.getSelectedItem());
        }

        if (!qPromptField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Question Prompt:" + "\t");
            subSb.append(qPromptField.getText());
        }

        if (!commentField.getText().trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Private Comment:" + "\t");
            subSb.append(commentField.getText());
        }

        if (!StringUtil.isNullOrWs((String)mediaCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Media Name:" + "\t\t");
            subSb.append((String)mediaCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)displayQTextCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Display QText:" + "\t\t");
            subSb.append((String)displayQTextCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)endDisplayCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("End Display:" + "\t\t");
            subSb.append((String)endDisplayCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)ansNotReqCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Ans Not Req:" + "\t\t");
            subSb.append((String)ansNotReqCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)stopFForwardCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Stop FForward:" + "\t\t");
            subSb.append((String)stopFForwardCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)hideAnsCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Hide Answer:" + "\t\t");
            subSb.append((String)hideAnsCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)prefillAnsCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Prefill Answer:" + "\t\t");
            subSb.append((String)prefillAnsCB.getSelectedItem());
        }

        if (!StringUtil.isNullOrWs((String)noDKCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("No DK/RF:" + "\t\t");
            subSb.append((String)noDKCB.getSelectedItem());
        }

        // For example, with only the question name "AGE" set the line reads "Search condition: "
        // followed by a new line "Question Name:\t\tAGE"; with nothing set it reads "Search
        // condition: None".
        if (!subSb.isEmpty()) {
            sb.append(subSb);
        } else {
            sb.append("None");
        }

        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);

        // Rows are numbered from 1 in the table's current view order, so a sorted table gives a
        // sorted list; each entry uses the pair's string form.
        if (resultTable != null && resultTable.getRowCount() > 0) {
            sb.append("Question Name:");
            sb.append(ConstantValues.LINEFEED);

            for (int i = 0; i < resultTable.getRowCount(); i++) {
                sb.append(i + 1);
                sb.append(". ");
                sb.append(resultTable.getValueAt(i, 0));
                sb.append(ConstantValues.LINEFEED);
            }
        } else {
            sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
        }

        return sb.toString();
    }
}
