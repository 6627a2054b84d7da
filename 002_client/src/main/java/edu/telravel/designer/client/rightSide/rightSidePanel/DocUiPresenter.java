/*
 * Binds a Swing documentation view to one question: fillDesignerObject copies the question's text,
 * documentation data, areas of interest and user-guide entries into the widgets, and
 * getDesignerObjectInUI builds a new QuestionData back from them. A question can hold several
 * documentation records; only the one at docIndex is shown, and the previous/next buttons write
 * the shown record back into qDocRecordList before moving. dataObjBeingSet is true while the
 * presenter fills widgets itself, so the doc pick field's filter can tell those writes from user
 * edits. parentController must be set before filling, before setPickName and before the pick field
 * changes, because all of them call isDynamicSelectAll or mergeQDocRecords on it.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.document.FilteringDocument;
import edu.telravel.designer.client.customComponent.document.IntegerDocument;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseDigitsNoSpaceDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.dialogs.ArrowButtonPopupDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.InterestQ;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QDocData;
import edu.telravel.designer.shared.designerobject.QDocRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.UserGuideData;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.designerobject.UserGuideQ;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.DocumentationRules;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.designerrules.filters.NoSpaceFilter;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import lombok.Getter;
import lombok.Setter;

/**
 * Controller class for the view for documentation information on a Question
 */
@ParametersAreNonnullByDefault
public final class DocUiPresenter extends DesignerUiPresenter<DocUiView, QuestionData> {

    /**
     * Clients that are passed on to the pick, range and area-of-interest popup dialogs and used to
     * load the instrument's user-guide folder and a question's update history.
     */
    private final DesignerDataClient designerDataClient;
    private final GroupDataClient groupDataClient;
    private final UpdateInfoClient updateInfoClient;
    private final NewRecordDialogFactory newRecordDialogFactory;
    /**
     * Question last passed to fillDesignerObject. Its QNum is copied into the saved data, and the
     * goto and update buttons read it. It stays null until a fill, except that getQDocRecordList
     * puts an empty QuestionData here.
     */
    private QuestionData questionData;
    /**
     * True only while fillDesignerObject or removeAllDataInUI writes to the widgets. The
     * docPickField document filter checks it so that those writes never start a record merge.
     */
    @Getter
    private boolean dataObjBeingSet;
    /**
     * Records paged by the previous/next buttons. Until getDocRecord writes the widgets back, the
     * entry at docIndex does not hold the user's unsaved edits. It is null when the question has
     * no documentation data.
     */
    private List<QDocRecord> qDocRecordList;
    private QuestionType questionType;
    /**
     * Position of the record shown in the widgets. It is kept in range by fillDocRecord, which
     * refuses indexes outside the list.
     */
    private int docIndex;
    /**
     * Chooses the table name stored on save: "ROSTER" when true, "QUESTION" otherwise.
     */
    private boolean rosterQFlag;
    @Getter
    @Setter
    private QuestionDocTabbedPresenter parentController;

    public DocUiPresenter(final DesignerDataClient designerDataClient,
						  final GroupDataClient groupDataClient,
						  final UpdateInfoClient updateInfoClient,
						  final NewRecordDialogFactory newRecordDialogFactory) {
        // The view is built here; initActionInUI then installs input limits and listeners on its
        // components.
        super(new DocUiView());
        dataObjBeingSet = false;
        parentController = null;
        this.designerDataClient = designerDataClient;
        this.groupDataClient = groupDataClient;
        this.updateInfoClient = updateInfoClient;
        this.newRecordDialogFactory = newRecordDialogFactory;
        // A failure while wiring listeners is only logged, so the presenter is still created,
        // though some controls may have no actions.
        try {
            initActionInUI();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    public void setUiPrivLevel(final PrivilegeLevel privLevel) {
        // Any level at or above DOC_ONLY unlocks every documentation control listed below; lower
        // levels make them read-only.
        boolean mayEdit = privLevel.isAtLeast(PrivilegeLevel.DOC_ONLY);

        ui.rNumField.setEditable(mayEdit);
        ui.titleField.setEditable(mayEdit);
        ui.shortTitleField.setEditable(mayEdit);
        ui.papiQNameField.setEditable(mayEdit);
        ui.documentP.setEnabled(mayEdit);
        ui.secureDateP.setEnabled(mayEdit);
        ui.securityCB.setEnabled(mayEdit);
        ui.reportFlagsField.setEditable(mayEdit);
        ui.yearField.setEditable(mayEdit);
        ui.maxLoopsField.setEditable(mayEdit);
        ui.gatorLevelCB.setEnabled(mayEdit);

        ui.commentPane.setEditable(mayEdit);
        ui.universeArea.setEditable(mayEdit);
        ui.rangeField.setEditable(mayEdit);
        ui.rangeButton.setEnabled(mayEdit);

        // The doc pick field is never typed into. Its text changes only through the pick dialog or
        // setPickName, and the button that opens the dialog follows the privilege.
        ui.docPickField.setEditable(false);
        ui.docPickButton.setEnabled(mayEdit);

        // Column 0 holds the guide entry and is never editable; column 1 holds the include
        // checkbox and follows the privilege.
        ui.userGuideQTableModel.setEditableColumnFlags(new boolean[]{false, mayEdit});
        ui.ugTopButton.setEnabled(mayEdit);
        ui.ugUpButton.setEnabled(mayEdit);
        ui.ugDownButton.setEnabled(mayEdit);
        ui.ugBottomButton.setEnabled(mayEdit);
    }

    public String getPickName() {
        // A hidden pick field counts as no pick. The placeholder is also mapped to "", so an empty
        // saved name means the design pick is used.
        boolean visible = ui.docPickField.getParent().isVisible();
        String docPickName = visible ? ui.docPickField.getText().trim() : "";
        if ("(SAME_AS_DESIGN_PICK)".equals(docPickName)) {
            return "";
        }
        return docPickName;
    }

    /**
     * Blue marks an empty name or the placeholder, red marks DIRTY_DATA, and black marks a real
     * pick. For example, "" on an ordinary question shows "(SAME_AS_DESIGN_PICK)" in blue, while
     * in dynamic select-all or ROSTER_PICK_ALL mode it stays an empty field.
     */
    public void setPickName(final String pickName) {
        boolean pickNameEmpty = StringUtil.isNullOrWs(pickName);
        if (pickNameEmpty || "(SAME_AS_DESIGN_PICK)".equals(pickName)) {
            ui.docPickField.setForeground(Color.BLUE);
        } else {
            if ("DIRTY_DATA".equals(pickName)) {
                ui.docPickField.setForeground(Color.RED);
            } else {
                ui.docPickField.setForeground(Color.BLACK);
            }
        }
        // This setText passes through the document filter on docPickField. Outside a fill, a
        // changed value in these modes schedules a record merge.
        if (parentController.isDynamicSelectAll() || questionType == QuestionType.ROSTER_PICK_ALL) {
            ui.docPickField.setText(pickName);
        } else {
            ui.docPickField.setText(pickNameEmpty ? "(SAME_AS_DESIGN_PICK)" : pickName);
        }
    }

    /**
     * The layout is rebuilt at once, but the flags are still computed from questionData's own
     * type, not from qType.
     */
    public void setQuestionType(final QuestionType qType) {
        questionType = qType;
        ui.setUI(qType, getDocUiFlags());
    }

    public void setDefaultDocPick() {
        setPickName("");
    }

    /**
     * Only stores the index. Callers refresh the widgets with fillDocRecord, as the pick filter
     * does right after.
     */
    public void setDocIndex(final  int docIndex) {
        this.docIndex = docIndex;
    }

    @Override
    public void fillDesignerObject(final QuestionData questionData) {
        // Set before any widget is touched, so the pick filter ignores the text written during
        // this fill.
        dataObjBeingSet = true;
        this.questionData = questionData;

        questionType = questionData.getQType();
        rosterQFlag = questionData.isRosterQuestionFlag();

        ui.setUI(questionType, getDocUiFlags());

        // For types without documentation only the layout changes, and the fields keep whatever
        // they showed before.
        if (!DocumentationRules.hasDoc(questionType)) {
            dataObjBeingSet = false;
            return;
        }

        // A missing Text, or a primary-language entry without HTML, falls back to an HTML page
        // whose only paragraph holds a single space.
        Text text = questionData.getText();
        String primaryLangText = text == null ? "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>" :
        NVL.nvl(text.getTextEntry(getPrimaryLanguageId()).getTextHtml(),
        "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        ui.qTextPane.setText(StringUtil.patchHtmlString(primaryLangText));

        // Both tables are refreshed before the documentation data is checked, so they change even
        // when that data is null.
        setInterestQ(questionData.getInterestQ());
        setUserGuideQ(questionData.getUserGuideQ());
        QDocData qDocData = questionData.getQDocData();

        // With no documentation data the list becomes null. Paging then does nothing, and
        // getQDocRecordList later starts a fresh list from the widgets.
        if (qDocData == null) {
            qDocRecordList = null;
            ui.docQNameField.setText("");
            ui.yearField.setText("");
            ui.documentP.setSelected(false);
            ui.papiQNameField.setText("");
            setPickName("(SAME_AS_DESIGN_PICK)");
            ui.rangeField.setText("");
            ui.secureDateP.setSelected(false);
            ui.maxLoopsField.setText("");
            ui.reportFlagsField.setText("");
            ui.commentPane.setText("");
            ui.universeArea.setText("");
        } else {
            ui.yearField.setText(NVL.nvl(qDocData.getYear()));
            ui.docQNameField.setText(NVL.nvl(qDocData.getDocQName()));
            // Only a stored value of exactly 1 checks the box; any other number leaves it
            // unchecked.
            ui.documentP.setSelected(qDocData.getDocFlag() == 1);
            ui.papiQNameField.setText(NVL.nvl(qDocData.getPapiQName()));
            ui.secureDateP.setSelected(qDocData.getSecurityDataFlag() == 1);
            // Zero is shown as an empty field, and getDesignerObjectInUI turns an empty field back
            // into 0.
            ui.maxLoopsField.setText(qDocData.getMaxloopsToDoc() == 0 ? "" : "" + qDocData.getMaxloopsToDoc());
            ui.reportFlagsField.setText(NVL.nvl(qDocData.getReportFlags()));
            ui.commentPane.setText(NVL.nvl(qDocData.getArchcmtDoc()));
            ui.universeArea.setText(NVL.nvl(qDocData.getUniverse()));
            // A stored 0 is treated as level 3. Levels from 1 up to the mask count select index
            // level-1, and anything else selects index 0. For example, 0 gives index 2, and 9 with
            // four masks gives 0. On save the selected index plus one is stored.
            int investigatorFlag = qDocData.getInvestigatorFlag() == 0 ? 3 : qDocData.getInvestigatorFlag();
            ui.gatorLevelCB.setSelectedIndex(investigatorFlag > 0 && investigatorFlag <= Masks.INVESTIGATOR_FLAGS.size()
                    ? investigatorFlag - 1 : 0);

            // A pick id above zero with no name means the name could not be resolved, and it is
            // shown as red DIRTY_DATA.
            if (DocumentationRules.hasDocPick(questionType, parentController.isDynamicSelectAll())) {
                PickData pickData = qDocData.getDocPickData();
                String pickName = pickData == null ? "" : NVL.nvl(pickData.getPickName());
                int pickId = pickData == null ? 0 : pickData.getPickId();
                if (pickId > 0 && pickName.isEmpty()) {
                    setPickName("DIRTY_DATA");
                } else {
                    setPickName(pickName);
                }
            }
            qDocRecordList = qDocData.getQDocRecordList();
            docIndex = 0;
            // With several records, paging starts at the first: previous is off, and next is on
            // only when a second record exists.
            if (DocumentationRules.hasMultiDoc(questionType)) {
                ui.previousButton.setEnabled(false);
                ui.nextButton.setEnabled(qDocRecordList.size() > 1);
            }

            //Give default für empty security fields
            qDocRecordList.stream()
                    .filter(docRecord -> docRecord.getSecurity() == null)
                    .forEach(docRecord -> docRecord.setSecurity("Private"));

            // Records with no security are given "Private" before the first one is shown, so the
            // combo box has a value to select.
            fillDocRecord(0);
        }
        dataObjBeingSet = false;
    }

    /**
     * Returns no flags before any question is filled. An INTERNAL_FUNCTION question gets the
     * date-mask flag when its mask, from the roster or regular design data, is a date mask. Any
     * other type gets the dynamic select-all flag when the parent reports that mode, so at most
     * one flag is ever set.
     */
    private Set<DocUiView.UiFlag> getDocUiFlags() {
        Set<DocUiView.UiFlag> uiFlags = EnumSet.noneOf(DocUiView.UiFlag.class);
        if (questionData == null) {
            return uiFlags;
        }
        if (questionData.getQType() == QuestionType.INTERNAL_FUNCTION) {
            String mask;

            if (questionData.isRosterQuestionFlag()) {
                mask = questionData.getRosterQDesignData().getMask();
            } else {
                mask = questionData.getQDesignData().getMask();
            }

            if (isDateMask(mask)) {
                uiFlags.add(DocUiView.UiFlag.INTERNAL_DATE_MASK_Q);
            }
        } else if (parentController.isDynamicSelectAll()) {
            uiFlags.add(DocUiView.UiFlag.DYNAMIC_SELECT_ALL);
        }
        return uiFlags;
    }

    private boolean isDateMask(@Nullable final String mask) {
        // The check is case-sensitive and only looks for an uppercase D. "MM/DD/YYYY" matches, but
        // "mm/dd" and null do not.
        return mask != null && mask.contains("D");
    }

    public void fillDocRecord(final int docIndex) {
        // An index outside the list, a null list or a null entry clears the record fields and
        // returns. docIndex, the "Document n of m" label and the paging buttons are left
        // unchanged.
        if (qDocRecordList == null || docIndex < 0 || qDocRecordList.size() <= docIndex || qDocRecordList.get(docIndex) == null) {
            ui.rNumField.setText("");
            ui.securityCB.setSelectedIndex(0);
            ui.dataExtField.setText("");
            ui.rangeField.setText("");
            ui.titleField.setText("");
            ui.shortTitleField.setText("");
            return;
        }

        // The index is stored only after validation, so docIndex always points at an existing
        // record when it is set here.
        this.docIndex = docIndex;

        // The label counts from 1: index 0 in a list of three reads "Document 1 of 3".
        ui.docLabel.setText("Document " + (docIndex + 1) + " of " + qDocRecordList.size());

        QDocRecord docRecord = qDocRecordList.get(docIndex);
        ui.rNumField.setText(NVL.nvl(docRecord.getRNum()));
        ui.dataExtField.setText(NVL.nvl(docRecord.getDataExtension()));
        ui.titleField.setText(NVL.nvl(docRecord.getTitle()));
        ui.shortTitleField.setText(NVL.nvl(docRecord.getTitleShort()));
        ui.securityCB.setSelectedItem(docRecord.getSecurity());

        // The range field is filled only for types with a documentation range; otherwise it keeps
        // its earlier text.
        if (DocumentationRules.hasDocRange(questionType)) {
            RangeData rangeData = docRecord.getRangeData();
            String rangeName = rangeData == null ? "" : NVL.nvl(rangeData.getRangeName());
            int rangeId = rangeData == null ? 0 : rangeData.getRangeId();
            // As with picks, an id without a name is shown as red DIRTY_DATA so the user sees that
            // the link is broken.
            if (rangeName.isEmpty() && rangeId > 0) {
                ui.rangeField.setForeground(Color.red);
                rangeName = "DIRTY_DATA";
            } else {
                ui.rangeField.setForeground(Color.black);
            }
            ui.rangeField.setText(rangeName);
        }

        // At index 2 of three records, previous is enabled and next is disabled, because 3 < 3 is
        // false.
        ui.previousButton.setEnabled(docIndex != 0);
        ui.nextButton.setEnabled(docIndex + 1 < qDocRecordList.size());
    }

    /**
     * Each row is [null, area, null]: column 1 holds the area shown and saved, and column 2 is the
     * cell that opens the area picker. The table is padded to at least five rows with "" in column
     * 1, which getInterestQ skips. More than five areas are all kept.
     */
    private void setInterestQ(@Nullable final InterestQ interestQ) {
        Vector<Vector<?>> dataVector = new Vector<>(5);
        if (interestQ != null) {
            for (InterestData interestData : interestQ.getInterestDataList()) {
                dataVector.add(TableUtil.asVector(new InterestData[]{
                        null, interestData, null
                }));
            }
        }
        while (dataVector.size() < 5) {
            dataVector.add(TableUtil.asVector(new String[]{null, "", null}));
        }
        TableUtil.setData(ui.interestQTableModel, dataVector);
    }

    private void setUserGuideQ(@Nullable final UserGuideQ userGuideQ) {
        UserGuideFolderData userGuideFolderData = null;
        try {
            // If loading the folder fails, the error is logged and only the question's own entries
            // are listed.
            userGuideFolderData = (UserGuideFolderData) designerDataClient.getDesignerObject(getInstrumentId(),
                    UserGuideFolderData.class);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        Vector<Vector<?>> dataVector = new Vector<>();
        List<String> userGuideTextList = new ArrayList<>();
        if (userGuideQ != null) {
            for (UserGuideData userGuideData : userGuideQ.getUserGuideDataList()) {
                // A null entry is recorded with empty text, and its row holds null in column 0,
                // which getUserGuideQ skips when saving.
                String guideText = userGuideData == null ? "" : NVL.nvl(userGuideData.getGuideText());
                userGuideTextList.add(guideText);
                dataVector.add(TableUtil.asVector(new Serializable[]{userGuideData, Boolean.TRUE}));
            }
        }
        // Entries the question already uses come first, checked. Folder entries whose text is not
        // yet listed are added unchecked, but only when the folder holds more entries than the
        // rows already present. The text match is exact and case-sensitive.
        if (userGuideFolderData != null && userGuideFolderData.getUserGuideDataList().size() > dataVector.size()) {
            for (UserGuideData userGuideData : userGuideFolderData.getUserGuideDataList()) {
                if (userGuideData != null && !userGuideTextList.contains(userGuideData.getGuideText())) {
                    dataVector.add(TableUtil.asVector(new Serializable[]{userGuideData, Boolean.FALSE}));
                }
            }
        }
        TableUtil.setData(ui.userGuideQTableModel, dataVector);
    }

    @Override
    public void removeAllDataInUI() {
        // Resets every widget under the flag so the pick filter stays quiet. questionData and
        // qDocRecordList are left as they are.
        dataObjBeingSet = true;

        ui.rNumField.setText("");
        ui.secureDateP.setSelected(false);
        ui.securityCB.setSelectedIndex(0);
        ui.dataExtField.setText("");

        ui.titleField.setText("");
        ui.shortTitleField.setText("");
        ui.papiQNameField.setText("");
        ui.reportFlagsField.setText("");
        ui.yearField.setText("");
        ui.maxLoopsField.setText("");

        ui.qTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
        ui.commentPane.setText("");
        ui.universeArea.setText("");
        ui.rangeField.setText("");

        setPickName("(SAME_AS_DESIGN_PICK)");
        // An empty InterestQ still yields five blank rows through the padding in setInterestQ,
        // while the user-guide table is left with no rows.
        setInterestQ(new InterestQ());
        TableUtil.removeAll(ui.userGuideQTableModel);
        docIndex = 0;

        dataObjBeingSet = false;
    }

    @Override
    public String getObjectName() {
        // The object name is the documentation question name shown in the field, with surrounding
        // spaces removed.
        return ui.docQNameField.getText().trim();
    }

    public void disableHyperLinkButtons() {
        ui.gotoDocPickButton.setEnabled(false);
        ui.gotoDocRangeButton.setEnabled(false);
    }

    /**
     * Builds a new record from the record widgets. The data extension is read only for
     * multi-document types, and otherwise null. The range name is read only for types with a
     * documentation range, and otherwise "". The range carries only its name, with no id set here.
     */
    private QDocRecord getDocRecord() {
        String rNum = ui.rNumField.getText().trim();
        String security = (String) ui.securityCB.getSelectedItem();
        String dataExtension = DocumentationRules.hasMultiDoc(questionType) ? ui.dataExtField.getText().trim() : null;
        String title = StringUtil.replaceRightSingleQuote(ui.titleField.getText().trim());
        String titleShort = StringUtil.replaceRightSingleQuote(ui.shortTitleField.getText().trim());
        String rangeName = DocumentationRules.hasDocRange(questionType) ? ui.rangeField.getText().trim() : "";

        QDocRecord qDocRecord = new QDocRecord();
        qDocRecord.setRNum(rNum);
        qDocRecord.setSecurity(security);
        qDocRecord.setDataExtension(dataExtension);
        qDocRecord.setTitle(title);
        qDocRecord.setTitleShort(titleShort);
        RangeData rangeData = new RangeData();
        rangeData.setRangeName(rangeName);
        qDocRecord.setRangeData(rangeData);

        return qDocRecord;
    }

    @Nonnull
    public List<QDocRecord> getQDocRecordList() {
        // A blank question is created so that later saves can read its QNum without a null check.
        if (questionData == null) {
            questionData = new QuestionData();
        }

        if (!DocumentationRules.hasDoc(questionType)) {
            // This returns an immutable empty list, so callers must not add to the result for
            // types without documentation.
            return Collections.emptyList();
        }

        QDocRecord docRecord = getDocRecord();

        if (qDocRecordList == null) {
            qDocRecordList = new ArrayList<>();
        }

        // The widgets overwrite the record at docIndex in the live list, or become the first
        // record of an empty list. If docIndex is past the end, only a trace is written and the
        // current edits are not stored.
        if (qDocRecordList.isEmpty()) {
            qDocRecordList.add(docRecord);
        } else if (docIndex < qDocRecordList.size()) {
            qDocRecordList.set(docIndex, docRecord);
        } else {
            GUI.trace(docIndex + " is the docNum and " + qDocRecordList.size() + " is the size.");
        }

        return qDocRecordList;
    }

    public void setQNameQText(final String qName, final String qText) {
        ui.docQNameField.setText(qName);
        // Unlike fillDesignerObject, the text is set as given, without patchHtmlString.
        ui.qTextPane.setText(qText);
    }

    public void setQDocRecordList(final List<QDocRecord> qDocRecordList) {
        this.qDocRecordList = qDocRecordList;
    }

    public int getSecureDateFlag() {
        // Returns 1 only when the checkbox's panel is visible and the box is checked, so a hidden
        // but checked box saves 0.
        return ui.secureDateP.getParent().isVisible() && ui.secureDateP.isSelected() ? 1 : 0;
    }

    @Nullable
    @Override
    public QuestionData getDesignerObjectInUI() throws ClientException {
        // Builds a new QuestionData instead of changing questionData. Only the QNum is copied from
        // the loaded question, and a duplicate area of interest aborts the whole build with
        // ClientException.
        if (!DocumentationRules.hasDoc(questionType)) {
            return null;
        }

        QuestionData questionDataInUI = new QuestionData();
        QDocData docDataInUI = new QDocData();
        String docQName = ui.docQNameField.getText().trim();
        String qTable = rosterQFlag ? "ROSTER" : "QUESTION";
        String year = ui.yearField.getText().trim();
        int docFlag = ui.documentP.isSelected() ? 1 : 0;
        String docPickName = getPickName();
        int secureDateFlag = getSecureDateFlag();
        String maxLoopsString = ui.maxLoopsField.getText().trim();
        // An empty field saves 0, matching the way fillDesignerObject shows 0 as empty.
        int maxLoopsToDoc = maxLoopsString.isEmpty() ? 0 : Integer.parseInt(maxLoopsString);
        String reportFlag = ui.reportFlagsField.getText().trim();
        String papiQName = ui.papiQNameField.getText().trim();
        String archcmtDoc = ui.commentPane.getText();
        String universe = ui.universeArea.getText();
        // The combo index counts from 0 while the stored level counts from 1, so index 2 saves
        // level 3.
        int investigatorFlag = ui.gatorLevelCB.getSelectedIndex() + 1;

        // questionData must have been set by a fill or by getQDocRecordList before this point.
        docDataInUI.setQNum(questionData.getQNum());
        docDataInUI.setDocQName(docQName);
        docDataInUI.setYear(year);
        docDataInUI.setDocFlag(docFlag);

        PickData docPickData = new PickData();
        docPickData.setPickName(docPickName);
        docDataInUI.setDocPickData(docPickData);
        docDataInUI.setPapiQName(papiQName);
        docDataInUI.setSecurityDataFlag(secureDateFlag);
        docDataInUI.setMaxloopsToDoc(maxLoopsToDoc);
        docDataInUI.setQTable(qTable);
        docDataInUI.setReportFlags(reportFlag);
        docDataInUI.setArchcmtDoc(archcmtDoc);
        docDataInUI.setUniverse(universe);
        docDataInUI.setInvestigatorFlag(investigatorFlag);

        List<QDocRecord> qDocRecordListInUI = docDataInUI.getQDocRecordList();
        QDocRecord docRecordInUI = getDocRecord();

        // The stored records are copied into the new data, and the slot at docIndex takes the
        // current widget values, so a record the user never left is still saved.
        if (qDocRecordList == null || qDocRecordList.isEmpty()) {
            qDocRecordListInUI.add(docRecordInUI);
        } else {
            qDocRecordListInUI.addAll(qDocRecordList);
            qDocRecordListInUI.set(docIndex, docRecordInUI);
        }

        InterestQ interestQInUI = getInterestQ();
        UserGuideQ userGuideQInUI = getUserGuideQ();

        questionDataInUI.setQDocData(docDataInUI);
        questionDataInUI.setInterestQ(interestQInUI);
        questionDataInUI.setUserGuideQ(userGuideQInUI);

        return questionDataInUI;
    }

    /**
     * Reads column 1 of each row in table order, which the move buttons can change. Only non-empty
     * InterestData cells are saved, and blank padding rows are skipped. Two areas that differ only
     * in case, such as "Health" and "health", stop the save.
     */
    private InterestQ getInterestQ() throws ClientException {
        InterestQ interestQ = new InterestQ();
        List<InterestData> interestDataList = interestQ.getInterestDataList();
        if (ui.interestQTable != null) {
            for (int i = 0; i < ui.interestQTable.getRowCount(); i++) {
                Object interestRow = ui.interestQTable.getValueAt(i, 1);
                String areaName1 = NVL.nvlObj(interestRow);
                if (!areaName1.isEmpty() && (interestRow instanceof InterestData)) {
                    interestDataList.add((InterestData) interestRow);
                }
                // Each row is compared, ignoring case, with every later row in the table. A match
                // aborts the whole save with ClientException.
                // A non-empty cell that is not InterestData still takes part in the check but is
                // not saved.
                for (int x = (i + 1); x < ui.interestQTable.getRowCount(); x++) {
                    Object ob2 = ui.interestQTable.getValueAt(x, 1);
                    String areaName2 = NVL.nvlObj(ob2);
                    if (areaName1.equalsIgnoreCase(areaName2) && !areaName1.isEmpty()) {
                        throw new ClientException("Duplicate area of interest.");
                    }
                }
            }
        }
        return interestQ;
    }

    /**
     * Keeps only rows whose column 1 is exactly Boolean.TRUE and whose column 0 holds a
     * UserGuideData. The entries are saved in the current table order.
     */
    private UserGuideQ getUserGuideQ() {
        UserGuideQ userGuideQ = new UserGuideQ();
        List<UserGuideData> userGuideDataList = userGuideQ.getUserGuideDataList();
        if (ui.userGuideQTable != null) {
            int rowCount = ui.userGuideQTable.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                boolean ugFlag = Boolean.TRUE.equals(ui.userGuideQTable.getValueAt(i, 1));
                Object tableObj = ui.userGuideQTable.getValueAt(i, 0);
                if (!ugFlag || !(tableObj instanceof UserGuideData)) {
                    continue;
                }
                userGuideDataList.add((UserGuideData) ui.userGuideQTable.getValueAt(i, 0));
            }
        }
        return userGuideQ;
    }

    private void previousButtonAction() {
        try {
            if (qDocRecordList == null) {
                return;
            }

            // The shown record is written back before the index moves, so edits made on it are
            // kept in the list.
            qDocRecordList.set(docIndex, getDocRecord());

            // At index 0 the index stays put and the same record is shown again, though its edits
            // are still written back.
            if (docIndex > 0) {
                docIndex--;
            }

            fillDocRecord(docIndex);
            ui.nextButton.setEnabled(true);

            if (docIndex == 0) {
                ui.previousButton.setEnabled(false);
            }
        } catch (Exception ce) {
            GUI.notifyUser(ce);
        }
    }

    private void nextButtonAction() {
        try {
            if (qDocRecordList == null) {
                return;
            }

            // For three records the last index is 2, and an empty list counts as 0.
            int lastIndex = qDocRecordList.isEmpty() ? 0 : qDocRecordList.size() - 1;

            qDocRecordList.set(docIndex, getDocRecord());
            // At the last record the index does not move; the record is written back and shown
            // again.
            if (docIndex < lastIndex) {
                docIndex++;
            }
            fillDocRecord(docIndex);
            ui.previousButton.setEnabled(true);
            if (docIndex == lastIndex) {
                ui.nextButton.setEnabled(false);
            }
        } catch (Exception ce) {
            GUI.notifyUser(ce);
        }
    }

    private void doDocPick() {
        // The dialog is given the doc pick field as its target and this presenter as its related
        // controller, so a chosen pick goes through the field's document filter.
        ArrowButtonPopupDialog pickDialog = new ArrowButtonPopupDialog(ui.docPickField, getInstrumentId(), 0, DesignerData.PICK,
                newRecordDialogFactory, designerDataClient, groupDataClient);

        pickDialog.setQuestionType(questionType);
        pickDialog.setRelateUIController(this);
        CenterFrame.setCenter(pickDialog);
    }

    private void initActionInUI() {
        // Each field gets a document that enforces its length and character rules, so the limits
        // hold for both typed and pasted text.
        ui.rNumField.setDocument(new LimitCharactersDocument(10));
        ui.titleField.setDocument(new UpperCaseDocument(255));
        // The label shows the caret position, not the text length. With the caret after the
        // twelfth character it reads "Title: (12)".
        ui.titleField.addCaretListener(ce -> {
            int dot = ce.getDot();
            ui.titleLabel.setText("Title: (" + dot + ")");
        });
        ui.shortTitleField.setDocument(new UpperCaseDocument(50));
        ui.shortTitleField.addCaretListener(ce -> {
            int dot = ce.getDot();
            ui.sTitleLabel.setText("Short Title: (" + dot + ")");
        });
        ui.papiQNameField.setDocument(new FilteringDocument(50, new NoSpaceFilter("_")));
        ui.reportFlagsField.setDocument(new LimitCharactersDocument(100));
        ui.rangeField.setDocument(new UpperCaseNoSpaceDocument(50));

        // The question text is display-only; it is filled from the question or by setQNameQText.
        ui.qTextPane.setEditable(false);

        ui.commentPane.setLineWrap(true);
        ui.commentPane.setWrapStyleWord(true);
        ui.commentPane.setDocument(new LimitCharactersDocument(4000));

        ui.universeArea.setLineWrap(true);
        ui.universeArea.setWrapStyleWord(true);
        ui.universeArea.setDocument(new LimitCharactersDocument(4000));

        PopupListener.register(ui.commentPane, ui.universeArea);
        ui.yearField.setDocument(new UpperCaseDigitsNoSpaceDocument(6));
        ui.maxLoopsField.setDocument(new IntegerDocument(3));

        // Top, up, down and bottom reorder rows, and that order is the order getInterestQ and
        // getUserGuideQ save.
        TableUtil.addMoveActions(ui.interestQTable, ui.aoiTopButton, ui.aoiUpButton, ui.aoiDownButton, ui.aoiBottomButton);
        TableUtil.addMoveActions(ui.userGuideQTable, ui.ugTopButton, ui.ugUpButton, ui.ugDownButton, ui.ugBottomButton);

        ui.updateButton.addActionListener(e -> {
            // Questions not yet stored have QNum 0, so there is no history to ask for.
            if (questionData == null || questionData.getQNum() == 0) {
                return;
            }
            String updateMsg = "There is no update information of this question.";
            // If the lookup fails, the error is logged and the default message is shown instead.
            try {
                updateMsg = updateInfoClient.getUpdateInfo(getInstrumentId(), questionData.getQNum(),
                        questionData.isRosterQuestionFlag(), getLanguage().getValue());
            } catch (Exception ex) {
                GUI.log(ex);
            }
            JOptionPane.showMessageDialog(MainDesignerFrame.getInstance(), updateMsg);
        });

        ui.gotoDocRangeButton.addActionListener(e -> {
            if (questionData == null || questionData.getQNum() <= 0) {
                return;
            }
            MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
            String rangeName = ui.rangeField.getText().trim();
            // An empty range name is reported, and the tree is not searched.
            if (rangeName.isEmpty()) {
                JOptionPane.showMessageDialog(mainFrame, "Range name is empty.");
                return;
            }
            // Looks up the range node by name within the current instrument and selects it in the
            // tree. If none is found, the user is told instead.
            DesignerTreeNode node = mainFrame.getTree().findNodeByData(getInstrumentId(), DesignerData.RANGE, rangeName);
            if (node == null) {
                JOptionPane.showMessageDialog(mainFrame, "Cannot pick " + rangeName);
            } else {
                mainFrame.setCurrentTreeNode(node);
            }
        });

        ui.rangeButton.addActionListener(e -> {
            ArrowButtonPopupDialog rangeDialog = new ArrowButtonPopupDialog(ui.rangeField, getInstrumentId(), 0,
                    DesignerData.RANGE, newRecordDialogFactory, designerDataClient, groupDataClient);
            CenterFrame.setCenter(rangeDialog);
        });

        ui.gotoDocPickButton.addActionListener(e -> {
            if (questionData == null || questionData.getQNum() <= 0) {
                return;
            }
            String pickName = getPickName();
            // getPickName() maps "(SAME_AS_DESIGN_PICK)" to an empty name; fall back to the design pick
            if (pickName.isEmpty()) {
                // With no design data or design pick, the name stays empty and the user is told
                // below.
                if (questionData.getQDesignData() == null || questionData.getQDesignData().getPickData() == null) {
                    pickName = "";
                } else {
                    pickName = NVL.nvl(questionData.getQDesignData().getPickData().getPickName());
                }
            }
            MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
            if (pickName.isEmpty()) {
                JOptionPane.showMessageDialog(mainFrame, "Pick name is empty.");
                return;
            }
            // Looks up the pick node by name within the current instrument and selects it in the
            // tree. If none is found, the user is told instead.
            DesignerTreeNode node = mainFrame.getTree().findNodeByData(getInstrumentId(), DesignerData.PICK, pickName);
            if (node == null) {
                JOptionPane.showMessageDialog(mainFrame, "Cannot pick " + pickName);
            } else {
                mainFrame.setCurrentTreeNode(node);
            }
        });

        ((AbstractDocument) ui.docPickField.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void replace(final FilterBypass fb, final int offset, final int length, final String text,
                                final AttributeSet attrs) throws BadLocationException {

                // A merge runs only in dynamic select-all or ROSTER_PICK_ALL mode, only for
                // changes not made during a fill, and only when the new text differs from the
                // current text.
                if ((parentController.isDynamicSelectAll()
                        || questionType == QuestionType.ROSTER_PICK_ALL)
                        && !isDataObjBeingSet()
                        && !ui.docPickField.getText().equals(text)) {

                    // The merge is deferred so it runs after this replace has updated the field.
                    // It sends the current records, with the widget edits written in, to the
                    // parent, then shows the first merged record.
                    SwingUtilities.invokeLater(() -> {
                        try {

                            List<QDocRecord> mergedQDocRecordList = getParentController()
                                    .mergeQDocRecords(getQDocRecordList());

                            setQDocRecordList(mergedQDocRecordList);
                            setDocIndex(0);
                            fillDocRecord(0);
                        } catch (Exception ex) {
                            GUI.notifyUser(ex);
                        }
                    });
                }
                // The text change is always applied, whether or not a merge was scheduled.
                super.replace(fb, offset, length, text, attrs);
            }
        });

        ui.docPickField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // A double-click on the read-only field opens the same pick dialog as the button.
                if (e.getClickCount() >= 2) {
                    doDocPick();
                }
            }
        });
        ui.docPickButton.addActionListener(e -> doDocPick());
        ui.previousButton.addActionListener(e -> previousButtonAction());
        ui.nextButton.addActionListener(e -> nextButtonAction());

        ui.interestQTable.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent me) {
                Point p = me.getPoint();
                int row = ui.interestQTable.rowAtPoint(p);
                int col = ui.interestQTable.columnAtPoint(p);
                // Only users allowed to update documentation for this instrument can open the area
                // picker.
                if (PrivilegeLookup.privilegeLookup().userMay(DesignerAction.UPDATE, DesignerData.DOCUMENTATION,
                        getInstrumentId())) {
                    // A press on column 2, or a double-click on column 1, opens the area picker
                    // for that row, and the picker writes its choice into that table row.
                    if ((col == 2) || ((me.getClickCount() == 2) && (col == 1))) {
                        ArrowButtonPopupDialog aoiPopDialog = new ArrowButtonPopupDialog(null,
                                getInstrumentId(), 0, DesignerData.AOI,
                                newRecordDialogFactory, designerDataClient, groupDataClient);
                        aoiPopDialog.setInterestQTableCell(ui.interestQTable, row);
                        CenterFrame.setCenter(aoiPopDialog);
                    }
                }
            }
        });
    }
}
