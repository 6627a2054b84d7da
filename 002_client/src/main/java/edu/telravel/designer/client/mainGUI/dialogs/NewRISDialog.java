/*
 * Modal dialog that collects the data for a new round with its first instrument, a new instrument,
 * or a new section, chosen by the DesignerData type given to the constructor. On OK it inserts the
 * record through InsertDataClient, reloads the matching part of the main designer tree and selects
 * the new node. The constructor runs exactly one init method, which creates the presenters that
 * insertData later reads, so the insert relies on that init having run. The insertedId and
 * infoModeInserted fields persist across attempts, so a retry after a failure does not repeat
 * inserts that already succeeded.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainTree;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.rightSide.rightSidePanel.DesignerUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.InstrumentUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RoundUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.SectionUiPresenter;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.RoundData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public final class NewRISDialog extends JDialog {
  /**
   * Holds an InstrumentUiPresenter for ROUND and INSTRUMENT and a SectionUiPresenter for SECTION;
   * insertData casts it according to type, and it stays null for any other type.
   */
  private DesignerUiPresenter<?, ?> uiPresenter = null;
  /**
   * Set only by roundInit, so it is non-null only when type is ROUND.
   */
  private RoundUiPresenter roundUiController = null;
  private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private final JButton okButton = new JButton("OK");
  private final JButton cancelButton = new JButton("Cancel");

  private final DesignerData type;
  private final String cohortName;
  private final String roundName;
  private final int instrumentId;
  private final SectionData preSectionData;
  private final DesignerZone testInfoZone;

  private final DesignerDataClient designerDataClient;
  private final GroupDataClient groupDataClient;

  private final SuperDataClient superDataClient;
  private final InsertDataClient insertDataClient;
  private final CaseDataClient caseDataClient;

  private final MediaClient mediaClient;

  /**
   * Null until the first successful insert, then reused so that pressing OK again after a tree or
   * info-mode failure does not create a second record; insertNewRecord also uses it to word its
   * error prompt.
   */
  private Integer insertedId = null;
  /**
   * Guards the TEST info-mode insert so that it runs at most once per dialog, even across retries.
   */
  private boolean infoModeInserted = false;


  /**
   * This constructor is for add a new section or instrument data in a round-instrument or section.
   *
   * @param parent the choosing screen.
   * @param newItemType selected data type.
   * @param preSectionData null means no section in the instrument.
   */
  public NewRISDialog(final JFrame parent, final DesignerData newItemType, final String cohortName,
      final String roundName, final int instrumentId, final SectionData preSectionData,
      final DesignerZone testInfoZone, final DesignerDataClient designerDataClient,
      final GroupDataClient groupDataClient, final SuperDataClient superDataClient,
      final InsertDataClient insertDataClient, final CaseDataClient caseDataClient,
      final MediaClient mediaClient) {
    super(parent, true);

    this.type = newItemType;
    this.cohortName = cohortName;
    this.roundName = roundName;
    this.instrumentId = instrumentId;
    this.preSectionData = preSectionData;
    this.testInfoZone = testInfoZone;

    this.designerDataClient = designerDataClient;
    this.groupDataClient = groupDataClient;
    this.superDataClient = superDataClient;
    this.insertDataClient = insertDataClient;
    this.caseDataClient = caseDataClient;

    this.mediaClient = mediaClient;

    // The window is not closed automatically, so the listener below decides between discarding and
    // saving.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        // Answering yes discards the unsaved input; answering no runs the same save path as the OK
        // button instead of closing.
        if (GUI.confirm("Do you want to close the window without saving?",
            "WARNING", parent)) {
          dispose();
        } else {
          insertNewRecord();
        }
      }
    });

    // For any other type no form is added and only the buttons appear; an init exception is logged
    // and the dialog is still built.
    try {
      if (type == DesignerData.ROUND) {
        roundInit();
      } else if (type == DesignerData.INSTRUMENT) {
        instrumentInit();
      } else if (type == DesignerData.SECTION) {
        sectionInit();
      }

      buttonPanelInit();
    } catch (final Exception ex) {
      GUI.log(ex);
    }
  }

  //CHECKSTYLE:OFF

  private int insertData() throws ClientException {
    // Returns the id of the inserted or earlier-inserted record, or 0 when type is none of ROUND,
    // INSTRUMENT or SECTION.
    int newId = 0;
    if (type == DesignerData.ROUND || type == DesignerData.INSTRUMENT) {
      final InstrumentData instrumentDataInUI =
          (InstrumentData) uiPresenter.getDesignerObjectInUI();
      // Both the cast and getLanguageData rely on roundInit or instrumentInit having installed an
      // InstrumentUiPresenter for these two types.
      final LanguageData langData = ((InstrumentUiPresenter) uiPresenter).getLanguageData();
      if (type == DesignerData.ROUND) {
        final RoundData roundDataInUI =
            Objects.requireNonNull(roundUiController.getDesignerObjectInUI());
        // The name is trimmed before the check, so a name of "   " becomes "" and throws before
        // anything is inserted.
        final String newRoundName = roundDataInUI.getRoundName().trim();
        if (newRoundName.isEmpty()) {
          throw new ClientException("Round name cannot be blank.");
        }

        // The round name, instrument data, language and round HTML all go into one insertNewRI
        // call.
        if (insertedId == null) {
          insertedId = insertDataClient.insertNewRI(type, cohortName, newRoundName,
              instrumentDataInUI, langData, roundDataInUI.getRoundHtml());
        }
        newId = insertedId;

        // This runs after the main insert; if it throws, insertedId is already set, so a retry
        // skips insertNewRI and repeats only this step.
        insertInfoModeOnce(newId);
      } else {
        if (insertedId == null) {
          // A plain instrument goes into the existing round given to the constructor, with an
          // empty round HTML.
          insertedId = insertDataClient.insertNewRI(type, cohortName, roundName,
              instrumentDataInUI, langData, "");
        }
        newId = insertedId;
        insertInfoModeOnce(newId);
      }
    } else if (type == DesignerData.SECTION) {
      final SectionData sectionData =
          (SectionData) uiPresenter.getDesignerObjectInUI();
      if (insertedId == null) {
        // A null preSectionData is sent as section id 0.
        insertedId = insertDataClient.insertSectionData(instrumentId,
            (preSectionData == null ? 0 : preSectionData.getSectionId()), sectionData);
      }
      newId = insertedId;
    }
    return newId;
  }

  private void insertInfoModeOnce(final int newId) throws ClientException {
    if (!infoModeInserted) {
      caseDataClient.insertNewInfoMode(testInfoZone, newId, "TEST");
      infoModeInserted = true;
    }
  }

  /**
   * Upper-level types reload all instrument data under the root; other types reload only the
   * section folder of instrumentId. In both cases it then selects the node for newId.
   */
  private void updateDesignerTree(final int newId) throws ClientException {
    final MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
    final MainTree capiTree = mainFrame.getTree();

    if (type.isUpperLevel()) {
      capiTree.updateTreeNode(capiTree.getRootNode(),
          ClientConstantValues.loadAllInstrumentData(superDataClient));

      // For ROUND and INSTRUMENT, newId is the id returned by insertNewRI, so the lookup finds the
      // instrument that was just created.
      final DesignerTreeNode instrumentNode = capiTree.findInstrumentNode(newId);
      mainFrame.setCurrentTreeNode(instrumentNode);
    } else {
      // Find section index
      capiTree.updateTreeNode(instrumentId, DesignerData.SECTION_FOLDER);
      final DesignerTreeNode sectionNode = capiTree.findNodeByData(instrumentId,
          DesignerData.SECTION, newId);

      // If the new section is not found, requireNonNull throws; insertNewRecord catches this and
      // reports that the record was saved.
      mainFrame.setCurrentTreeNode(
          Objects.requireNonNull(sectionNode, "Failed to new section (" + newId + ")"));
    }
  }

  /**
   * The round form sits above the instrument form, and insertData reads both presenters.
   */
  private void roundInit() {
    setTitle("Create a new round and a new instrument");
    // Creates and stores the presenter that insertData reads for the round name and HTML.
    roundUiController = new RoundUiPresenter();
    final JPanel roundUI = roundUiController.getUi();
    GUI.setAllSizes(roundUI, new Dimension(445, 150));
    getContentPane().add(roundUI, BorderLayout.NORTH);
    roundUI.setBorder(BorderFactory.createTitledBorder("New Round"));

    uiPresenter = new InstrumentUiPresenter(designerDataClient, groupDataClient, superDataClient,
        insertDataClient, mediaClient);
    final JPanel instrumentUI = uiPresenter.getUi();
    ((InstrumentUiPresenter) uiPresenter).initNewInstrument();
    getContentPane().add(instrumentUI, BorderLayout.CENTER);
    instrumentUI.setBorder(BorderFactory.createTitledBorder("New Instrument"));
    instrumentUI.setPreferredSize(new Dimension(600, 600));
  }

  private void instrumentInit() {
    setTitle("Create a new instrument");
    uiPresenter = new InstrumentUiPresenter(designerDataClient, groupDataClient, superDataClient,
        insertDataClient, mediaClient);
    ((InstrumentUiPresenter) uiPresenter).initNewInstrument();
    // getUi is called twice here, so the presenter must return the same panel for the size and the
    // add to apply to one component.
    uiPresenter.getUi().setPreferredSize(new Dimension(600, 600));
    getContentPane().add(uiPresenter.getUi(), BorderLayout.CENTER);
  }

  private void sectionInit() {
    setTitle("Create a new section");
    uiPresenter = new SectionUiPresenter();
    // The instrument id and its primary language are set on the section presenter before its panel
    // is added.
    uiPresenter.setInstrumentId(instrumentId);
    uiPresenter.setLanguage(LanguageStore.getPrimaryLanguage(instrumentId));
    getContentPane().add(uiPresenter.getUi(), BorderLayout.CENTER);
  }


  private void buttonPanelInit() {
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Zero margins let the labels fit in the small fixed 45x23 button size.
    okButton.setMargin(new Insets(0, 0, 0, 0));
    okButton.setPreferredSize(new Dimension(45, 23));
    cancelButton.setMargin(new Insets(0, 0, 0, 0));
    cancelButton.setPreferredSize(new Dimension(45, 23));

    // OK shares insertNewRecord with the declined close prompt, while Cancel disposes at once
    // without asking.
    okButton.addActionListener(e -> insertNewRecord());
    cancelButton.addActionListener(e -> dispose());

    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
  }

  /**
   * Sets the wait cursor, inserts, updates the tree and closes. On any exception it logs the error
   * and asks whether to close, and the finally block restores the cursor whatever the outcome.
   */
  private void insertNewRecord() {
    GUI.setWaitCursor(this);

    try {
      final int newId = insertData();

      updateDesignerTree(newId);

      dispose();
    } catch (final Exception ex) {
      GUI.log(ex);
      // If insertedId is still null nothing was saved, so the prompt offers to close without
      // saving; otherwise it says the record was saved. Answering no keeps the dialog open so the
      // input can be corrected and OK pressed again.
      if (GUI.confirm(ex.getMessage() + (insertedId == null
          ? "\n Do you want to close the window without saving? "
          : "\n The record was saved. Do you want to close the window? "),
          "WARNING")) {
        dispose();
      }
    } finally {
      GUI.setDefaultCursor(this);
    }
  }
  //CHECKSTYLE:ON
}
