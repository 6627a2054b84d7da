/*
 * Presents one survey question in the designer's right-side editor. fillDesignerObject copies a
 * QuestionData record into the QuestionUiView's fields and tables; rosterQuexFlag picks the
 * regular or the roster branch. getDesignerObjectInUI reads the widgets back into a new
 * QuestionData, validating mask, min/max values, jumps, pick and save symbols, help and default
 * next. It throws ClientException at the first problem and moves focus to the offending field. The
 * loaded record stays in questionData for later calls, and listeners wired once in the constructor
 * keep dependent checkboxes, the jump table and lookup dialogs consistent.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.dialog.AudioPlayerDialog;
import edu.telravel.designer.client.customComponent.dialog.ImageDisplayDialog;
import edu.telravel.designer.client.customComponent.dialog.TextAreaDialog;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.customComponent.document.SaveSymbolNameDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.PickTableModel;
import edu.telravel.designer.client.flowchart.SurveyGraphManager;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.dialogs.ArrowButtonPopupDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.Jump;
import edu.telravel.designer.shared.designerobject.JumpItem;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.MinMaxValue;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.RosterDisplay;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.RosterQDesignData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerrules.DateUtil;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.QuestionDataUtil;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Binds QuestionUiView to QuestionData. The server proxies and dialog factory passed to the
 * constructor are reused by the listeners, the read-only roster question dialog and the lookup
 * popups. The question type used everywhere is read from the view through getQType, not from the
 * loaded record, so after a type switch all validation follows the new type.
 */
@ParametersAreNonnullByDefault
public class QuestionUiPresenter
        extends DesignerUiPresenter<QuestionUiView, QuestionData>
{
    // client injected values, effectively final:
    @NonNull
    private final DesignerDataClient designerDataClient;

    @NonNull
    private final IndividualDataClient individualDataClient;

    @NonNull
    private final GroupDataClient groupDataClient;

    @NonNull
    private final MediaClient mediaClient;

    @NonNull
    private final UpdateInfoClient updateInfoClient;

    @NonNull
    private final NewRecordDialogFactory newRecordDialogFactory;

    /**
     * Record last passed to fillDesignerObject, set to null by removeAllDataInUI. Its qNum,
     * qOrder, Text and media link carry into the object built by getDesignerObjectInUI. Jump
     * eligibility and primary-language text are also read from it.
     */
    private QuestionData questionData;
    /**
     * Copied from the loaded record in fillDesignerObject (rosterId only for roster questions) and
     * written unchanged into the saved QuestionData. sectionId is also handed to the default-next
     * and jump question choosers.
     */
    private int sectionId, rosterId;
    /**
     * Question number the auto-fill button looks up the next question from when the loaded
     * question has no number of its own yet.
     */
    @Setter
    private int previousQNum;
    /**
     * Selects the roster-question branch for layout, filling and saving; fillDesignerObject
     * overwrites it from the record.
     */
    @Setter
    private boolean rosterQuexFlag;
    /**
     * Supplies the level returned by getPrivilegeLevel, so it must be set before that call.
     */
    @Setter
    @Getter
    private QuestionDocTabbedPresenter parentController = null;

    /**
     * Builds its own view and wires every listener once. A failure while wiring is only logged, so
     * the presenter still exists with the listeners attached before the failure.
     */
    QuestionUiPresenter(final DesignerDataClient designerDataClient
                      , final IndividualDataClient individualDataClient
                      , final GroupDataClient groupDataClient
                      , final MediaClient mediaClient
                      , final UpdateInfoClient updateInfoClient
                      , final NewRecordDialogFactory newRecordDialogFactory
                      )
    {
        super(new QuestionUiView());
        this.designerDataClient = designerDataClient;
        this.individualDataClient = individualDataClient;
        this.groupDataClient = groupDataClient;
        this.mediaClient = mediaClient;
        this.updateInfoClient = updateInfoClient;
        this.newRecordDialogFactory = newRecordDialogFactory;
        try
        {
            initActionInUI();
        } catch(final Exception e)
        {
            GUI.log(e);
        }
    }

    /**
     * Swaps the document on each name-like field so typing rules follow the instrument. Old
     * instruments get UpperCaseNoSpaceDocument everywhere; others get RuleOneDocument, with
     * SaveSymbolNameDocument for the save symbol. A new document replaces whatever text the field
     * held.
     */
    @Override
    protected void instrumentIdChanged()
    {
        if(InstrumentStore.getOldInstrumentFlag(getInstrumentId()))
        {
            ui.qNameField.setDocument(new UpperCaseNoSpaceDocument(64));
            ui.defaultNextField.setDocument(new UpperCaseNoSpaceDocument(64));
            ui.jumpGoto.setDocument(new UpperCaseNoSpaceDocument(64));
            ui.helpField.setDocument(new UpperCaseNoSpaceDocument(64));
            ui.rosterField.setDocument(new UpperCaseNoSpaceDocument(50));
            ui.saveSymbolField.setDocument(new UpperCaseNoSpaceDocument(80));
        } else
        {
            ui.qNameField.setDocument(new RuleOneDocument(64));
            ui.defaultNextField.setDocument(new RuleOneDocument(64));
            ui.jumpGoto.setDocument(new RuleOneDocument(64));
            ui.helpField.setDocument(new RuleOneDocument(64));
            ui.rosterField.setDocument(new RuleOneDocument(50));
            ui.saveSymbolField.setDocument(new SaveSymbolNameDocument(80));
        }
    }

    /**
     * Shows the current language, with " (Source)" appended when it is the instrument's primary
     * language.
     */
    @Override
    protected void languageChanged()
    {
        ui.langLabel.setText("Language: "
            + getLanguage() + (isPrimaryLanguage() ? " (Source)" : ""));
    }

    /**
     * Rebuilds the view layout for a type; the read-only roster dialog calls it before
     * fillDesignerObject.
     */
    public void setQuestionType(final QuestionType qType)
    {
        ui.setUI(qType, rosterQuexFlag);
    }

    PrivilegeLevel getPrivilegeLevel()
    {
        return parentController.getPrivilegeLevel();
    }

    /**
     * A single flag, privilege at least FULL, drives every field and button. A few also depend on
     * the question type or on the End of Survey state.
     */
    @Override
    public void setUiPrivLevel(final PrivilegeLevel privLevel)
    {
        final boolean canEdit = privLevel.isAtLeast(PrivilegeLevel.FULL);

        ui.qNameField.setEditable(canEdit);
        ui.rosterColumnHeaderField.setEditable(canEdit);
        // The mask stays read-only for types that cannot carry a mask, and DATE masks are forced
        // read-only further down even with edit rights.
        ui.maskField.setEditable(canEdit && getQType().mayHaveMask());
        ui.saveSymbolField.setEditable(canEdit);
        ui.hardMaxField.setEditable(canEdit);
        ui.hardMinField.setEditable(canEdit);
        ui.softMaxField.setEditable(canEdit);
        ui.softMinField.setEditable(canEdit);
        ui.helpField.setEditable(canEdit);
        ui.defaultNextField.setEditable(canEdit);
        ui.pSymField.setEditable(canEdit);

        // Shows a read-only card without edit rights; otherwise shows the roster or regular type
        // chooser matching the current layout.
        if(!canEdit)
            CardUtil.show(ui.qTypeCards, "read only");
        else if(ui.isRosterQuexUI)
            CardUtil.show(ui.qTypeCards, "roster question");
        else
            CardUtil.show(ui.qTypeCards, "regular question");

        // Syntax checking applies only to INTERNAL_FUNCTION questions, whose text is sent to the
        // server for diagnostics.
        ui.checkSyntaxButton.setEnabled(canEdit
                && getQType() == QuestionType.INTERNAL_FUNCTION);
        ui.maskHintButton.setEnabled(canEdit
                && getQType().mayHaveMask());
        ui.helpButton.setEnabled(canEdit);
        ui.dNextButton.setEnabled(canEdit);
        ui.autoFillButton.setEnabled(canEdit);
        ui.mediaButton.setEnabled(canEdit);
        ui.pickButton.setEnabled(canEdit);
        ui.cPickButton.setEnabled(canEdit);
        ui.mPickButton.setEnabled(canEdit);
        ui.rosterButton.setEnabled(canEdit);
        ui.rosterUpButton.setEnabled(canEdit);
        ui.rosterDownButton.setEnabled(canEdit);
        ui.rosterTopButton.setEnabled(canEdit);
        ui.rosterBottomButton.setEnabled(canEdit);
        ui.prefillAnsCheck.setEnabled(canEdit);
        ui.hideAnsCheck.setEnabled(canEdit);
        ui.noDkRfCheck.setEnabled(canEdit);
        // While End of Survey is checked, End Display and Stop Fast Forward stay disabled,
        // matching the endSurveyCheck listener that forces them on.
        ui.stopFForwardCheck.setEnabled(canEdit 
                && ! ui.endSurveyCheck.isSelected());
        ui.displayQTextCheck.setEnabled(canEdit);
        ui.endDisplayCheck.setEnabled(canEdit 
                && ! ui.endSurveyCheck.isSelected());
        ui.endSurveyCheck.setEnabled(canEdit);
        ui.ansNotReqCheck.setEnabled(canEdit);
        ui.displayMinMaxCB.setEnabled(canEdit);
        ui.rosterQTable.setEnabled(canEdit);
        ui.privateNoteTextArea.setEditable(canEdit);
        ui.publicNoteTextArea.setEditable(canEdit);

        // Jump controls are touched only when the loaded record may carry jumps.
        // setJumpTableEnabled additionally requires UPDATE permission on questions.
        if(mayHaveJumpRecords())
            setJumpTableEnabled(canEdit);

        if(getQType() == QuestionType.DATE)
            ui.maskField.setEditable(false);

        ui.qTextPane.setEditable(canEdit);
        ui.promptPane.setEditable(canEdit);
        ui.midPromptPane.setEditable(canEdit);
        ui.maxPromptPane.setEditable(canEdit);
        ui.minPromptPane.setEditable(canEdit);
    }

    /**
     * Fills the view in two branches: regular questions read QDesignData and Jump, and roster
     * questions read RosterQDesignData. Both branches fill the question name and text. Text and
     * QDesignData fall back through NVL.nvl when the record has none, so their getters are called
     * unconditionally.
     */
    @Override
    public void fillDesignerObject(final QuestionData questionData)
    {
        this.questionData = questionData;

        final QuestionType questionType = this.questionData.getQType();
        // The flag is taken from the record, so both the branch below and later saves follow the
        // record's roster status.
        rosterQuexFlag = this.questionData.isRosterQuestionFlag();
        final Text text = NVL.nvl(questionData.getText(), Text.class);
        sectionId = questionData.getSectionId();
        final Jump jump = questionData.getJump();
        final QDesignData qDesignData = NVL.nvl(questionData.getQDesignData(),
                QDesignData.class);

        // The layout is set before any field is filled, so type-specific panes exist when their
        // text is set.
        ui.setUI(questionType, rosterQuexFlag);
        ui.qNameField.setText(NVL.nvl(this.questionData.getQName()));

        // Only the entry for the current language is shown; showing another language needs another
        // fill.
        final TextEntry textEntry = text.getTextEntry(getLanguage().getValue());
        final String textHtml = NVL.nvl(textEntry.getTextHtml());
        final String textPrompt = NVL.nvl(textEntry.getPromptHtml());
        final String textMaxPrompt = NVL.nvl(textEntry.getSliderMaxPromptHtml());
        final String textMidPrompt = NVL.nvl(textEntry.getSliderMidPromptHtml());
        final String textMinPrompt = NVL.nvl(textEntry.getSliderMinPromptHtml());
        final String rosterColumnHeader = NVL.nvl(textEntry.getRosterColumnHeader());

        // Rich text goes through StringUtil.patchHtmlString before entering the HTML panes;
        // getTextInUI strips tags on the way back.
        ui.qTextPane.setText(StringUtil.patchHtmlString(textHtml));

        if(questionType.mayHavePrompt())
            ui.promptPane.setText(StringUtil.patchHtmlString(textPrompt));

        if(rosterQuexFlag)
            ui.rosterColumnHeaderField.setText(rosterColumnHeader);

        if(!rosterQuexFlag)
        {
            if(questionType == QuestionType.SLIDER)
            {
                ui.minPromptPane.setText(StringUtil.patchHtmlString(textMinPrompt));
                ui.midPromptPane.setText(StringUtil.patchHtmlString(textMidPrompt));
                ui.maxPromptPane.setText(StringUtil.patchHtmlString(textMaxPrompt));
            }

            // Playback buttons are enabled only when the record's audio, image or video map has
            // media for the current language. With no media link at all, all three buttons are
            // off.
            final QuestionMediaLink questionMedia = questionData.getQuestionMediaLink();
            if(questionMedia == null)
            {
                ui.audioButton.setEnabled(false);
                ui.imageButton.setEnabled(false);
                ui.videoButton.setEnabled(false);
            }
            else
            {
                // Each map is keyed by language id, and the entry for the current id is tested
                // with MediaDataListWrapper.hasMedia.
                final int languageId = getLanguageId();
                final boolean audioFlag = MediaDataListWrapper.hasMedia(
                        questionMedia.getAudioDataMap().get(languageId));
                final boolean imageFlag = MediaDataListWrapper.hasMedia(
                        questionMedia.getImageDataMap().get(languageId));
                final boolean videoFlag = MediaDataListWrapper.hasMedia(
                        questionMedia.getVideoDataMap().get(languageId));
                ui.audioButton.setEnabled(audioFlag);
                ui.imageButton.setEnabled(imageFlag);
                ui.videoButton.setEnabled(videoFlag);
            }

            ui.defaultNextField.setText(NVL.nvl(qDesignData.getDefaultNext()));
            ui.privateNoteTextArea.setText(NVL.nvl(qDesignData.getArchcmtDesign()));
            ui.publicNoteTextArea.setText(NVL.nvl(qDesignData.getArchcmtDesignPublic()));

            // INTERNAL_FUNCTION questions skip help and the flag checkboxes, because
            // getQDesignData forces those flags to fixed values on save.
            if(questionType != QuestionType.INTERNAL_FUNCTION)
            {
                fillHelp(qDesignData.getHelpData());

                ui.displayQTextCheck.setSelected(qDesignData.isDisplayQText());
                ui.endDisplayCheck.setSelected(qDesignData.isEndDisplay());
                ui.stopFForwardCheck.setSelected(qDesignData.isStopFForward());
                // End of Survey has no flag of its own: it is stored as the literal mask
                // END_SURVEY (see getMask), so it is detected here by comparing the mask.
                final boolean isEndOfSurveySet = "END_SURVEY".equals(qDesignData.getMask());

                ui.endSurveyCheck.setSelected(isEndOfSurveySet);
                // Sets the dependent boxes directly, the same way the endSurveyCheck listener does
                // when the user checks it.
                if(isEndOfSurveySet)
                {
                    ui.endDisplayCheck.setSelected(true);
                    ui.endDisplayCheck.setEnabled(false);
                    ui.stopFForwardCheck.setSelected(true);
                    ui.stopFForwardCheck.setEnabled(false);
                }

                // DUMMY questions leave the answer flags untouched. ROSTER_PRESENT_ONLY also skips
                // hide-answer and No DK/RF. These are the same types for which getQDesignData
                // clears those flags.
                if(questionType != QuestionType.DUMMY)
                {
                    ui.ansNotReqCheck.setSelected(
                            qDesignData.isAnswerNotRequired());
                    if(questionType != QuestionType.ROSTER_PRESENT_ONLY)
                    {
                        ui.hideAnsCheck.setSelected(qDesignData.isHideAnswer());
                        ui.noDkRfCheck.setSelected(qDesignData.isNoDkRef());
                    }
                }
            }

            if(questionType.mayHavePrefillAns(rosterQuexFlag))
                ui.prefillAnsCheck.setSelected(qDesignData.isPrefillAnswer());

            // fillMask applies the default mask and strips the date-order suffix; End of Survey
            // has already been read from the raw mask above.
            fillMask(qDesignData.getMask());

            if(questionType.mayHaveSaveSymbolName())
                ui.saveSymbolField.setText(NVL.nvl(qDesignData.getSaveSymbolName()));

            // SELECT_ONE gets its own header and every other type the SELECT_ALL header. fillPick
            // adds the exclusive-choice column to rows only for SELECT_ALL.
            final PickData pickData = qDesignData.getPickData();
            final Vector<?> pickTableColumnNameVector =
                    (questionType == QuestionType.SELECT_ONE)
                    ? QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES
                    : QuestionUiView.SELECT_ALL_PICK_COLUMN_NAMES
                    ;
            fillPick(pickData, ui.pickField, pickTableColumnNameVector
                    , ui.pickTableModel, ui.pickTable);

            // A named pick and a dynamic pick symbol are exclusive (getPickSymbol rejects both
            // together). The symbol tab (index 1) is shown when a symbol exists, otherwise the
            // named-pick tab.
            if(questionType == QuestionType.SELECT_ONE
                    || questionType == QuestionType.SELECT_ALL)
            {
                if(! StringUtil.isNullOrWs(qDesignData.getPickSymbol()))
                {
                    ui.pickTP.setSelectedIndex(1);
                    ui.pSymField.setText(qDesignData.getPickSymbol());
                } else
                {
                    ui.pickTP.setSelectedIndex(0);
                    ui.pSymField.setText("");
                }
            }

            // A matrix uses two picks: column choices from PickData go into the cPick table, and
            // rows from MatrixPickData go into the mPick table. Both use the SELECT_ONE header.
            if(questionType == QuestionType.MATRIX)
            {
                final Vector<?> pickTableColumns = QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES;
                fillPick(qDesignData.getPickData()
                        , ui.cPickField, pickTableColumns
                        , ui.cPickTableModel, ui.cPickTable);

                fillPick(qDesignData.getMatrixPickData()
                        , ui.mPickField, pickTableColumns
                        , ui.mPickTableModel, ui.mPickTable);
            }

            // Min/max values and the roster display are filled only for types that have them.
            if(questionType.hasMinMaxValue())
            {
                fillMinMaxValue(qDesignData.getMinMaxValue());
            }
            if(questionType.isRosterQType())
            {
                fillRosterDisplay(qDesignData.getRosterDisplay());
            }
            // fillJump runs only when mayHaveJumpRecords allows jumps for the loaded record.
            if(mayHaveJumpRecords())
            {
                fillJump(jump);
            }
        } else
        {
            // Roster questions keep their roster id and read every design value from
            // RosterQDesignData. Jumps, default next, media and display flags belong only to
            // regular questions.
            rosterId = questionData.getRosterId();

            // Without roster design data, only the name, text and column header set above are
            // refreshed.
            if( questionData.getRosterQDesignData() == null)
                return;
            final RosterQDesignData rQDesignData = questionData.getRosterQDesignData();
            fillMask(rQDesignData.getMask());
            if(questionType == QuestionType.SELECT_ONE
                    || questionType == QuestionType.SELECT_ALL)
            {
                if(! StringUtil.isNullOrWs(rQDesignData.getPickSymbol()))
                {
                    ui.pickTP.setSelectedIndex(1);
                    ui.pSymField.setText(rQDesignData.getPickSymbol());
                } else
                {
                    ui.pickTP.setSelectedIndex(0);
                    ui.pSymField.setText("");
                }
            }
            final Vector<?> pickTableColumnNameVector =
                    (questionType == QuestionType.SELECT_ONE)
                    ? QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES
                    : QuestionUiView.SELECT_ALL_PICK_COLUMN_NAMES
                    ;
            fillPick(rQDesignData.getPickData(), ui.pickField, pickTableColumnNameVector
                    , ui.pickTableModel, ui.pickTable);
            fillMinMaxValue(rQDesignData.getMinMaxValue());
            fillHelp(rQDesignData.getHelpData());
            // Roster design flags are stored as integers and only the value 1 counts as set, the
            // reverse of the 1/0 that getRosterQDesignData writes.
            ui.hideAnsCheck.setSelected(rQDesignData.getHideAnswer() == 1);
            ui.ansNotReqCheck.setSelected(rQDesignData.getAnswerNotRequired() == 1);
            ui.noDkRfCheck.setSelected(rQDesignData.getNoDkRef() == 1);
            ui.saveSymbolField.setText(NVL.nvl(rQDesignData.getSaveSymbolName()));

            ui.privateNoteTextArea.setText(NVL.nvl(rQDesignData.getArchcmtDesign()));
            ui.publicNoteTextArea.setText(NVL.nvl(rQDesignData.getArchcmtDesignPublic()));
        }
    }

    /**
     * Decides from the loaded record, not the checkboxes. INTERNAL_FUNCTION always qualifies; TEXT
     * qualifies only with End Display on and No DK/RF off; other jump-capable types need End
     * Display on. Types that cannot jump, or a record without QDesignData, give false.
     */
    private boolean mayHaveJumpRecords()
    {
        final QuestionType questionType = getQType();
        if(!questionType.mayHaveJump())
            return false;

        final QDesignData qDesignData = questionData.getQDesignData();
        if(qDesignData == null)
            return false;

        if(questionType == QuestionType.INTERNAL_FUNCTION)
            return true;

        if(questionType == QuestionType.TEXT)
            return qDesignData.isEndDisplay() && ! qDesignData.isNoDkRef();

        return qDesignData.isEndDisplay();
    }

    /**
     * Types without masks hide the year-order panel and leave the mask field alone, and an empty
     * mask becomes the type's default mask. A DATE mask containing Y shows the order panel, and a
     * trailing " DESC" selects descending and is removed. So "YMD DESC" shows as "YMD" with
     * descending selected, and getMask appends the suffix again.
     */
    private void fillMask(String mask)
    {
        final QuestionType questionType = getQType();
        if(! questionType.mayHaveMask())
        {
            ui.yearOrderPanel.setVisible(false);
            return;
        }

        if(StringUtil.isNullOrWs(mask))
            mask = Masks.getDefaultMask(questionType);

        if(questionType == QuestionType.DATE && mask.contains("Y"))
        {
            ui.yearOrderPanel.setVisible(true);
            if(mask.endsWith(" DESC"))
            {
                ui.yearOrderDescRadio.setSelected(true);
                mask = mask.replace(" DESC", "");
            } else ui.yearOrderAscRadio.setSelected(true);
        } else ui.yearOrderPanel.setVisible(false);

        ui.maskField.setText(mask);
    }

    /**
     * A help reference with a positive id but no name is shown in red as DIRTY_DATA. Null help
     * shows an empty field in black.
     */
    private void fillHelp(@Nullable final HelpData helpData)
    {
        final int helpId = (helpData == null) ? 0 : helpData.getHelpId();
        String helpName = (helpData == null) ? "" : NVL.nvl(helpData.getHelpName());

        if(helpId > 0 && helpName.isEmpty())
        {
            ui.helpField.setForeground(Color.RED);
            helpName = "DIRTY_DATA";
        } else ui.helpField.setForeground(Color.black);

        ui.helpField.setText(helpName);
    }

    /**
     * Shows a pick's name in the given field and its records in the given table. A name without a
     * positive id is resolved on the server and the full PickData fetched. Lookup failures are
     * only logged, leaving the passed pickData, possibly null, in use.
     */
    public void fillPick(@Nullable PickData pickData
            , final JTextField pickNameField
            , final Vector<?> columnNames
            , final PickTableModel pickTableModel
            , final JTable pickTable)
    {
        String pickName = pickData == null ? "" : NVL.nvl(pickData.getPickName());
        int pickId = pickData == null ? 0 : pickData.getPickId();

        if(! pickName.isEmpty() && pickId <= 0)
            try
            {
                pickId = designerDataClient.getIdByName(
                        getInstrumentId(), DesignerData.PICK, pickName);
                pickData = (PickData) designerDataClient
                        .getDesignerObject(getInstrumentId(), pickId, PickData.class);
            } catch(final Exception ex)
            {
                GUI.log(ex);
            }

        final Vector<Vector<?>> dataVector = new Vector<>();

        // The reverse case, an id with no name, is flagged in red as DIRTY_DATA, as in fillHelp.
        if(pickId > 0 && pickName.isEmpty())
        {
            pickNameField.setForeground(Color.red);
            pickName = "DIRTY_DATA";
        } else pickNameField.setForeground(Color.black);

        pickNameField.setText(pickName);

        // Each row holds the value, the text for the current language, the other-specify flag and
        // the random flag. The exclusive flag is added only when the view's type is SELECT_ALL, so
        // row width matches the header chosen by the caller.
        if(pickData != null)
            for(final PickRecord pickRecord : pickData.getPickRecordList())
            {
                final Vector<Object> row = new Vector<>();
                final String pickText = pickRecord.getPickText(getLanguage().getValue()).getHtml();

                row.add(pickRecord.getPickValue());
                row.add(pickText);
                row.add(pickRecord.isPickOtherSpecify());
                row.add(pickRecord.isRandomFlag());
                if(getQType() == QuestionType.SELECT_ALL)
                    row.add(pickRecord.isPickExclusive());
                dataVector.add(row);
            }
        // Setting the data vector replaces the columns, so column sizes are recomputed afterwards.
        pickTableModel.setDataVector(dataVector, columnNames);
        ui.initColumnSizes(pickTable);
    }

    /**
     * Null min/max clears the four fields and checks the display box. Otherwise the mask is
     * re-read from the loaded record's design data for the current branch, so DATE values can be
     * shown in the mask's layout.
     */
    private void fillMinMaxValue(@Nullable final MinMaxValue minMaxValue)
    {
        if(minMaxValue != null)
        {
            ui.displayMinMaxCB.setSelected(minMaxValue.isMinMaxFlag());

            String maskString = null;

            if(questionData != null)
                if(rosterQuexFlag)
                    maskString = (questionData.getRosterQDesignData() == null) ? ""
                            : questionData.getRosterQDesignData().getMask();
                else
                    maskString = (questionData.getQDesignData() == null) ? ""
                            : questionData.getQDesignData().getMask();

            maskString = NVL.nvl(maskString);
            // Non-DATE types, and DATE masks YM, YMD, Y and M (any case), show stored values
            // unchanged. Any other DATE mask, including one ending in " DESC", goes through
            // DateUtil.getDateAfterFormat. The argument order here is the opposite of the one
            // getMinMaxValue uses when saving.
            if(getQType() != QuestionType.DATE
                    || (getQType() == QuestionType.DATE
                    && (maskString.equalsIgnoreCase("YM")
                    || maskString.equalsIgnoreCase("YMD")
                    || maskString.equalsIgnoreCase("Y")
                    || maskString.equalsIgnoreCase("M"))))
            {
                ui.hardMaxField.setText(NVL.nvl(minMaxValue.getHardMax()));
                ui.hardMinField.setText(NVL.nvl(minMaxValue.getHardMin()));
                ui.softMaxField.setText(NVL.nvl(minMaxValue.getSoftMax()));
                ui.softMinField.setText(NVL.nvl(minMaxValue.getSoftMin()));
            } else
            {
                final String hardMin = minMaxValue.getHardMin();
                final String hardMax = minMaxValue.getHardMax();
                final String softMin = minMaxValue.getSoftMin();
                final String softMax = minMaxValue.getSoftMax();

                ui.hardMinField.setText(
                    DateUtil.getDateAfterFormat("", maskString, hardMin));
                ui.hardMaxField.setText(
                    DateUtil.getDateAfterFormat("", maskString, hardMax));
                ui.softMinField.setText(
                    DateUtil.getDateAfterFormat("", maskString, softMin));
                ui.softMaxField.setText(
                    DateUtil.getDateAfterFormat("", maskString, softMax));
            }

        } else
        {
            ui.hardMaxField.setText("");
            ui.hardMinField.setText("");
            ui.softMaxField.setText("");
            ui.softMinField.setText("");
            ui.displayMinMaxCB.setSelected(true);
        }
    }

    /**
     * Fills the roster name field and the roster question table from a RosterDisplay. An id
     * without a name is flagged red as DIRTY_DATA, and a name without an id is resolved on the
     * server, as in fillPick. Lookup errors are only logged.
     */
    public void fillRosterDisplay(@Nullable final RosterDisplay rosterDisplay)
    {
        RosterNameData rosterNameData = (rosterDisplay == null) ? new RosterNameData() : rosterDisplay.getRosterNameData();
        String rosterName = (rosterNameData == null) ? "" : NVL.nvl(rosterNameData.getRosterName());
        int rndId = (rosterNameData == null) ? 0 : rosterNameData.getRosterId();

        if(rndId > 0 && rosterName.isEmpty())
        {
            ui.rosterField.setForeground(Color.RED);
            rosterName = "DIRTY_DATA";
        } else  ui.rosterField.setForeground(Color.BLACK);

        if(! rosterName.isEmpty() && rndId <= 0)
            try
            {
                rndId = designerDataClient.getIdByName(
                        getInstrumentId(), DesignerData.ROSTER, rosterName);
                rosterNameData = (RosterNameData) designerDataClient
                        .getDesignerObject(getInstrumentId(), rndId, RosterNameData.class);
            } catch (final Exception ex)
            {
                GUI.log(ex);
            }
        ui.rosterField.setText(rosterName);

        final QuestionType questionType = getQType();
        // The show and ask columns are editable only with UPDATE permission on roster questions.
        // The name column and the last column, which is clicked to open the read-only question
        // dialog, are never editable.
        final boolean editableFlag =
                PrivilegeLookup.privilegeLookup().userMay(
                    DesignerAction.UPDATE, DesignerData.ROSTER_QUESTION
                        , getInstrumentId());
        final Vector<?> rosterQTableColumns;
        final Class<?>[] columnClassArray;
        final boolean[] columnEditableArray;

        // ROSTER_ADD and ROSTER_EDIT have an extra ask column, giving four columns instead of
        // three.
        if(questionType != QuestionType.ROSTER_ADD
                && questionType != QuestionType.ROSTER_EDIT)
        {
            rosterQTableColumns = QuestionUiView.ROSTER_WITHOUT_ASK_COLUMN_NAMES;
            columnClassArray = QuestionUiView.ROSTER_WITHOUT_ASK_COLUMN_CLASS_ARRAY;
            columnEditableArray = new boolean[] {false, editableFlag, false};
        } else
        {
            rosterQTableColumns = QuestionUiView.ROSTER_WITH_ASK_COLUMN_NAMES;
            columnClassArray = QuestionUiView.ROSTER_WITH_ASK_COLUMN_CLASS_ARRAY;
            columnEditableArray = new boolean[] {false, editableFlag, editableFlag, false};
        }

        // Each roster question becomes a NameValuePair of name and qNum, because the stored
        // sequences refer to questions by qNum.
        final List<QuestionData> rosterQuestionDataList = (rosterNameData == null)
                ? Collections.emptyList()
                : rosterNameData.getRosterQuexList();
        final List<NameValuePair> rosterNvpList = rosterQuestionDataList.stream().map(
                rosterQData -> new NameValuePair(rosterQData.getQName(),rosterQData.getQNum()))
                .collect(Collectors.toList());
        final Vector<Vector<?>> dataVec = new Vector<>(rosterQuestionDataList.size());
        // Example: roster questions 10, 11 and 12 with seq "12,10" and ask "10,11" give rows 12
        // (shown, not asked), 10 (shown, asked), then 11 (not shown, asked). Each pair is removed
        // from the list once placed, so no question appears twice, and numbers not in the roster
        // are ignored.
        final List<Integer> displayShowList = parseRosterDisplay(
                (rosterDisplay == null) ? "" : rosterDisplay.getRosterDisplaySeq());
        final List<Integer> displayAskList = parseRosterDisplay(
                (rosterDisplay == null) ? "" : rosterDisplay.getRosterDisplayAsk());

        if(! displayShowList.isEmpty())
            for(final int qNum : displayShowList)
            {
                NameValuePair rosterNvp = null;
                for(final NameValuePair rosterNvpInList : rosterNvpList)
                    if(rosterNvpInList.getValue() == qNum)
                    {
                        rosterNvp = rosterNvpInList;
                        break;
                    }
                if(rosterNvp != null)
                {
                    rosterNvpList.remove(rosterNvp);
                    final Vector<Object> row = new Vector<>(3);
                    row.add(rosterNvp);
                    row.add(Boolean.TRUE);
                    if(questionType == QuestionType.ROSTER_ADD
                            || questionType == QuestionType.ROSTER_EDIT)
                        row.add(displayAskList.contains(rosterNvp.getValue()));
                    dataVec.add(row);
                }
            }
        // Questions found only in the ask list come after the shown ones, unchecked in the show
        // column and checked in the ask column.
        if(! displayAskList.isEmpty())
            for(final int qNum : displayAskList)
            {
                NameValuePair rosterNvp = null;
                for(final NameValuePair rosterNvpInList : rosterNvpList)
                    if(rosterNvpInList.getValue() == qNum)
                    {
                        rosterNvp = rosterNvpInList;
                        break;
                    }
                if(rosterNvp != null)
                {
                    rosterNvpList.remove(rosterNvp);
                    final Vector<Object> row = new Vector<>(3);
                    row.add(rosterNvp);
                    row.add(Boolean.FALSE);
                    row.add(Boolean.TRUE);
                    dataVec.add(row);
                }
            }
        // The remaining roster questions keep roster order, with every flag false.
        for(final NameValuePair rosterNvp : rosterNvpList)
        {
            final Vector<Object> row = new Vector<>(3);
            row.add(rosterNvp);
            row.add(Boolean.FALSE);
            if(questionType == QuestionType.ROSTER_ADD
                    || questionType == QuestionType.ROSTER_EDIT)
                row.add(Boolean.FALSE);
            dataVec.add(row);
        }

        // Editable flags and column classes are set after the data vector, which replaces the
        // columns.
        ui.rosterQTableModel.setDataVector(dataVec, rosterQTableColumns);
        ui.rosterQTableModel.setEditableColumnFlagArray(columnEditableArray);
        ui.rosterQTableModel.setColumnClassArray(columnClassArray);
    }

    /**
     * Splits a comma list of question numbers, trimming each token, so " 3, 7" gives [3, 7].
     * StringTokenizer skips empty tokens, so "3,,7" also gives [3, 7]. A token of spaces or
     * letters throws NumberFormatException. Null or blank input gives an empty list.
     */
    private static List<Integer> parseRosterDisplay(final @Nullable String rosterDisplayString)
    {
        if(StringUtil.isNullOrWs(rosterDisplayString))
            return Collections.emptyList();

        final List<Integer> displayList = new ArrayList<>();
        final StringTokenizer st = new StringTokenizer(rosterDisplayString, ",");

        while(st.hasMoreTokens())
            displayList.add(Integer.valueOf(st.nextToken().trim()));

        return displayList;
    }

    /**
     * Commits any open cell edit, then validates the table and builds a Jump from it. Returns null
     * when the table has no rows. Otherwise returns a Jump with one JumpItem per remaining row,
     * numbered 1..n in table order.
     */
    private Jump getJump() throws ClientException
    {
        if(ui.jumpTable.isEditing())
            ui.jumpTable.getCellEditor().stopCellEditing();

        if(ui.jumpTableModel.getRowCount() <= 0)
            return null;

        // Walks upward so that removing an all-empty row does not shift rows still to be checked,
        // and reported row numbers match the table. Min, max and branch-to are required; a row
        // holding only a description is kept and then fails the required check.
        for(int i = ui.jumpTableModel.getRowCount() - 1; i >= 0; i--)
        {
            final String min = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 0)).trim();
            final String max = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 1)).trim();
            final String jumpTo = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 3)).trim();
            final String jumpDesc = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 5)).trim();

            if(min.isEmpty() && max.isEmpty() && jumpTo.isEmpty() && jumpDesc.isEmpty())
                ui.jumpTableModel.removeRow(i);
            else
            {
                if(min.isEmpty())
                {
                    ui.jumpTable.changeSelection(i, 0, false, false);
                    throw new ClientException("Jump row " + (i + 1) + " is incomplete. Min, max and branch_to are required fields.");
                }

                if(max.isEmpty())
                {
                    ui.jumpTable.changeSelection(i, 1, false, false);
                    throw new ClientException("Jump row " + (i + 1) + " is incomplete. Min, max and branch_to are required fields.");
                }

                if(jumpTo.isEmpty())
                {
                    ui.jumpTable.changeSelection(i, 3, false, false);
                    throw new ClientException("Jump row " + (i + 1) + " is incomplete. Min, max and branch_to are required fields.");
                }

                // Min and max must parse as doubles with max ≥ min; a parse failure selects the
                // min cell.
                try
                {
                    if(Double.parseDouble(max) < Double.parseDouble(min))
                    {
                        ui.jumpTable.changeSelection(i, 1, false, false);
                        throw new ClientException("Jump row " + (i + 1) + " max value must be greater than or equal to min value.");
                    }
                } catch(final NumberFormatException ne)
                {
                    ui.jumpTable.changeSelection(i, 0, false, false);
                    throw new ClientException("Jump row " + (i + 1) + " min and max values must be numbers.");
                }
            }
        }

        // A second pass checks the digit layout of every remaining min and max through
        // checkMinMaxValue.
        for(int i = 0; i < ui.jumpTableModel.getRowCount(); i++)
        {
            final String obj1 = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 0)).trim();
            final String obj2 = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 1)).trim();

            checkMinMaxValue(obj1);
            checkMinMaxValue(obj2);
        }

        // Values are parsed again here; the checks above guarantee they parse.
        final Jump jumpInUI = new Jump();
        final int rowCount = ui.jumpTableModel.getRowCount();
        if(rowCount > 0)
        {
            final List<JumpItem> jumpItemList = jumpInUI.getJumpItemList();
            final List<JumpItem> checkedJumpList = new ArrayList<>(rowCount);

            for(int i = 0; i < rowCount; i++)
            {
                final int jumpSeq = i + 1;
                final double jumpMin = Double.parseDouble(
                        NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 0)).trim());
                final double jumpMax = Double.parseDouble(
                        NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 1)).trim());
                final String jumpGoto = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 3)).trim();
                final String jumpDes = NVL.nvlObj(ui.jumpTableModel.getValueAt(i, 5)).trim();

                final JumpItem jumpItem = new JumpItem();

                jumpItem.setJumpSeq(jumpSeq);
                jumpItem.setJumpMin(jumpMin);
                jumpItem.setJumpMax(jumpMax);
                jumpItem.setJumpGoto(jumpGoto);
                jumpItem.setJumpDes(jumpDes);
                jumpItemList.add(jumpItem);
                checkedJumpList.add(jumpItem);
            }

            // Overlap is checked on a copy sorted by min. Adjacent items overlap when the earlier
            // max is ≥ the later min, so ranges 1–5 and 5–9 fail while 1–4 and 5–9 pass. Only the
            // first overlapping pair is reported, by table position, and the row with the larger
            // min is selected.
            checkedJumpList.sort(Comparator.comparingDouble(JumpItem::getJumpMin));
            JumpItem wrongRecord1 = null;
            JumpItem wrongRecord2 = null;

            for(int i = 1; i < checkedJumpList.size(); i++)
            {
                final JumpItem record1 = checkedJumpList.get(i - 1);
                final JumpItem record2 = checkedJumpList.get(i);

                if(record1.getJumpMax() >= record2.getJumpMin())
                {
                    wrongRecord1 = record1;
                    wrongRecord2 = record2;
                    break;
                }
            }

            if(wrongRecord1 != null && wrongRecord2 != null)
            {
                final int index1 = jumpItemList.indexOf(wrongRecord1);
                final int index2 = jumpItemList.indexOf(wrongRecord2);
                if(index1 > -1 && index2 > -1)
                {
                    ui.jumpTable.changeSelection(index2, 0, false, false);
                    throw new ClientException("Invalid overlapping jump values caused by row "
                            + (index1 + 1) + " and " + (index2 + 1) + ".");
                }
            }
        }
        return jumpInUI;
    }

    /**
     * Builds QDesignData for a regular question from the widgets. The mask is computed before
     * min/max because getMinMaxValue checks values against it. The pick name is read before the
     * pick symbol because the two are mutually exclusive.
     */
    private QDesignData getQDesignData() throws ClientException
    {
        final String defaultNext = ui.defaultNextField.getText().trim();

        // Default next may not name the question itself, compared with the name field ignoring
        // case.
        if(!defaultNext.isEmpty()
                && defaultNext.equalsIgnoreCase(ui.qNameField.getText().trim()))
        {
            ui.defaultNextField.requestFocusInWindow();
            throw new ClientException("Default next question cannot be itself.");
        }

        final QDesignData designData = new QDesignData();
        final QuestionType questionType = getQType();
        boolean displayQText = ui.displayQTextCheck.isSelected();
        boolean endDisplay = ui.endDisplayCheck.isSelected();
        boolean stopFForward = ui.stopFForwardCheck.isSelected();
        boolean answerNotRequired = ui.ansNotReqCheck.isSelected();
        boolean hideAns = ui.hideAnsCheck.isSelected();
        // Prefill is saved only when a non-roster question of this type may have it.
        final boolean prefillAns = questionType.mayHavePrefillAns(false)
                && ui.prefillAnsCheck.isSelected();
        boolean noDKREF = ui.noDkRfCheck.isSelected();

        // Type-forced flags override the checkboxes. DUMMY has no answer flags; INTERNAL_FUNCTION
        // always displays text and ends the screen with every other flag off; ROSTER_PRESENT_ONLY
        // drops hide-answer and No DK/RF.
        if(questionType == QuestionType.DUMMY)
        {
            answerNotRequired = false;
            hideAns = false;
            noDKREF = false;
        } else if(questionType == QuestionType.INTERNAL_FUNCTION)
        {
            displayQText = true;
            endDisplay = true;
            stopFForward = false;
            answerNotRequired = false;
            hideAns = false;
            noDKREF = false;
        } else if(questionType == QuestionType.ROSTER_PRESENT_ONLY)
        {
            hideAns = false;
            noDKREF = false;
        }

        designData.setHideAnswer(hideAns);
        designData.setNoDkRef(noDKREF);
        designData.setAnswerNotRequired(answerNotRequired);
        designData.setPrefillAnswer(prefillAns);
        designData.setStopFForward(stopFForward);
        designData.setEndDisplay(endDisplay);

        if(questionType.mayHaveSaveSymbolName())
            designData.setSaveSymbolName(getSaveSymbol());

        designData.setDisplayQText(displayQText);

        // Null for non-roster types or an empty roster name.
        designData.setRosterDisplay(getRosterDisplay());
        designData.setMask(getMask());

        // Only the pick name is stored; fillPick resolves a name without an id when the question
        // is shown again.
        final String pickName = getPickName();
        if(! StringUtil.isNullOrWs(pickName))
        {
            final PickData pickData = new PickData();
            pickData.setPickName(pickName);
            designData.setPickData(pickData);
        }

        // The matrix row pick is read from its field for every type, so it is saved whenever that
        // field has text.
        final String matrixPickName = ui.mPickField.getText().trim();
        if(! StringUtil.isNullOrWs(matrixPickName))
        {
            final PickData matrixPickData = new PickData();
            matrixPickData.setPickName(matrixPickName);
            designData.setMatrixPickData(matrixPickData);
        }

        // A default next of NIL (any case) requires End Display on. This check runs after the mask
        // and pick checks, so their errors are reported first.
        if(! endDisplay && "NIL".equalsIgnoreCase(defaultNext))
            throw new ClientException("'End of Screen' flag must be on if default next question is 'NIL'.");
        designData.setDefaultNext(defaultNext);
        // Uses the mask just stored, which may be END_SURVEY or carry a date " DESC" suffix, for
        // the date and decimal checks.
        designData.setMinMaxValue(getMinMaxValue(designData.getMask()));

        final String helpName = ui.helpField.getText().trim();
        if(! StringUtil.isNullOrWs(helpName))
        {
            final HelpData helpData = new HelpData(0, helpName);
            designData.setHelpData(helpData);
        }

        designData.setArchcmtDesign(ui.privateNoteTextArea.getText());
        designData.setArchcmtDesignPublic(ui.publicNoteTextArea.getText());
        // Throws if the type allows a symbol and it is malformed, or if it is given together with
        // a pick name.
        designData.setPickSymbol(getPickSymbol(pickName));

        return designData;
    }

    /**
     * Roster counterpart of getQDesignData: mask, min/max, pick, help, three flags stored as 1 or
     * 0, save symbol, notes and pick symbol. It carries no default next, jump, display or prefill
     * flags.
     */
    private RosterQDesignData getRosterQDesignData() throws ClientException
    {
        final RosterQDesignData rQDesignerData = new RosterQDesignData();
        rQDesignerData.setMask(getMask());
        rQDesignerData.setMinMaxValue(getMinMaxValue(rQDesignerData.getMask()));

        final String pickName = getPickName();
        if(! StringUtil.isNullOrWs(pickName))
        {
            final PickData pickData = new PickData();
            pickData.setPickName(pickName);
            rQDesignerData.setPickData(pickData);
        }
        final String helpName = ui.helpField.getText().trim();
        if(! StringUtil.isNullOrWs(helpName))
        {
            final HelpData helpData = new HelpData(0, helpName);
            rQDesignerData.setHelpData(helpData);
        }
        rQDesignerData.setHideAnswer(ui.hideAnsCheck.isSelected() ? 1 : 0);
        rQDesignerData.setNoDkRef(ui.noDkRfCheck.isSelected() ? 1 : 0);
        rQDesignerData.setAnswerNotRequired(ui.ansNotReqCheck.isSelected() ? 1 : 0);
        rQDesignerData.setSaveSymbolName(getSaveSymbol());

        rQDesignerData.setArchcmtDesign(ui.privateNoteTextArea.getText());
        rQDesignerData.setArchcmtDesignPublic(ui.publicNoteTextArea.getText());
        rQDesignerData.setPickSymbol(getPickSymbol(pickName));
        return rQDesignerData;
    }

    /**
     * Writes the current language's text, prompt and slider prompts into the TextEntry taken from
     * the loaded record's Text, and returns that Text, so entries for other languages come along.
     * Prompt and slider fields are emptied for types that do not use them.
     */
    Text getTextInUI() throws ClientException
    {
        // A language value below 1 means the instrument has no usable language set.
        if(getLanguage().getValue() < 1)
            throw new ClientException("Please check language in this instrument.");

        final String textHtmlInUI = ui.qTextPane.getText();
        final String textHtml = StringUtil.replaceRightSingleQuote(
                StringUtil.remove3PairTags(textHtmlInUI));
        final String textPlain = StringUtil.replaceRightSingleQuote(
                StringUtil.getPlainText(textHtmlInUI));

        // The 4000-character limit applies to the HTML after StringUtil.remove3PairTags and quote
        // replacement, not to the raw pane text.
        if(textHtml.length() > 4000)
            throw new ClientException("The maximum length of question text is 4000");

        final Text text = NVL.nvl(questionData.getText(), Text.class);
        final TextEntry textEntry = text.getTextEntry(getLanguage().getValue());

        textEntry.setTextHtml(textHtml);
        textEntry.setTextPlain(textPlain);

        // The roster column header is written for every question type.
        final String rosterColumnHeader = ui.rosterColumnHeaderField.getText().trim();
        textEntry.setRosterColumnHeader(rosterColumnHeader);

        // Types without prompts get empty prompt strings, so earlier prompt text is not saved with
        // them.
        if(getQType().mayHavePrompt())
        {
            final String prompt = (ui.promptPane).getText();
            final String promptHtml = StringUtil.remove3PairTags(prompt);
            final String promptPlain = StringUtil.getPlainText(prompt);

            textEntry.setPromptHtml(promptHtml);
            textEntry.setPromptPlain(promptPlain);
        } else
        {
            textEntry.setPromptHtml("");
            textEntry.setPromptPlain("");
        }

        if(getQType() == QuestionType.SLIDER)
        {
            final String minPrompt = (ui.minPromptPane).getText();
            final String midPrompt = (ui.midPromptPane).getText();
            final String maxPrompt = (ui.maxPromptPane).getText();

            textEntry.setSliderMaxPromptHtml(StringUtil.remove3PairTags(maxPrompt));
            textEntry.setSliderMaxPromptPlain(StringUtil.getPlainText(maxPrompt));

            textEntry.setSliderMidPromptHtml(StringUtil.remove3PairTags(midPrompt));
            textEntry.setSliderMidPromptPlain(StringUtil.getPlainText(midPrompt));

            textEntry.setSliderMinPromptHtml(StringUtil.remove3PairTags(minPrompt));
            textEntry.setSliderMinPromptPlain(StringUtil.getPlainText(minPrompt));
        } else
        {
            textEntry.setSliderMaxPromptHtml("");
            textEntry.setSliderMaxPromptPlain("");

            textEntry.setSliderMidPromptHtml("");
            textEntry.setSliderMidPromptPlain("");

            textEntry.setSliderMinPromptHtml("");
            textEntry.setSliderMinPromptPlain("");
        }

        return text;
    }

    /**
     * A non-empty save symbol must be wrapped in braces: "{AGE}" passes and "AGE" fails. Old
     * instruments skip this rule. Returns the trimmed text.
     */
    private String getSaveSymbol() throws ClientException
    {
        final String saveSymbolName = ui.saveSymbolField.getText().trim();
        if(!saveSymbolName.isEmpty()
                && (!saveSymbolName.startsWith("{") || !saveSymbolName.endsWith("}"))
                && !InstrumentStore.getOldInstrumentFlag(getInstrumentId()))
        {
            ui.saveSymbolField.requestFocusInWindow();
            throw new ClientException("Save symbol: You must put '{' and '}' around it.");
        }
        return saveSymbolName;
    }

    /**
     * Only SELECT_ONE and SELECT_ALL carry a dynamic pick symbol; other types return "". Outside
     * old instruments the symbol must be brace-wrapped, and it cannot coexist with a named pick.
     * Either failure switches to the symbol tab and focuses its field.
     */
    String getPickSymbol(final String pickName) throws ClientException
    {
        String pickSymbol="";
        if(getQType() == QuestionType.SELECT_ONE
                || getQType() == QuestionType.SELECT_ALL)
        {
            pickSymbol = ui.pSymField.getText().trim();
            if(!pickSymbol.isEmpty()
                    && (!pickSymbol.startsWith("{") || !pickSymbol.endsWith("}"))
                    && !InstrumentStore.getOldInstrumentFlag(getInstrumentId()))
            {
                ui.pickTP.setSelectedIndex(1);
                ui.pSymField.requestFocusInWindow();
                throw new ClientException("Dynamic pick must be enclosed in {....}");
            }

            if(! pickName.isEmpty() && ! pickSymbol.isEmpty())
            {
                ui.pickTP.setSelectedIndex(1);
                ui.pSymField.requestFocusInWindow();
                throw new ClientException("Pick and dynamic pick cannot be specified at the same time.\nOne must be deleted now.");
            }
        }
        return pickSymbol;
    }

    /**
     * Returns the trimmed symbol text without the brace and exclusivity checks that getPickSymbol
     * applies.
     */
    String getPickSymbolNoChecking()
    {
        if(getQType() == QuestionType.SELECT_ONE
                || getQType() == QuestionType.SELECT_ALL)
            return ui.pSymField.getText().trim();

        return "";
    }

    /**
     * Returns the trimmed column pick field for MATRIX, the main pick field for other pick types,
     * or "" for types without picks.
     */
    private String getPickName() throws ClientException
    {
        String pickName = "";
        if(getQType().hasPick())
        {
            // Called for its checks: it throws on a pick value that is not an integer and warns
            // about reserved negative values. For SELECT_ONE its returned list is always empty.
            if(getQType() == QuestionType.SELECT_ONE)
                getPickValueExtensions();
            if(getQType() == QuestionType.MATRIX)
                pickName = ui.cPickField.getText().trim();
            else
                pickName = ui.pickField.getText().trim();
        }
        return pickName;
    }

    /**
     * Enforces the layout shown in the message: at most 10 digits before the point and 4 after,
     * with a leading minus not counted. Example: "-123.45" has integer part "-123" (4 characters,
     * 3 after the minus) and fraction "45" (2), so it passes; "12345678901" fails.
     */
    private void checkMinMaxValue(final String valueString)
            throws ClientException
    {
        final int decimalIndex = valueString.indexOf('.');
        int integerLength;
        int fractionLength = 0;
        if(decimalIndex < 0)
            integerLength = valueString.length();
        else
        {
            integerLength = valueString.substring(0, decimalIndex).length();
            fractionLength = valueString.substring(decimalIndex + 1).length();
        }

        if(valueString.startsWith("-"))
            integerLength--;

        if(integerLength > 10 || fractionLength > 4)
            throw new ClientException("Jump minimum or maximum value format: 9999999999.9999");

        // Parsing last turns any remaining non-numeric text into a ClientException wrapping the
        // NumberFormatException.
        try
        {
            Double.parseDouble(valueString);
        } catch(final NumberFormatException ne)
        {
            throw new ClientException(ne);
        }
    }

    /**
     * Reads and validates the four min/max fields for types that have them; other types get an
     * empty MinMaxValue. Each value is a number or, in new non-DATE instruments, a brace-wrapped
     * symbol. Numeric values are cross-checked so that hard min ≤ soft min ≤ soft max ≤ hard max
     * and soft min ≤ hard max. Strings are returned as typed, except DATE values, which are
     * converted by DateUtil.
     */
    private MinMaxValue getMinMaxValue(@Nullable final String mask)
            throws ClientException
    {
        if(!getQType().hasMinMaxValue())
            return new MinMaxValue();

        String hardMin = ui.hardMinField.getText().trim();
        String hardMax = ui.hardMaxField.getText().trim();
        String softMin = ui.softMinField.getText().trim();
        String softMax = ui.softMaxField.getText().trim();
        double hardMinD = 0.0, hardMaxD = 0.0, softMinD = 0.0, softMaxD = 0.0;
        boolean hardMinDFlag = false, hardMaxDFlag = false, softMinDFlag = false
            , softMaxDFlag = false;

        // Both hard bounds are required; soft bounds may stay empty.
        if(hardMin.isEmpty() || hardMax.isEmpty())
        {
            if(hardMin.isEmpty())
                ui.hardMinField.requestFocusInWindow();
            else
                // hardMax must be empty
                ui.hardMaxField.requestFocusInWindow();

            throw new ClientException("Hard min and hard max are required fields.");
        }

        // Each parse only sets a flag; non-numeric values are handled by the date and symbol
        // checks further down.
        try
        {
            hardMinD = Double.parseDouble(hardMin);
            hardMinDFlag = true;
        }
        catch (final Exception e) { /* we handle this at the end */ }
        try
        {
            hardMaxD = Double.parseDouble(hardMax);
            hardMaxDFlag = true;
        }
        catch (final Exception e) { /* we handle this at the end */ }
        try
        {
            if(! softMin.isEmpty())
            {
                softMinD = Double.parseDouble(softMin);
                softMinDFlag = true;
            }
        }
        catch (final Exception e) { /* we handle this at the end */ }
        try
        {
            if(! softMax.isEmpty())
            {
                softMaxD = Double.parseDouble(softMax);
                softMaxDFlag = true;
            }
        }
        catch (final Exception e) { /* we handle this at the end */ }

        // DATE values that parse as numbers are length-checked against the mask, converted with
        // DateUtil.getDateAfterFormat and parsed again, so the range checks compare converted
        // values. A ClientException from these steps becomes a format message focused on that
        // field.
        if(getQType() == QuestionType.DATE)
        {
            if(hardMinDFlag)
            {
                try
                {
                    checkMinMaxString(mask, hardMin);
                    hardMin = DateUtil.getDateAfterFormat(mask, "", hardMin);
                    hardMinD = Double.parseDouble(hardMin);
                } catch(final ClientException ex)
                {
                    GUI.log(ex);
                    ui.hardMinField.requestFocusInWindow();
                    throw new ClientException("Please check hardMin format.");
                }
            }
            if(hardMaxDFlag)
            {
                try
                {
                    checkMinMaxString(mask, hardMax);
                    hardMax = DateUtil.getDateAfterFormat(mask, "", hardMax);
                    hardMaxD = Double.parseDouble(hardMax);
                } catch(final ClientException ex)
                {
                    ui.hardMaxField.requestFocusInWindow();
                    throw new ClientException("Please check hardMax format.");
                }
            }
            if(softMinDFlag)
            {
                try
                {
                    checkMinMaxString(mask, softMin);
                    softMin = DateUtil.getDateAfterFormat(mask, "", softMin);
                    softMinD = Double.parseDouble(softMin);
                } catch(final ClientException ex)
                {
                    ui.softMinField.requestFocusInWindow();
                    throw new ClientException("Please check softMin format.");
                }
            }
            if(softMaxDFlag)
            {
                try
                {
                    checkMinMaxString(mask, softMax);
                    softMax = DateUtil.getDateAfterFormat(mask, "", softMax);
                    softMaxD = Double.parseDouble(softMax);
                } catch(final ClientException ex)
                {
                    ui.softMaxField.requestFocusInWindow();
                    throw new ClientException("Please check softMax format.");
                }
            }
        }

        // Example: hard 0–100 with soft 10–120 passes the first three checks and fails the soft
        // max check, with focus on the hard max field. Only pairs where both sides parsed are
        // compared, so a symbol bound skips these checks.
        if(hardMinDFlag && hardMaxDFlag)
        {
            if (hardMaxD < hardMinD)
            {
                ui.hardMaxField.requestFocusInWindow();
                throw new ClientException("Hard max must be greater than or equal to hard min.");
            }
        }
        if(softMinDFlag && softMaxDFlag)
        {
            if (softMaxD < softMinD)
            {
                ui.softMinField.requestFocusInWindow();
                throw new ClientException("Soft max must be greater than or equal to soft min.");
            }
        }
        if(softMinDFlag && hardMinDFlag)
        {
            if(softMinD < hardMinD)
            {
                ui.softMinField.requestFocusInWindow();
                throw new ClientException("Hard min must be less than or equal to soft min.");
            }
        }
        if(softMaxDFlag && hardMaxDFlag)
        {
            if(softMaxD > hardMaxD)
            {
                ui.hardMaxField.requestFocusInWindow();
                throw new ClientException("Hard max must be greater than or equal to soft max.");
            }
        }
        if(softMinDFlag && hardMaxDFlag)
        {
            if (softMinD > hardMaxD)
            {
                ui.hardMaxField.requestFocusInWindow();
                throw new ClientException("Hard max must be greater than or equal to soft min.");
            }
        }

        // Non-numeric bounds must be brace-wrapped symbols, except for DATE questions and old
        // instruments. An empty soft bound passes.
        if(getQType() != QuestionType.DATE
                && ! InstrumentStore.getOldInstrumentFlag(getInstrumentId()))
        {
            if(! hardMinDFlag)
                checkSymbolFormat(hardMin, ui.hardMinField, "Hard Min");
            if(! hardMaxDFlag)
                checkSymbolFormat(hardMax, ui.hardMaxField, "Hard Max");
            if(! softMinDFlag)
                checkSymbolFormat(softMin, ui.softMinField, "Soft Min");
            if(! softMaxDFlag)
                checkSymbolFormat(softMax, ui.softMaxField, "Soft Max");
        }

        // A NUMERIC mask limits how many decimals a bound may have;
        // QuestionDataUtil.afterDecimalCount counts the decimals of both mask and value.
        if(getQType() == QuestionType.NUMERIC && ! StringUtil.isNullOrWs(mask))
        {
            final int afterDecimalLength = QuestionDataUtil.afterDecimalCount(mask);
            if(hardMinDFlag)
                checkDecimalAgainstMask(hardMin, mask, afterDecimalLength, "hard min");
            if(hardMaxDFlag)
                checkDecimalAgainstMask(hardMax, mask, afterDecimalLength, "hard max");
            if(softMinDFlag)
                checkDecimalAgainstMask(softMin, mask, afterDecimalLength, "soft min");
            if(softMaxDFlag)
                checkDecimalAgainstMask(softMax, mask, afterDecimalLength, "soft max");
            // A leading "00" is rejected in all four strings, e.g. "007", while a single leading
            // zero such as "0.5" is allowed.
            if(hardMin.startsWith("00") || hardMax.startsWith("00")
                    || softMin.startsWith("00") || softMax.startsWith("00"))
                throw new ClientException("Min/Max positive value cannot start with 00.");
        }

        final MinMaxValue minMaxValue = new MinMaxValue();
        minMaxValue.setHardMin(hardMin);
        minMaxValue.setHardMax(hardMax);
        minMaxValue.setSoftMin(softMin);
        minMaxValue.setSoftMax(softMax);
        // The display flag is saved exactly as checked, independent of the values.
        minMaxValue.setMinMaxFlag(ui.displayMinMaxCB.isSelected());

        return minMaxValue;
    }

    /**
     * An empty string passes; otherwise the text must start with "{" and end with "}", as in
     * "{MAXAGE}".
     */
    private void checkSymbolFormat(final String minMaxString
            , final JComponent fieldComponent, final String fieldName)
            throws ClientException
    {
        if(! minMaxString.isEmpty()
                && (!minMaxString.startsWith("{") || !minMaxString.endsWith("}")))
        {
            fieldComponent.requestFocusInWindow();
            throw new ClientException(fieldName + ": it must be a symbol or a number,\n"
                    + "'{' and '}' must be used around a symbol.");
        }
    }

    /**
     * Fails when the value has more decimals than the mask allows. The message names the field and
     * the mask, and focus moves to the soft min field.
     */
    private void checkDecimalAgainstMask(final String minMaxString
            , final String mask, final int afterDecimalLength
            , final String fieldName) throws ClientException
    {
        final int minMaxAfterDecimalLength =
                QuestionDataUtil.afterDecimalCount(minMaxString);
        if(minMaxAfterDecimalLength > afterDecimalLength)
        {
            ui.softMinField.requestFocusInWindow();
            throw new ClientException("The mask is " + mask + ". "
                    + "Please check " + fieldName + "'s format.");
        }
    }

    /**
     * Builds the roster reference only for roster types with a roster name. A DIRTY_DATA name is
     * returned with only the name set and no display sequences.
     */
    @Nullable
    private RosterDisplay getRosterDisplay()
    {
        if(! getQType().isRosterQType())
            return null;

        final RosterDisplay rosterDisplay = new RosterDisplay();
        final RosterNameData rosterNameData = new RosterNameData();
        final String rosterName = ui.rosterField.getText().trim();

        if(rosterName.isEmpty())
            return null;

        if(rosterName.equalsIgnoreCase("DIRTY_DATA"))
        {
            rosterNameData.setRosterName(rosterName);
            rosterDisplay.setRosterNameData(rosterNameData);
            return rosterDisplay;
        }

        // The show sequence comes from column 1. Only ROSTER_ADD and ROSTER_EDIT have an ask
        // column (2); other types store "".
        final String rosterDisplaySeq = getRosterDisplayString(1);
        final String rosterDisplayAsk =
                (getQType() == QuestionType.ROSTER_ADD
                || getQType() == QuestionType.ROSTER_EDIT)
                ? getRosterDisplayString(2)
                : ""
                ;

        rosterNameData.setRosterName(rosterName);
        rosterDisplay.setRosterNameData(rosterNameData);
        rosterDisplay.setRosterDisplaySeq(rosterDisplaySeq);
        rosterDisplay.setRosterDisplayAsk(rosterDisplayAsk);

        return rosterDisplay;
    }

    /**
     * Joins, in table order, the qNum of every row whose given column holds Boolean TRUE, e.g.
     * "12,10". parseRosterDisplay reads this format back.
     */
    private String getRosterDisplayString(final int columnIndex)
    {
        final StringBuilder rosterStringBuilder = new StringBuilder();

        for(int i = 0; i < ui.rosterQTableModel.getRowCount(); i++)
        {
            final Object flag = ui.rosterQTableModel.getValueAt(i, columnIndex);
            if(flag instanceof Boolean && (Boolean) flag)
                tryAppendRosterValue(i, rosterStringBuilder);
        }
        return rosterStringBuilder.toString();
    }

    /**
     * Rows whose first cell is not a NameValuePair are skipped, and a comma goes only before the
     * second and later values.
     */
    private void tryAppendRosterValue(final int index, final StringBuilder rosterStringBuilder)
    {
        final Object value = ui.rosterQTableModel.getValueAt(index, 0);
        if(value instanceof NameValuePair)
        {
            if(!rosterStringBuilder.isEmpty())
            {
                rosterStringBuilder.append(',');
            }
            rosterStringBuilder.append(((NameValuePair) value).getValue());
        }
    }

    /**
     * Each row follows the table layout: min, max, a blank link column, target question, a blank
     * chooser column and description. Null items are skipped, and null jump data clears the table.
     */
    private void fillJump(@Nullable final Jump jumpData)
    {
        final Vector<Vector<?>> dataVector = new Vector<>();
        if(jumpData != null)
        {
            final List<JumpItem> jumpItemList = jumpData.getJumpItemList();
            for(final JumpItem jumpItem : jumpItemList)
            {
                if(jumpItem == null)
                    continue;
                final Vector<Object> row = new Vector<>(6);
                final double jumpMin = jumpItem.getJumpMin();
                final double jumpMax = jumpItem.getJumpMax();
                final String jumpGoto = NVL.nvl(jumpItem.getJumpGoto());
                final String jumpDes = NVL.nvl(jumpItem.getJumpDes());
                // Whole numbers drop the ".0", so 3.0 shows as "3" while 2.5 stays "2.5". The int
                // cast is used only when Double.toString ends in ".0".
                final String jumpMinString = Double.toString(jumpMin);
                final String jumpMinIntString = Integer.toString((int)jumpMin);
                final String jumpMaxString = Double.toString(jumpMax);
                final String jumpMaxIntString = Integer.toString((int)jumpMax);

                if(jumpMinString.endsWith(".0"))
                    row.add(jumpMinIntString);
                else
                    row.add(jumpMinString);

                if(jumpMaxString.endsWith(".0"))
                    row.add(jumpMaxIntString);
                else
                    row.add(jumpMaxString);

                row.add("");
                row.add(jumpGoto);
                row.add("");
                row.add(jumpDes);
                dataVector.add(row);
            }
        }
        TableUtil.setData(ui.jumpTableModel, dataVector);
    }

    /**
     * The requested state is combined with UPDATE permission on questions, so without that
     * permission the table stays disabled. Only the min, max and target columns become editable;
     * the link, chooser and description columns are driven by the jump table's mouse listener.
     */
    private void setJumpTableEnabled(boolean enableJump)
    {
        enableJump = PrivilegeLookup.privilegeLookup().userMay(DesignerAction.UPDATE
                , DesignerData.QUESTION, getInstrumentId()) && enableJump;

        ui.jumpUpButton.setEnabled(enableJump);
        ui.jumpDownButton.setEnabled(enableJump);
        ui.jumpTopButton.setEnabled(enableJump);
        ui.jumpBottomButton.setEnabled(enableJump);
        ui.jumpAddButton.setEnabled(enableJump);
        ui.jumpInsertButton.setEnabled(enableJump);
        ui.jumpDeleteButton.setEnabled(enableJump);
        ui.jumpTableModel.setEditableColumnFlags(new boolean[] {
            enableJump, enableJump, false, enableJump, false, false});
        ui.jumpTable.setEnabled(enableJump);
    }

    /**
     * Shows a message and returns false when no row is selected.
     */
    private boolean checkJumpSelectionForDelete()
    {
        final int selectCount = ui.jumpTable.getSelectedRowCount();
        if(selectCount < 1)
        {
            JOptionPane.showMessageDialog(MainDesignerFrame.getInstance()
                    , "Please select at least one row to delete.");
            return false;
        }
        return true;
    }

    /**
     * Checks a DATE bound's length against its mask: M needs 2 characters, Y 4, two-letter masks 6
     * and three-letter masks 8. No mask means no check, while an empty value with a mask fails.
     */
    private static void checkMinMaxString(final @Nullable String maskString
            , final String minMaxString) throws ClientException
    {
        if(StringUtil.isNullOrWs(maskString))
            return;

        if(minMaxString.isEmpty())
            throw new ClientException("Mask, min/max value mismatch: value missing.");

        // The mask may still carry the suffix from getMask, so "YMD DESC" is checked as "YMD".
        final String mask = maskString.replace(" DESC", "");

        if(mask.equalsIgnoreCase("M") && minMaxString.length() != 2)
            throwMaskMinMaxFormatException(mask);
        if(mask.equalsIgnoreCase("Y") && minMaxString.length() != 4)
            throwMaskMinMaxFormatException(mask);
        if(mask.length() == 2 && minMaxString.length() != 6)
            throwMaskMinMaxFormatException(mask);
        if(mask.length() == 3 && minMaxString.length() != 8)
            throwMaskMinMaxFormatException(mask);
    }

    /**
     * Turns the mask into a readable pattern: "YMD" becomes "yyyymmdd" and "MY" becomes "mmyyyy".
     * Lowercase letters produced by earlier replacements are untouched by later ones.
     */
    private static void throwMaskMinMaxFormatException(final String maskString)
            throws ClientException
    {
        final String formatString = maskString.replace("D", "dd")
            .replace("M", "mm").replace("Y", "yyyy");
        throw new ClientException("Mask, min/max mismatch: expected " + formatString);
    }

    /**
     * Clears every field and table, resets the three pick headers to the SELECT_ONE layout and
     * forgets the loaded record. End Display is left checked as the starting state.
     */
    @Override
    public void removeAllDataInUI()
    {
        ui.maskField.setText("");
        removeAllQDesignData();
        removeAllTextData();

        TableUtil.removeAll(ui.pickTableModel);
        TableUtil.removeAll(ui.cPickTableModel);
        TableUtil.removeAll(ui.mPickTableModel);
        TableUtil.removeAll(ui.jumpTableModel);
        ui.pickTableModel.setColumnIdentifiers(QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES);
        ui.cPickTableModel.setColumnIdentifiers(QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES);
        ui.mPickTableModel.setColumnIdentifiers(QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES);
    }

    private void removeAllQDesignData()
    {
        ui.qNameField.setText("");
        ui.rosterColumnHeaderField.setText("");
        ui.maskField.setText("");
        ui.saveSymbolField.setText("");
        ui.hardMaxField.setText("");
        ui.hardMinField.setText("");
        ui.softMaxField.setText("");
        ui.softMinField.setText("");
        // Empty panes get a minimal HTML document rather than "".
        ui.promptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\">"
        + "</head><body><p> </p></body></html>");
        ui.helpField.setText("");
        ui.defaultNextField.setText("");
        ui.pickField.setText("");
        ui.rosterField.setText("");
        ui.cPickField.setText("");
        ui.mPickField.setText("");
        ui.pSymField.setText("");

        ui.prefillAnsCheck.setSelected(false);
        ui.hideAnsCheck.setSelected(false);
        ui.noDkRfCheck.setSelected(false);
        ui.stopFForwardCheck.setSelected(false);
        ui.displayQTextCheck.setSelected(false);
        ui.endDisplayCheck.setSelected(true);
        ui.endSurveyCheck.setSelected(false);
        ui.ansNotReqCheck.setSelected(false);

        ui.privateNoteTextArea.setText("");
        ui.publicNoteTextArea.setText("");
        questionData = null;
    }

    private void removeAllTextData()
    {
        ui.qTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\">"
            + "</head><body><p> </p></body></html>");
        ui.promptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\">"
            + "</head><body><p> </p></body></html>");
        ui.rosterColumnHeaderField.setText("");
        ui.minPromptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\">"
            + "</head><body><p> </p></body></html>");
        ui.midPromptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\">"
            + "</head><body><p> </p></body></html>");
        ui.maxPromptPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\">"
            + "</head><body><p> </p></body></html>");
    }

    /**
     * Commits pending cell edits in the roster and jump tables, so the models hold what the user
     * typed before values are read or rows are moved.
     */
    @Override
    public void stopEditing()
    {
        if(ui.rosterQTable.isEditing())
            ui.rosterQTable.getCellEditor().stopCellEditing();
        if(ui.jumpTable.isEditing())
            ui.jumpTable.getCellEditor().stopCellEditing();
    }

    /**
     * This is the type currently laid out in the view, which can differ from the loaded record
     * after the user picks another type.
     */
    QuestionType getQType()
    {
        return ui.getQuestionType();
    }

    /**
     * Trimmed name field without validation; getQName is the checked version.
     */
    @Override
    public String getObjectName()
    {
        return ui.qNameField.getText().trim();
    }

    /**
     * Returns the mask to save for the current type, or throws with a list of accepted formats.
     * Types without masks return "".
     */
    public String getMask() throws ClientException
    {
        final QuestionType questionType = getQType();

        // When End of Survey applies and is checked, the literal END_SURVEY is saved in place of
        // the mask field and no mask checks run.
        if(questionType.mayHaveEndSurvey(ui.isRosterQuexUI)
                && ui.endSurveyCheck.isSelected())
            return "END_SURVEY";

        if(!questionType.mayHaveMask())
            return "";

        String mask = ui.maskField.getText().trim();
        // An empty mask is allowed only for MATRIX and ROSTER_EDIT.
        if(mask.isEmpty()
                && (questionType != QuestionType.MATRIX
                && questionType != QuestionType.ROSTER_EDIT))
        {
            ui.maskField.requestFocusInWindow();
            throw new ClientException("Mask is a required field.");
        }

        // Select-one masks are uppercased before being compared with Masks.SELECT_ONE_MASKS, so
        // case does not matter.
        if(questionType == QuestionType.SELECT_ONE)
        {
            if(!Masks.SELECT_ONE_MASKS.contains(StringUtil.toUpper(mask)))
            {
                ui.maskField.requestFocusInWindow();
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid select one mask formats are:\n"
                        + "          Auto-Selected\n          List\n"
                        + "          Dropdown\n          Scale\n"
                        + "          Grouped");
            }
        } else if(questionType == QuestionType.NUMERIC)
        {
            // A dollar sign is allowed only as the first character. Commas are removed and a
            // leading $ dropped before the digit-layout check, so "$99,999,999.99" is checked as
            // "99999999.99".
            final int index1 = mask.indexOf('$');

            if(index1 > 0)
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid numeric entry mask formats are:\n"
                        + "           99999\n"
                        + "           999,999\n"
                        + "           $999,999\n"
                        + "           999999999.99\n"
                        + "           99,999,999.99\n"
                        + "           $99,999,999.99\n"
                        + "           SLIDER");
            String subMask1 = mask.replace(",", "");

            if(index1 != -1)
                subMask1 = subMask1.substring(1);
            checkingNumMask(subMask1);

            // Each comma must be followed by exactly three characters before the next comma, the
            // point or the end, and may not come first or right after "$". In "99,999,999.99" the
            // commas at 2 and 6 are followed by ',' at 6 and '.' at 10, so it passes. "99,99"
            // fails because its comma falls within the last three characters.
            for(int index2 = mask.indexOf(',')
                ; index2 != -1; index2 = mask.indexOf(',', index2 + 1))
            {
                if(index2 == 0 || mask.startsWith("$,")
                        || index2 >= mask.length() - 3)
                    throw new ClientException("Unsupported mask format.\n"
                            + "Valid numeric entry mask formats are:\n"
                            + "           99999\n"
                            + "           999,999\n"
                            + "           $999,999\n"
                            + "           999999999.99\n"
                            + "           99,999,999.99\n"
                            + "           $99,999,999.99\n"
                            + "           SLIDER");

                // A comma four from the end closes the final group, as in "999,999" (length 7,
                // comma at 3).
                if(index2 == mask.length() - 4
                        || mask.charAt(index2 + 4) == ','
                        || mask.charAt(index2 + 4) == '.')
                    continue;
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid numeric entry mask formats are:\n"
                        + "           99999\n"
                        + "           999,999\n"
                        + "           $999,999\n"
                        + "           999999999.99\n"
                        + "           99,999,999.99\n"
                        + "           $99,999,999.99\n"
                        + "           SLIDER");
            }
        } else if(questionType == QuestionType.DATE)
        {
            // Date masks are matched case-sensitively. When the mask contains Y, the year-order
            // radio adds the " DESC" suffix, reversing what fillMask stripped.
            if(!Masks.DATE_MASKS.contains(mask))
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid date entry mask formats are:\n"
                        + "           YMD\n"
                        + "           YDM\n"
                        + "           DMY\n"
                        + "           MDY\n"
                        + "           MY\n"
                        + "           YM\n"
                        + "           Y\n"
                        + "           M");
            if(mask.contains("Y"))
                mask += (ui.yearOrderDescRadio.isSelected()) ? " DESC" : "";
        } else if(questionType == QuestionType.SLIDER
                || questionType == QuestionType.INTERNAL_FUNCTION)
        {
            // Commas are ignored for sliders and internal functions, and an empty result is
            // rejected before the digit check.
            mask = mask.replace(",", "");
            if(mask.isEmpty())
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid slider mask formats are:\n"
                        + "          999999\n          99999999.99");

            // Sliders always need the 9-digit layout; internal functions need it only when the
            // mask starts with 9. Any other internal function mask must be A followed by an
            // integer (e.g. "A12") or one of MDY, MY, M, Y in any case.
            if(questionType == QuestionType.SLIDER || mask.startsWith("9"))
                checkingNumMask(mask);
            if(mask.startsWith("A"))
            {
                if(mask.length() == 1)
                    throw new ClientException("Unsupported mask format.\n"
                            + "Valid internal function mask formats are:\n"
                            + "           999999\n           99999999.99\n"
                            + "           MDY\n           MY\n           M\n"
                            + "           Y\n"
                            + "           A + number");
                String subString = mask.substring(1);
                subString = subString.trim();
                try{
                    Long.parseLong(subString);
                }
                catch(final Exception ex) {
                    throw new ClientException("Unsupported mask format.\n"
                            + "Valid internal function mask formats are:\n"
                            + "           999999\n"
                            + "           99999999.99\n           MDY\n           MY\n"
                            + "           M\n           Y\n"
                            + "           A + number", ex);
                }
            } else if(!mask.startsWith("9") && !mask.equalsIgnoreCase("MDY")
                    && !mask.equalsIgnoreCase("MY") && !mask.equalsIgnoreCase("M")
                    && !mask.equalsIgnoreCase("Y"))
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid internal function mask formats are:\n"
                        + "           999999\n"
                        + "           99999999.99\n"
                        + "           MDY\n"
                        + "           MY\n"
                        + "           M\n"
                        + "           Y\n"
                        + "           A + number");
        } else if(questionType == QuestionType.LOCATION)
        {
            if(!Masks.LOCATION_MASKS.contains(StringUtil.toUpper(mask)))
            {
                ui.maskField.requestFocusInWindow();
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid location mask formats are:\n"
                        + "          MAP-ADDRESS\n"
                        + "          MAP");
            }
        } else if(questionType == QuestionType.MATRIX)
        {
            if(!Masks.MATRIX_MASKS.contains(mask))
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid matrix mask formats are:\n"
                        + "          DEFAULT\n          RANKING\n          ALL");

            // DEFAULT is stored as an empty mask, which fillMask shows as the type's default.
            // RANKING needs no more matrix rows (mPick records) than columns (cPick records).
            if("DEFAULT".equalsIgnoreCase(mask))
                mask = "";
            else if("RANKING".equalsIgnoreCase(mask))
            {
                final int pickRowCount = ui.mPickTableModel.getRowCount();
                final int pickColumnCount = ui.cPickTableModel.getRowCount();
                if(pickRowCount > pickColumnCount)
                    throw new ClientException("Number of matrix rows should be <= number of columns");
            } else if("RANKING_ALT".equalsIgnoreCase(mask))
            {
                final int pickRowCount = ui.mPickTableModel.getRowCount();
                final int pickColumnCount = ui.cPickTableModel.getRowCount();
                if(pickColumnCount > pickRowCount)
                    throw new ClientException("Number of matrix columns should be >= number of rows");
            }
        } else if(questionType == QuestionType.ROSTER_EDIT)
        {
            // ROSTER_EDIT accepts an empty mask or one of Masks.ROSTER_EDIT_MASKS.
            if(!mask.isEmpty() && !Masks.ROSTER_EDIT_MASKS.contains(mask))
                throw new ClientException("Unsupported mask format.\n"
                        + "Valid roster edit mask formats are:\n"
                        + "          BASIC\n"
                        + "          ALL");
        }
        return mask;
    }

    /**
     * Accepts masks made only of 9s with an optional point that is neither first nor last, e.g.
     * "999.99"; ".99", "99." and "9A9" fail. The literal "SLIDER" skips the digit checks, so it
     * passes for NUMERIC. A failure throws with the message for the current type, and other types
     * raise UnsupportedOperationException.
     */
    private void checkingNumMask(final String mask) throws ClientException
    {
        int checkingLength = mask.length();
        final int pIndex = mask.indexOf('.');
        boolean problemFound = false;
        String subString = mask;

        // The part before the point and the part after it are checked as separate runs of 9s.
        if(pIndex != -1)
        {
            if(pIndex == 0 || pIndex == checkingLength - 1)
                problemFound = true;
            checkingLength = mask.indexOf('.');
            subString = mask.substring(0, checkingLength);
        }

        // SLIDER mask is not numeric:
        if(!"SLIDER".equals(mask))
        {
            for(int i = 0; !problemFound && i < checkingLength; i++)
                if(subString.charAt(i) != '9')
                    problemFound = true;

            if(!problemFound && pIndex != -1)
            {
                subString = mask.substring(pIndex + 1);
                for(int i = 0; !problemFound && i < subString.length(); i++)
                    if(subString.charAt(i) != '9')
                        problemFound = true;
            }
        }

        if(problemFound)
            switch (getQType())
            {
                case INTERNAL_FUNCTION:
                    throw new ClientException("Unsupported mask format.\n"
                        + "Valid internal function mask formats are:\n"
                        + "           999999\n"
                        + "           99999999.99\n"
                        + "           MDY\n"
                        + "           MY\n"
                        + "           M\n"
                        + "           Y\n           A + number");
                case SLIDER:
                    throw new ClientException("Unsupported mask format.\n"
                        + "Valid slider mask formats are:\n"
                        + "          999999\n          99999999.99");
                case NUMERIC:
                    throw new ClientException("Unsupported mask format.\n"
                        + "Valid numeric entry mask formats are:\n"
                        + "           99999\n"
                        + "           999,999\n"
                        + "           $999,999\n"
                        + "           999999999.99\n"
                        + "           99,999,999.99\n"
                        + "           $99,999,999.99\n"
                        + "           SLIDER");
                default:
                    throw new UnsupportedOperationException(
                        "Numeric mask message not set for " + getQType());
            }
    }

    /**
     * Returns the trimmed pick name without checks: the main pick field for SELECT_ONE and
     * SELECT_ALL, the matrix row pick field for MATRIX, "" otherwise.
     */
    String getPickNameNoChecking()
    {
        if(getQType() == QuestionType.SELECT_ONE
                || getQType() == QuestionType.SELECT_ALL)
            return ui.pickField.getText().trim();
        if(getQType() == QuestionType.MATRIX)
            return ui.mPickField.getText().trim();
        return "";
    }

    /**
     * Validates pick values from the table for the current type (main pick for
     * SELECT_ONE/SELECT_ALL, row pick for MATRIX) and builds their extension suffixes. Each
     * non-negative value becomes "~" plus six digits, e.g. 7 gives "~000007", and the list is
     * sorted as strings. SELECT_ONE only validates and returns an empty list. MATRIX with mask ALL
     * crosses the list with the column pick values.
     */
    List<String> getPickValueExtensions() throws ClientException
    {
        final PickTableModel tableModel = getCurrentPickTableModel();

        if(tableModel == null || tableModel.getRowCount() == 0)
            return Collections.emptyList();

        final List<String> pickExtensionList = new ArrayList<>();
        final QuestionType questionType = getQType(); // caching
        boolean negPickValueFlag = false;

        // Null cells are skipped; a value that is not an integer selects its row and throws.
        for(int i = 0; i < tableModel.getRowCount(); i++)
        {
            final Object obj = tableModel.getValueAt(i, 0);
            if(obj != null)
            {
                int pickValue;
                try
                {
                    pickValue = Integer.parseInt(obj.toString().trim());
                } catch(final Exception ex)
                {
                    highlightPickRow(i);
                    throw new ClientException(
                            "Dirty pick data, please report to database administrator");
                }

                // Negative values are rejected for SELECT_ALL and MATRIX. For SELECT_ONE, values
                // from -5 to -1 are highlighted and reported after the loop, and other negatives
                // are left out of the list without a message.
                if(pickValue < 0)
                {
                    if(questionType == QuestionType.SELECT_ALL
                            || questionType == QuestionType.MATRIX)
                    {
                        highlightPickRow(i);
                        throw new ClientException("Pick value cannot be negative.");
                    } else if(questionType == QuestionType.SELECT_ONE
                            && pickValue >= -5)
                    {
                        highlightPickRow(i);
                        negPickValueFlag = true;
                    }
                } else
                    pickExtensionList.add(formatPickExtension(pickValue));
            }
        }
        // One message covers every reserved value found.
        if(negPickValueFlag)
            JOptionPane.showMessageDialog(null,
                "Pick values [-5, -1] are reserved for system use.");

        if(questionType == QuestionType.SELECT_ONE)
            return Collections.emptyList();
        else
            Collections.sort(pickExtensionList);
        // getMask may throw here, because the MATRIX mask is validated again.
        if(questionType == QuestionType.MATRIX && "ALL".equals(getMask()))
            return getMatrixExtensionList(pickExtensionList);
        else
            return pickExtensionList;
    }

    /**
     * For each row extension, strips "~" and leading zeros (keeping "0" for zero) and appends each
     * column pick value from the first column of the cPick table. So "~000007" with column values
     * 1 and 2 gives "~7_1" and "~7_2".
     */
    private List<String> getMatrixExtensionList(final List<String> extensions)
    {
        final List<String> matrixExtensions = new ArrayList<>();
        for(final String extension : extensions)
        {
            final String extValue = extension.replaceAll("~0*", "");
            final String convertedExt = "~" + (extValue.isEmpty() ? "0" : extValue) + "_";
            ui.cPickTableModel.getDataVector().forEach(
                    e -> matrixExtensions.add(convertedExt + e.get(0)));
        }
        return matrixExtensions;
    }

    /**
     * Returns null for types without a pick table, which getPickValueExtensions treats as having
     * no values.
     */
    @Nullable
    private PickTableModel getCurrentPickTableModel()
    {
        if(getQType() == QuestionType.SELECT_ONE 
                || getQType() == QuestionType.SELECT_ALL)
            return ui.pickTableModel;
        else if(getQType() == QuestionType.MATRIX) 
            return ui.mPickTableModel;
        else
            return null;
    }

    /**
     * Matrix rows live on the second tab of matrixTP, which is selected before the row.
     */
    private void highlightPickRow(final int row)
    {
        if(getQType() == QuestionType.SELECT_ONE
                || getQType() == QuestionType.SELECT_ALL)
            ui.pickTable.changeSelection(row, 0, false, false);
        else
        {
            ui.matrixTP.setSelectedIndex(1);
            ui.mPickTable.changeSelection(row, 0, false, false);
        }
    }

    /**
     * For a non-primary language, returns the stored primary-language HTML from the loaded record,
     * because the pane then holds the translation. Otherwise returns the pane's current HTML.
     */
    String getPrimaryQText()
    {
        if(questionData.getText() != null && !isPrimaryLanguage())
        {
            final TextEntry primTextEntry = questionData.getText()
                    .getTextEntry(getPrimaryLanguageId());
            return NVL.nvl(primTextEntry.getTextHtml());
        }

        return ui.qTextPane.getText();
    }

    /**
     * Builds a new QuestionData from the widgets. Validation runs in order: name, then design data
     * and jumps (regular) or roster design data, then text, stopping at the first ClientException.
     * qNum and qOrder come from the loaded record, or 0 when none is loaded.
     */
    @Override
    @Nonnull
    public QuestionData getDesignerObjectInUI() throws ClientException
    {
        final QuestionData questionDataInUI = new QuestionData();

        final String qName = getQName();
        final int qNum = (questionData == null) ? 0 : questionData.getQNum();
        final double qOrder = (questionData == null) ? 0.0 : questionData.getQOrder();
        QDesignData qDesignData = null;
        Jump jump = null;
        RosterQDesignData rosterQDesignData = null;

        if(! rosterQuexFlag)
        {
            qDesignData = getQDesignData();
            jump = getJump();
        } else
            rosterQDesignData = getRosterQDesignData();

        final Text uiText = getTextInUI();

        questionDataInUI.setQName(qName);
        questionDataInUI.setQNum(qNum);
        questionDataInUI.setSectionId(sectionId);
        questionDataInUI.setRosterId(rosterId);
        questionDataInUI.setQType(getQType());
        questionDataInUI.setRosterQuestionFlag(rosterQuexFlag);
        questionDataInUI.setQDesignData(qDesignData);
        questionDataInUI.setRosterQDesignData(rosterQDesignData);
        questionDataInUI.setText(uiText);
        questionDataInUI.setJump(jump);
        // Order and media link are set only for regular questions; the media link is taken from
        // the loaded record, not from the UI.
        if(! rosterQuexFlag)
        {
            questionDataInUI.setQOrder(qOrder);
            questionDataInUI.setQuestionMediaLink(getQuestionMediaLink());
        }

        return questionDataInUI;
    }

    QuestionMediaLink getQuestionMediaLink()
    {
        if(questionData != null)
            return questionData.getQuestionMediaLink();
        return null;
    }

    /**
     * Requires a loaded record.
     */
    void setQuestionMediaLink(final QuestionMediaLink questionMediaLink)
    {
        questionData.setQuestionMediaLink(questionMediaLink);
    }

    /**
     * Returns the trimmed name; an empty name focuses the field and throws.
     */
    String getQName() throws ClientException
    {
        final String qName = ui.qNameField.getText().trim();
        if(qName.isEmpty())
        {
            ui.qNameField.requestFocusInWindow();
            throw new ClientException("Question name cannot be empty.");
        }
        return qName;
    }

    /**
     * Disables every go-to button and the flow button.
     */
    void disableExternalNavigation()
    {
        ui.gotoDNextButton.setEnabled(false);
        ui.gotoHelpButton.setEnabled(false);
        ui.gotoPickButton.setEnabled(false);
        ui.gotoCPickButton.setEnabled(false);
        ui.gotoMPickButton.setEnabled(false);
        ui.gotoRosterButton.setEnabled(false);
        ui.flowButton.setEnabled(false);
    }

    /**
     * Selects the tree node of the given type and name in this instrument. Does nothing for an
     * unsaved question (no record or qNum ≤ 0). An empty name, or a name with no matching node,
     * shows a message instead.
     */
    private void jumpToLinkedNode(final String name, final DesignerData nodeType)
    {
        final MainDesignerFrame designerFrame = MainDesignerFrame.getInstance();

        if(questionData == null || questionData.getQNum() <= 0)
            return;

        if(name.isEmpty())
        {
            JOptionPane.showMessageDialog(designerFrame
                , StringUtil.upperFirstLetter(ClientConstantValues.getNodeTypeString(nodeType))
                + " name is empty.");
            return;
        }

        final DesignerTreeNode node = designerFrame.getTree().findNodeByData(
                getInstrumentId(), nodeType, name);
        if(node == null)
            JOptionPane.showMessageDialog(designerFrame,"Cannot pick " + name);
        else
            designerFrame.setCurrentTreeNode(node);
    }

    /** Initializes all ActionListeners for this panel's widgets:
     */
    private void initActionInUI()
    {
        // Owner frame for the dialogs opened by the listeners below.
        final MainDesignerFrame ownerFrame = MainDesignerFrame.getInstance();
        ui.qTypeButton.addMouseListener(new MouseAdapter(){
            @Override public void mousePressed(final MouseEvent ae)
            {
                ui.qTypePopupMenu.show(ae.getComponent(), ae.getX(), ae.getY());
            }
        });

        // Menu items are paired with QuestionType.userCreatableQuestionTypes in iteration order.
        // The view's list must hold at least as many items, or next() throws
        // NoSuchElementException.
        final Iterator<JMenuItem> questionTypeMenuItemIterator = ui.questionTypeMenuItemList.iterator();
        QuestionType.userCreatableQuestionTypes.forEach(
                qType -> questionTypeMenuItemIterator.next()
        .addActionListener(new QuexQTypeListener(this, qType, designerDataClient)));

        ui.rqTypeButton.addMouseListener(new MouseAdapter(){
            @Override public void mousePressed(final MouseEvent ae)
            {
                ui.rQTypePopupMenu.show(ae.getComponent(), ae.getX(), ae.getY());
            }
        });

        // Roster type menu items pair with userCreatableRosterQuestionTypes the same way, each
        // with its own RQTypeActionListener.
        final Iterator<JMenuItem> rosterQuestionTypeMenuItemIterator = ui.rosterQuestionTypeMenuItemList.iterator();
        QuestionType.userCreatableRosterQuestionTypes.forEach(
            rosterQType -> rosterQuestionTypeMenuItemIterator.next().addActionListener(new RQTypeActionListener(rosterQType)));

        // Sends the question's plain document text, with its name and type, to the server for
        // diagnostics. A two-element result is shown as an error made of both lines; anything
        // else, including null, is reported as correct.
        ui.checkSyntaxButton.addActionListener(e -> {
            String text = "";
            try
            {
                final int index = ui.qTextPane.getDocument().getLength();
                text = index > 0
                        ? ((ui.qTextPane).getDocument().getText(0, index))
                        : "";
            }
            catch(final Exception ex)
            {
                GUI.log(ex);
            }

            if(StringUtil.isNullOrWs(text))
            {
                JOptionPane.showMessageDialog(MainDesignerFrame.getInstance(), "The text is empty.");
                return;
            }

            final String qName = ui.qNameField.getText().trim();
            List<String> messageList = null;

            try
            {
                messageList = individualDataClient.getTextDiagnosticsFromSurveyProgram(
                        qName, getQType(), text.trim());
            }
            catch(final Exception ex)
            {
                GUI.notifyUser(ex);
                return;
            }

            final String message;
            if(messageList != null && messageList.size() == 2)
                message = "Error: " + NVL.nvl(messageList.get(0)) + "\n" + NVL.nvl(messageList.get(1));
            else
                message = "The syntax is correct.";

            JOptionPane.showMessageDialog(MainDesignerFrame.getInstance(), message);
        });

        ui.flowButton.addActionListener(e -> SurveyGraphManager.showFlow());

        // The popup is rebuilt on every press from the masks for the current type, and choosing an
        // item hands its mask string to QuexMaskHintListener. TEXT questions get an extra
        // custom-mask help item.
        ui.maskHintButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent me)
            {
                final JPopupMenu maskPopupMenu = new JPopupMenu();
                final QuestionType questionType = getQType();
                final Masks masks = Masks.getMasksForQuestionType(questionType);
                
                for(final Masks.MaskOption mask : masks.getMasks())
                {
                    final JMenuItem menuItem = new JMenuItem(mask.displayString);
                    menuItem.addActionListener(new QuexMaskHintListener(
                            ui, questionType, mask.maskString));
                    maskPopupMenu.add(menuItem);
                }
                
                if(questionType == QuestionType.TEXT)
                {
                    maskPopupMenu.add(new JSeparator());
                    final JMenuItem maskHelpMenuItem = new JMenuItem("Custom mask help...");
                    maskHelpMenuItem.addActionListener(new QuexMaskHelpListener());
                    maskPopupMenu.add(maskHelpMenuItem);
                }
                
                // The menu is built first but shown only when the button is enabled.
                if(ui.maskHintButton.isEnabled())
                    maskPopupMenu.show(me.getComponent(), me.getX() - 100, me.getY());
            }
        });

        // Shows design update information for a saved question in the current language. Without an
        // instrument, a saved question or a language, the default message is shown; server errors
        // are logged and also leave the default.
        ui.updateButton.addActionListener(e -> {
            String updateString = "There is no \"Design\" update information of this question.";

            if(getInstrumentId() <= 0 || questionData == null
                    || questionData.getQNum() <= 0 || getLanguage().getValue() <= 0)
            {
                updateString = "There is no \"Design\" update information of this question.";
            } else
                try
                {
                    updateString = updateInfoClient.getUpdateInfo(
                            getInstrumentId(), questionData.getQNum()
                        , questionData.isRosterQuestionFlag(), getLanguage().getValue());
                } catch(final Exception ex)
                {
                    GUI.log(ex);
                }

            JOptionPane.showMessageDialog(MainDesignerFrame.getInstance()
                    , updateString, "Designer Record Update Information"
                    , JOptionPane.INFORMATION_MESSAGE);
        });

        // Only TEXT questions tie No DK/RF to jumps, matching mayHaveJumpRecords. Checking it
        // while jump rows exist asks to delete them all, and declining unchecks the box.
        // Unchecking re-enables jumps only when End Display is on.
        ui.noDkRfCheck.addItemListener(e -> {
            if(getQType() != QuestionType.TEXT)
                return;
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                if(!ui.jumpTable.isEnabled())
                    return;

                if(ui.jumpTableModel.getRowCount() > 0)
                {
                    final String confirmMessage = "All jump conditions will be deleted if the 'No DK/RF' flag is set to on.\nDo you want to make this change?";
                    if(GUI.confirm("All jump conditions will be deleted if the 'No DK/RF' flag is set to on.\nDo you want to make this change?"))
                    {
                        TableUtil.removeAll(ui.jumpTableModel);
                        setJumpTableEnabled(false);
                    } else
                        ui.noDkRfCheck.setSelected(false);
                } else
                    setJumpTableEnabled(false);
            } else
            {
                if(ui.jumpTable.isEnabled())
                    return;

                if(ui.endDisplayCheck.isSelected())
                    setJumpTableEnabled(true);
            }
        });

        // For jump-capable types, turning End Display on enables jumps unless a TEXT question has
        // No DK/RF checked. Turning it off is refused while jump rows exist: the box is re-checked
        // and jumps stay enabled.
        ui.endDisplayCheck.addItemListener(e -> {
            if(!getQType().mayHaveJump())
                return;
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                if(ui.jumpTable.isEnabled())
                    return;

                if(getQType() != QuestionType.TEXT || !ui.noDkRfCheck.isSelected())
                    setJumpTableEnabled(true);
            } else
            {
                if(!ui.jumpTable.isEnabled())
                    return;

                if(ui.jumpTable.getRowCount() == 0)
                    setJumpTableEnabled(false);
                else
                {
                    GUI.notifyUser("Please delete any jump conditions before setting the 'End Display' flag off!");
                    ui.endDisplayCheck.setSelected(true);
                    setJumpTableEnabled(true);
                }
            }
        });

        // End of Survey forces End Display and Stop Fast Forward on, locks them, and requires
        // default next NIL. If the field is not NIL yet, a confirmation runs after the current
        // event. Accepting sets NIL; declining unchecks End of Survey, whose deselect branch
        // unlocks the boxes again.
        ui.endSurveyCheck.addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                ui.endDisplayCheck.setSelected(true);
                ui.endDisplayCheck.setEnabled(false);
                ui.stopFForwardCheck.setSelected(true);
                ui.stopFForwardCheck.setEnabled(false);
                final String defaultNextQName = ui.defaultNextField.getText().trim();
                if("NIL".equalsIgnoreCase(defaultNextQName))
                    ui.defaultNextField.setEnabled(false);
                else
                {
                    SwingUtilities.invokeLater(() -> {
                        final boolean setDefaultNextToNil = GUI.confirm("Default next question is required to be NIL for End of Survey.\n"
                            + "Would you like to set it to NIL now?");
                        if(setDefaultNextToNil)
                        {
                            ui.defaultNextField.setText("NIL");
                            ui.defaultNextField.setEnabled(false);
                        } else
                            ui.endSurveyCheck.setSelected(false);
                    });
                }
            } else
            {
                // Unlocking also clears Stop Fast Forward but leaves End Display as it was.
                ui.endDisplayCheck.setEnabled(true);
                ui.defaultNextField.setEnabled(true);
                ui.stopFForwardCheck.setEnabled(true);
                ui.stopFForwardCheck.setSelected(false);
            }
        });

        ui.helpButton.addActionListener(e -> {
            final ArrowButtonPopupDialog helpPopDialog =
                    new ArrowButtonPopupDialog(ui.helpField, getInstrumentId(), 0, DesignerData.HELP,
                    newRecordDialogFactory, designerDataClient, groupDataClient);
            CenterFrame.setCenter(helpPopDialog);
        });

        ui.dNextButton.addActionListener(e -> {
            final ArrowButtonPopupDialog dNextPopDialog =
                    new ArrowButtonPopupDialog(ui.defaultNextField, getInstrumentId()
                , sectionId, DesignerData.QUESTION
                , newRecordDialogFactory, designerDataClient, groupDataClient);
            CenterFrame.setCenter(dNextPopDialog);
        });

        // Fills default next with the question after this one, using previousQNum for an unsaved
        // question. An empty answer becomes "NIL", and failures are only logged.
        ui.autoFillButton.addActionListener(e -> {
            final int qNum = (questionData == null || questionData.getQNum() == 0)
                    ? previousQNum
                    : questionData.getQNum();

            try
            {
                String nextQName = individualDataClient.getNextQuestionName(getInstrumentId(), qNum);
                if(StringUtil.isNullOrWs(nextQName))
                    nextQName = "NIL";
                ui.defaultNextField.setText(nextQName);
            } catch(final Exception ex)
            {
                GUI.log(ex);
            }
        });

        // The main pick listener supplies the header for the current type at click time, the
        // SELECT_ONE or SELECT_ALL layout. The column and row pick listeners below keep
        // QuexPickAssignmentListener's own header.
        ui.pickButton.addActionListener(new QuexPickAssignmentListener(
                this, ui.pickField, ui.pickTable
                , designerDataClient, groupDataClient, newRecordDialogFactory) {
            @Override
            public Vector<String> getPickTableHeader()
            {
                return (QuestionUiPresenter.this.getQType() == QuestionType.SELECT_ONE)
                    ? QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES
                    : QuestionUiView.SELECT_ALL_PICK_COLUMN_NAMES
                    ;
            }
        });
        GUI.addDoubleClickLink(ui.pickField, ui.pickButton);

        ui.cPickButton.addActionListener(new QuexPickAssignmentListener(
                this, ui.cPickField, ui.cPickTable
                , designerDataClient, groupDataClient, newRecordDialogFactory));
        GUI.addDoubleClickLink(ui.cPickField, ui.cPickButton);

        ui.mPickButton.addActionListener(new QuexPickAssignmentListener(
                this, ui.mPickField, ui.mPickTable
                , designerDataClient, groupDataClient, newRecordDialogFactory));
        GUI.addDoubleClickLink(ui.mPickField, ui.mPickButton);

        ui.rosterButton.addActionListener(e -> {
            final ArrowButtonPopupDialog rosterPopDialog =
                    new ArrowButtonPopupDialog(ui.rosterField, getInstrumentId()
                , 0, DesignerData.ROSTER
                , newRecordDialogFactory, designerDataClient, groupDataClient);
            rosterPopDialog.setRosterTableModel(ui.rosterQTableModel, ui.questionType);
            rosterPopDialog.setRelateUIController(this);

            CenterFrame.setCenter(rosterPopDialog);
        });
        GUI.addDoubleClickLink(ui.rosterField, ui.rosterButton);

        // Clicking the last column (2, or 3 for ROSTER_ADD and ROSTER_EDIT) opens that roster
        // question in a modal read-only dialog. The dialog uses a separate presenter with the same
        // clients and language. The question is fetched by qNum, and fetch errors are shown to the
        // user.
        ui.rosterQTable.addMouseListener(new MouseAdapter(){
            @Override public void mousePressed(final MouseEvent me)
            {
                final JTable table = (JTable) me.getSource();
                final Point p = me.getPoint();
                final int row = table.rowAtPoint(p);
                final int col = table.columnAtPoint(p);
                boolean showRosterQuestion = false;

                if(getQType() != QuestionType.ROSTER_ADD
                        && getQType() != QuestionType.ROSTER_EDIT)
                {
                    if(col == 2)
                        showRosterQuestion = true;
                } else if(col == 3)
                    showRosterQuestion = true;

                if(showRosterQuestion)
                {
                    final Object obj = table.getValueAt(row, 0);
                    if(obj instanceof NameValuePair)
                    {
                        final int qNum = ((NameValuePair) obj).getValue();
                        final QuestionUiPresenter quexUIController = 
                                new QuestionUiPresenter(designerDataClient, individualDataClient, groupDataClient
                                        , mediaClient, updateInfoClient, newRecordDialogFactory);
                        quexUIController.setLanguage(getLanguage());
                        final JDialog rQDialog = new JDialog(ownerFrame, true);

                        rQDialog.setTitle("Roster Question (read only)");
                        rQDialog.setSize(new Dimension(700, 600));
                        rQDialog.getContentPane().setLayout(new BorderLayout());
                        rQDialog.getContentPane().add(quexUIController.getUi(), BorderLayout.CENTER);
                        quexUIController.setInstrumentId(getInstrumentId());

                        try
                        {
                            // The type is set first so the layout exists, then the data, then
                            // read-only privileges so every field is locked.
                            final QuestionData readOnlyQData = (QuestionData) 
                                    designerDataClient.getDesignerObject(
                                            getInstrumentId(), qNum, QuestionData.class);
                            quexUIController.setQuestionType(readOnlyQData.getQType());
                            quexUIController.fillDesignerObject(readOnlyQData);
                            quexUIController.setUiPrivLevel(PrivilegeLevel.READ_ONLY);
                            CenterFrame.setCenter(rQDialog);
                        } catch(final Exception ex)
                        {
                            GUI.notifyUser(ex);
                        }
                    }
                }
            }
        });

        // Each go-to button selects the tree node named by the text currently in its field.
        ui.gotoPickButton.addActionListener(ae -> {
            final String name = ui.pickField.getText().trim();
            jumpToLinkedNode(name, DesignerData.PICK);
        });

        ui.gotoCPickButton.addActionListener(ae -> {
            final String name = ui.cPickField.getText().trim();
            jumpToLinkedNode(name, DesignerData.PICK);
        });

        ui.gotoMPickButton.addActionListener(ae -> {
            final String name = ui.mPickField.getText().trim();
            jumpToLinkedNode(name, DesignerData.PICK);
        });

        ui.gotoRosterButton.addActionListener(ae -> {
            final String name = ui.rosterField.getText().trim();
            jumpToLinkedNode(name, DesignerData.ROSTER);
        });

        ui.gotoHelpButton.addActionListener(ae -> {
            final String name = ui.helpField.getText().trim();
            jumpToLinkedNode(name, DesignerData.HELP);
        });

        ui.gotoDNextButton.addActionListener(ae -> {
            final String name = ui.defaultNextField.getText().trim();
            jumpToLinkedNode(name, DesignerData.QUESTION);
        });

        // Opens the audio player with the plain text of the question pane when the loaded media
        // link has any audio.
        ui.audioButton.addActionListener(ae -> {
            final QuestionMediaLink questionMediaLink = getQuestionMediaLink();
            if(questionMediaLink != null && ! questionMediaLink.getAudioDataMap().isEmpty())
            {
                String textPlain = "";
                final int textLength = ui.qTextPane.getDocument().getLength();
                if(textLength > 0)
                    try
                    {
                        textPlain = (ui.qTextPane).getDocument().getText(0, textLength).trim();
                    } catch(final Exception ex)
                    {
                        GUI.log(ex);
                    }

                final AudioPlayerDialog audioDialog = AudioPlayerDialog.getAudioDialog(individualDataClient);
                audioDialog.fillQuexAudioData(getInstrumentId(), textPlain
                    , questionMediaLink, getLanguage().getValue());
                CenterFrame.setCenter(audioDialog);
            } else
            {
                JOptionPane.showMessageDialog(ownerFrame,
                    "There is no audio assigned to this question.");
            }
        });

        ui.videoButton.addActionListener(ae -> {
            JOptionPane.showMessageDialog(ownerFrame,
                "Cannot play video at this moment, coming soon.");
        });

        // Shows the images for the current language; when that language has none, the dialog gets
        // an empty list.
        ui.imageButton.addActionListener(ae -> {
            final QuestionMediaLink questionMediaLink = getQuestionMediaLink();
            if(questionMediaLink != null && ! questionMediaLink.getImageDataMap().isEmpty())
            {
                final MediaDataListWrapper imageDataListWrapper =
                        questionMediaLink.getImageDataMap().get(getLanguageId());

                final List<MediaData> imageDataList = (imageDataListWrapper == null)
                        ? Collections.emptyList()
                        : imageDataListWrapper.getMediaDataList();

                final ImageDisplayDialog imageDisplayDialog = new ImageDisplayDialog();
                imageDisplayDialog.setImageList(getInstrumentId(), imageDataList);
                CenterFrame.setCenter(imageDisplayDialog);
            } else
            {
                JOptionPane.showMessageDialog(ownerFrame,
                    "There is no image assigned to this question.");
            }
        });

        // The move buttons commit edits through stopEditing before moving jump rows.
        TableUtil.addMoveActions(ui.jumpTable, this::stopEditing
            , ui.jumpTopButton
            , ui.jumpUpButton
            , ui.jumpDownButton
            , ui.jumpBottomButton);

        // Appends an empty row after committing edits and selects its first cell.
        ui.jumpAddButton.addActionListener(e -> {
            stopEditing();
            final int count = ui.jumpTable.getRowCount();
            ui.jumpTable.requestFocusInWindow();
            ui.jumpTableModel.addRow(TableUtil.asVector());
            // We want the next cell to be in focus:
            ui.jumpTable.changeSelection(count, 0, false, false);
        });

        // Inserts above the selected row, or at the top when nothing is selected.
        ui.jumpInsertButton.addActionListener(e -> {
            stopEditing();
            ui.jumpTable.requestFocusInWindow();
            final int index = ui.jumpTable.getSelectedRow() > -1
                    ? ui.jumpTable.getSelectedRow() : 0;

            ui.jumpTableModel.insertRow(index, TableUtil.asVector());
            ui.jumpTable.changeSelection(index, 0, false, false);
        });

        // Asks for confirmation only when a selected row holds data. Rows are then removed from
        // the highest index down, so earlier indices stay valid (getSelectedRows is ascending).
        ui.jumpDeleteButton.addActionListener(e -> {
            stopEditing();
            if(checkJumpSelectionForDelete())
            {
                final int[] selectedRowNums = ui.jumpTable.getSelectedRows();
                final boolean dataInSelection =
                        TableUtil.selectionContainsData(ui.jumpTable, selectedRowNums);
                final String confirmString = "Are you sure you want to delete the selected jump item(s)?";
                if(!dataInSelection || GUI.confirm(confirmString, ownerFrame))
                {
                    for(int i = selectedRowNums.length - 1; i >= 0; i--)
                        if(selectedRowNums[i] >= 0)
                            ui.jumpTableModel.removeRow(selectedRowNums[i]);
                }
            }
        });

        ui.jumpTable.addMouseListener(new MouseAdapter(){
            @Override public void mousePressed(final MouseEvent me)
            {
                final JTable table = (JTable) me.getSource();
                final Point p = me.getPoint();
                final int row = table.rowAtPoint(p);
                final int col = table.columnAtPoint(p);

                // Column 2 goes to the target question. Column 4 opens the question chooser for
                // that row when the table is enabled. Column 5 edits the description in a dialog
                // that is read-only when the table is disabled.
                if(col == 2)
                {
                    final String name = NVL.nvlObj(table.getValueAt(row, 3));
                    jumpToLinkedNode(name, DesignerData.QUESTION);
                } else if(col == 4 && table.isEnabled())
                {
                    final ArrowButtonPopupDialog jumpPopDialog =
                            new ArrowButtonPopupDialog(null, getInstrumentId(), sectionId
                        , DesignerData.QUESTION, newRecordDialogFactory
                        , designerDataClient, groupDataClient);
                    jumpPopDialog.setJumpTableCell(table, row);
                    CenterFrame.setCenter(jumpPopDialog);
                } else if(col == 5)
                {
                    final String jumpDes = NVL.nvlObj(table.getValueAt(row, col)).trim();
                    final String desc =
                            TextAreaDialog.showDialog(ownerFrame, "", "Jump Description..."
                                , jumpDes, 400, table.isEnabled(), true);
                    table.setValueAt(desc, row, col);
                }
            }
        });
        // A single click starts editing any cell of the jump table.
        final DefaultCellEditor jumpCellEditor = new DefaultCellEditor(new JTextField());
        jumpCellEditor.setClickCountToStart(1);
        ui.jumpTable.setDefaultEditor(Object.class, jumpCellEditor);

        // Roster rows move without a stopEditing callback.
        TableUtil.addMoveActions(ui.rosterQTable
                , ui.rosterTopButton
                , ui.rosterUpButton
                , ui.rosterDownButton
                , ui.rosterBottomButton);

        ui.mediaButton.addActionListener(
            new QuexMediaButtonListener(this, individualDataClient, mediaClient));
    } // initActionInUI

    /**
     * Formats a pick value as "~" plus a zero-padded six-digit number: 7 gives "~000007" and
     * 123456 gives "~123456". Larger values keep all their digits.
     */
    static String formatPickExtension(final int pickValue)
    {
        return String.format("~%1$06d", pickValue);
    }

    /**
     * Switches a roster question to another roster type: the layout is rebuilt, the mask reset to
     * the new type's default, and every checkbox kept as it was. Choosing the current type does
     * nothing.
     */
    private class RQTypeActionListener implements ActionListener
    {
        private final QuestionType listenerRQType;

        private RQTypeActionListener(final QuestionType rQuexType)
        {
            super();
            listenerRQType = rQuexType;
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            if(listenerRQType == getQType())
                return;
            final boolean displayQText = ui.displayQTextCheck.isSelected();
            final boolean endDisplay = ui.endDisplayCheck.isSelected();
            final boolean endSurvey = ui.endSurveyCheck.isSelected();
            final boolean ansNotReq = ui.ansNotReqCheck.isSelected();
            final boolean stopF = ui.stopFForwardCheck.isSelected();
            final boolean hideAns = ui.hideAnsCheck.isSelected();
            final boolean noDKRF = ui.noDkRfCheck.isSelected();
            final boolean prefillA = ui.prefillAnsCheck.isSelected();
            // Checkbox states are captured before setUI and set again after it, so the type switch
            // keeps them.
            ui.setUI(listenerRQType, true);
            ui.maskField.setText(Masks.getDefaultMask(listenerRQType));
            ui.displayQTextCheck.setSelected(displayQText);
            ui.endDisplayCheck.setSelected(endDisplay);
            ui.endSurveyCheck.setSelected(endSurvey);
            ui.ansNotReqCheck.setSelected(ansNotReq);
            ui.stopFForwardCheck.setSelected(stopF);
            ui.hideAnsCheck.setSelected(hideAns);
            ui.noDkRfCheck.setSelected(noDKRF);
            ui.prefillAnsCheck.setSelected(prefillA);
        }
    }
}
