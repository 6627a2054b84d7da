/*
 * Builds the Swing editor panel for one survey question and reconfigures which controls appear for
 * a given question type. The constructor runs guiInit once, which assembles nested split panes,
 * CardLayout panels, tables and two popup menus from the final fields. Afterwards setUI takes a
 * QuestionType and a roster flag, stores both, runs one per-type setter that shows or hides card
 * panels and the jump region, applies roster-wide overrides, then applies the QuestionType
 * predicates for mask, prompt, end display, prefill and save symbol. Most controls are
 * package-private so code in the same package can read their values; this class adds no action
 * listeners to them. initColumnSizes reads the stored questionType, so it depends on setUI having
 * run for the type being shown.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ButtonLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.customComponent.tables.HtmlCellRenderer;
import edu.telravel.designer.client.customComponent.tables.PickTableModel;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lombok.Getter;

/**
 * The root is a vertical split whose top is a horizontal split (question text and pick area on the
 * left, properties and notes on the right) and whose bottom is the jump card; setUI only toggles
 * visibility and divider positions and never rebuilds this tree.
 */
@ParametersAreNonnullByDefault
class QuestionUiView extends JPanel {

    /**
     * setJumpRegionVisible moves this divider: pixel positions when jumps are shown, the
     * proportional bottom position when they are hidden.
     */
    final private JSplitPane mainSP = new JSplitPane(JSplitPane.VERTICAL_SPLIT); // panel for the main and jump sliders
    /**
     * Left side is centerSplitPanel and right side is eastPanel; guiInit gives it resize weight
     * 0.5, so extra width is split evenly between the two.
     */
    final private JSplitPane mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    /**
     * Holds jumpPanel and noJumpPanel as a card pair; because CardLayout reports the largest child
     * minimum, its minimum height is jumpPanel's 120 even while noJumpPanel is showing, and
     * setJumpRegionVisible subtracts that height.
     */
    final private JPanel jumpCard = new JPanel(new CardLayout());
    final private JLabel noJumpLabel = new JLabel("Jump conditions are not specified for this question type.");
    final private JPanel noJumpPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

    /**
     * North rows of the Pick tab and the roster card: each holds a goto link plus a read-only
     * field joined to an arrow button.
     */
    final private JPanel pPanel1 = new JPanel();
    final private JPanel rPanel1 = new JPanel();

    /**
     * West strips of the same two cards; pPanel2 is an empty 12-pixel margin, while rPanel2
     * carries the four roster move buttons.
     */
    final private JPanel pPanel2 = new JPanel();
    final private JPanel rPanel2 = new JPanel();

    /**
     * East margins 12 pixels wide for the pick and roster cards; in BorderLayout.EAST only their
     * width is used for the visible gap.
     */
    final private JPanel pPanel4 = new JPanel();
    final private JPanel rPanel4 = new JPanel();

    /**
     * Right-hand column of mainPanel: nEastPanel stacked at the top, the note tabs filling the
     * rest.
     */
    final private JPanel eastPanel = new JPanel();
    final private JPanel nEastPanel = new JPanel(new GridBagLayout());

    /**
     * Two-column grid of check-box cards; nEastPanel_4 stacks the prompt, help, next-question and
     * media rows.
     */
    final private JPanel checkboxPanel = new JPanel(new GridBagLayout());
    final private JPanel nEastPanel_4 = new JPanel(new GridBagLayout());
    final private JPanel minMaxPanel = new JPanel(new GridBagLayout());

    /**
     * Save-symbol label card on the west and the update button on the east, so hiding the label
     * card leaves the button in place.
     */
    final private JPanel saveSymbolUpdatePanel = new JPanel(new BorderLayout());
    final private JPanel saveSymbolLabelCard = new JPanel(new CardLayout());
    final private JPanel saveSymbolFieldCard = new JPanel(new CardLayout());

    /**
     * Stacks the mask cards, the save-symbol label row and the save-symbol field card, all with
     * eastGbc.
     */
    final private JPanel eastCard1Panel = new JPanel(new GridBagLayout());

    final private JLabel sliderPromptLabel = new JLabel();
    final private JLabel minLabel = new JLabel();
    final private JLabel midLabel = new JLabel();
    final private JLabel maxLabel = new JLabel();
    final private JLabel saveSymbolLabel = new JLabel("Save Symbol:");
    /**
     * Starts selected; guiInit places it beside the hard min/max label in minMaxPanel.
     */
    final JCheckBox displayMinMaxCB = new JCheckBox("Display?", true);

    /**
     * Each *Cards panel here is a CardLayout container paired by CardUtil.makeCardPair with the
     * panel that holds its single control, so CardUtil.show and CardUtil.hide toggle that control
     * while the container stays in the grid.
     */
    final private JPanel displayQTextCards = new JPanel();
    final private JPanel displayQTextPanel = new JPanel(new BorderLayout());

    final private JPanel ansNotReqCards = new JPanel();
    final private JPanel ansNotReqPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    final private JPanel hideAnsCards = new JPanel();
    final private JPanel hideAnsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    final private JPanel fillAnsCards = new JPanel();
    final private JPanel fillAnsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    final private JPanel endDisplayCards = new JPanel();
    final private JPanel endDisplayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    final private JPanel stopFForwardCards = new JPanel();
    final private JPanel stopFForwardPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    final private JPanel noDKCards = new JPanel();
    final private JPanel dkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    /**
     * promptCards, helpCards, nextQCards and mediaCards follow the same card-pair pattern but may
     * grow horizontally, because their maximum width is 32767.
     */
    final private JPanel promptCards = new JPanel();
    final private JPanel helpCards = new JPanel();
    final private JPanel nextQCards = new JPanel();
    final private JPanel nextQPanel = new JPanel(new GridBagLayout());
    final private JPanel promptPanel = new JPanel(new GridBagLayout());
    final private JPanel mediaCards = new JPanel();
    final private JPanel mediaPanel = new JPanel(new GridBagLayout());

    final private JPanel helpPanel = new JPanel(new GridBagLayout());

    /**
     * North holds nCenterPanel (name row plus the optional roster header row); center holds
     * qTextPanel with the language label and the text pane.
     */
    final private JPanel qTextContainerPanel = new JPanel(new BorderLayout());
    /**
     * Top is the question text container, bottom is pickRosterMatrixPanel;
     * setPickRosterMatrixPanelVisible resets the divider to 65% when the bottom reappears.
     */
    final private JSplitPane centerSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    /**
     * Grid with the name, syntax, type and flow controls in row 0 and the roster field header in
     * row 1; setUI sets preferred height 27 for one row and 54 for two.
     */
    final private JPanel nCenterPanel = new JPanel(new GridBagLayout());
    final private JLabel fHeaderLabel = new JLabel("Field Header:");
    /**
     * Shown only after setRosterQCommon turns on the header row; every per-type setter hides it
     * first.
     */
    final JTextField rosterColumnHeaderField = new JTextField();

    /**
     * CardLayout with four cards named "w pick", "w roster", "w slider" and "w matrix"; the
     * per-type setters select one by name or hide the whole panel.
     */
    final private JPanel pickRosterMatrixPanel = new JPanel();

    final private JPanel pickPanel = new JPanel(new BorderLayout());

    final private JPanel jumpPanel = new JPanel();

    /**
     * Card "w slider": a label row plus Minimum, Middle and Maximum prompt panes in a grid.
     */
    final private JPanel sliderPanel = new JPanel(new GridBagLayout());

    /**
     * Move buttons in column 0 of jumpPanel.
     */
    final JButton jumpTopButton = new JButton(ImageIconStore.getImageIcon("top.gif"));
    final JButton jumpUpButton = new JButton(ImageIconStore.getImageIcon("up.gif"));
    final JButton jumpDownButton = new JButton(ImageIconStore.getImageIcon("down.gif"));
    final JButton jumpBottomButton = new JButton(ImageIconStore.getImageIcon("bottom.gif"));

    final JButton jumpAddButton = new JButton("Add");
    final JButton jumpInsertButton = new JButton("Insert");
    final JButton jumpDeleteButton = new JButton("Delete");

    /**
     * Column order 0 Minimum, 1 Maximum, 2 unnamed goto button, 3 Branch to, 4 unnamed popup
     * arrow, 5 Description; initJumpColumns addresses the columns by these indexes.
     */
    final EditableTableModel jumpTableModel = new EditableTableModel(new String[]{"Minimum", "Maximum", "", "Branch to", "", "Description"});

    final JTable jumpTable = new JTable(jumpTableModel);
    final private JScrollPane jumpSP = new JScrollPane(jumpTable);

    /**
     * Editor component for the Branch to column, kept as a field so code in the package can reach
     * the text while a cell is being edited.
     */
    final JTextField jumpGoto = new JTextField();

    /**
     * matrixTP holds the Matrix Columns and Matrix Rows tabs; pickTP holds the Pick and Dynamic
     * Pick tabs.
     */
    final JTabbedPane matrixTP = new JTabbedPane();
    final JTabbedPane pickTP = new JTabbedPane();

    /**
     * pSymPanel is the Dynamic Pick tab; cPickPanel and mPickPanel are the matrix tabs;
     * rosterPanel is the "w roster" card.
     */
    final private JPanel pSymPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final private JPanel cPickPanel = new JPanel(new BorderLayout());
    final private JPanel mPickPanel = new JPanel(new BorderLayout());
    final private JPanel rosterPanel = new JPanel(new BorderLayout());

    final private JLabel pSymLabel = new JLabel("Symbol Name:");
    final JTextField pSymField = new JTextField();

    /**
     * Border regions of the Matrix Columns tab; the mPick fields below repeat the same arrangement
     * for Matrix Rows.
     */
    final private JPanel cPickPanel1 = new JPanel(); //North
    final private JPanel cPickPanel2 = new JPanel(); //West

    final private JScrollPane cPickSP3 = new JScrollPane(); //Center

    final private JPanel cPickPanel4 = new JPanel(); //East

    final private JPanel mPickPanel1 = new JPanel(); //North
    final private JPanel mPickPanel2 = new JPanel(); //West

    final private JScrollPane mPickSP3 = new JScrollPane(); //Center

    final private JPanel mPickPanel4 = new JPanel(); //East

    /**
     * The three slider prompt panes share the text-field border and a minimum size of 4x21 so they
     * line up in sliderPanel.
     */
    final DesignerJTextPane minPromptPane = DesignerJTextPane.multiLineInstance();

    final DesignerJTextPane midPromptPane = DesignerJTextPane.multiLineInstance();

    final DesignerJTextPane maxPromptPane = DesignerJTextPane.multiLineInstance();

    final JButton checkSyntaxButton = new JButton(ImageIconStore.getImageIcon("owl.gif"));

    /**
     * Text switches between "Question Name:" and "Field Name:" depending on whether
     * setRosterQCommon ran.
     */
    final JLabel QNameLabel = new JLabel("Question Name:");
    final JTextField qNameField = new JTextField();
    /**
     * 17x17 CardLayout with cards "read only" (icon label), "roster question" (rqTypeButton) and
     * "regular question" (qTypeButton); setUI picks one of the last two.
     */
    final JPanel qTypeCards = new JPanel(new CardLayout());
    final private JPanel qTypePanel1 = new JPanel(new BorderLayout());
    final private JPanel qTypePanel2 = new JPanel(new BorderLayout());
    final private JPanel qTypePanel3 = new JPanel(new BorderLayout());
    final private JLabel qTypeLabel = new JLabel();
    final JButton qTypeButton = new JButton();
    final JButton rqTypeButton = new JButton();
    final JButton flowButton = new JButton("Flow");

    /**
     * Wrapped by qTextScrollPane, which sits in qTextPanel under the language label.
     */
    final DesignerJTextPane qTextPane = DesignerJTextPane.multiLineInstance();

    final JPanel qTextPanel = new JPanel(new GridBagLayout());

    final JLabel langLabel = new JLabel("Question Text: English (source)");

    final JScrollPane qTextScrollPane = new JScrollPane(qTextPane);

    /**
     * Cards are the mask panel and a hide card from CardUtil.makeCardPair, plus "END_SURVEY";
     * setMask picks one.
     */
    final private JPanel maskCards = new JPanel(new CardLayout());
    final private JLabel maskLabel = new JLabel("Mask:");
    final JTextField maskField = new JTextField();
    final JButton maskHintButton = new JButton(ImageIconStore.getImageIcon("hint.gif"));
    final JButton updateButton = new JButton(ImageIconStore.getImageIcon("update.gif"));
    /**
     * Sits in row 1 of the mask panel, so it is shown and hidden together with the mask field.
     */
    final JPanel yearOrderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    final private JLabel yearOrderLabel = new JLabel("Year Ordering:");
    /**
     * Both radios join one ButtonGroup in guiInit, so selecting one clears the other.
     */
    final JRadioButton yearOrderAscRadio = new JRadioButton("Asc");
    final JRadioButton yearOrderDescRadio = new JRadioButton("Desc");

    final JTextField saveSymbolField = new JTextField();
    /**
     * The hard and soft labels and the four range fields sit in minMaxPanel, which setNumeric,
     * setDate and setSlider show and the other setters hide.
     */
    final JLabel hardLabel = new JLabel();
    final JLabel softLabel = new JLabel();
    final JTextField hardMinField = new JTextField();
    final JTextField hardMaxField = new JTextField();
    final JTextField softMinField = new JTextField();
    final JTextField softMaxField = new JTextField();
    /**
     * Each check box lives inside one card-pair panel so it can be hidden per question type.
     */
    final JCheckBox prefillAnsCheck = new JCheckBox("Prefill Answer");
    final JCheckBox hideAnsCheck = new JCheckBox("Hide Answer");
    final JCheckBox stopFForwardCheck = new JCheckBox("Stop FForward");
    final JCheckBox displayQTextCheck = new JCheckBox("Display QText");
    final JCheckBox ansNotReqCheck = new JCheckBox("Ans Not Req");
    final JCheckBox noDkRfCheck = new JCheckBox("No DK/RF");
    final JCheckBox endDisplayCheck = new JCheckBox("End of Screen");
    final JCheckBox endSurveyCheck = new JCheckBox("End of Survey");
    final JLabel promptLabel = new JLabel("Prompt:");
    /**
     * Link-style labels sized 48x19 and right-aligned in guiInit so the prompt, help and
     * next-question fields start at the same x.
     */
    final HyperLinkButton gotoDNextButton = new HyperLinkButton("Next_Q:");
    final HyperLinkButton gotoHelpButton = new HyperLinkButton("Help:");
    final DesignerJTextPane promptPane = DesignerJTextPane.multiLineInstance();
    /**
     * helpField and defaultNextField each sit inside a wrapper panel with their arrow button, and
     * the wrapper carries the text-field border.
     */
    final JTextField helpField = new JTextField("");
    final JButton helpButton = new JButton(ImageIconStore.getImageIcon("comboArrow.gif"));
    final JTextField defaultNextField = new JTextField("");
    final JButton dNextButton = new JButton(ImageIconStore.getImageIcon("comboArrow.gif"));
    final JButton autoFillButton = new JButton(ImageIconStore.getImageIcon("autoFillOne.gif"));
    /**
     * Bottom-tabbed notes pane filling the centre of eastPanel below the property rows.
     */
    final private JTabbedPane designNoteTabbedPane = new JTabbedPane();
    final private JPanel privateNotePanel = new JPanel(new BorderLayout());
    final JTextArea privateNoteTextArea = new JTextArea();
    final private JPanel publicNotePanel = new JPanel(new BorderLayout());
    final JTextArea publicNoteTextArea = new JTextArea();

    /**
     * pickSP3 shows pickTable in the Pick tab; rosterSP3 shows rosterQTable in the roster card.
     */
    final JScrollPane pickSP3 = new JScrollPane();
    final JScrollPane rosterSP3 = new JScrollPane();
    /**
     * One goto link and one read-only field with an arrow button per pick source: plain pick,
     * matrix columns, matrix rows and roster.
     */
    final HyperLinkButton gotoPickButton = new HyperLinkButton("Pick:");
    final HyperLinkButton gotoCPickButton = new HyperLinkButton("Pick:");
    final HyperLinkButton gotoMPickButton = new HyperLinkButton("Pick:");
    final HyperLinkButton gotoRosterButton = new HyperLinkButton("Roster:");
    final JTextField pickField = new JTextField("");
    final JTextField cPickField = new JTextField("");
    final JTextField mPickField = new JTextField("");
    final JTextField rosterField = new JTextField("");
    final JButton pickButton = new JButton(ImageIconStore.getImageIcon("comboArrow.gif"));
    final JButton cPickButton = new JButton(ImageIconStore.getImageIcon("comboArrow.gif"));
    final JButton mPickButton = new JButton(ImageIconStore.getImageIcon("comboArrow.gif"));
    final JButton rosterButton = new JButton(ImageIconStore.getImageIcon("comboArrow.gif"));
    final JButton audioButton = new JButton(ImageIconStore.getImageIcon("sound.gif"));
    final JButton videoButton = new JButton(ImageIconStore.getImageIcon("video2.gif"));
    final JButton imageButton = new JButton(ImageIconStore.getImageIcon("camera.gif"));
    final JLabel jumpLabel = new JLabel("Jumps");
    final JButton rosterUpButton = new JButton(ImageIconStore.getImageIcon("up.gif"));
    final JButton rosterBottomButton = new JButton(ImageIconStore.getImageIcon("bottom.gif"));
    final JButton rosterTopButton = new JButton(ImageIconStore.getImageIcon("top.gif"));
    final JButton rosterDownButton = new JButton(ImageIconStore.getImageIcon("down.gif"));

    /**
     * Shared by all three pick models; SELECT_ALL_PICK_COLUMN_NAMES adds a fifth Exclusive column.
     */
    final static Vector<String> SELECT_ONE_PICK_COLUMN_NAMES = TableUtil.asVector("Value", "Text", "Other Specify", "Random");
    /**
     * Two-column roster header; setRosterAdd and setRosterEdit switch to
     * ROSTER_WITH_ASK_COLUMN_NAMES.
     */
    final static Vector<String> ROSTER_WITHOUT_ASK_COLUMN_NAMES = TableUtil.asVector("Field Name", "Show");

    /**
     * All three start with the select-one columns and are made non-editable in guiInit.
     */
    final PickTableModel pickTableModel = new PickTableModel(SELECT_ONE_PICK_COLUMN_NAMES);
    final PickTableModel cPickTableModel = new PickTableModel(SELECT_ONE_PICK_COLUMN_NAMES);
    final PickTableModel mPickTableModel = new PickTableModel(SELECT_ONE_PICK_COLUMN_NAMES);
    final EditableTableModel rosterQTableModel = new EditableTableModel(ROSTER_WITHOUT_ASK_COLUMN_NAMES);

    final JTable pickTable = new JTable(pickTableModel);
    final JTable cPickTable = new JTable(cPickTableModel);
    final JTable mPickTable = new JTable(mPickTableModel);
    final JTable rosterQTable = new JTable(rosterQTableModel);

    final JButton mediaButton = new JButton("Media");

    /**
     * Filled in guiInit, one item per user-creatable question type and per user-creatable roster
     * question type.
     */
    final JPopupMenu qTypePopupMenu = new JPopupMenu();
    final JPopupMenu rQTypePopupMenu = new JPopupMenu();
    /**
     * Item i in each list is item i of the matching popup and was built from the i-th type of the
     * QuestionType array it iterated.
     */
    final List<JMenuItem> questionTypeMenuItemList = new ArrayList<>();
    final List<JMenuItem> rosterQuestionTypeMenuItemList = new ArrayList<>();

    /**
     * Set by setUI; read by setMask, setEndDisplay and setPrefillAnswer when they query the
     * QuestionType predicates.
     */
    boolean isRosterQuexUI = false;

    /**
     * Lombok generates getQuestionType(); the value stays SELECT_ONE until setUI is first called.
     */
    @Getter
    QuestionType questionType = QuestionType.SELECT_ONE;

    final static Vector<String> SELECT_ALL_PICK_COLUMN_NAMES = TableUtil.asVector("Value", "Text", "Other Specify", "Random", "Exclusive");

    /**
     * Roster header with an extra Ask column, used by the add and edit roster types.
     */
    final static Vector<String> ROSTER_WITH_ASK_COLUMN_NAMES = TableUtil.asVector("Field Name", "Show", "Ask");
    /**
     * Column classes indexed like the matching name vectors: a NameValuePair field name, then
     * Boolean check-box columns.
     */
    final static Class<?>[] ROSTER_WITH_ASK_COLUMN_CLASS_ARRAY = {NameValuePair.class, Boolean.class, Boolean.class};
    final static Class<?>[] ROSTER_WITHOUT_ASK_COLUMN_CLASS_ARRAY = {NameValuePair.class, Boolean.class};

    /**
     * Any exception thrown while building the GUI is logged and swallowed, so construction itself
     * does not fail but the panel may be only partly assembled.
     */
    QuestionUiView() {
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Call order matters: the per-type setter runs first, setRosterQCommon then overrides part of
     * its result for roster questions, and the predicate-driven setters run last so they take the
     * final say on the mask, prompt, end-display, prefill and save-symbol cards.
     */
    public void setUI(final QuestionType qType, final boolean isRosterQuex) {
        questionType = qType;
        isRosterQuexUI = isRosterQuex;
        // Roster questions get rqTypeButton, others get qTypeButton; the "read only" card is not
        // selected here.
        CardUtil.show(qTypeCards, isRosterQuexUI ? "roster question" : "regular question");

        // The label and the regular button always get the icon and tooltip, so either card shows
        // the current type.
        ImageIcon questionIcon = ImageIconStore.getQuestionImageIcon(qType);
        qTypeButton.setIcon(questionIcon);
        qTypeLabel.setIcon(questionIcon);
        // typeString passes through NVL.nvl before it becomes a tooltip.
        String qTypeString = NVL.nvl(qType.typeString);
        qTypeButton.setToolTipText(qTypeString);
        qTypeLabel.setToolTipText(qTypeString);
        // rqTypeButton is updated only for roster questions, so it keeps the previous roster
        // type's icon otherwise.
        if (isRosterQuexUI) {
            rqTypeButton.setIcon(questionIcon);
            rqTypeButton.setToolTipText(qTypeString);
        }

        // Each case calls one setter that sets every shared control it cares about, so switching
        // from one type to another leaves no stale visibility.
        switch (questionType) {
            case SELECT_ONE:
                setSelectOne();
                break;
            case SELECT_ALL:
                setSelectAll();
                break;
            case TEXT:
                setText();
                break;
            case NUMERIC:
                setNumeric();
                break;
            case DUMMY:
                setDummy();
                break;
            case DATE:
                setDate();
                break;
            case TIME:
                setTime();
                break;
            case SLIDER:
                setSlider();
                break;
            case INTERNAL_FUNCTION:
                setInternal();
                break;
            case LOCATION:
                setLocation();
                break;
            case MATRIX:
                setMatrix();
                break;
            case ROSTER_PICK_ONE:
                setRosterPickOne();
                break;
            case ROSTER_PICK_ALL:
                setRosterPickAll();
                break;
            case ROSTER_PRESENT_ONLY:
                setRosterPresentOnly();
                break;
            case ROSTER_ADD:
                setRosterAdd();
                break;
            case ROSTER_DELETE:
                setRosterDelete();
                break;
            case ROSTER_EDIT:
                setRosterEdit();
                break;
            // Any other type gets the select-one layout and a trace message rather than an
            // exception.
            default:
                setSelectOne();
                GUI.trace("Unknown question data type passed to Quex UI: " + qType);
                break;
        }

        // Runs after the type setter so its hides and the two-row name area win over the type
        // setter's choices.
        if (isRosterQuexUI) {
            setRosterQCommon();
        }
        // These five depend only on questionType and isRosterQuexUI, not on which setter ran
        // above.
        setMask();
        setPrompt();
        setEndDisplay();
        setPrefillAnswer();
        setSaveSymbolFieldVisible();
    }

    /**
     * Base layout for pick-list questions: the pick card, all option check boxes and the jump
     * region with its weighted height; setSelectAll and setMatrix build on it.
     */
    private void setSelectOne() {
        flowButton.setVisible(true);

        // Called before selecting the card so the centre divider is reset if the panel had been
        // hidden by a previous type.
        setPickRosterMatrixPanelVisible();
        // 27 pixels fits one row of nCenterPanel; setRosterQCommon raises it to 54 for the header
        // row.
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        CardUtil.show(pickRosterMatrixPanel, "w pick");
        // Range fields do not apply to pick lists.
        minMaxPanel.setVisible(false);
        CardUtil.show(hideAnsCards);
        CardUtil.show(stopFForwardCards);
        CardUtil.show(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.show(ansNotReqCards);
        CardUtil.show(helpCards);
        CardUtil.show(nextQCards);
        CardUtil.show(mediaCards);
        setJumpRegionVisible(true);
    }

    /**
     * Same layout as select-one, except the jump region collapses.
     */
    private void setSelectAll() {
        setSelectOne();
        setJumpRegionVisible(false);
    }

    /**
     * Free-text layout: the pick area is hidden outright, so a later pick-type setter resets the
     * centre divider when it shows the area again.
     */
    private void setText() {
        flowButton.setVisible(true);
        pickRosterMatrixPanel.setVisible(false);
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        minMaxPanel.setVisible(false);
        CardUtil.show(hideAnsCards);
        CardUtil.show(stopFForwardCards);
        CardUtil.show(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.show(ansNotReqCards);
        CardUtil.show(helpCards);
        CardUtil.show(nextQCards);
        setJumpRegionVisible(true);
        CardUtil.show(mediaCards);
    }

    /**
     * Like text but with the min/max range fields and jumps placed at their minimum height rather
     * than at three quarters.
     */
    private void setNumeric() {
        flowButton.setVisible(true);
        pickRosterMatrixPanel.setVisible(false);
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        minMaxPanel.setVisible(true);
        CardUtil.show(hideAnsCards);
        CardUtil.show(stopFForwardCards);
        CardUtil.show(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.show(ansNotReqCards);
        CardUtil.show(helpCards);
        CardUtil.show(nextQCards);
        // weightFlag false puts the divider so the jump card gets only its minimum height.
        setJumpRegionVisible(true, false);
        CardUtil.show(mediaCards);
    }

    /**
     * Dummy questions keep the flow button, display-text, stop-fast-forward, next-question and
     * media rows, but hide help, hide-answer, DK/RF, answer-not-required and jumps.
     */
    private void setDummy() {
        flowButton.setVisible(true);
        pickRosterMatrixPanel.setVisible(false);
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        minMaxPanel.setVisible(false);
        CardUtil.hide(hideAnsCards);
        CardUtil.show(stopFForwardCards);            // Stop_FF option is allowed for dummy
        CardUtil.hide(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.hide(ansNotReqCards);
        CardUtil.hide(helpCards);
        CardUtil.show(nextQCards);
        setJumpRegionVisible(false);
        CardUtil.show(mediaCards);
    }

    /**
     * Like numeric, with min/max fields, but with no jump region.
     */
    private void setDate() {
        flowButton.setVisible(true);
        pickRosterMatrixPanel.setVisible(false);
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        minMaxPanel.setVisible(true);
        CardUtil.show(hideAnsCards);
        CardUtil.show(stopFForwardCards);
        CardUtil.show(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.show(ansNotReqCards);
        CardUtil.show(helpCards);
        CardUtil.show(nextQCards);
        setJumpRegionVisible(false);
        CardUtil.show(mediaCards);
    }

    /**
     * Like date but without the min/max fields.
     */
    private void setTime() {
        flowButton.setVisible(true);
        pickRosterMatrixPanel.setVisible(false);
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        minMaxPanel.setVisible(false);
        CardUtil.show(hideAnsCards);
        CardUtil.show(stopFForwardCards);
        CardUtil.show(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.show(ansNotReqCards);
        CardUtil.show(helpCards);
        CardUtil.show(nextQCards);
        setJumpRegionVisible(false);
        CardUtil.show(mediaCards);
    }

    /**
     * Shows the "w slider" card with prompt panes and range fields; jumps get their minimum height
     * as in numeric.
     */
    private void setSlider() {
        flowButton.setVisible(true);

        setPickRosterMatrixPanelVisible();
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        CardUtil.show(pickRosterMatrixPanel, "w slider");
        minMaxPanel.setVisible(true);
        CardUtil.show(hideAnsCards);
        CardUtil.show(stopFForwardCards);
        CardUtil.show(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.show(ansNotReqCards);
        CardUtil.show(helpCards);
        CardUtil.show(nextQCards);
        setJumpRegionVisible(true, false);
        CardUtil.show(mediaCards);
    }

    /**
     * Internal function questions hide every option card except next question, and hide media too,
     * while keeping the jump region.
     */
    private void setInternal() {
        flowButton.setVisible(true);
        pickRosterMatrixPanel.setVisible(false);
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        minMaxPanel.setVisible(false);
        CardUtil.hide(hideAnsCards);
        CardUtil.hide(stopFForwardCards);          // Stop_FF option is not allowed for internal
        CardUtil.hide(noDKCards);
        CardUtil.hide(displayQTextCards);
        CardUtil.hide(ansNotReqCards);
        CardUtil.hide(helpCards);
        CardUtil.show(nextQCards);
        setJumpRegionVisible(true);
        CardUtil.hide(mediaCards);
    }

    /**
     * Location uses exactly the text layout.
     */
    private void setLocation() {
        setText();
    }

    /**
     * Matrix starts from select-all (no jumps) and then swaps the pick card for the two-tab matrix
     * card.
     */
    private void setMatrix() {
        setSelectAll();
        CardUtil.show(pickRosterMatrixPanel, "w matrix");
    }

    /**
     * Same as pick-all but with jumps, which are turned back on after setRosterPickAll collapsed
     * them.
     */
    private void setRosterPickOne() {
        setRosterPickAll();
        setJumpRegionVisible(true);
    }

    /**
     * Base layout for roster types: the "w roster" card, every option card and no jumps; it also
     * resets the roster table to the two-column header.
     */
    private void setRosterPickAll() {
        flowButton.setVisible(true);

        setPickRosterMatrixPanelVisible();
        nCenterPanel.setPreferredSize(new Dimension(12, 27));
        setRosterHeaderFieldVisible(false);
        QNameLabel.setText("Question Name:");
        CardUtil.show(pickRosterMatrixPanel, "w roster");
        minMaxPanel.setVisible(false);
        CardUtil.show(hideAnsCards);
        CardUtil.show(stopFForwardCards);
        CardUtil.show(noDKCards);
        CardUtil.show(displayQTextCards);
        CardUtil.show(ansNotReqCards);
        CardUtil.show(helpCards);
        CardUtil.show(nextQCards);
        setJumpRegionVisible(false);
        CardUtil.show(mediaCards);
        // Passes null as the data, leaving the roster table with only the Field Name and Show
        // columns.
        rosterQTableModel.setDataVector(null, ROSTER_WITHOUT_ASK_COLUMN_NAMES);
    }

    /**
     * Present-only rosters keep the pick-all layout but drop hide-answer, DK/RF and
     * answer-not-required.
     */
    private void setRosterPresentOnly() {
        setRosterPickAll();
        CardUtil.hide(hideAnsCards);
        CardUtil.hide(noDKCards);
        CardUtil.hide(ansNotReqCards);
    }

    /**
     * Replaces the two-column header set by setRosterPickAll with the three-column one that adds
     * Ask.
     */
    private void setRosterAdd() {
        setRosterPickAll();
        rosterQTableModel.setDataVector(null, ROSTER_WITH_ASK_COLUMN_NAMES);
    }

    /**
     * Delete uses the pick-all roster layout unchanged.
     */
    private void setRosterDelete() {
        setRosterPickAll();
    }

    /**
     * Same header swap as setRosterAdd.
     */
    private void setRosterEdit() {
        setRosterPickAll();
        rosterQTableModel.setDataVector(null, ROSTER_WITH_ASK_COLUMN_NAMES);
    }

    /**
     * Roster overrides applied after any type setter: no flow button, no stop-fast-forward,
     * display-text, next-question or media rows, no jumps, and the name area grows to two rows
     * with the field-header row.
     */
    private void setRosterQCommon() {
        flowButton.setVisible(false);
        CardUtil.hide(stopFForwardCards);
        CardUtil.hide(displayQTextCards);
        CardUtil.hide(nextQCards);
        setJumpRegionVisible(false);
        CardUtil.hide(mediaCards);

        // nCenterPanel sits in BorderLayout.NORTH, which uses preferred height, so 54 here opens
        // the second row even though its maximum height stays 27.
        nCenterPanel.setPreferredSize(new Dimension(4, 54));
        setRosterHeaderFieldVisible(true);
        QNameLabel.setText("Field Name:");
    }

    /**
     * Chooses one of three cards in priority order: a type that may have a mask gets the mask
     * panel even if it could also end the survey; otherwise a type that may end the survey gets
     * the "END_SURVEY" card; otherwise the hide card.
     */
    private void setMask() {
        final CardLayout cardLayout = (CardLayout) maskCards.getLayout();
        if (questionType.mayHaveMask()) {
            cardLayout.show(maskCards, CardUtil.SHOW.toString());
        } else if (questionType.mayHaveEndSurvey(isRosterQuexUI)) {
            cardLayout.show(maskCards, "END_SURVEY");
        } else {
            cardLayout.show(maskCards, CardUtil.HIDE.toString());
        }
    }

    /**
     * The boolean overload of CardUtil.show picks the show or hide card of the pair.
     */
    private void setPrompt() {
        CardUtil.show(promptCards, questionType.mayHavePrompt());
    }

    private void setEndDisplay() {
        CardUtil.show(endDisplayCards, questionType.mayHaveEndDisplay(isRosterQuexUI));
    }

    private void setPrefillAnswer() {
        CardUtil.show(fillAnsCards, questionType.mayHavePrefillAns(isRosterQuexUI));
    }

    /**
     * Both the label and the field must change, otherwise an empty label or field would remain in
     * row 1 of nCenterPanel.
     */
    private void setRosterHeaderFieldVisible(final boolean visibleFlag) {
        fHeaderLabel.setVisible(visibleFlag);
        rosterColumnHeaderField.setVisible(visibleFlag);
    }

    /**
     * The label card and the field card are switched with the same flag so the label never shows
     * without its field.
     */
    private void setSaveSymbolFieldVisible() {
        final boolean showSaveSymbol = questionType.mayHaveSaveSymbolName();
        CardUtil.show(saveSymbolLabelCard, showSaveSymbol);
        CardUtil.show(saveSymbolFieldCard, showSaveSymbol);
    }

    /**
     * Default weighted placement, used by every setter except numeric and slider.
     */
    private void setJumpRegionVisible(final boolean showFlag) {
        setJumpRegionVisible(showFlag, true);
    }

    /**
     * mainHeight is the split height minus divider and 2 pixels; jumpMinHeight is where the
     * divider must sit to leave the jump card its minimum. Example: height 680, divider 10 gives
     * mainHeight 668; minimum 120 gives 548; weighted picks min(501, 548) = 501, unweighted picks
     * 548. At height 300 the weighted choice is min(216, 168) = 168, so the jump card never drops
     * below its minimum. Before first layout the height is 0 and both values come out negative.
     */
    private void setJumpRegionVisible(final boolean showJump, final boolean weightFlag) {
        CardUtil.show(jumpCard, showJump);
        if (showJump) {
            final int mainHeight = mainSP.getHeight() - mainSP.getDividerSize() - 2;
            final int jumpMinHeight = mainHeight - ((int) jumpCard.getMinimumSize().getHeight());
            if (weightFlag) {
                final int mainRatioHeight = (mainHeight * 3) / 4;
                mainSP.setDividerLocation(Math.min(mainRatioHeight, jumpMinHeight));
            } else {
                mainSP.setDividerLocation(jumpMinHeight);
            }
            // Once shown, extra height is shared evenly between the editor and the jump table.
            mainSP.setResizeWeight(0.5);
        } else {
            // Proportional 1.0 puts the divider at the bottom, and weight 1.0 sends all later
            // growth to the top pane, keeping the jump card collapsed.
            mainSP.setDividerLocation(1.0);
            mainSP.setResizeWeight(1.0);
        }
    }

    /**
     * Only a hidden-to-visible change resets the divider, so a divider the user dragged stays put
     * when switching between two pick-style types; 0.65 gives the question text 65% of the centre
     * height, e.g. about 325 of 500 pixels.
     */
    private void setPickRosterMatrixPanelVisible() {
        boolean wasPickPanelVisible = pickRosterMatrixPanel.isVisible();
        pickRosterMatrixPanel.setVisible(true);
        if (!wasPickPanelVisible) { // re-size the center components when the panel becomes visible again
            centerSplitPanel.setDividerLocation(0.65);
        }
    }

    /**
     * Expects at least four columns in the table's column model. Column 0 is fixed at 50 pixels,
     * column 1 gets 200 pixels and the HTML renderer, column 2 is left as is; for MATRIX the
     * loop's last pass removes the Other Specify and Random columns from the view only, so a
     * second call on the same table would fail because JTable.getColumn throws
     * IllegalArgumentException for an identifier it no longer has.
     */
    public void initColumnSizes(final JTable table) {
        for (int i = 0; i < 4; i++) { // only the first four columns, i.e. not 'exclusive'
            TableColumn column = table.getColumnModel().getColumn(i);
            switch (i) {
                case 0:
                    column.setPreferredWidth(50);
                    column.setMaxWidth(50);
                    break;
                case 1:
                    column.setPreferredWidth(200);
                    column.setCellRenderer(new HtmlCellRenderer());
                    break;
                case 3:
                    if (questionType == QuestionType.MATRIX) {
                        final TableColumnModel tcm = table.getColumnModel();
                        // Columns are looked up by header identifier, and this is the last
                        // iteration, so the index shift caused by the removal does not affect the
                        // loop.
                        tcm.removeColumn(table.getColumn("Other Specify"));
                        tcm.removeColumn(table.getColumn("Random"));
                    }
                    break;
            }
        }
    }

    /**
     * Relies on the column order of jumpTableModel and on the columns already existing, which
     * guiInit ensures by calling createDefaultColumnsFromModel just before this.
     */
    private void initJumpColumns() {
        final TableColumnModel tcm = jumpTable.getColumnModel();
        tcm.getColumn(0).setPreferredWidth(60);      // Min
        tcm.getColumn(1).setPreferredWidth(60);      // Max
        // One editor instance serves both Minimum and Maximum; JTable edits one cell at a time, so
        // sharing it works, and a single click starts editing.
        final DefaultCellEditor minMaxCellEditor = new DefaultCellEditor(new JTextField());
        minMaxCellEditor.setClickCountToStart(1);
        tcm.getColumn(0).setCellEditor(minMaxCellEditor);
        tcm.getColumn(1).setCellEditor(minMaxCellEditor);
        // Columns 2 and 4 are narrow button-like columns drawn by ButtonLabelRenderer with
        // different icons and sized through TableUtil.setColumnSizes with 15.
        final TableColumn gotoColumn = tcm.getColumn(2);  // Goto button
        gotoColumn.setCellRenderer(new ButtonLabelRenderer("gotoJump.gif"));
        TableUtil.setColumnSizes(gotoColumn, 15);
        // Editing Branch to uses the jumpGoto field, also one click to start.
        final DefaultCellEditor jumpGotoCellEditor = new DefaultCellEditor(jumpGoto);
        jumpGotoCellEditor.setClickCountToStart(1);
        tcm.getColumn(3).setCellEditor(jumpGotoCellEditor);
        final TableColumn comboArrowColumn = tcm.getColumn(4); //Pop up button
        comboArrowColumn.setCellRenderer(new ButtonLabelRenderer("comboArrow.gif"));
        TableUtil.setColumnSizes(comboArrowColumn, 15);
    }

    /**
     * Runs once from the constructor; it sizes controls, builds the four card containers, fills
     * the tables and popups, and finally places the main split and jump card into this panel.
     */
    private void guiInit() {
        setLayout(new BorderLayout());
        setMaximumSize(new Dimension(620, 720));

        // 680 of the 720-pixel maximum height goes to the main split.
        mainSP.setPreferredSize(new Dimension(620, 680));

        mainPanel.add(centerSplitPanel, JSplitPane.LEFT);

        eastPanel.setPreferredSize(new Dimension(230, 500));
        eastPanel.setLayout(new BorderLayout());

        qTextContainerPanel.setPreferredSize(new Dimension(275, 500));

        // Minimum and preferred heights of 150 keep the pick, roster, slider or matrix area at
        // least 150 pixels tall in the centre split.
        pickRosterMatrixPanel.setMinimumSize(new Dimension(12, 150));
        pickRosterMatrixPanel.setPreferredSize(new Dimension(12, 150));
        // The layout must be a CardLayout before the named cards are added further down.
        pickRosterMatrixPanel.setLayout(new CardLayout());

        nCenterPanel.setMaximumSize(new Dimension(32767, 27));
        nCenterPanel.setMinimumSize(new Dimension(12, 27));
        nCenterPanel.setPreferredSize(new Dimension(12, 27));

        // Deferred because focus can only be granted once the field is displayable, which is not
        // yet true while the constructor is still running.
        SwingUtilities.invokeLater(qNameField::requestFocusInWindow);
        GUI.setAllSizes(qNameField, new Dimension(250, 21));
        GUI.setAllSizes(rosterColumnHeaderField, new Dimension(150, 21));

        // 1-pixel margins keep the small icon buttons close to their icon size.
        final Insets buttonMargin = new Insets(1, 1, 1, 1);
        final Insets zeroInsets = new Insets(0, 0, 0, 0);
        // All three qType card panels, the card container and the label share 17x17, matching the
        // 17x17 syntax button in the same row.
        final Dimension qSize = new Dimension(17, 17);
        GUI.setAllSizes(qTypeCards, qSize);
        GUI.setAllSizes(qTypePanel1, qSize);
        GUI.setAllSizes(qTypePanel2, qSize);
        GUI.setAllSizes(qTypePanel3, qSize);
        GUI.setAllSizes(qTypeLabel, qSize);

        GUI.setAllSizes(qTypeButton, qSize);
        qTypeButton.setMargin(buttonMargin);

        GUI.setAllSizes(rqTypeButton, qSize);
        rqTypeButton.setMargin(buttonMargin);

        GUI.setAllSizes(flowButton, new Dimension(30, 17));
        flowButton.setMargin(buttonMargin);

        GUI.setAllSizes(QNameLabel, new Dimension(80, 21));
        GUI.setAllSizes(fHeaderLabel, new Dimension(80, 21));

        // 12-pixel west margin of the Pick tab and 30-pixel west strip of the roster card.
        pPanel2.setPreferredSize(new Dimension(12, 12));
        rPanel2.setPreferredSize(new Dimension(30, 12));
        pPanel4.setPreferredSize(new Dimension(12, Short.MAX_VALUE));
        rPanel4.setPreferredSize(new Dimension(12, Short.MAX_VALUE));

        // Roster move buttons are fixed at 20x20 and stacked in rPanel2.
        GUI.setAllSizes(rosterTopButton, new Dimension(20, 20));
        rosterTopButton.setMargin(buttonMargin);

        GUI.setAllSizes(rosterUpButton, new Dimension(20, 20));
        rosterUpButton.setMargin(buttonMargin);

        GUI.setAllSizes(rosterDownButton, new Dimension(20, 20));
        rosterDownButton.setMargin(buttonMargin);

        GUI.setAllSizes(rosterBottomButton, new Dimension(20, 20));
        rosterBottomButton.setMargin(buttonMargin);

        GUI.setAllSizes(sliderPromptLabel, new Dimension(91, 21));
        sliderPromptLabel.setText("Slider Prompts: ");

        GUI.setAllSizes(minLabel, new Dimension(54, 21));
        minLabel.setText("Minimum:");

        GUI.setAllSizes(midLabel, new Dimension(39, 21));
        midLabel.setText("Middle:");

        // Width 32767 lets these fields stretch to any width their layout allows.
        final Dimension maxFieldSize = new Dimension(Short.MAX_VALUE, 21);
        final Border fieldBorder = helpField.getBorder();
        final Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0); // 2 is LHS indent. for the field

        maxLabel.setText("Maximum:");
        // Panes stretch horizontally and shrink to 4 pixels wide but keep a 21-pixel height like
        // the other fields.
        minPromptPane.setMaximumSize(maxFieldSize);
        minPromptPane.setMinimumSize(new Dimension(4, 21));
        minPromptPane.setPreferredSize(new Dimension(63, 21));
        minPromptPane.setBorder(fieldBorder);
        minPromptPane.setMargin(buttonMargin);

        midPromptPane.setMaximumSize(maxFieldSize);
        midPromptPane.setMinimumSize(new Dimension(4, 21));
        midPromptPane.setPreferredSize(new Dimension(63, 21));
        midPromptPane.setBorder(fieldBorder);
        midPromptPane.setMargin(buttonMargin);

        maxPromptPane.setMaximumSize(maxFieldSize);
        maxPromptPane.setMinimumSize(new Dimension(4, 21));
        maxPromptPane.setPreferredSize(new Dimension(63, 21));
        maxPromptPane.setBorder(fieldBorder);
        maxPromptPane.setMargin(buttonMargin);

        // 96 pixels covers the four rows of minMaxPanel: hard label, hard fields, soft label with
        // its 8-pixel top inset, soft fields.
        minMaxPanel.setMaximumSize(new Dimension(32767, 96));
        minMaxPanel.setMinimumSize(new Dimension(12, 96));
        minMaxPanel.setPreferredSize(new Dimension(12, 96));
        // Only the maximum height is capped; 46 pixels fits the mask row plus the year-order row.
        maskCards.setMaximumSize(new Dimension(32767, 46));

        GUI.setAllSizes(maskField, new Dimension(131, 21));

        GUI.setAllSizes(updateButton, new Dimension(19, 19));
        updateButton.setMargin(buttonMargin);
        updateButton.setToolTipText("Last Modified Info");

        GUI.setAllSizes(maskHintButton, new Dimension(19, 19));
        maskHintButton.setMargin(buttonMargin);

        saveSymbolField.setMaximumSize(maxFieldSize);
        saveSymbolField.setMinimumSize(new Dimension(4, 21));
        saveSymbolField.setPreferredSize(new Dimension(63, 21));

        hardLabel.setText("[Hard Min, Hard Max]");
        softLabel.setText("[Soft Min, Soft Max]");

        // 115x21 is the minimum and preferred size of the range fields and the fixed size of every
        // option check box, so the check-box grid columns line up.
        final Dimension prefFieldSize = new Dimension(115, 21);
        hardMinField.setMaximumSize(maxFieldSize);
        hardMinField.setMinimumSize(prefFieldSize);
        hardMinField.setPreferredSize(prefFieldSize);

        hardMaxField.setMaximumSize(maxFieldSize);
        hardMaxField.setMinimumSize(prefFieldSize);
        hardMaxField.setPreferredSize(prefFieldSize);

        softMinField.setMaximumSize(maxFieldSize);
        softMinField.setMinimumSize(prefFieldSize);
        softMinField.setPreferredSize(prefFieldSize);

        softMaxField.setMaximumSize(maxFieldSize);
        softMaxField.setMinimumSize(prefFieldSize);
        softMaxField.setPreferredSize(prefFieldSize);

        GUI.setAllSizes(hideAnsCheck, prefFieldSize);
        GUI.setAllSizes(prefillAnsCheck, prefFieldSize);
        GUI.setAllSizes(stopFForwardCheck, prefFieldSize);
        GUI.setAllSizes(displayQTextCheck, prefFieldSize);
        // Display QText and End of Screen start checked; the other option check boxes start
        // cleared.
        displayQTextCheck.setSelected(true);
        GUI.setAllSizes(ansNotReqCheck, prefFieldSize);
        GUI.setAllSizes(noDkRfCheck, prefFieldSize);
        GUI.setAllSizes(endDisplayCheck, prefFieldSize);
        endDisplayCheck.setSelected(true);
        GUI.setAllSizes(endSurveyCheck, prefFieldSize);

        // Each card slot is 2 pixels wider and taller than its 115x21 check box.
        final Dimension prefCardSize = new Dimension(117, 23);
        final Dimension maxCardSize = new Dimension(32767, 23);

        // Fixed card sizes keep both grid columns stable whichever card shows.
        GUI.setAllSizes(noDKCards, prefCardSize);
        noDKCards.setLayout(new CardLayout());

        GUI.setAllSizes(hideAnsCards, prefCardSize);
        hideAnsCards.setLayout(new CardLayout());

        GUI.setAllSizes(stopFForwardCards, prefCardSize);
        stopFForwardCards.setLayout(new CardLayout());

        GUI.setAllSizes(fillAnsCards, prefCardSize);
        fillAnsCards.setLayout(new CardLayout());

        GUI.setAllSizes(displayQTextCards, prefCardSize);
        displayQTextCards.setLayout(new CardLayout());

        GUI.setAllSizes(ansNotReqCards, prefCardSize);
        ansNotReqCards.setLayout(new CardLayout());

        GUI.setAllSizes(endDisplayCards, prefCardSize);
        endDisplayCards.setLayout(new CardLayout());

        // The prompt, help and next-question card slots can widen to 32767 but keep a 21-pixel
        // minimum height.
        promptCards.setMaximumSize(maxCardSize);
        promptCards.setMinimumSize(new Dimension(12, 21));
        promptCards.setPreferredSize(prefCardSize);
        promptCards.setLayout(new CardLayout());

        helpCards.setMaximumSize(maxCardSize);
        helpCards.setMinimumSize(new Dimension(12, 21));
        helpCards.setPreferredSize(prefCardSize);
        helpCards.setLayout(new CardLayout());

        nextQCards.setMaximumSize(maxCardSize);
        nextQCards.setMinimumSize(new Dimension(12, 21));
        nextQCards.setPreferredSize(prefCardSize);
        nextQCards.setLayout(new CardLayout());

        nextQPanel.setMaximumSize(maxCardSize);
        nextQPanel.setMinimumSize(new Dimension(12, 21));
        nextQPanel.setPreferredSize(prefCardSize);
        mediaCards.setMaximumSize(maxCardSize);
        mediaCards.setMinimumSize(new Dimension(12, 21));
        mediaCards.setPreferredSize(prefCardSize);

        // Uses the text-field border and a 1-pixel left margin so the prompt pane looks like
        // helpField.
        promptPane.setMaximumSize(maxFieldSize);
        promptPane.setMinimumSize(new Dimension(4, 21));
        promptPane.setPreferredSize(prefFieldSize);
        promptPane.setBorder(fieldBorder);
        promptPane.setMargin(new Insets(0, 1, 0, 0));

        GUI.setAllSizes(helpButton, new Dimension(18, 18));

        GUI.setAllSizes(autoFillButton, new Dimension(19, 19));
        autoFillButton.setMargin(buttonMargin);
        autoFillButton.setToolTipText("Auto fill");

        GUI.setAllSizes(dNextButton, new Dimension(18, 18));

        jumpTopButton.setMargin(buttonMargin);
        jumpUpButton.setMargin(buttonMargin);
        jumpDownButton.setMargin(buttonMargin);
        jumpBottomButton.setMargin(buttonMargin);

        jumpAddButton.setMargin(buttonMargin);
        jumpInsertButton.setMargin(buttonMargin);
        jumpDeleteButton.setMargin(buttonMargin);

        // Three columns: 0 holds the label and move buttons, 1 the table, 2 a spacer and the edit
        // buttons. gridy -1 is RELATIVE, placing each component below the previous one in its
        // column, and gridheight 0 is REMAINDER.
        jumpPanel.setLayout(new GridBagLayout());
        jumpPanel.add(jumpLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.NONE, new Insets(8, 5, 8, 5), 0, 0));
        jumpPanel.add(jumpTopButton, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jumpPanel.add(jumpUpButton, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jumpPanel.add(jumpDownButton, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // REMAINDER height with weighty 1 lets the bottom button take the spare height while
        // PAGE_START anchors it, keeping the four move buttons bunched at the top.
        jumpPanel.add(jumpBottomButton, new GridBagConstraints(0, -1, 1, 0, 0.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // The table scroll pane spans every row and fills both directions, taking all spare width
        // through weightx 1.
        jumpPanel.add(jumpSP, new GridBagConstraints(1, 0, 1, 0, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, zeroInsets, 0, 0));
        // The empty panel uses the same 8-pixel top and bottom insets as the Jumps label, pushing
        // Add, Insert and Delete down like the move buttons.
        jumpPanel.add(new JPanel(), new GridBagConstraints(2, -1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 8, 5), 0, 0));
        jumpPanel.add(jumpAddButton, new GridBagConstraints(2, -1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        jumpPanel.add(jumpInsertButton, new GridBagConstraints(2, -1, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        // Same REMAINDER and weighty trick as the bottom move button, so the edit buttons stay at
        // the top.
        jumpPanel.add(jumpDeleteButton, new GridBagConstraints(2, -1, 1, 0, 0.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // The 120-pixel minimum is what jumpCard reports as its minimum and what
        // setJumpRegionVisible keeps free for the table.
        jumpPanel.setMinimumSize(new Dimension(300, 120));
        jumpPanel.setPreferredSize(new Dimension(300, 140));

        jumpTable.setRowHeight(21);
        jumpTable.createDefaultColumnsFromModel();
        // Column drag is disabled so view indexes stay equal to model indexes.
        jumpTable.getTableHeader().setReorderingAllowed(false);
        initJumpColumns();

        mediaCards.setLayout(new CardLayout());

        GUI.setAllSizes(maskLabel, new Dimension(37, 21));

        // One 48x19 size for the Prompt, Help and Next_Q labels; trailing alignment
        // right-justifies their text against the fields.
        final Dimension eLabelSize = new Dimension(48, 19);
        GUI.setAllSizes(promptLabel, eLabelSize);
        promptLabel.setHorizontalAlignment(SwingConstants.TRAILING);

        GUI.setAllSizes(gotoHelpButton, eLabelSize);
        gotoHelpButton.setHorizontalAlignment(SwingConstants.TRAILING);

        GUI.setAllSizes(gotoDNextButton, eLabelSize);
        gotoDNextButton.setHorizontalAlignment(SwingConstants.TRAILING);

        GUI.setAllSizes(checkSyntaxButton, new Dimension(17, 17));
        checkSyntaxButton.setToolTipText("Check Syntax");
        checkSyntaxButton.setMargin(buttonMargin);

        designNoteTabbedPane.setTabPlacement(SwingConstants.BOTTOM);

        // The three media buttons start disabled; only the Media button is usable at first.
        GUI.setAllSizes(audioButton, new Dimension(21, 21));
        audioButton.setMargin(buttonMargin);
        audioButton.setToolTipText("Listen");
        audioButton.setEnabled(false);

        videoButton.setPreferredSize(new Dimension(21, 21));
        videoButton.setMargin(buttonMargin);
        videoButton.setToolTipText("View videos");
        videoButton.setEnabled(false);

        GUI.setAllSizes(imageButton, new Dimension(21, 21));
        imageButton.setMargin(buttonMargin);
        imageButton.setToolTipText("View images");
        imageButton.setEnabled(false);

        // eastPanel becomes the right pane of mainPanel, with nEastPanel pinned to its top.
        mainPanel.add(eastPanel, JSplitPane.RIGHT);
        eastPanel.add(nEastPanel, BorderLayout.NORTH);

        // gridx 0 with the default RELATIVE gridy stacks each component below the last; the same
        // constraints are reused for every row in nEastPanel, eastCard1Panel and nEastPanel_4.
        GridBagConstraints eastGbc = new GridBagConstraints();
        eastGbc.anchor = GridBagConstraints.PAGE_START;
        eastGbc.insets = new Insets(2, 2, 1, 2);
        eastGbc.fill = GridBagConstraints.HORIZONTAL;
        eastGbc.weightx = 1.0;
        eastGbc.gridx = 0;
        nEastPanel.add(eastCard1Panel, eastGbc);

        // Row 0 is label, field and hint button, with only the field stretching; row 1 is the
        // year-order panel spanning all three columns.
        final JPanel maskPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridy = 0;
        maskPanel.add(maskLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        maskPanel.add(maskField, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(0, 10, 0, 0);
        maskPanel.add(maskHintButton, gbc);

        // gridwidth 3 and horizontal fill let the year-order row span the label, field and button
        // columns.
        gbc.gridy++;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5, 0, 0, 0);

        yearOrderPanel.setMinimumSize(prefCardSize);
        yearOrderPanel.add(yearOrderLabel);
        yearOrderPanel.add(Box.createHorizontalStrut(5));
        final ButtonGroup yearOrderButtonGroup = new ButtonGroup();
        yearOrderButtonGroup.add(yearOrderAscRadio);
        yearOrderButtonGroup.add(yearOrderDescRadio);
        yearOrderAscRadio.setToolTipText("Ascending");
        yearOrderDescRadio.setToolTipText("Descending");
        yearOrderPanel.add(yearOrderAscRadio);
        yearOrderPanel.add(yearOrderDescRadio);
        maskPanel.add(yearOrderPanel, gbc);
        // Makes the mask panel the show card; "END_SURVEY" is then added as a third card under the
        // exact name setMask selects.
        CardUtil.makeCardPair(maskCards, maskPanel);

        final JPanel endSurveyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        endSurveyPanel.add(new JLabel("Special:"));
        endSurveyPanel.add(endSurveyCheck);
        maskCards.add(endSurveyPanel, "END_SURVEY");

        eastCard1Panel.add(maskCards, eastGbc);
        // The label and the field get separate card pairs, both toggled together by
        // setSaveSymbolFieldVisible.
        CardUtil.makeCardPair(saveSymbolLabelCard, saveSymbolLabel);

        saveSymbolUpdatePanel.add(saveSymbolLabelCard, BorderLayout.WEST);
        saveSymbolUpdatePanel.add(updateButton, BorderLayout.EAST);
        eastCard1Panel.add(saveSymbolUpdatePanel, eastGbc);
        CardUtil.makeCardPair(saveSymbolFieldCard, saveSymbolField);
        eastCard1Panel.add(saveSymbolFieldCard, eastGbc);
        // The range block goes directly under the mask and save-symbol block in the stacked
        // column.
        nEastPanel.add(minMaxPanel, eastGbc);

        // Row 0 has the hard label and the Display check box, row 1 the hard min and max fields,
        // row 2 the soft label spanning both columns, row 3 the soft fields; ipadx 66 adds width
        // to each field.
        minMaxPanel.add(hardLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        minMaxPanel.add(displayMinMaxCB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        minMaxPanel.add(hardMinField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, zeroInsets, 66, 0));
        minMaxPanel.add(hardMaxField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, zeroInsets, 66, 0));
        minMaxPanel.add(softLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
        minMaxPanel.add(softMinField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, zeroInsets, 66, 0));
        minMaxPanel.add(softMaxField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, zeroInsets, 66, 0));

        final Insets checkboxMargins = new Insets(1, 2, 1, 2);
        nEastPanel.add(checkboxPanel, eastGbc);
        // Column 0 holds display text, answer-not-required, hide answer and prefill; column 1
        // holds end of screen, stop fast-forward and DK/RF with weightx 1, so column 1 absorbs the
        // extra width.
        checkboxPanel.add(displayQTextCards, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        CardUtil.makeCardPair(displayQTextCards, displayQTextPanel);
        displayQTextCheck.setMargin(checkboxMargins);
        displayQTextPanel.add(displayQTextCheck, BorderLayout.WEST);
        checkboxPanel.add(ansNotReqCards, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        CardUtil.makeCardPair(ansNotReqCards, ansNotReqPanel);
        ansNotReqCheck.setMargin(checkboxMargins);
        ansNotReqPanel.add(ansNotReqCheck);
        checkboxPanel.add(hideAnsCards, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        CardUtil.makeCardPair(hideAnsCards, hideAnsPanel);
        hideAnsCheck.setMargin(checkboxMargins);
        hideAnsPanel.add(hideAnsCheck);
        checkboxPanel.add(fillAnsCards, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        CardUtil.makeCardPair(fillAnsCards, fillAnsPanel);
        prefillAnsCheck.setMargin(checkboxMargins);
        fillAnsPanel.add(prefillAnsCheck);
        checkboxPanel.add(endDisplayCards, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        CardUtil.makeCardPair(endDisplayCards, endDisplayPanel);
        endDisplayCheck.setMargin(checkboxMargins);
        endDisplayPanel.add(endDisplayCheck);
        checkboxPanel.add(stopFForwardCards, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        CardUtil.makeCardPair(stopFForwardCards, stopFForwardPanel);
        stopFForwardCheck.setMargin(checkboxMargins);
        stopFForwardPanel.add(stopFForwardCheck);
        checkboxPanel.add(noDKCards, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, zeroInsets, 0, 0));
        CardUtil.makeCardPair(noDKCards, dkPanel);
        noDkRfCheck.setMargin(checkboxMargins);
        dkPanel.add(noDkRfCheck);

        nEastPanel.add(nEastPanel_4, eastGbc);

        // Prompt, help, next-question and media rows stack in nEastPanel_4, each as its own card
        // pair.
        nEastPanel_4.add(promptCards, eastGbc);
        CardUtil.makeCardPair(promptCards, promptPanel);
        promptPanel.add(promptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, zeroInsets, 0, 0));
        promptPanel.add(promptPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, zeroInsets, 0, 0));

        nEastPanel_4.add(helpCards, eastGbc);
        helpPanel.add(gotoHelpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, zeroInsets, 0, 0));
        // The help field and arrow button share one bordered wrapper so they read as a single
        // combo-style field.
        final JPanel inHelpPanel = new JPanel(new GridBagLayout());
        // weighty 1 and BOTH fill make the field and button fill the wrapper's height; weightx is
        // toggled so only the field grows.
        GridBagConstraints helpNextGbc = new GridBagConstraints();
        helpNextGbc.gridy = 0;
        helpNextGbc.weightx = 1.0;
        helpNextGbc.weighty = 1.0;
        helpNextGbc.fill = GridBagConstraints.BOTH;
        inHelpPanel.add(helpField, helpNextGbc);
        helpNextGbc.weightx = 0.0;
        helpButton.setMargin(buttonMargin);
        inHelpPanel.add(helpButton, helpNextGbc);
        inHelpPanel.setPreferredSize(prefFieldSize);
        // Read before the next line swaps helpField's border, otherwise the wrapper would get the
        // empty border.
        final Border fieldPanelBorder = helpField.getBorder();
        inHelpPanel.setBorder(fieldPanelBorder);
        helpField.setBorder(emptyBorder);
        helpPanel.add(inHelpPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, zeroInsets, 0, 0));
        CardUtil.makeCardPair(helpCards, helpPanel);

        autoFillButton.setMargin(buttonMargin);
        dNextButton.setMargin(buttonMargin);
        nEastPanel_4.add(nextQCards, eastGbc);
        CardUtil.makeCardPair(nextQCards, nextQPanel);
        nextQPanel.add(gotoDNextButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, zeroInsets, 0, 0));
        final JPanel inNextQPanel = new JPanel(new GridBagLayout());
        // helpNextGbc still has weightx 0 from the help button, so it is set back to 1 before
        // adding the next-question field.
        helpNextGbc.weightx = 1.0;
        inNextQPanel.add(defaultNextField, helpNextGbc);
        helpNextGbc.weightx = 0.0;
        inNextQPanel.add(dNextButton, helpNextGbc);
        inNextQPanel.setPreferredSize(prefFieldSize);
        inNextQPanel.setBorder(fieldPanelBorder);
        defaultNextField.setBorder(emptyBorder);
        nextQPanel.add(inNextQPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, zeroInsets, 0, 0));
        // The auto-fill button sits outside the bordered wrapper with a 2-pixel gap.
        nextQPanel.add(autoFillButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));

        nEastPanel_4.add(mediaCards, eastGbc);

        mediaButton.setPreferredSize(new Dimension(45, 21));
        mediaButton.setMargin(buttonMargin);
        // Media controls share one row with 3-pixel right gaps; weightx 1 on the last one gives it
        // all spare width, so the row packs to the left.
        GridBagConstraints mediaGbc = new GridBagConstraints();
        mediaGbc.insets = new Insets(0, 0, 0, 3);
        mediaGbc.anchor = GridBagConstraints.LINE_START;
        mediaGbc.gridy = 0;
        mediaPanel.add(mediaButton, mediaGbc);
        mediaPanel.add(audioButton, mediaGbc);
        mediaPanel.add(imageButton, mediaGbc);
        mediaGbc.weightx = 1;
        mediaPanel.add(videoButton, mediaGbc);
        CardUtil.makeCardPair(mediaCards, mediaPanel);

        // Private and public notes fill the rest of the right column under the property rows.
        eastPanel.add(designNoteTabbedPane, BorderLayout.CENTER);
        designNoteTabbedPane.add(privateNotePanel, "Private Comment");
        designNoteTabbedPane.add(publicNotePanel, "Public Comment");
        privateNotePanel.add(new JScrollPane(privateNoteTextArea), BorderLayout.CENTER);
        privateNoteTextArea.setLineWrap(true);
        privateNoteTextArea.setWrapStyleWord(true);
        publicNoteTextArea.setLineWrap(true);
        publicNoteTextArea.setWrapStyleWord(true);

        // Both note areas are registered in a single call.
        PopupListener.register(privateNoteTextArea, publicNoteTextArea);
        publicNotePanel.add(new JScrollPane(publicNoteTextArea), BorderLayout.CENTER);

        centerSplitPanel.setOneTouchExpandable(false);
        centerSplitPanel.add(qTextContainerPanel, JSplitPane.TOP);
        qTextContainerPanel.add(qTextPanel, BorderLayout.CENTER);
        qTextPanel.add(langLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        // The scroll pane spans two columns and two rows and takes all spare space, with the
        // language label above it.
        qTextPanel.add(qTextScrollPane, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, zeroInsets, 0, 0));

        qTextScrollPane.getViewport().add(qTextPane);
        centerSplitPanel.add(pickRosterMatrixPanel, JSplitPane.BOTTOM);

        // The "w pick" card is the two-tab pane: the static pick table and the dynamic-pick symbol
        // field.
        pickRosterMatrixPanel.add(pickTP, "w pick");
        pickTP.add(pickPanel, "Pick");
        pickTP.add(pSymPanel, "Dynamic Pick");

        pSymPanel.add(pSymLabel);
        pSymField.setPreferredSize(new Dimension(200, 21));
        pSymField.setMaximumSize(new Dimension(200, 21));
        // The symbol field gets an UpperCaseNoSpaceDocument built with 80 before being added.
        pSymField.setDocument(new UpperCaseNoSpaceDocument(80));
        pSymPanel.add(pSymField);

        pickRosterMatrixPanel.add(rosterPanel, "w roster");

        pickPanel.add(pPanel1, BorderLayout.NORTH);

        // Zero horizontal gap keeps the goto link flush against its field.
        final FlowLayout pFL = new FlowLayout();
        pFL.setHgap(0);
        pPanel1.setLayout(pFL);
        pPanel1.add(gotoPickButton);

        GUI.setAllSizes(pickField, new Dimension(160, 21));
        pickField.setEditable(false);

        // Bordered wrapper holding the read-only field and its arrow button; the field's own
        // border is replaced by the 2-pixel empty indent so only the wrapper border shows.
        final JPanel myPPanel = new JPanel(new BorderLayout());
        myPPanel.setPreferredSize(new Dimension(178, 21));
        myPPanel.setBorder(fieldBorder);
        myPPanel.add(pickField, BorderLayout.CENTER);
        pickField.setBorder(emptyBorder);
        myPPanel.add(pickButton, BorderLayout.EAST);
        pickButton.setPreferredSize(new Dimension(18, 18));
        pPanel1.add(myPPanel);

        // 8-pixel strut on the right of the row.
        pPanel1.add(Box.createHorizontalStrut(8));

        pickPanel.add(pPanel2, BorderLayout.WEST);

        final FlowLayout rFL = new FlowLayout();
        rFL.setHgap(0);
        rPanel1.setLayout(rFL);
        rosterPanel.add(rPanel1, BorderLayout.NORTH);
        rPanel1.add(gotoRosterButton);

        GUI.setAllSizes(rosterField, new Dimension(160, 21));
        rosterField.setEditable(false);

        rosterButton.setPreferredSize(new Dimension(18, 18));
        final JPanel myRPanel = new JPanel(new BorderLayout());
        myRPanel.setPreferredSize(new Dimension(178, 21));
        myRPanel.setBorder(fieldBorder);
        myRPanel.add(rosterField, BorderLayout.CENTER);
        rosterField.setBorder(emptyBorder);
        myRPanel.add(rosterButton, BorderLayout.EAST);
        rPanel1.add(myRPanel);

        rosterPanel.add(rPanel2, BorderLayout.WEST);

        pickPanel.add(pPanel4, BorderLayout.EAST);
        pickPanel.add(pickSP3, BorderLayout.CENTER);
        // The three pick tables are made non-editable through their models.
        pickTableModel.setEditable(false);
        pickSP3.getViewport().add(pickTable);

        cPickTableModel.setEditable(false);
        mPickTableModel.setEditable(false);

        cPickSP3.getViewport().add(cPickTable);
        mPickSP3.getViewport().add(mPickTable);
        pickTable.getTableHeader().setReorderingAllowed(false);
        mPickTable.getTableHeader().setReorderingAllowed(false);
        cPickTable.getTableHeader().setReorderingAllowed(false);

        // Move buttons stacked with a 20-pixel top inset above the first.
        rPanel2.setLayout(new GridBagLayout());
        rPanel2.add(rosterTopButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 5), 0, 0));
        rPanel2.add(rosterUpButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        rPanel2.add(rosterDownButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        rPanel2.add(rosterBottomButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, -1, new Insets(0, 5, 0, 5), 0, 0));

        rosterPanel.add(rPanel4, BorderLayout.EAST);
        rosterPanel.add(rosterSP3, BorderLayout.CENTER);

        // The roster table starts with the class array that matches its two-column header.
        rosterQTableModel.setColumnClassArray(ROSTER_WITHOUT_ASK_COLUMN_CLASS_ARRAY);
        rosterQTable.getTableHeader().setReorderingAllowed(false);
        // One row at a time can be selected in the roster table.
        rosterQTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rosterSP3.getViewport().add(rosterQTable);

        pickRosterMatrixPanel.add(sliderPanel, "w slider");

        final Insets sliderLabelInsets = new Insets(2, 5, 0, 1);
        final Insets sliderFieldInsets = new Insets(2, 0, 0, 5);
        // Row 0 holds the label across two columns; rows 1 to 3 pair a right-aligned label with a
        // pane spanning two columns.
        sliderPanel.add(sliderPromptLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, sliderLabelInsets, 0, 0));
        minLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        sliderPanel.add(minLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, sliderLabelInsets, 0, 0));
        midLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        sliderPanel.add(midLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, sliderLabelInsets, 0, 0));
        maxLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        sliderPanel.add(maxLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, sliderLabelInsets, 0, 0));
        sliderPanel.add(minPromptPane, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, sliderFieldInsets, 0, 0));
        sliderPanel.add(midPromptPane, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, sliderFieldInsets, 0, 0));
        // weighty 1 on the last pane sends spare height below it, keeping the rows at the top.
        sliderPanel.add(maxPromptPane, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, sliderFieldInsets, 0, 0));

        // The "w matrix" card has two tabs, each laid out like the Pick tab with a goto link,
        // read-only field and table.
        pickRosterMatrixPanel.add(matrixTP, "w matrix");
        matrixTP.add(cPickPanel, "Matrix Columns");
        cPickPanel.add(cPickPanel1, BorderLayout.NORTH);
        final FlowLayout cPickFL = new FlowLayout();
        cPickFL.setHgap(0);
        cPickPanel1.setLayout(cPickFL);
        cPickPanel1.add(gotoCPickButton);

        // Matrix pick fields are 130 wide, against 160 for the plain pick and roster fields.
        GUI.setAllSizes(cPickField, new Dimension(130, 21));
        cPickField.setEditable(false);

        final JPanel myCPPanel = new JPanel(new BorderLayout());
        myCPPanel.setPreferredSize(new Dimension(178, 21));
        myCPPanel.setBorder(fieldBorder);
        myCPPanel.add(cPickField, BorderLayout.CENTER);
        cPickField.setBorder(emptyBorder);
        myCPPanel.add(cPickButton, BorderLayout.EAST);
        cPickButton.setPreferredSize(new Dimension(18, 18));
        cPickPanel1.add(myCPPanel);

        cPickPanel1.add(Box.createHorizontalStrut(8));

        cPickPanel2.setPreferredSize(new Dimension(12, 12));
        cPickPanel4.setPreferredSize(new Dimension(12, 12));

        cPickPanel.add(cPickPanel2, BorderLayout.WEST);
        cPickPanel.add(cPickPanel4, BorderLayout.EAST);
        cPickPanel.add(cPickSP3, BorderLayout.CENTER);

        matrixTP.add(mPickPanel, "Matrix Rows");

        final FlowLayout mPickFL = new FlowLayout();
        mPickFL.setHgap(0);
        mPickPanel1.setLayout(mPickFL);
        mPickPanel1.add(gotoMPickButton);

        GUI.setAllSizes(mPickField, new Dimension(130, 21));
        mPickField.setEditable(false);

        final JPanel matrixPickPanel = new JPanel(new BorderLayout());
        matrixPickPanel.setPreferredSize(new Dimension(178, 21));
        matrixPickPanel.setBorder(fieldBorder);
        matrixPickPanel.add(mPickField, BorderLayout.CENTER);
        mPickField.setBorder(emptyBorder);
        matrixPickPanel.add(mPickButton, BorderLayout.EAST);
        mPickButton.setPreferredSize(new Dimension(18, 18));
        mPickPanel1.add(matrixPickPanel);

        mPickPanel1.add(Box.createHorizontalStrut(8));

        mPickPanel.add(mPickPanel1, BorderLayout.NORTH);
        mPickPanel2.setPreferredSize(new Dimension(12, 12));
        mPickPanel4.setPreferredSize(new Dimension(12, 12));
        mPickPanel.add(mPickPanel2, BorderLayout.WEST);
        mPickPanel.add(mPickPanel4, BorderLayout.EAST);
        mPickPanel.add(mPickSP3, BorderLayout.CENTER);

        // Row 0 of the name area: label, stretching name field, syntax button, type card and flow
        // button.
        qTextContainerPanel.add(nCenterPanel, BorderLayout.NORTH);
        nCenterPanel.add(QNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        nCenterPanel.add(qNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
        nCenterPanel.add(checkSyntaxButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
        nCenterPanel.add(qTypeCards, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 0), 0, 0));
        nCenterPanel.add(flowButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 2), 0, 0));

        // Row 1 holds the roster header label and field, hidden by setRosterHeaderFieldVisible
        // unless setRosterQCommon runs.
        nCenterPanel.add(fHeaderLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        nCenterPanel.add(rosterColumnHeaderField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));

        // Card names here must match those used by setUI, which selects "roster question" or
        // "regular question".
        qTypeCards.add(qTypePanel1, "read only");
        qTypePanel1.add(qTypeLabel, BorderLayout.CENTER);
        qTypeCards.add(qTypePanel2, "roster question");
        qTypePanel2.add(rqTypeButton, BorderLayout.CENTER);
        qTypeCards.add(qTypePanel3, "regular question");
        qTypePanel3.add(qTypeButton, BorderLayout.CENTER);

        // Add menu items to the question type popup menu
        for (QuestionType qType : QuestionType.userCreatableQuestionTypes) {
            // Each item shows the type's typeString and icon; no listener is attached here.
            final JMenuItem newQMenuItem = new JMenuItem(qType.typeString);
            questionTypeMenuItemList.add(newQMenuItem);
            newQMenuItem.setIcon(ImageIconStore.getQuestionImageIcon(qType));
            qTypePopupMenu.add(newQMenuItem);
        }

        // Add menu items to the roster question type popup menu
        for (QuestionType rosterQType : QuestionType.userCreatableRosterQuestionTypes) {
            // Same construction for roster types, kept in their own list and popup.
            final JMenuItem newRosterQMenuItem = new JMenuItem(rosterQType.typeString);
            rosterQuestionTypeMenuItemList.add(newRosterQMenuItem);
            newRosterQMenuItem.setIcon(ImageIconStore.getQuestionImageIcon(rosterQType));
            rQTypePopupMenu.add(newRosterQMenuItem);
        }

        // The main split fills this panel, with the horizontal split on top and the jump card
        // below.
        add(mainSP, BorderLayout.CENTER);
        mainSP.setOneTouchExpandable(true);
        mainSP.setDividerSize(10);
        mainSP.add(mainPanel, JSplitPane.TOP);
        // Replaces the 230x500 preferred size set earlier; with the 200-pixel minimum it bounds
        // how narrow the right column can be dragged.
        eastPanel.setPreferredSize(new Dimension(200, 21));
        eastPanel.setMinimumSize(new Dimension(200, 21));
        mainPanel.setResizeWeight(0.5);
        mainPanel.setOneTouchExpandable(true);
        mainPanel.setDividerSize(5);
        // Zero height lets the no-jump card collapse when the divider moves to the bottom.
        noJumpPanel.setMinimumSize(new Dimension(100, 0));
        noJumpPanel.setPreferredSize(new Dimension(100, 0));
        mainSP.add(jumpCard, JSplitPane.BOTTOM);
        // Both panels become the pair that CardUtil.show(jumpCard, flag) toggles.
        CardUtil.makeCardPair(jumpCard, jumpPanel, noJumpPanel);
        noJumpPanel.add(noJumpLabel);
        // Single cells, not whole rows, can be selected in all three pick tables.
        pickTable.setCellSelectionEnabled(true);
        cPickTable.setCellSelectionEnabled(true);
        mPickTable.setCellSelectionEnabled(true);
    }
}
