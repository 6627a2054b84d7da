/*
 * Coordinates a question-editing presenter and a documentation presenter that share one tabbed
 * view, passing fill, language, instrument, privilege, clear and stop-editing calls to both. When
 * the user opens the documentation tab, or when the edited object is collected at FULL privilege
 * or above, it compares the question pane's current type, mask and pick extensions with the
 * documentation records. If they differ, it rebuilds the record list with one record per date part
 * or pick value, reusing records whose extensions match. questionData, originalQType, rosterQFlag
 * and rosterName are set by fillDesignerObject and then read and updated by the comparison and
 * merge steps. getDesignerObjectInUI decides which panes contribute to the returned object from
 * the stored privilege level.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InterestQ;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QDocData;
import edu.telravel.designer.shared.designerobject.QDocRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.RosterQDesignData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.UserGuideQ;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.DocumentationRules;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.SetUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

/**
 * Presenter over a two-tab view; the code treats tab index 0 as the question pane and index 1 as
 * the documentation pane, and both child presenters are given this one as their parent.
 */
@ParametersAreNonnullByDefault
public class QuestionDocTabbedPresenter extends DesignerUiPresenter<QuestionDocTabbedView, QuestionData> {

    /**
     * Date-part extensions; mergeQDocRecords turns each mask character c into "~"+c and keeps only
     * results found in this set, so only M, D and Y letters in a mask produce documentation
     * records.
     */
    private static final Set<String> DATE_EXTENSIONS = SetUtil.immutableSet("~M", "~D", "~Y");

    @NonNull
    private final DesignerDataClient designerDataClient;

    /**
     * Object from the last fillDesignerObject call; quexDataChanged creates an empty one when this
     * is null, and updates its type and masks in place as it finds changes.
     */
    private QuestionData questionData;
    /**
     * Holds getRosterId for roster questions and getSectionId otherwise; used for the roster tree
     * lookup in fillDesignerObject and the RosterNameData fetch in handleTableChanged.
     */
    private int secOrRosterId; // could be either sectionId or rosterId
    /**
     * Starts as the filled object's type, but quexDataChanged overwrites it with the type shown in
     * the question pane, so after a type edit every merge and comparison branch follows the pane
     * rather than the stored data.
     */
    private QuestionType originalQType;
    /**
     * Chooses between QDesignData and RosterQDesignData when masks are compared, and whether
     * documentation names get the roster-name prefix.
     */
    private boolean rosterQFlag; // Flag to check if it's roster Question
    /**
     * Read from the roster's tree node in fillDesignerObject when the question is a roster
     * question, and set to null otherwise; setRosterQFlag does not change it.
     */
    private String rosterName; // For rosterQ name

    /**
     * Starts at NONE, so until setUiPrivLevel raises it getDesignerObjectInUI falls through every
     * branch and returns questionData unchanged.
     */
    @NonNull
    private PrivilegeLevel privilegeLevel = PrivilegeLevel.NONE;

    @NonNull
    private final QuestionUiPresenter quexUIController;

    @NonNull
    private final DocUiPresenter docUIController;

    /**
     * Builds both child presenters from the same data clients, so the question pane, the
     * documentation pane and this presenter all read through one DesignerDataClient.
     */
    public QuestionDocTabbedPresenter(DesignerDataClient designerDataClient,
                                      IndividualDataClient individualDataClient,
                                      GroupDataClient groupDataClient,
                                      MediaClient mediaClient,
                                      UpdateInfoClient updateInfoClient,
                                      NewRecordDialogFactory newRecordDialogFactory) {

        this(
                new QuestionUiPresenter(designerDataClient, individualDataClient, groupDataClient, mediaClient, updateInfoClient, newRecordDialogFactory),
                new DocUiPresenter(designerDataClient, groupDataClient, updateInfoClient, newRecordDialogFactory),
                designerDataClient
        );
    }

    private QuestionDocTabbedPresenter(QuestionUiPresenter quexUIController,
                                       DocUiPresenter docUIController,
                                       DesignerDataClient designerDataClient) {
        // The view receives the two child UIs, question pane first and documentation pane second,
        // matching the tab indexes 0 and 1 used throughout this class.
        super(new QuestionDocTabbedView(quexUIController.getUi(), docUIController.getUi()));
        this.designerDataClient = designerDataClient;
        this.docUIController = docUIController;
        // Each child gets this presenter as its parent; getPrivilegeLevel is package-private, so
        // only classes in this package can read the level through it.
        docUIController.setParentController(this);
        this.quexUIController = quexUIController;
        quexUIController.setParentController(this);

        // Any failure while registering the tab listener is logged rather than thrown, so
        // construction still finishes, but switching tabs would then not regenerate documentation.
        try {
            initActionInUI();
        }catch (Exception ex){
            GUI.log(ex);
        }
    }

    @Override
    public void fillDesignerObject(QuestionData questionData) {
        this.questionData = questionData;
        // For roster questions the id used later is the roster's id, not the section's.
        secOrRosterId = questionData.isRosterQuestionFlag() ? questionData.getRosterId() : questionData.getSectionId();
        originalQType = questionData.getQType();

        rosterQFlag = questionData.isRosterQuestionFlag();
        if (rosterQFlag) {
            // requireNonNull makes a roster missing from the tree fail here with
            // NullPointerException, before either child pane is filled.
            DesignerTreeNode rosterNode = Objects.requireNonNull(MainDesignerFrame.getInstance().getTree().findNodeByData(getInstrumentId(), DesignerData.ROSTER, secOrRosterId));
            rosterName = rosterNode.getUserObject().getName();
        } else {
            rosterName = null;
        }

        // This presenter's own state is set before the children are filled, so any callback they
        // make during filling sees the new question.
        quexUIController.fillDesignerObject(questionData);
        docUIController.fillDesignerObject(questionData);
    }

    @Override
    protected void languageChanged() {
        // Both panes always get the same language, so question text and documentation stay in
        // step.
        quexUIController.setLanguage(getLanguage());
        docUIController.setLanguage(getLanguage());
    }

    @Override
    protected void instrumentIdChanged() {
        // Both panes get the same instrument id that this presenter uses for its own tree lookups.
        quexUIController.setInstrumentId(getInstrumentId());
        docUIController.setInstrumentId(getInstrumentId());
    }

    @Nonnull
    PrivilegeLevel getPrivilegeLevel() {
        return privilegeLevel;
    }

    @Override
    public void setUiPrivLevel(PrivilegeLevel privLevel) {
        // The level is stored before forwarding because getDesignerObjectInUI reads it to choose
        // which panes to collect from.
        privilegeLevel = privLevel;
        quexUIController.setUiPrivLevel(privLevel);
        docUIController.setUiPrivLevel(privLevel);
    }

    @Override
    public void removeAllDataInUI() {
        quexUIController.removeAllDataInUI();
        docUIController.removeAllDataInUI();
    }

    @Override
    public void stopEditing() {
        quexUIController.stopEditing();
        docUIController.stopEditing();
    }

    public void setRosterQFlag(boolean rosterQFlag) {
        // Only this flag and the question pane's flag change here; rosterName and secOrRosterId
        // keep the values set by the last fill.
        this.rosterQFlag = rosterQFlag;
        quexUIController.setRosterQuexFlag(rosterQFlag);
    }

    public void setPreviousQNum(int previousQNum) {
        quexUIController.setPreviousQNum(previousQNum);
    }

    public void setQuestionMode() {
        // Selects the question tab; this index never triggers regeneration, because
        // handleTableChanged returns at once for index 0.
        if (ui.tabbedPane.getSelectedIndex() != 0) {
            ui.tabbedPane.setSelectedIndex(0);
        }
    }

    public void setDocumentationMode() {
        // Moving to index 1 fires the tab listener, so handleTableChanged runs and may rebuild the
        // documentation records.
        if (ui.tabbedPane.getSelectedIndex() != 1) {
            ui.tabbedPane.setSelectedIndex(1);
        }
    }

    public void setNewRecordMode() {
        // In new-record mode both panes turn off their navigation or hyperlink controls.
        quexUIController.disableExternalNavigation();
        docUIController.disableHyperLinkButtons();
    }

    public void setQuestionType(QuestionType questionType) {
        // Both panes get the type, so the documentation pane can lay out records to match the
        // question pane.
        quexUIController.setQuestionType(questionType);
        docUIController.setQuestionType(questionType);
    }

    @Override
    public String getObjectName() {
        // The object's name is taken from the question pane only.
        return quexUIController.getObjectName();
    }

    /**
     * Get Question Type on question Pane
     * @return QuestionType
     */
    public QuestionType getQTypeInUI() {
        // Returns the type currently selected in the question pane, which may differ from the
        // stored object's type.
        return quexUIController.getQType();
    }

    /**
     * Compare the QDocData & QuestionData.
     * @param qDocRecordList
     * @return boolean
     * @throws ClientException
     */
    private boolean quexDataChanged(List<QDocRecord> qDocRecordList) throws ClientException {
        // Reports whether the question pane has moved away from the documentation records, and
        // updates state as a side effect: the type and masks it detects are written into
        // questionData and originalQType. A second call with no further edits therefore reports no
        // type change. Masks matter only for DATE and INTERNAL_FUNCTION; pick comparison applies
        // only to SELECT_ALL and MATRIX.
        boolean dataChanged = false;
        if (questionData == null) {
            questionData = new QuestionData();
        }

        String pickNameInQuexUI = quexUIController.getPickNameNoChecking();
        QuestionType qTypeInQuexUI = quexUIController.getQType();
        boolean qTypeChanged = false;

        if (qTypeInQuexUI != originalQType) {
            // The new type is recorded at once, which is why the pick comparison below uses the
            // pane's type rather than the stored one.
            originalQType = qTypeInQuexUI;
            questionData.setQType(qTypeInQuexUI);
            qTypeChanged = true;
        }

        if (originalQType == QuestionType.DATE || originalQType == QuestionType.INTERNAL_FUNCTION) {
            String maskInQuexUI = quexUIController.getMask();
            if (!rosterQFlag) {
                // QNum 0 marks a record not yet saved: it gets fresh design data carrying the
                // pane's mask and is always reported as changed.
                if (questionData.getQNum() == 0) { // It's new record and just click JMenuItem
                    GUI.trace("New question.");
                    QDesignData designData = new QDesignData();
                    designData.setMask(maskInQuexUI);
                    questionData.setQDesignData(designData);
                    return true;
                } else {
                    // A null stored mask becomes "" so the case-insensitive comparison below can
                    // run; a blank pane mask then compares equal.
                    if (questionData.getQDesignData().getMask() == null) {
                        questionData.getQDesignData().setMask("");
                    }

                    if (!questionData.getQDesignData().getMask().equalsIgnoreCase(maskInQuexUI)) {
                        dataChanged = true;
                        String origMask = questionData.getQDesignData().getMask();
                        if (originalQType == QuestionType.DATE) {
                            // A same-length mask change does not force a rebuild on its own:
                            // stored "MDY" and pane "DMY" both have length 3, so the result is
                            // qTypeChanged (false unless the type also changed). Stored "MY"
                            // against "MDY" differs in length and stays true. Either way the new
                            // mask is saved.
                            if (!StringUtil.isNullOrEmpty(origMask) && origMask.length() == maskInQuexUI.length()) {
                                dataChanged = qTypeChanged;
                            }
                        }
                        questionData.getQDesignData().setMask(maskInQuexUI);
                        return dataChanged;
                    }
                }
            } else {
                if (questionData.getQNum() == 0) { // It's new record and just click JMenuItem
                    RosterQDesignData rQDesignData = new RosterQDesignData();
                    rQDesignData.setMask(maskInQuexUI);
                    questionData.setRosterQDesignData(rQDesignData);
                    return true;
                } else {
                    if (questionData.getRosterQDesignData().getMask() == null) {
                        questionData.getRosterQDesignData().setMask("");
                    }

                    // The roster branch keeps the old mask before overwriting it, so the same
                    // length rule as the non-roster branch can still be applied.
                    String origMask = questionData.getRosterQDesignData().getMask();
                    if (!questionData.getRosterQDesignData().getMask().equalsIgnoreCase(maskInQuexUI)) {
                        dataChanged = true;
                        questionData.getRosterQDesignData().setMask(maskInQuexUI);
                        if (originalQType == QuestionType.DATE) {
                            if (!StringUtil.isNullOrEmpty(origMask) && origMask.length() == maskInQuexUI.length()) {
                                dataChanged = qTypeChanged;
                            }
                        }
                        return dataChanged;
                    }
                }
            }
        }

        // Reached when masks matched or did not apply; a type change alone still forces a rebuild.
        if (qTypeChanged) {
            return true;
        }

        if (originalQType == QuestionType.SELECT_ALL || originalQType == QuestionType.MATRIX) {
            // The pane reports "DIRTY_DATA" as its pick name; the pick comparison is then skipped
            // and no change is reported.
            if (pickNameInQuexUI.equals("DIRTY_DATA")) {
                return false;
            } else {
                dataChanged = compareSelectAllOrMatrix(qDocRecordList, dataChanged);
            }
        }

        return dataChanged;
    }

    /**
     * Returns true at the first difference it finds between the question pane's pick extensions
     * and the documentation records; otherwise it returns the dataChanged value it was given. Some
     * branches also write a pick name or default pick into the documentation pane before returning
     * true.
     */
    private boolean compareSelectAllOrMatrix(List<QDocRecord> qDocRecordList, boolean dataChanged) throws ClientException {
		/*
		 * This list represents
		 * the pickExtension for the pickValues within the pickName on the question 
		 * pane.  If there are no pickValues defined, the list will be empty.
		 */
        List<String> quexPickExts = quexUIController.getPickValueExtensions();

		/*
		 * qDocRecordList represents
		 * the "data extensions" for each of the known docs.  If there is only 
		 * one doc, and it has no data extension, we will need to handle that
		 * condition differently here.
		 * This list may have zero elements in it - consider it a bug if it has
		 * more than 0 and no pickName.
		 */

        if (originalQType == QuestionType.MATRIX && quexPickExts.isEmpty()) {
			/*
			 * Doc extension values only make sense in the context of a static pick.
			 * In the case of a MATRIX type question, we only compare the size() of
			 * the lists.  If there is only one rowlabel record and it has an empty
			 * "data extension" we assume that the function below populated the 
			 * row label record rather than user edits, and accept the presence
			 * of the non-empty text value via the question pane.
			 */
            if (!qDocRecordList.isEmpty() && qDocRecordList.size() != 1
                    && !qDocRecordList.get(0).getDataExtension().isEmpty()) {
                // With no question-pane pick values, a rebuild is reported only for two or more
                // records whose first has a non-empty extension: an empty list, one record, or two
                // records whose first extension is "" all keep the incoming value.
                return true;
            }

            return dataChanged;
        }

		/*
		 * We only do this comparison for select_all and matrix questions.
		 * We have determined that even when perform such a comparison
		 * for question types of matrix and except the difference in
		 * pickExtensions, the titleShort field is still important.
		 * In the "ideal" case, the titleShort fields should be the same
		 * in both panes, but there is at least one use case where they
		 * are not, but are initially a match.
		 * It is this user error case that we are attempting to prevent 
		 * from being reported as False Negative differences. 
		 * The only problem we found by not including this test is that
		 * when adding rows to a matrix, the change in quantity is not
		 * represented below; ie. a selectAll and matrix question may
		 * differ in number of rows and the code below would not "see"
		 * the difference.
		 */
        if (!quexPickExts.isEmpty() && !docUIController.getPickName().isEmpty()) {
            /*
			 * Both panes have a pick: reset the doc pick to its default and
			 * report a change so the doc records get regenerated.
			 */
            docUIController.setDefaultDocPick(); //Sync up the default pick for almost matching pickname
            return true;
        } else if (originalQType == QuestionType.SELECT_ALL && !qDocRecordList.isEmpty()
                && quexPickExts.isEmpty()) {
            // A select-all with no static pick values but existing records: compare against the
            // pick name and pick symbol stored in the design data, which stay "" when there is no
            // design data.
            String qDesignDataPickName = "";
            String qDesignDataPickSymbol = "";
            QDesignData qDesignData = questionData.getQDesignData();
            if (qDesignData != null) {
                qDesignDataPickName = getPickNameInData(qDesignData);
                qDesignDataPickSymbol = NVL.nvl(qDesignData.getPickSymbol());
            }

            // If the documentation pane has no pick, and there are several records or a non-blank
            // stored pick name, the stored name is copied into the pane and a rebuild is reported.
            if (docUIController.getPickName().isEmpty()
                    && (qDocRecordList.size() > 1 || !StringUtil.isNullOrWs(qDesignDataPickName))) {
                docUIController.setPickName(qDesignDataPickName);
                return true;
            }

            // A pick symbol now in the question pane but absent from the stored design data means
            // the select-all has become dynamic, so a rebuild is reported.
            if (qDesignDataPickSymbol.isEmpty() && !quexUIController.getPickSymbolNoChecking().isEmpty()) {
                if (docUIController.getPickName().isEmpty()) {
                    docUIController.setPickName(qDesignDataPickName);
                }
                return true;
            }
        } else if (quexPickExts.size() != qDocRecordList.size()) {
            // Different counts mean pick values were added or removed, such as two question-pane
            // extensions against three records.
            return true;
        } else {
            // Positional, case-insensitive comparison, with a null record extension treated
            // through NVL; with pane ["~1","~2"] against records ["~1","~3"] the loop returns true
            // at index 1.
            for (int x = 0; x < quexPickExts.size(); x++) {
                String docExt = NVL.nvl(qDocRecordList.get(x).getDataExtension());
                if (!quexPickExts.get(x).equalsIgnoreCase(docExt)) {
                    return true;
                }
            }
        }

        return dataChanged;
    }

    private String getPickNameInData(QDesignData qDesignData) {
        // With no pick data the name is ""; otherwise the stored pick name is passed through
        // NVL.nvl.
        if (qDesignData.getPickData() != null) {
            return NVL.nvl(questionData.getQDesignData().getPickData().getPickName());
        } else {
            return "";
        }
    }

    /**
     * Merge the QDocData from QuestionUI and DocUI
     * @param qDocRecordListInUI
     * @return List<QDocRecord>
     * @throws ClientException
     */
    protected List<QDocRecord> mergeQDocRecords(List<QDocRecord> qDocRecordListInUI) throws ClientException {
        // Builds the documentation records the current type needs, reusing UI records where
        // possible. Types without documentation lose their QDocData and get an empty list.
        List<QDocRecord> mergedQDocRecordList = new ArrayList<>();
        if (!DocumentationRules.hasDoc(originalQType)) {
            if (questionData.getQDocData() != null) {
                questionData.setQDocData(null);
            }

            return mergedQDocRecordList;
        }

        QDocRecord docRecord;
        if (!qDocRecordListInUI.isEmpty()) {
            // The first UI record is the template whose number, security, titles and range seed
            // any new records; with no UI records a blank one with security "Public" is used.
            docRecord = qDocRecordListInUI.get(0);
        } else {
            docRecord = new QDocRecord();
            docRecord.setSecurity("Public");
        }

        // Single-document types keep only the template itself, changed in place: its extension is
        // cleared and its range dropped unless the type allows a documentation range.
        if (DocumentationRules.hasSingleDoc(originalQType)) {
            docRecord.setDataExtension("");
            if (!DocumentationRules.hasDocRange(originalQType)) {
                docRecord.setRangeData(null);
            }

            mergedQDocRecordList.add(docRecord);
            return mergedQDocRecordList;
        }

        // Template fields are read once here; every record created below gets these same values.
        String rNum = NVL.nvl(docRecord.getRNum());
        String security = NVL.nvl(docRecord.getSecurity());
        String title = NVL.nvl(docRecord.getTitle());
        String titleShort = NVL.nvl(docRecord.getTitleShort());

        RangeData rangeData;
        if (DocumentationRules.hasDocRange(originalQType)) {
            // A new RangeData holding only the template's range id and name; every record created
            // in this call gets this same instance, or null for types without a documentation
            // range.
            rangeData = new RangeData();
            RangeData docRangeData = docRecord.getRangeData();
            if (docRangeData != null) {
                rangeData.setRangeId(docRangeData.getRangeId());
                rangeData.setRangeName(NVL.nvl(docRangeData.getRangeName()));
            }
        } else {
            rangeData = null;
        }

        if (originalQType == QuestionType.DATE || originalQType == QuestionType.INTERNAL_FUNCTION) {
            // Removing " DESC" first keeps its letter D from being taken as a day part: "MY DESC"
            // becomes "MY", giving records "~M" and "~Y". A mask "MDY" gives "~M", "~D", "~Y",
            // each taken from the UI list when one matches.
            String mask = StringUtil.toUpper(quexUIController.getMask()).replace(" DESC", "");
            for (char maskChar : mask.toCharArray()) {
                String ext = "~" + maskChar;
                QDocRecord existingRecord = getQDocRecordByDataExtension(qDocRecordListInUI, ext);
                if (DATE_EXTENSIONS.contains(ext)) {
                    mergedQDocRecordList.add(Objects.requireNonNullElseGet(existingRecord, () -> new QDocRecord(rNum, security, ext, title, titleShort, rangeData)));
                }
            }
            // No date part in the mask: fall back to a single record without extension
            if (mergedQDocRecordList.isEmpty()) {
                // When the mask has none of M, D or Y, one record with an empty extension is kept
                // so the pane still has something to show.
                mergedQDocRecordList.add(new QDocRecord(rNum, security, "", title, titleShort, rangeData));
            }
        } else if (originalQType == QuestionType.SELECT_ALL || originalQType == QuestionType.MATRIX || originalQType == QuestionType.ROSTER_PICK_ALL) {
            // Pick-based types never keep a range on the template.
            docRecord.setRangeData(null);

        /*
         * Introducing concept of multiple pairs of panels, one documentation panel
         * for each role and people in each role have the documenation generated
         * using that pick.
         * So for select-alls that use a static pick, the picknames must be the same
         * as those on the doc ui.  If we are in the case where the docui is not yet
         * templated (default has not been asserted), we must extract the standard pick
         * values from the docui picks.
         */
            boolean useDocPick = isDynamicSelectAll() || originalQType == QuestionType.ROSTER_PICK_ALL;
            // Dynamic select-alls and roster pick-alls take their extensions from the
            // documentation pane's pick; static picks take them from the question pane.
            List<String> pickExts = useDocPick ? getMultiDocPickValueExtensions() : quexUIController.getPickValueExtensions();
            if (pickExts.isEmpty()) {
            /*
             * The thing of interest here is that if the select-all is done 
             * via a dynamic pick, just take the doc record as is, so the
             * next call to the docui will NOT barf when looking for the
             * list of qdocrecords.
             */
                docRecord.setDataExtension("");
                // With no extensions available the template alone is kept, its extension cleared,
                // so the documentation pane still receives one record.
                mergedQDocRecordList.add(docRecord);
            } else {
                for (String dataExtension : pickExts) {
                    // A UI record is reused when its extension matches directly or after
                    // conversion from the underscore form; otherwise a new record is built from
                    // the template values.
                    QDocRecord qDocRecord = getQDocRecordByDataExtension(qDocRecordListInUI, dataExtension);
                    if (qDocRecord == null) {
                        qDocRecord = new QDocRecord();
                        qDocRecord.setRNum(rNum);
                        qDocRecord.setDataExtension(dataExtension);
                        qDocRecord.setTitle(title);
                        qDocRecord.setTitleShort(titleShort);
                        qDocRecord.setSecurity(security);
                        qDocRecord.setRangeData(rangeData);
                    } else if (!dataExtension.equals(qDocRecord.getDataExtension())) {
                        // A record matched only through the converted form is cloned before
                        // relabelling, so the UI's own record keeps its old extension.
                        qDocRecord = qDocRecord.clone();
                        qDocRecord.setDataExtension(dataExtension);
                    }

                    mergedQDocRecordList.add(qDocRecord);
                }
            }
        }

        return mergedQDocRecordList;
    }

    public List<String> getMultiDocPickValueExtensions() throws ClientException {
        // Lists the extensions for the documentation pane's pick, built by formatting each pick
        // value. The "(SAME_AS_DESIGN_PICK)" name, a pick missing from the tree, or a node without
        // data all give an empty list.
        String pickName = docUIController.getPickName();
        if ("(SAME_AS_DESIGN_PICK)".equals(pickName)) {
            return Collections.emptyList();
        }

        DesignerTreeNode pickNode = MainFrame.getINSTANCE().getTree().findNodeByData(getInstrumentId(), DesignerData.PICK, pickName);

        if (pickNode == null) {
            return Collections.emptyList();
        }

        PickData pickData;
        try {
            // A failed cast or lookup is wrapped in ClientException, which callers turn into a tab
            // switch or a logged error.
            pickData = (PickData) pickNode.getUserObject().getDesignerObject();
        } catch (Exception ex) {
            throw new ClientException("Problem while attempting to retrieve pick data.", ex);
        }

        if (pickData == null) {
            return Collections.emptyList();
        }

        List<String> pickExtensionList = new ArrayList<>();
        for (PickRecord pickRecord : pickData.getPickRecordList()) {
            pickExtensionList.add(QuestionUiPresenter.formatPickExtension(pickRecord.getPickValue()));
        }

        // Sorted as strings, so record order follows the formatted text rather than the order of
        // records in the pick.
        Collections.sort(pickExtensionList);

        return pickExtensionList;
    }

    protected boolean isDynamicSelectAll() {
        // A select-all counts as dynamic once the question pane holds a non-blank pick symbol.
        return originalQType == QuestionType.SELECT_ALL && !StringUtil.isNullOrWs(quexUIController.getPickSymbolNoChecking());
    }

    private void checkDynamicSelectAllPicks() throws ClientException {
        // Called only for any ClientException it may raise; the returned symbol is not used, and
        // an exception stops regeneration in handleTableChanged.
        quexUIController.getPickSymbol(quexUIController.getPickNameNoChecking());
    }

    @Nullable
    static QDocRecord getQDocRecordByDataExtension(List<QDocRecord> qDocRecordList, String dataExtension) {
        // An empty list or blank extension never matches, so callers create new records in that
        // case.
        if (qDocRecordList.isEmpty() || StringUtil.isNullOrWs(dataExtension)) {
            return null;
        }

        // Three tests, first match wins: direct case-insensitive equality, the record equal to the
        // converted query, or the converted record equal to the query. Each record's extension is
        // dereferenced, so none may be null.
        String newMultiExt = convertMultiExtToStandardFormat(dataExtension);
        for (QDocRecord qDocRecord : qDocRecordList) {
            String ext = qDocRecord.getDataExtension();
            String altExt = convertMultiExtToStandardFormat(ext);
            if (ext.equalsIgnoreCase(dataExtension) || ext.equals(newMultiExt) || altExt.equals(dataExtension)) {
                return qDocRecord;
            }
        }

        return null;
    }

    @Nonnull
    private static String convertMultiExtToStandardFormat(String extension) {
        // Converts an underscore form: "~12_3" has its underscore at index 3, substring(1,3) is
        // "12", and 12 goes to formatPickExtension. Without an underscore the "<not multi>" marker
        // is returned; non-digits before the underscore raise NumberFormatException.
        int underscoreIndex = extension.indexOf('_');
        if (underscoreIndex > -1) {
            int extValue = Integer.parseInt(extension.substring(1, underscoreIndex));
            return QuestionUiPresenter.formatPickExtension(extValue);
        }

        return "<not multi>";
    }

    @Override
    public QuestionData getDesignerObjectInUI() throws ClientException {
        // Documentation-only users: the pane's documentation, interest and user-guide data go onto
        // the stored object, whose design data is left as it is.
        if (privilegeLevel == PrivilegeLevel.DOC_ONLY) {
            try {
                String docQName = quexUIController.getQName().trim();
                QuestionData questionDataInDocUI = docUIController.getDesignerObjectInUI();
                QDocData qDocDataInUI = questionDataInDocUI == null ? null : questionDataInDocUI.getQDocData();
                InterestQ interestQ = questionDataInDocUI == null ? null : questionDataInDocUI.getInterestQ();
                UserGuideQ userGuideQ = questionDataInDocUI == null ? null : questionDataInDocUI.getUserGuideQ();

                if (qDocDataInUI != null) {
                    // Roster questions get the roster name as a prefix, for example roster "HH"
                    // and question "AGE" give "HH_AGE".
                    qDocDataInUI.setDocQName(rosterQFlag ? (rosterName + "_" + docQName) : docQName);
                }//endif

                QuestionData questionDataInUI = questionData == null ? new QuestionData() : questionData;
                questionDataInUI.setQDocData(qDocDataInUI);
                questionDataInUI.setInterestQ(interestQ);
                questionDataInUI.setUserGuideQ(userGuideQ);
                return questionDataInUI;
            } catch (Exception e) {
                // On failure the documentation tab is shown; moving to index 1 fires the tab
                // listener before the wrapped exception is thrown.
                if (ui.tabbedPane.getSelectedIndex() != 1) {
                    ui.tabbedPane.setSelectedIndex(1);
                }
                throw new ClientException(e);
            }
        }

        if (privilegeLevel == PrivilegeLevel.TRANSLATE_ONLY) {
            try {
                // Translate-only users change nothing but the text taken from the question pane.
                QuestionData questionDataInUI = questionData == null ? new QuestionData() : questionData;
                Text textDataInUI = quexUIController.getTextInUI();

                questionDataInUI.setText(textDataInUI);
                return questionDataInUI;
            } catch (ClientException ex) {
                if (ui.tabbedPane.getSelectedIndex() != 0) {
                    ui.tabbedPane.setSelectedIndex(0);
                }
                throw ex;
            }
        }

        // Full editors: the question pane is read first and the documentation pane second; a
        // ClientException from either selects the tab that failed and is rethrown, so the
        // documentation pane is never read when the question pane fails.
        if (privilegeLevel.isAtLeast(PrivilegeLevel.FULL)) {
            String docQName = quexUIController.getQName().trim();
            QuestionData questionDataInUI;
            try {
                questionDataInUI = quexUIController.getDesignerObjectInUI();
            } catch (ClientException ex) {
                if (ui.tabbedPane.getSelectedIndex() != 0) {
                    ui.tabbedPane.setSelectedIndex(0);
                }
                throw ex;
            }

            QuestionData questionDataInDocUI;
            try {
                questionDataInDocUI = docUIController.getDesignerObjectInUI();
            } catch (ClientException ex) {
                if (ui.tabbedPane.getSelectedIndex() != 1) {
                    ui.tabbedPane.setSelectedIndex(1);
                }
                throw ex;
            }

            QDocData qDocDataInUI = questionDataInDocUI == null ? null : questionDataInDocUI.getQDocData();
            InterestQ interestQ = questionDataInDocUI == null ? null : questionDataInDocUI.getInterestQ();
            UserGuideQ userGuideQ = questionDataInDocUI == null ? null : questionDataInDocUI.getUserGuideQ();
            if (qDocDataInUI != null) {
                qDocDataInUI.setDocQName(rosterQFlag ? (rosterName + "_" + docQName) : docQName);
            }//endif

            // With no QDocData a fresh list stands in, so any merged records reach only the
            // documentation pane.
            List<QDocRecord> qDocRecordListInUI = qDocDataInUI == null ? new ArrayList<>() : qDocDataInUI.getQDocRecordList();
            // The same compare-and-merge as on a tab switch runs here, so saving without opening
            // the documentation tab still gives records that match the question pane.
            if (quexDataChanged(qDocRecordListInUI)) {
                List<QDocRecord> mergedQDocRecordList = mergeQDocRecords(qDocRecordListInUI);
                docUIController.setQuestionType(originalQType);
                docUIController.setQDocRecordList(mergedQDocRecordList);

                // The list from qDocDataInUI is cleared and refilled with the merged records, in
                // place, before being attached to the result.
                qDocRecordListInUI.clear();
                qDocRecordListInUI.addAll(mergedQDocRecordList);
            }    //endif

            questionDataInUI.setQDocData(qDocDataInUI);
            questionDataInUI.setInterestQ(interestQ);
            questionDataInUI.setUserGuideQ(userGuideQ);

            return questionDataInUI;
        }

        // Levels matching no branch above get the stored object untouched, which is null if
        // nothing has been filled.
        return questionData;
    }

    private void initActionInUI() {
        // Every tab change runs handleTableChanged; the method itself ignores the question tab.
        ui.tabbedPane.addChangeListener(e -> handleTableChanged());
    }

    /**
     * Generate the secondary data for doc UI
     */
    private void handleTableChanged() {
        // Regenerates documentation when the documentation tab is opened: checks dynamic picks,
        // merges records if the question pane has changed, then refreshes the header name and
        // text.
        int index = ui.tabbedPane.getSelectedIndex();
        if (index < 1) {    //It's question UI
            return;
        }

        try {
            if (isDynamicSelectAll()) {
                checkDynamicSelectAllPicks();
            }

            List<QDocRecord> qDocRecordListInUI = docUIController.getQDocRecordList();
            if (quexDataChanged(qDocRecordListInUI)) {
                List<QDocRecord> qDocRecordList = mergeQDocRecords(qDocRecordListInUI);
                docUIController.setQuestionType(originalQType);
                docUIController.setQDocRecordList(qDocRecordList);
                // Static select-all and matrix records come from the question pane's pick, so that
                // pick name is copied to the documentation pane; dynamic select-alls keep the
                // documentation pane's own pick.
                if ((originalQType == QuestionType.SELECT_ALL && !isDynamicSelectAll()) || originalQType == QuestionType.MATRIX) {
                    docUIController.setPickName(quexUIController.getPickNameNoChecking());
                }

                // After a rebuild the first record is selected and shown.
                docUIController.setDocIndex(0);
                docUIController.fillDocRecord(0);
            }

            String docQName = quexUIController.getObjectName();
            // An empty question name aborts here, after any merge, and goes through the catch
            // below.
            if (docQName.isEmpty()) {
                throw new ClientException("Question name cannot be empty.");
            }

            if (!rosterQFlag) {
                docUIController.setQNameQText(docQName, quexUIController.getPrimaryQText());
            } else {
                // Roster questions fetch the roster name from the data client here instead of
                // using the rosterName field.
                RosterNameData rNameData = (RosterNameData) designerDataClient.getDesignerObject(getInstrumentId(), secOrRosterId, RosterNameData.class);
                docUIController.setQNameQText(rNameData.getRosterName() + "_" + docQName, quexUIController.getPrimaryQText());
            }
        } catch (Exception ex) {
            // Any failure sends the user back to the question tab with a message; that switch
            // fires the listener again, which returns at once because the index is 0.
            if (ui.tabbedPane.getSelectedIndex() != 0) {
                GUI.notifyUser("Cannot generate documentation.\n" + ex.getMessage());
                ui.tabbedPane.setSelectedIndex(0);
            }
            GUI.log(ex);
        }
    }
}
