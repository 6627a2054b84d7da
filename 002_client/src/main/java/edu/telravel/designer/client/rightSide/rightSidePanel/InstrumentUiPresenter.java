/*
 * Connects an instrument's data to its editing form: fillDesignerObject copies a loaded
 * InstrumentData into the fields and the language table, and getDesignerObjectInUI validates the
 * form and builds a new InstrumentData from it. getLanguageData turns the language table rows into
 * a LanguageData, and initNewInstrument prepares the form for an instrument that does not exist
 * yet from the server's language and display-scheme lists. The fields instrumentData, currentLogo
 * and privLevel are shared with the listeners registered in the constructor, and those listeners
 * read them when the user acts. fillDesignerObject or initNewInstrument must run before
 * getDesignerObjectInUI or the listeners, because those read instrumentData.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.LogoInfo;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.InstrumentLogoDialog;
import edu.telravel.designer.client.customComponent.dialog.InstrumentSelectionDialog;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.dialogs.LanguageMessageDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewInstrumentLangDialog;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.InstrumentLanguage;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.CollectionUtils;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.DefaultCellEditor;

import lombok.NonNull;

/**
 * Presenter for the instrument form; the view is created in the constructor and reached through
 * the inherited ui field.
 */
@ParametersAreNonnullByDefault
public class InstrumentUiPresenter extends DesignerUiPresenter<InstrumentUiView, InstrumentData> {

    @NonNull
    private final DesignerDataClient designerDataClient;

    @NonNull
    private final GroupDataClient groupDataClient;

    @NonNull
    private final SuperDataClient superDataClient;

    @NonNull
    private final InsertDataClient insertDataClient;

    @NonNull
    private final MediaClient mediaClient;

    /**
     * Starts at NONE until setUiPrivLevel runs; the double-click listener and the new-language
     * dialog read it at event time, so a later privilege change needs no new listeners.
     */
    @NonNull
    private PrivilegeLevel privLevel = PrivilegeLevel.NONE;


    /**
     * Set by fillDesignerObject or initNewInstrument; the parent button changes its parent ID and
     * name in place, and getDesignerObjectInUI copies its ID, parent ID and availableExt flag.
     */
    private InstrumentData instrumentData;


    /**
     * Null when the instrument has no logo; getDesignerObjectInUI then stores an empty logo
     * filename.
     */
    @Nullable
    private LogoInfo currentLogo;

    /**
     * Creates the view, keeps the data clients for the dialogs, and registers the UI listeners
     * once.
     */
    public InstrumentUiPresenter(final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient, final SuperDataClient superDataClient,
            final InsertDataClient insertDataClient, final MediaClient mediaClient) {
        super(new InstrumentUiView());

        this.designerDataClient = designerDataClient;
        this.groupDataClient = groupDataClient;
        this.superDataClient = superDataClient;
        this.insertDataClient = insertDataClient;
        this.mediaClient = mediaClient;

        // A failure while wiring listeners is only logged, so the presenter is still built,
        // possibly with some controls inactive.
        try {
            initActionInUI();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }




    /**
     * Editing needs FULL privilege or above, while adding a language needs COHORT_OWNER; the
     * parent field stays read-only at every level because the parent is only changed through the
     * selection dialog.
     */
    @Override
    public void setUiPrivLevel(final PrivilegeLevel privLevel) {
        this.privLevel = privLevel;

        final boolean userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.FULL);

        ui.instNameField.setEditable(userMayMakeChanges);
        ui.parentInstField.setEditable(false);
        ui.setParentInstButton.setEnabled(userMayMakeChanges);
        ui.instHtmlPane.setEditable(userMayMakeChanges);
        ui.firstQuexField.setEditable(userMayMakeChanges);
        ui.logoField.setEnabled(userMayMakeChanges);
        ui.logoBrowseButton.setEnabled(userMayMakeChanges);
        ui.surveyTitleField.setEditable(userMayMakeChanges);
        ui.displaySchemeCombo.setEnabled(userMayMakeChanges);
        ui.webFirstLangCB.setEnabled(userMayMakeChanges);
        ui.displayQName.setEnabled(userMayMakeChanges);
        ui.displaySName.setEnabled(userMayMakeChanges);
        ui.displayBackUpQName.setEnabled(userMayMakeChanges);
        ui.displayHelp.setEnabled(userMayMakeChanges);
        ui.displayComment.setEnabled(userMayMakeChanges);
        ui.autoPlayCB.setEnabled(userMayMakeChanges);
        ui.enableAudioCB.setEnabled(userMayMakeChanges);
        ui.enableImageCB.setEnabled(userMayMakeChanges);
        ui.enableVideoCB.setEnabled(userMayMakeChanges);

        // One flag per table column in index order: only the enabled checkbox column can become
        // editable.
        ui.languageTableModel.setEditableColumnFlags(new boolean[] {
                false, // no, don't allow editing column 0 (Index)
                false, // no, don't allow editing column 1 (Language)
                userMayMakeChanges // yes, allow editing column 2 (iff user may make changes)
        });

        ui.newLangButton.setEnabled(privLevel.isAtLeast(PrivilegeLevel.COHORT_OWNER));
    }


    /**
     * Stores the instrument first so that getInstrumentId, used for the language lookup below,
     * refers to this instrument, then fills every control from it.
     */
    @Override
    public void fillDesignerObject(final InstrumentData instrumentData) {
        this.instrumentData = instrumentData;
        setInstrumentId(this.instrumentData.getInstrumentId());
        ui.instNameField.setText(NVL.nvl(instrumentData.getInstrumentName()));
        ui.parentInstField.setText(instrumentData.getParentInstrumentName());
        // A parent ID of 0 means no parent, so no ID tooltip is shown.
        if (instrumentData.getParentInstrumentId() != 0) {
            ui.parentInstField.setToolTipText("Instrument ID: " + instrumentData.getParentInstrumentId());
        } else {
            ui.parentInstField.setToolTipText(null);
        }
        // A null HTML value is replaced by the same minimal empty document that removeAllDataInUI
        // uses.
        ui.instHtmlPane.setText(instrumentData.getInstrumentHtml() == null
                ? "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>"
                : instrumentData.getInstrumentHtml());

        ui.firstQuexField.setText(NVL.nvl(instrumentData.getFirstQName()));
        ui.surveyTitleField.setText(NVL.nvl(instrumentData.getSurveyTitle()));


        // Web first language
        ui.webFirstLangCB.removeAllItems();
        // The EMPTY entry sits at index 0, so each language is one combo index after its position
        // in the language ID list.
        ui.webFirstLangCB.addItem(NameValuePair.EMPTY);
        final LanguageData langData = LanguageStore.getLangDataByInstrId(getInstrumentId());
        ui.webFirstLangCB.addAllItems(langData.getLanguageNvpList());
        // Example: a start-up language at position 2 of the ID list gives index 3 in the combo; an
        // ID not in the list gives -1, which selects EMPTY at 0.
        int langIndex = langData.getLanguageIdList().indexOf(instrumentData.getWebFirstLangId());
        // If the language ID is not present (neither instrument language nor EMPTY), just give it EMPTY.
        ui.webFirstLangCB.setSelectedIndex(langIndex < 0 ? 0 : langIndex + 1);


        // Display scheme
        ui.displaySchemeCombo.removeAllItems();
        try {
            // If the scheme list cannot be fetched the error is logged and the combo stays empty,
            // which also skips the scheme selection further down.
            ListUtil.nvlList(superDataClient.getDisplaySchemeNameList()).forEach(ui.displaySchemeCombo::addItem);
        } catch (final Exception ex) {
            GUI.log(ex);
        }

        // Logo
        currentLogo = LogoInfo.fromFilename(instrumentData.getLogoFilename());
        // fromFilename may give no logo, in which case the field is cleared.
        if (currentLogo != null) {
            ui.logoField.setText(currentLogo.getDisplayName());
        } else {
            ui.logoField.setText("");
        }



        // The stored scheme is only selected when one exists and the combo has entries.
        if (instrumentData.getDisplayScheme() != null && ui.displaySchemeCombo.getItemCount() > 0) {
            ui.displaySchemeCombo.setSelectedItem(instrumentData.getDisplayScheme());
        }

        final List<InstrumentLanguage> languageList = langData.getLanguageList();
        final Set<Integer> langEnabledSet = instrumentData.getLangEnabledSet();
        final Vector<Vector<?>> dataVec = new Vector<>();
        // Builds one table row per instrument language: an ordinal label, the language as a
        // name/value pair, and whether it is enabled; index 0 is labelled Source and index 3
        // becomes 4th.
        for (int i = 0; i < languageList.size(); i++) {
            final Vector<Object> row = new Vector<>(3);

            // Create nice ordinals
            if (i == 0) {
                row.add("Source");
            } else if (i == 1) {
                row.add("2nd");
            } else if (i == 2) {
                row.add("3rd");
            } else {
                row.add((i + 1) + "th");
            }

            final InstrumentLanguage language = languageList.get(i);
            row.add(language.toNameValuePair());

            // A language is ticked when its ID is in the instrument's enabled-language set.
            final boolean enabled = langEnabledSet.contains(language.id());
            row.add(enabled);

            dataVec.add(row);
        }
        TableUtil.setData(ui.languageTableModel, dataVec);

        ui.displayQName.setSelected(instrumentData.isSurveyQNameDisplay());
        ui.displaySName.setSelected(instrumentData.isSectionNameDisplay());
        ui.displayBackUpQName.setSelected(instrumentData.isSurveyControlQuestionList());
        ui.displayComment.setSelected(instrumentData.isCommentDisplay());
        ui.displayHelp.setSelected(instrumentData.isHelpDisplay());
        ui.autoPlayCB.setSelected(instrumentData.isAudioAutoPlay());
        ui.enableAudioCB.setSelected(instrumentData.isEnableAudio());
        ui.enableImageCB.setSelected(instrumentData.isEnableImage());
        ui.enableVideoCB.setSelected(instrumentData.isEnableVideo());
    }


    /**
     * Clears only the name, HTML, first-question and survey-title fields; the checkboxes, combos,
     * logo and language table keep their values until the next fill.
     */
    @Override
    public void removeAllDataInUI() {
        ui.instNameField.setText("");

        ui.instHtmlPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");

        ui.firstQuexField.setText("");
        ui.surveyTitleField.setText("");
    }


    /**
     * Chooses the document type for the first-question field from whether the instrument is
     * flagged as old, both with the value 64.
     */
    @Override
    public void instrumentIdChanged() {
        final boolean isOldInstrument = InstrumentStore.getOldInstrumentFlag(getInstrumentId());
        if (isOldInstrument) {
            // Replacing a text field's document drops the text it held, so the field has to be
            // filled after this runs.
            ui.firstQuexField.setDocument(new UpperCaseNoSpaceDocument(64));
        } else {
            ui.firstQuexField.setDocument(new RuleOneDocument(64));
        }
    }



    /**
     * Commits a cell edit still in progress so the table model holds the value the user typed
     * before it is read.
     */
    @Override
    public void stopEditing() {
        if (ui.languageTable.isEditing()) {
            ui.languageTable.getCellEditor()
                .stopCellEditing();
        }
    }


    @Override
    public String getObjectName() {
        return ui.instNameField.getText()
            .trim();
    }


    /**
     * Validates the form in order (name, HTML length, start-up language) and builds a new
     * InstrumentData; each failure moves focus to the offending control and throws
     * ClientException.
     */
    @Override
    public InstrumentData getDesignerObjectInUI() throws ClientException {
        // Without committing the open cell edit, the language and enabled values read below could
        // be stale.
        stopEditing();

        final InstrumentData instrumentDataInUI = new InstrumentData();

        final String instrumentName = ui.instNameField.getText()
            .trim();
        final String instrumentHTML = ui.instHtmlPane.getText()
            .trim();
        final String firstQName = ui.firstQuexField.getText()
            .trim();
        final String logoFilename = (currentLogo == null ? "" : currentLogo.getIdString());
        final String surveyTitle = ui.surveyTitleField.getText()
            .trim();
        final String displayScheme = NVL.nvlObj(ui.displaySchemeCombo.getSelectedItem());
        int webFirstLanguageId = 0;
        // Checked after trimming, so a name of only spaces is rejected.
        if (instrumentName.isEmpty()) {
            ui.instNameField.requestFocusInWindow();
            throw new ClientException("Instrument name is empty.");
        }
        // The limit applies to the trimmed HTML text.
        if (instrumentHTML.length() > 4000) {
            ui.instHtmlPane.requestFocusInWindow();
            throw new ClientException("Instrument html is more than 4000 characters.");
        }

        // The check only runs for a selection with a positive value; otherwise the start-up
        // language ID stays 0. requireNonNull throws if nothing is selected.
        if (Objects.requireNonNull((NameValuePair) ui.webFirstLangCB.getSelectedItem())
            .getValue() > 0) {
            // Web first language
            final NameValuePair nvp = (NameValuePair) ui.webFirstLangCB.getSelectedItem();
            final String firstLangString = nvp.getName();
            webFirstLanguageId = nvp.getValue();

            // Make sure the selected language from webFirstLangId must be one of the questionnaire languages.
            if (ui.languageTable.getRowCount() <= 0) {
                ui.webFirstLangCB.requestFocusInWindow();
                throw new ClientException("Start-up language (web) must be a selected questionnaire language.");
            }

            // Looks for a table row whose language column, as text, equals the chosen start-up
            // language name, ignoring case.
            boolean flag = false;
            for (int i = 0; i < ui.languageTable.getRowCount(); i++) {
                // the language in column 2 could be ' ' or blank string when it was not selected.
                if (NVL.nvlObj(ui.languageTable.getValueAt(i, 1)).equalsIgnoreCase(firstLangString)) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                ui.webFirstLangCB.requestFocusInWindow();
                throw new ClientException("Start-up language (web) must be a selected questionnaire language.");
            }
        }

        // The enabled set of the new object is filled directly; no setter is called for it
        // afterwards.
        final Set<Integer> languageEnabledSet = instrumentDataInUI.getLangEnabledSet();

        for (int i = 0; i < ui.languageTable.getRowCount(); i++) {
            // The cast relies on column 2 holding Boolean values, as both table fills store.
            final boolean isEnabled = (boolean) ui.languageTable.getValueAt(i, 2);
            if (isEnabled) {
                final NameValuePair language = (NameValuePair) ui.languageTable.getValueAt(i, 1);
                languageEnabledSet.add(language.getValue());
            }
        }

        final boolean qNameDisplay = ui.displayQName.isSelected();
        final boolean sNameDisplay = ui.displaySName.isSelected();
        final boolean commentDisplay = ui.displayComment.isSelected();
        final boolean helpDisplay = ui.displayHelp.isSelected();
        final boolean surveyControlQuexListFlag = ui.displayBackUpQName.isSelected();
        final boolean audioAutoPlay = ui.autoPlayCB.isSelected();
        final boolean enableAudio = ui.enableAudioCB.isSelected();
        final boolean enableImage = ui.enableImageCB.isSelected();
        final boolean enableVideo = ui.enableVideoCB.isSelected();

        // The parent name is not copied; only the parent ID goes to the new object.
        instrumentDataInUI.setInstrumentName(instrumentName);
        instrumentDataInUI.setInstrumentId(instrumentData.getInstrumentId());
        instrumentDataInUI.setParentInstrumentId(instrumentData.getParentInstrumentId());
        instrumentDataInUI.setFirstQName(firstQName);
        instrumentDataInUI.setLogoFilename(logoFilename);
        instrumentDataInUI.setSurveyTitle(surveyTitle);
        instrumentDataInUI.setInstrumentHtml(instrumentHTML);
        instrumentDataInUI.setSurveyQNameDisplay(qNameDisplay);
        instrumentDataInUI.setSectionNameDisplay(sNameDisplay);
        instrumentDataInUI.setCommentDisplay(commentDisplay);
        instrumentDataInUI.setHelpDisplay(helpDisplay);
        instrumentDataInUI.setDisplayScheme(displayScheme);

        instrumentDataInUI.setAudioAutoPlay(audioAutoPlay);
        instrumentDataInUI.setEnableAudio(enableAudio);
        instrumentDataInUI.setEnableImage(enableImage);
        instrumentDataInUI.setEnableVideo(enableVideo);

        instrumentDataInUI.setWebFirstLangId(webFirstLanguageId);
        instrumentDataInUI.setSurveyControlQuestionList(surveyControlQuexListFlag);
        instrumentDataInUI.setAvailableExt(instrumentData.isAvailableExt());



        return instrumentDataInUI;
    }


    /**
     * Gets the LanguageData from the UI/table. May be called before the instrument is instantiated, since no database
     * accesses are performed.
     *
     * @return  The data on instrument languages
     * @throws ClientException  If a language is selected twice, or if no language is selected
     */
    public LanguageData getLanguageData() throws ClientException {
        // Reads the table model rather than the server, so it also works for an instrument that
        // has no ID yet.
        final int langRowCount = ui.languageTable.getRowCount();
        final List<InstrumentLanguage> languageList = new ArrayList<>();

        for (int i = 0; i < langRowCount; i++) {
            final NameValuePair language = (NameValuePair) ui.languageTableModel.getValueAt(i, 1);
            // Rows with a value of 0 or less, such as the -Select One- placeholder, are skipped
            // rather than rejected.
            if (language.getValue() > 0) {
                // Duplicates are found by language ID; the message shows the repeated language's
                // name.
                if (CollectionUtils.contains(languageList, InstrumentLanguage::id, language.getValue())) {
                    throw new ClientException("Duplicate language: " + language.getName());
                }

                languageList.add(new InstrumentLanguage(language.getValue(), language.getName()));
            }
        }

        if (languageList.isEmpty()) {
            throw new ClientException("Please select at least one language");
        }
        // The ID list and map are taken from the new LanguageData and filled in place, so the ID
        // list keeps the table's row order.
        final LanguageData langData = new LanguageData(getInstrumentId());

        // Fill the language data as it currently exists in the table.
        final List<Integer> languageIdList = langData.getLanguageIdList();
        final Map<Integer, InstrumentLanguage> languageMap = langData.getLanguageMap();
        languageList.forEach(instLang -> {
            languageIdList.add(instLang.id());
            languageMap.put(instLang.id(), instLang);
        });

        return langData;
    }


    /**
     * Starts a fresh InstrumentData and fills the language table and combos from the server lists;
     * if the language list is missing or empty it returns early and leaves those controls as they
     * were.
     */
    public void initNewInstrument() {
        instrumentData = new InstrumentData();
        ui.parentInstField.setEditable(false);

        List<NameValuePair> superLanguageList = null;
        List<String> displaySchemeList = null;
        try {
            superLanguageList = superDataClient.getSuperLanguageDataList();
            displaySchemeList = superDataClient.getDisplaySchemeNameList();
        } catch (final Exception ex) {
            GUI.log(ex);
        }

        if (superLanguageList == null || superLanguageList.isEmpty()) {
            return;
        }

        // An IllegalStateException is thrown when no language is named exactly English, since that
        // language seeds the first row.
        final NameValuePair englishLanguage = superLanguageList.stream()
                .filter(langNvp -> "English".equals(langNvp.getName()))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Could not locate English language data"));

        ui.webFirstLangCB.removeAllItems();
        ui.webFirstLangCB.addItem(NameValuePair.EMPTY);

        // Makes one row per server language: row 0 is English and enabled, every other row holds
        // the -Select One- placeholder and is disabled. With three languages the rows are Primary,
        // 2nd and 3rd, and the start-up combo holds EMPTY followed by those three languages.
        final Vector<Vector<?>> dataVec = new Vector<>(superLanguageList.size());

        final NameValuePair selectOneEntry = new NameValuePair("-Select One-", 0);
        for (int i = 0; i < superLanguageList.size(); i++) {
            final Vector<Object> row = new Vector<>(3);

            // Create nice ordinals
            if (i == 0) {
                row.add("Primary");
            } else if (i == 1) {
                row.add("2nd");
            } else if (i == 2) {
                row.add("3rd");
            } else {
                row.add((i + 1) + "th");
            }

            if (i == 0) {
                row.add(englishLanguage);
                row.add(true);
            } else {
                row.add(selectOneEntry);
                row.add(false);
            }
            dataVec.add(row);

            // Each server language is also added to the start-up language combo after the EMPTY
            // entry.
            ui.webFirstLangCB.addItem(superLanguageList.get(i));
        }
        TableUtil.setData(ui.languageTableModel, dataVec);

        // The raw constructor is used here, so the rawtypes warning is suppressed.
        @SuppressWarnings("rawtypes")
        final TypedComboBox<NameValuePair> languageCB = new TypedComboBox(superLanguageList);
        // The placeholder goes first so a row can be reset to no language; getLanguageData skips
        // it because its value is 0.
        languageCB.insertItemAt(selectOneEntry, 0);
        // The language column then edits through a combo box of all server languages instead of
        // free text.
        ui.languageTable.getColumnModel()
            .getColumn(1)
            .setCellEditor(new DefaultCellEditor(languageCB));
        ui.webFirstLangCB.setSelectedItem(englishLanguage);

        ui.displaySchemeCombo.removeAllItems();
        ListUtil.nvlList(displaySchemeList).forEach(ui.displaySchemeCombo::addItem);
        // If no scheme named default exists, the combo keeps its current selection.
        ui.displaySchemeCombo.setSelectedItem("default");
    }



    /**
     * Registers the logo, parent, new-language and double-click handlers; each reads
     * instrumentData, currentLogo and privLevel when the event fires.
     */
    private void initActionInUI() {
        // Opens the logo dialog for this instrument with the current logo; any error is shown to
        // the user rather than thrown.
        ui.logoBrowseButton.addActionListener(e -> {
            try {
                final InstrumentLogoDialog logoDialog = new InstrumentLogoDialog(MainFrame.getINSTANCE(), instrumentData.getInstrumentId(),
                        currentLogo, mediaClient);
                CenterFrame.setCenter(logoDialog);

                // If user did not cancel, update logo data
                if (!logoDialog.wasCancelled()) {
                    currentLogo = logoDialog.getSelectedLogo();
                    ui.logoField.setText(currentLogo.getDisplayName());
                }
            } catch (final Exception ex) {
                GUI.notifyUser(ex);
            }
        });


        ui.setParentInstButton.addActionListener(e -> {
            // Ask for new parent
            final InstrumentData selectedParent = InstrumentSelectionDialog.showDialog(MainFrame.getINSTANCE(), instrumentData.getParentInstrumentId(),
                    getInstrumentId(), designerDataClient, groupDataClient);

            // Nothing changes when the dialog returns null or the same parent as before.
            if ((selectedParent != null) && (selectedParent.getInstrumentId() != instrumentData.getParentInstrumentId())) {
                // Update the stored values
                instrumentData.setParentInstrumentId(selectedParent.getInstrumentId());
                instrumentData.setParentInstrumentName(selectedParent.getInstrumentName());

                // Update the GUI
                ui.parentInstField.setText(selectedParent.getInstrumentName());
                if (selectedParent.getInstrumentId() != 0) {
                    ui.parentInstField.setToolTipText("Instrument ID: " + selectedParent.getInstrumentId());
                } else {
                    ui.parentInstField.setToolTipText(null);
                }
            }
        });


        ui.newLangButton.addActionListener(ae -> {
            final NewInstrumentLangDialog newInstrumentLangDialog = new NewInstrumentLangDialog(MainFrame.getINSTANCE(),
                insertDataClient, privLevel, getInstrumentId());
            // A true result reloads the current tree node so the new language shows; this cast
            // assumes the main frame is a MainDesignerFrame.
            final boolean doReload = newInstrumentLangDialog.showDialog();
            if (doReload) {
                // Reload only the current tree node
                ((MainDesignerFrame) MainFrame.getINSTANCE()).reloadCurrentTreeNode();
            }
        });

        ui.languageTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Edit messages on double-click
                if ((e.getClickCount() == 2) && privLevel.isAtLeast(PrivilegeLevel.COHORT_OWNER)) {
                    // Get language-id and language name
                    final NameValuePair language =
                            (NameValuePair) ui.languageTableModel.getValueAt(ui.languageTable.getSelectedRow(), 1);

                    LanguageMessageDialog.showDialog(MainFrame.getINSTANCE(), insertDataClient, superDataClient, language);
                }
            }
        });
    }

}
