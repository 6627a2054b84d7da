/*
 * Opens a dialog that creates one new designer record (question, roster question, roster, pick,
 * range, help, symbol doc, infosheet or area of interest) chosen by the data type passed in.
 * guiInit picks a presenter and an empty object for that type, fills the presenter with defaults,
 * and lays out OK and Cancel buttons. okAction then reads the edited object back from the same
 * presenter, inserts it through the matching client, and refreshes the parent folder in the main
 * frame's tree. Outside the questionnaire UI it then selects the new tree node; inside it, the
 * result goes to the caller's text field, pick table model or interest table cell. Those targets
 * must be set through the setters before OK is pressed.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.tables.PickTableModel;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.rightSide.rightSidePanel.DesignerUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.HelpUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.InfoUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.PickUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.QuestionDocTabbedPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RangeUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RosterUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.SymbolDocUiPresenter;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.RosterQDesignData;
import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.QuestionDataUtil;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public final class NewRecordDialog extends JDialog {

    /**
     * Only insertDataClient and caseDataClient are used here when saving; the other clients and
     * the factory are handed to the question and pick presenters that guiInit builds.
     */
    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final IndividualDataClient individualDataClient;
    @NonNull
    private final GroupDataClient groupDataClient;
    @NonNull
    private final InsertDataClient insertDataClient;
    @NonNull
    private final UpdateInfoClient updateInfoClient;
    @NonNull
    private final CaseDataClient caseDataClient;
    @NonNull
    private final MediaClient mediaClient;
    @NonNull
    private final NewRecordDialogFactory newRecordDialogFactory;

    /**
     * A text field that is set to the new record's name when the dialog is used from the questionnaire UI.
     */
    @Nullable
    private final JTextField textField;

    /**
     * A table model for a pick question, refreshed with the new pick records when a pick is created.
     */
    private PickTableModel pickTableModel;

    /**
     * Table whose cell receives a newly created Area of Interest when the dialog is used from the questionnaire UI.
     */
    private JTable interestQTable = null;

    /**
     * Index of the row in the interestQTable to insert a new Area of Interest into.
     */
    private int interestQRow = -1;

    /**
     * Assigned once in guiInit to match dataType, then read by setupQuestionController,
     * setupDataController and okAction; those calls assume guiInit got past its switch.
     */
    private DesignerUiPresenter<?, ?> uiPresenter;

    private final int instrumentId;
    /**
     * Holds a section id for ordinary questions and a roster id for roster questions, as
     * isRosterQuestion selects; okAction also passes it as the parent id when refreshing the tree.
     */
    private final int sectionOrRosterId;
    private final boolean isRosterQuestion;
    private final DesignerData dataType;
    /**
     * Chooses the post-save path in okAction: false selects the new tree node, true feeds the
     * caller's text field or table instead.
     */
    private final boolean inQuexUI;
    private final QuestionType questionType;
    /**
     * Number of the question the new one follows; passed both to the question presenter and to the
     * insert calls.
     */
    private final int prevQNum;
    private final String instrumentMode;

    NewRecordDialog(
            final JFrame parent,
            final DesignerDataClient designerDataClient,
            final IndividualDataClient individualDataClient,
            final GroupDataClient groupDataClient,
            final InsertDataClient insertDataClient,
            final UpdateInfoClient updateInfoClient,
            final CaseDataClient caseDataClient,
            final MediaClient mediaClient,
            final NewRecordDialogFactory newRecordDialogFactory,
            @Nullable final JTextField textField,
            final int instrumentId,
            final String instrumentMode,
            final int sectionOrRosterId,
            final boolean isRosterQuestion,
            final DesignerData dataType,
            final boolean inQuexUI,
            final QuestionType qType,
            final int prevQNum) {
        // guiInit runs last, after every final field is assigned, because it reads dataType,
        // instrumentId and instrumentMode.
        super(parent);
        this.designerDataClient = designerDataClient;
        this.individualDataClient = individualDataClient;
        this.groupDataClient = groupDataClient;
        this.insertDataClient = insertDataClient;
        this.updateInfoClient = updateInfoClient;
        this.caseDataClient = caseDataClient;
        this.mediaClient = mediaClient;
        this.newRecordDialogFactory = newRecordDialogFactory;
        this.textField = textField;
        this.instrumentId = instrumentId;
        this.sectionOrRosterId = sectionOrRosterId;
        this.isRosterQuestion = isRosterQuestion;
        this.dataType = dataType;
        this.inQuexUI = inQuexUI;
        this.questionType = qType;
        this.prevQNum = prevQNum;
        this.instrumentMode = instrumentMode;

        // The window close button does not dispose by itself; the listener below asks first, so a
        // close that is not confirmed leaves the dialog and its unsaved input as they were.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (GUI.confirm("Do you want to close the window without saving?", "WARNING")) {
                    ((JDialog) e.getSource()).dispose();
                } // confirm close window
            }
        });
        // Exceptions from building the UI are only logged, so the caller still receives a dialog
        // whose content may be incomplete.
        try {
            guiInit();
        } catch (Exception e) {
            GUI.log(e);
        }
    } // Constructor

    /**
     * Seeds a new QuestionData with defaults and pushes it into the question presenter. It needs
     * uiPresenter to already be a QuestionDocTabbedPresenter, as guiInit sets up for both question
     * types, and otherwise throws IllegalStateException.
     */
    private void setupQuestionController(final QuestionData questionData) {
        questionData.setQType(this.questionType);

        // Ordinary questions get a section id and a QDesignData that displays the question text
        // and sets end display; roster questions get a roster id and a RosterQDesignData carrying
        // only the default mask for the type.
        if (!isRosterQuestion) {
            questionData.setSectionId(this.sectionOrRosterId);
            questionData.setRosterQuestionFlag(false);


            var qDesignData = new QDesignData();
            qDesignData.setDisplayQText(true);
            qDesignData.setEndDisplay(true);
            qDesignData.setMask(Masks.getDefaultMask(this.questionType));

            questionData.setQDesignData(qDesignData);
        } else {
            questionData.setRosterId(this.sectionOrRosterId);
            questionData.setRosterQuestionFlag(true);

            var rosterQDesignData = new RosterQDesignData();
            rosterQDesignData.setMask(Masks.getDefaultMask(this.questionType));

            questionData.setRosterQDesignData(rosterQDesignData);
        } // if- else - roster question


        // Guarantees a Text object before the select-all branch writes an entry into its map.
        if (questionData.getText() == null) {
            questionData.setText(new Text());
        } // set text

        Text text = questionData.getText();

        // Select-all questions start with an interviewer instruction stored under the primary
        // language id; it replaces any entry already held under that id.
        if (questionType == QuestionType.SELECT_ALL) {
            var textEntry = new TextEntry();
            int primaryLanguageId = LanguageStore.getPrimaryLanguageId(instrumentId);
            text.getTextEntryMap().put(primaryLanguageId, textEntry);

            textEntry.setTextHtml("(<font color=red><b>INTERVIEWER</b></font>: PLEASE SELECT ALL THAT APPLY.)<br>");
            textEntry.setTextPlain("(INTERVIEWER: PLEASE SELECT ALL THAT APPLY.)");
        }

        // Date questions get three doc-data extensions, one each for day, month and year parts;
        // every other type gets a single empty extension.
        List<String> extensionList = (questionType == QuestionType.DATE) ?
                                     Arrays.asList("~D", "~M", "~Y") :
                                     Collections.singletonList("");

        questionData
                .setQDocData(QuestionDataUtil.getDefaultDocData(questionType, isRosterQuestion, "", extensionList));

        // Filling happens last so the presenter shows every default set above, and the roster flag
        // and previous number are set before the object arrives.
        if (uiPresenter instanceof QuestionDocTabbedPresenter qInput) {
            qInput.setRosterQFlag(isRosterQuestion);
            qInput.setPreviousQNum(prevQNum);
            qInput.fillDesignerObject(questionData);
        } else {
            throw new IllegalStateException("Question UI not present");
        }
    }

    /**
     * Only read by okAction when inQuexUI is true and the new record is a pick; if it stays null
     * the pick table is not refreshed.
     */
    public void setPickTableModel(final PickTableModel pickTableModel) {
        this.pickTableModel = pickTableModel;
    }

    /**
     * Must be called before OK when a new area of interest is created from the questionnaire UI,
     * since okAction writes into column 1 of this row without a null check.
     */
    public void setInterestQTableCell(final JTable interestQTable, final int row) {
        this.interestQTable = interestQTable;
        this.interestQRow = row;
    }

    private void okAction() {
        MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();

        // make sure it will be saved
        uiPresenter.stopEditing();

        try {
            // The finally block restores the default cursor whether the save works or fails.
            GUI.setWaitCursor(this);

            // get data from ui
            DesignerObject designerObjectInUi = uiPresenter.getDesignerObjectInUI();
            String newName = uiPresenter.getObjectName();

            // The id later used to find the new tree node: the insert's return value for most
            // types, 0 for symbol docs, -1 for infosheets, and 0 when an area of interest has no
            // name.
            int newDataId;
            DesignerData updateFolderNodeType;
            // Empty for every type except infosheets, whose tree node is looked up under its info
            // mode.
            String parentName = "";

            switch (dataType) {
                case QUESTION -> {
                    newDataId = insertDataClient
                            .insertQuestionData(instrumentId, sectionOrRosterId, prevQNum, (QuestionData) designerObjectInUi);
                    updateFolderNodeType = DesignerData.SECTION;
                }
                case ROSTER -> {
                    newDataId = insertDataClient
                            .insertRosterNameData(instrumentId, (RosterNameData) designerObjectInUi);
                    updateFolderNodeType = DesignerData.ROSTER_FOLDER;
                }
                case ROSTER_QUESTION -> {
                    newDataId = insertDataClient.insertRosterQuestionData(instrumentId, sectionOrRosterId, prevQNum,
                                                                          (QuestionData) designerObjectInUi
                    );
                    updateFolderNodeType = DesignerData.ROSTER;
                }
                case PICK -> {
                    newDataId = insertDataClient.insertPickData(instrumentId, (PickData) designerObjectInUi);
                    updateFolderNodeType = DesignerData.PICK_FOLDER;
                }
                case RANGE -> {
                    newDataId = insertDataClient.insertRangeData(instrumentId, (RangeData) designerObjectInUi);
                    updateFolderNodeType = DesignerData.RANGE_FOLDER;
                }
                case HELP -> {
                    newDataId = insertDataClient.insertHelpData(instrumentId, (HelpData) designerObjectInUi);
                    updateFolderNodeType = DesignerData.HELP_FOLDER;
                }
                case SYMBOL_DOCUMENTED -> {
                    insertDataClient.insertSymbolDocData(instrumentId, (SymbolDocData) designerObjectInUi);
                    updateFolderNodeType = DesignerData.SYMBOL_DOCUMENTED_FOLDER;
                    newDataId = 0;
                }
                // The zone check runs before the insert, so a zone mismatch reaches the catch
                // block with nothing saved; the insert is given a fresh InfoData as its last
                // argument.
                case INFOSHEET -> {
                    DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
                    ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), zone);
                    InfoData infoData = (InfoData) Objects.requireNonNull(designerObjectInUi, "New infosheet object is null");
                    caseDataClient.insertOrUpdateInfoData(zone, instrumentId, infoData, new InfoData());

                    newDataId = -1;
                    parentName = infoData.getInfoMode();
                    updateFolderNodeType = DesignerData.INFO_MODE_FOLDER;
                }
                case AOI -> {
                    // A blank name skips the insert and leaves the id at 0, which also blocks the
                    // interest table update below since that needs an id above 0; the folder
                    // refresh still runs.
                    if (!newName.isEmpty()) {
                        newDataId = insertDataClient.insertInterestData(instrumentId, newName);
                    } else {
                        newDataId = 0;
                    }
                    updateFolderNodeType = DesignerData.AOI_FOLDER;
                }
                default -> throw new UnsupportedOperationException(
                        "Unable to save record of unsupported type " + dataType + ".");
            }

            // The last argument is instrumentMode when isRosterQuestion is false and empty when it
            // is true; this follows the constructor flag, not dataType.
            if (!isRosterQuestion) {
                mainFrame.getTree()
                        .updateTreeNode(instrumentId, instrumentMode, updateFolderNodeType, sectionOrRosterId,
                                        instrumentMode
                        );
            } else {
                mainFrame.getTree()
                        .updateTreeNode(instrumentId, instrumentMode, updateFolderNodeType, sectionOrRosterId, "");
            }

            if (!inQuexUI) {
                // Copied into an effectively final local so the lambda below can capture it;
                // parentName itself is assigned more than once.
                String newParentName = parentName;
                // The lookup and selection are deferred to a later turn of the event thread
                // instead of running inline after the refresh; a null result leaves the current
                // selection unchanged.
                SwingUtilities.invokeLater(() -> {
                    DesignerTreeNode newNode = mainFrame.getTree()
                            .findNodeByData(instrumentId, instrumentMode, dataType, newDataId, newName, newParentName);

                    if (newNode != null) {
                        mainFrame.setCurrentTreeNode(newNode);
                    } // if
                });
            } else {
                if (textField != null) {
                    textField.setText(newName);
                    // Black foreground is set together with the name; only the caller decides how
                    // the field looked before.
                    textField.setForeground(Color.BLACK);
                }
                if (pickTableModel != null && dataType == DesignerData.PICK) {
                    // update the pick window
                    PickData pickData = (PickData) Objects.requireNonNull(designerObjectInUi, "new pick data is new");
                    List<PickRecord> pickRecordList = pickData.getPickRecordList();
                    // Select-one questions use the column list without the exclusive flag. Each
                    // row holds value, plain text, other-specify and random flags, and adds the
                    // exclusive flag only when the headers have more than four columns, keeping
                    // row width equal to header count.
                    List<String> columnList = questionType == QuestionType.SELECT_ONE ?
                                              ClientConstantValues.PICK_COLUMNS_NO_EXCLUSIVE :
                                              ClientConstantValues.PICK_COLUMNS;

                    Vector<String> columnHeaders = new Vector<>(columnList);
                    Vector<Vector<Object>> dataVec = new Vector<>(pickRecordList.size());
                    // Pick text comes from the main frame's current language, not the instrument's
                    // primary language used elsewhere in this dialog.
                    int languageId = mainFrame.getCurrentLanguage().getValue();

                    for (PickRecord pickRecord : pickRecordList) {
                        TextPair pickText = pickRecord.getPickText(languageId);

                        Vector<Object> row = new Vector<>();
                        row.add(pickRecord.getPickValue());
                        row.add(pickText.getPlain());
                        row.add(pickRecord.isPickOtherSpecify());
                        row.add(pickRecord.isRandomFlag());

                        if (columnHeaders.size() > 4) {
                            row.add(pickRecord.isPickExclusive());
                        }

                        dataVec.add(row);
                    } // for

                    pickTableModel.setDataVector(dataVec, columnHeaders);
                } else if (dataType == DesignerData.AOI && newDataId > 0) {
                    var interestData = new InterestData(newDataId, newName);
                    interestQTable.setValueAt(interestData, interestQRow, 1);
                    interestQTable.changeSelection(interestQRow, 1, false, false);
                }
            }

            // Reached only when every step above succeeded; failures go to the catch block and
            // keep the dialog open unless the user confirms closing.
            dispose();
        } catch (Exception ex) {
            GUI.log(ex);
            if (GUI.confirm(GuiExceptions.getExceptionMessage(ex) + "\nDo you want to close the window without saving? ",
                            "WARNING"
            )) {
                dispose();
            }
        } finally {
            GUI.setDefaultCursor(this);
        }
    }

    /**
     * Builds presenter, initial object, title and buttons for dataType, in that order, because
     * filling the presenter and choosing the privilege level need the presenter to exist first.
     */
    private void guiInit() {
        this.setSize(new Dimension(700, 700));

        String title;
        DesignerObject designerObject;

        // Each branch pairs a presenter with the object type it edits; setupDataController and
        // okAction cast on that pairing, so a new type needs matching branches here and in
        // okAction.
        switch (dataType) {
            case QUESTION, ROSTER_QUESTION -> {
                // For example QUESTION gives "Create New Question" and ROSTER_QUESTION gives
                // "Create New Roster Question".
                title = "Create New " + (dataType == DesignerData.QUESTION ? "" : "Roster ") + "Question";
                uiPresenter = new QuestionDocTabbedPresenter(designerDataClient, individualDataClient, groupDataClient,
                                                             mediaClient, updateInfoClient, newRecordDialogFactory
                );
                designerObject = new QuestionData();
            }
            case ROSTER -> {
                title = "Create New Roster";
                uiPresenter = new RosterUiPresenter();
                designerObject = new RosterNameData();
            }
            case PICK -> {
                title = "Create New Pick";
                uiPresenter = new PickUiPresenter(individualDataClient, mediaClient);
                designerObject = new PickData();
            }
            case RANGE -> {
                title = "Create New Range";
                uiPresenter = new RangeUiPresenter();
                designerObject = new RangeData();
            }
            case HELP -> {
                title = "Create New Help";
                uiPresenter = new HelpUiPresenter();
                designerObject = new HelpData(0, "");
            }
            case SYMBOL_DOCUMENTED -> {
                title = "Create New Symbol";
                uiPresenter = new SymbolDocUiPresenter();
                designerObject = new SymbolDocData();
            }
            // The new infosheet takes the instrument mode, which okAction later uses as the parent
            // name when finding its tree node.
            case INFOSHEET -> {
                title = "Create New Info";
                uiPresenter = new InfoUiPresenter();
                designerObject = new InfoData();
                ((InfoData) designerObject).setInfoMode(instrumentMode);
            }
            case AOI -> {
                title = "Create New Area of Interest";
                // The presenter gets okAction as its listener so Enter in the name field saves at
                // once; no designer object is made because only the typed name is used.
                uiPresenter = new NewAoiPanelPresenter(e -> okAction());
                designerObject = null;
            }
            default -> throw new UnsupportedOperationException(
                    "Unsupported data type request in new record dialog: " + dataType + ".");
        }
        // update language for multi language
        uiPresenter.setInstrumentId(instrumentId);
        // New records are edited in the instrument's primary language, which
        // setupQuestionController also uses for select-all text.
        uiPresenter.setLanguage(LanguageStore.getPrimaryLanguage(instrumentId));

        // Question types get their defaults from setupQuestionController; the area of interest,
        // with a null object, is not filled at all.
        if (dataType == DesignerData.ROSTER_QUESTION || dataType == DesignerData.QUESTION) {
            setupQuestionController((QuestionData) designerObject);
        } else if (designerObject != null) {
            setupDataController(designerObject);
        }

        // Set after filling, at INSTRUMENT_SUPER for every type.
        uiPresenter.setUiPrivLevel(PrivilegeLevel.INSTRUMENT_SUPER);

        this.setTitle(title);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(uiPresenter.getUi(), BorderLayout.CENTER);

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        // Tight margins and a fixed 45 by 23 preferred size give both buttons the same footprint
        // in the right-aligned row.
        Insets buttonMargin = new Insets(1, 1, 1, 1);
        Dimension buttonSize = new Dimension(45, 23);

        okButton.setMargin(buttonMargin);
        okButton.setPreferredSize(buttonSize);
        cancelButton.setMargin(buttonMargin);
        cancelButton.setPreferredSize(buttonSize);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        okButton.addActionListener(e -> okAction());
        // Cancel disposes at once, without the confirmation the window close button asks for.
        cancelButton.addActionListener(e -> dispose());

        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Fills the UI with the given empty designer object.
     *
     * @param designerObject an empty object to show.
     * @see #guiInit()
     */
    private void setupDataController(final DesignerObject designerObject) {
        // A raw type is used because uiPresenter's generic arguments are not known here; the
        // object must match what guiInit paired with the presenter, or the presenter's fill may
        // fail at runtime.
        DesignerUiPresenter presenter = (DesignerUiPresenter) uiPresenter;

        presenter.fillDesignerObject(designerObject);
    }

    /**
     * Panel with a question icon on the left and, to its right, a prompt label above the name
     * field.
     */
    private static class NewAoiPanel extends JPanel {
        protected final JTextField aoiNameField = new JTextField();

        private NewAoiPanel(final ActionListener okListener) {
            setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(5, 5, 5, 5);
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            // The icon spans two grid rows so it sits beside both the label and the field.
            gbc.gridheight = 2;
            gbc.gridx = 0;

            add(new JLabel(UIManager.getIcon("OptionPane.questionIcon")), gbc);

            // Label and field share column 1 and stack in the next free rows; horizontal fill and
            // weight let the field take the extra width.
            gbc.gridheight = 1;
            gbc.gridx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1;

            add(new JLabel("Enter new Area of Interest name:"), gbc);

            add(aoiNameField, gbc);

            // Pressing Enter in the field fires the same listener as the dialog's OK button.
            aoiNameField.addActionListener(okListener);
        } // Constructor
    } // private static class NewAoiPanel extends JPanel

    /**
     * Presenter for the area of interest panel; privilege, fill and clear are no-ops, since only
     * the typed name matters.
     */
    private static class NewAoiPanelPresenter extends DesignerUiPresenter<NewAoiPanel, InterestData> {
        private NewAoiPanelPresenter(final ActionListener okListener) {
            super(new NewAoiPanel(okListener));
        } // constructor

        @Override
        public void setUiPrivLevel(final PrivilegeLevel opLevel) {
        }

        @Override
        public void fillDesignerObject(InterestData designerObject) {
        }

        @Override
        public void removeAllDataInUI() {

        }

        @Override
        public String getObjectName() {
            // The text is trimmed, so surrounding spaces are never saved and a name of only spaces
            // reaches okAction as empty, skipping the insert.
            return NVL.nvl(ui.aoiNameField.getText()).trim();
        }

        @Override
        public InterestData getDesignerObjectInUI() {
            // Builds an id-0 object from the current name; okAction's area of interest branch
            // saves using getObjectName only.
            return new InterestData(0, getObjectName());
        }
    } // private class NewAoiPanelPresenter extends DesignerUiPresenter<NewAoiPanel, InterestData>
} // public final class NewRecordDialog extends JDialog
