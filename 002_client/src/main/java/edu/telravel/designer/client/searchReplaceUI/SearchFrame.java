/*
 * Swing window that lets a user narrow the stored instrument data by cohort, round and instrument,
 * or pick an instrument by its numeric ID, then choose a search area from a set of toggle buttons
 * and view that area's results as a card in the right-hand panel. Choosing a cohort rebuilds the
 * round list, and choosing a round rebuilds the instrument list. Choosing a real instrument
 * records its InstrumentData, enables the area buttons and runs go(). go() maps the selected
 * button's action command to a DesignerSearchPanel in modeMap, cleans every panel, fills the
 * chosen one and shows its card. Any change of cohort, round or instrument returns the frame to
 * the reminder card, and saveResults writes the shown panel's report to a text file.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.Instrument;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.ListUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * SearchFrame: this frame is for searching designer data and viewing results.
 *
 */
@SuppressWarnings("serial")
public class SearchFrame extends JFrame {
  // GUI variables:
  private final JPanel centerPanel = new JPanel(new BorderLayout());
  private final JPanel nCenterPanel = new JPanel(new VerticalFlowLayout());
  private final JPanel sCenterPanel = new JPanel(new VerticalFlowLayout());
  private final JPanel southPanel = new JPanel();

  private final JPanel left3Panel = new JPanel(new BorderLayout());
  private final JPanel leftPanel = new JPanel(new BorderLayout());
  /**
   * Holds one card per search mode, named by the mode strings used as modeMap keys, so
   * CardUtil.show(rightPanel, searchMode) finds the panel that go() filled.
   */
  private final JPanel rightPanel = new JPanel(new CardLayout());
  private final JPanel outerRightPanel = new JPanel(new BorderLayout());
  /**
   * Card holder for the Save button panel; it is shown for real search modes and hidden for the
   * reminder card.
   */
  private final JPanel saveButtonPanel = new JPanel(new CardLayout());
  private final JPanel saveResultPanel = new JPanel();
  private final JButton saveResultButton = new JButton("Save");

  private final JSplitPane splitPane = new JSplitPane();

  private final JLabel findLabel = new JLabel("Find information in:");
  private final TypedComboBox<String> cohortCombo = new TypedComboBox<>();
  private final TypedComboBox<String> roundCombo = new TypedComboBox<>();
  private final TypedComboBox<NameValuePair> instrumentCombo = new TypedComboBox<>();
  /**
   * Read-only display of the chosen instrument ID; the button beside it opens the ID picker, and
   * setInstrumentId rewrites this text on every cohort, round or instrument change.
   */
  private final JTextField instrumentIdField = new JTextField("-Or Enter Instrument ID-");
  private final JButton instrumentIdButton = new JButton();
  /**
   * Every stored instrument as an "Instrument ID: n" pair sorted by ID, built once in guiInit by
   * populateInstrumentNvpArray and offered as the choices of the ID picker dialog.
   */
  private NameValuePair[] instrumentNvpArray = null;

  // button panel contains radio buttons for filtering by type of data.
  // screens for each value:
  private static final String REMINDER = "Reminder";
  /**
   * Each mode string is at once a button label, that button's action command, a modeMap key and a
   * card name in rightPanel, so go() can turn the pressed button straight into the panel to show;
   * changing one spelling changes all four.
   */
  private static final String QUEX = "Questions";
  private static final String REPLACE_QTEXT = "Replace Question Texts";
  private static final String DOC = "Documentation";
  private static final String REPLACE = "Replace Titles/Short Titles";
  private static final String HELP = "Helps";
  private static final String JUMP = "Jumps";
  private static final String PICK = "Picks";
  private static final String RANGE = "Ranges";
  private static final String SYMBOL = "Symbols - Documented";
  private static final String AOI = "Areas of Interest";
  private static final String GUIDE = "User Guide Links";
  private static final String UPDATE = "Updates";

  /**
   * Search panel per mode string, filled once by setRightPanel; go() and saveResults look up the
   * current panel here by searchMode.
   */
  private final Map<String, DesignerSearchPanel> modeMap = new HashMap<>();

  private final JRadioButton quexRB = new JRadioButton(QUEX);
  private final JRadioButton jumpRB = new JRadioButton(JUMP);
  private final JRadioButton docRB = new JRadioButton(DOC);
  private final JRadioButton pickRB = new JRadioButton(PICK);
  private final JRadioButton rangeRB = new JRadioButton(RANGE);
  private final JRadioButton symbolRB = new JRadioButton(SYMBOL);
  private final JRadioButton aoiRB = new JRadioButton(AOI);
  private final JRadioButton guideRB = new JRadioButton(GUIDE);
  private final JRadioButton updateRB = new JRadioButton(UPDATE);
  private final JRadioButton helpRB = new JRadioButton(HELP);

  // check boxes appear in conjunction with their corresponding radio buttons.
  private final JCheckBox rQTextCheckBox = new JCheckBox(REPLACE_QTEXT);
  private final JCheckBox rTitleCheckBox = new JCheckBox(REPLACE);

  /**
   * Every area button and both check boxes; guiInit puts all of them in one ButtonGroup, so a
   * check box is exclusive with the radio buttons, and the enable, disable and lookup loops walk
   * this array in this order.
   */
  private final JToggleButton[] leftSideButtons = {quexRB, jumpRB, docRB, pickRB, rangeRB, symbolRB, aoiRB, guideRB, updateRB, helpRB, rQTextCheckBox, rTitleCheckBox};

  private final ButtonGroup group = new ButtonGroup();
  private final JButton goButton = new JButton("Go");

  private static final String ORG_MSG = "Search ...";
  /**
   * Key of the card currently shown; it is REMINDER after any selection change, and that panel's
   * report is null, so saveResults then does nothing.
   */
  private String searchMode = REMINDER;

  // last file saved:
  private static String lastFile;

  /**
   * Instrument last chosen in the instrument combo; it is replaced only when a positive ID is
   * selected, so choosing the placeholder keeps the previous instrument here.
   */
  private InstrumentData selectedInstrumentData;
  private final MainDesignerFrame mainFrame;
  private final DesignerDataClient designerDataClient;
  private final SearchClient searchClient;
  private final GroupDataClient groupDataClient;

  /**
   * Constructor.
   *
   * @param mainFrame      mainDesignerFrame.
   * @param searchClient   client proxy.
   * @param designerDataClient client proxy
   * @param groupDataClient client proxy
   */
  public SearchFrame(final MainDesignerFrame mainFrame, final SearchClient searchClient,
                     final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
    this.mainFrame = mainFrame;
    this.searchClient = searchClient;
    this.designerDataClient = designerDataClient;
    this.groupDataClient = groupDataClient;

    // The window listener is registered only after guiInit returns normally; any exception during
    // set-up is logged and the frame is still constructed.
    try {
      guiInit();
      addWindowListener(
              new WindowAdapter() {
                @Override
                public void windowClosing(final WindowEvent e) {
                  // Closing the window lets every search panel release its data, the same cleanup
                  // that go() does before each search.
                  cleanUpDataInAllCards();
                }
              });
    } catch (final Exception e) {
      GUI.log(e);
    }
  }

  /**
   * Sets the cohort index of the cohort combo.
   *
   * @param cohortName cohort name for the index.
   */
  private void setCohortIndex(final String cohortName) {
    setComboBoxSelection(cohortCombo, cohortName);
  }

  /**
   * Sets the current index of the round combo.
   *
   * @param roundName round name for the index.
   */
  private void setRoundIndex(final String roundName) {
    setComboBoxSelection(roundCombo, roundName);
  }

  /**
   * Sets the current index of the instrument combo.
   *
   * @param instrumentName instrument name for the index.
   */
  private void setInstrumentIndex(final String instrumentName) {
    setComboBoxSelection(instrumentCombo, instrumentName);
    // Enables the area buttons even when no item event fires, for example when the matching
    // instrument was already selected.
    enableRadioButtons();
  }

  /**
   * Selects the first item whose toString equals the given text ignoring case, so "round 2"
   * matches "Round 2"; when nothing matches, the selection is left unchanged. JComboBox fires an
   * item event only when the selection actually changes, so reselecting the current entry does not
   * rerun the combo's listener.
   */
  private void setComboBoxSelection(final JComboBox<?> cb, final String selection) {
    final int rowCount = cb.getItemCount();
    for (int i = 0; i < rowCount; i++) {
      if (cb.getItemAt(i).toString().equalsIgnoreCase(selection)) {
        cb.setSelectedIndex(i);
        return;
      }
    }
  }

  /**
   * Show instrument ID in the nCenterPanel of the left panel.
   *
   * @param instrumentId Instrument ID.
   */
  public void setInstrumentId(final int instrumentId) {
    // Only positive IDs are shown; -1 from the cohort and round listeners and 0 from the
    // instrument placeholder both show the prompt text.
    if (instrumentId > 0) {
      instrumentIdField.setText("Instrument ID: " + instrumentId);
    } else {
      instrumentIdField.setText("- or Select an Instrument ID -");
    }
  }

  /**
   * Sets the initial position of the cohort and round combo boxes.
   *
   * @param selectedNode the node to select.
   */
  public void initializeChoice(final DefaultMutableTreeNode selectedNode) {
    // Starts from the reminder card with the area buttons disabled; the combo selections below may
    // then enable them.
    setReminderPanel();

    // With no tree selection, the cohort combo goes back to its placeholder at index 0.
    if (selectedNode == null) {
      cohortCombo.setSelectedIndex(0);
      return;
    }
    final UserObject userObj = (UserObject) selectedNode.getUserObject();
    final DesignerData userObjType = userObj.getType();

    final int instrumentId = userObj.getInstrumentId();

    // Select the cohort, round and instrument entries that match the selected node;
    // for nodes inside an instrument, also select the matching search area.
    switch (userObjType) {
      case COHORT -> {
        setCohortIndex(userObj.toString());
        setInstrumentId(-1);
      }
      case ROUND -> {
        final String roundName = userObj.toString();
        final String cohortName = ((Round) userObj).getCohortName();
        // The cohort is set before the round because the cohort listener fills the round combo
        // from the selected cohort; setting the round first could find no matching entry.
        setCohortIndex(cohortName);
        setRoundIndex(roundName);
        setInstrumentId(-1);
      }
      case INSTRUMENT -> {
        String cohortName = ((Instrument) userObj).getCohortName();
        String roundName = ((Instrument) userObj).getRoundName();
        String instrumentName = userObj.toString();
        setCohortIndex(cohortName);
        setRoundIndex(roundName);
        setInstrumentIndex(instrumentName);
        setInstrumentId(userObj.getInstrumentId());
      }

      // Any other node type lies inside an instrument: its instrument ID locates the stored
      // InstrumentData, and if none is stored the combos are left unchanged.
      default -> {
        InstrumentData instData = InstrumentStore.getInstrumentData(instrumentId);
        if (instData == null) {
          return;
        }

        String cohortName = instData.getCohortName();
        String roundName = instData.getRoundName();
        String instrumentName = instData.getInstrumentName();
        setCohortIndex(cohortName);
        setRoundIndex(roundName);
        setInstrumentIndex(instrumentName);

        // Selecting a button programmatically fires no ActionEvent, so the area is only marked
        // here and the search runs when Go is pressed or pressGo is called. Folder and item types
        // of the same kind select the same area, and every unlisted type falls back to Questions.
        switch (userObjType) {
          case PICK, PICK_FOLDER -> pickRB.setSelected(true);
          case HELP, HELP_FOLDER -> helpRB.setSelected(true);
          case RANGE, RANGE_FOLDER -> rangeRB.setSelected(true);
          case SYMBOL_DOCUMENTED, SYMBOL_DOCUMENTED_FOLDER, SYMBOL_FOLDER -> symbolRB.setSelected(true);
          case AOI_FOLDER -> aoiRB.setSelected(true);
          case USERGUIDE_FOLDER -> guideRB.setSelected(true);
          default -> quexRB.setSelected(true);
        }
      }
    }
  }

  /**
   * GO button activation code.
   */
  public void pressGo() {
    // quexRB is toggled together with all the other area buttons by enableRadioButtons and
    // disableRadioButtons, so this runs a search only while the area buttons are usable.
    if (quexRB.isEnabled()) {
      go();
    }
  }

  /**
   * guiInit: Initialize the layout of the GUI objects.
   */
  private void guiInit() {
    setSize(new Dimension(760, 730));
    setTitle(ORG_MSG);

    getContentPane().setLayout(new BorderLayout());
    left3Panel.add(leftPanel, BorderLayout.NORTH);

    rTitleCheckBox.setFont(new Font("Dialog", Font.PLAIN, 10));
    // Must run before the reminder card is shown or go() is called, because it fills modeMap and
    // adds the cards.
    setRightPanel();
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerLocation(260);
    splitPane.setDividerSize(10);
    splitPane.add(left3Panel, JSplitPane.LEFT);
    left3Panel.setMinimumSize(new Dimension(4, 4));
    splitPane.add(outerRightPanel, JSplitPane.RIGHT);
    outerRightPanel.setMinimumSize(new Dimension(4, 4));
    outerRightPanel.add(rightPanel, BorderLayout.CENTER);
    outerRightPanel.add(saveButtonPanel, BorderLayout.SOUTH);

    saveResultButton.setToolTipText("Save Result Sets ...");
    saveResultButton.addActionListener(e -> saveResults());
    saveResultPanel.add(saveResultButton, null);
    // The save button panel is registered as a card pair and starts hidden, since the reminder
    // card shown first has no report to save.
    CardUtil.makeCardPair(saveButtonPanel, saveResultPanel);
    CardUtil.hide(saveButtonPanel);

    // Initialize the drop down boxes
    buildCohortCombo();

    // The round and instrument combos start with only their placeholders and stay disabled until a
    // cohort, then a round, is chosen.
    roundCombo.addItem("-Round-");
    roundCombo.setEnabled(false);

    instrumentCombo.addItem(new NameValuePair("-Instrument-", 0));
    instrumentCombo.setEnabled(false);

    populateInstrumentNvpArray();

    for (JToggleButton button : leftSideButtons) {
      group.add(button);
      // The button text becomes the action command that go() reads as the mode key.
      button.setActionCommand(button.getText());
    }
    // All area buttons and Go start disabled until an instrument is chosen.
    disableRadioButtons();

    getContentPane().add(splitPane, BorderLayout.CENTER);

    leftPanel.add(findLabel, BorderLayout.NORTH);
    leftPanel.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(nCenterPanel, BorderLayout.NORTH);
    centerPanel.add(sCenterPanel, BorderLayout.SOUTH);

    nCenterPanel.add(cohortCombo, null);
    nCenterPanel.add(roundCombo, null);
    nCenterPanel.add(instrumentCombo, null);
    final JPanel instrumentIdPanel = new JPanel(new BorderLayout());
    instrumentIdPanel.setBorder(BorderFactory.createEtchedBorder());
    nCenterPanel.add(instrumentIdPanel, null);
    instrumentIdButton.setPreferredSize(new Dimension(18, 18));
    instrumentIdButton.setIcon(ImageIconStore.getImageIcon("comboArrow.gif"));
    instrumentIdField.setBorder(null);
    instrumentIdField.setEditable(false);
    instrumentIdField.setBackground(Color.white);
    instrumentIdPanel.add(instrumentIdField, BorderLayout.CENTER);
    instrumentIdPanel.add(instrumentIdButton, BorderLayout.EAST);

    sCenterPanel.add(quexRB, null);

    final JPanel rQTCBPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    rQTCBPanel.add(Box.createHorizontalStrut(8), null);
    sCenterPanel.add(rQTCBPanel, null);

    sCenterPanel.add(docRB, null);

    final JPanel rTCBPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    rTCBPanel.add(Box.createHorizontalStrut(8), null);
    // The title replacement box is indented under Documentation; as a member of the shared
    // ButtonGroup it is exclusive with the radio buttons.
    rTCBPanel.add(rTitleCheckBox, null);
    sCenterPanel.add(rTCBPanel, null);

    sCenterPanel.add(helpRB, null);
    sCenterPanel.add(jumpRB, null);
    sCenterPanel.add(pickRB, null);
    sCenterPanel.add(rangeRB, null);
    sCenterPanel.add(symbolRB, null);
    sCenterPanel.add(aoiRB, null);
    sCenterPanel.add(guideRB, null);
    sCenterPanel.add(updateRB, null);

    leftPanel.add(southPanel, BorderLayout.SOUTH);

    GUI.setAllSizes(goButton, new Dimension(40, 23));
    goButton.setMargin(new Insets(0, 0, 0, 0));
    final ActionListener goActionListener = e -> go();
    goButton.addActionListener(goActionListener);
    // Pressing any area button runs the search at once, through the same listener as Go.
    for (final JToggleButton button : leftSideButtons) {
      button.addActionListener(goActionListener);
    }
    southPanel.add(goButton, null);

    //////////////////////
    // Various listeners //
    //////////////////////
    cohortCombo.addItemListener(
            e -> {
              // Only SELECTED events act; the DESELECTED event of the old item is ignored, so each
              // change is handled once.
              if (e.getStateChange() == ItemEvent.SELECTED) {
                // Any change of scope discards the shown results: the reminder card comes back,
                // the buttons are disabled and the ID display shows the prompt.
                setReminderPanel();
                setInstrumentId(-1);
                // Index 0 is the "-Cohort-" placeholder: choosing it empties and disables both
                // lower combos, while a real cohort refills the round list for that cohort.
                if (cohortCombo.getSelectedIndex() > 0) {
                  final String selectedCohort = (String) cohortCombo.getSelectedItem();
                  buildRoundCombo(selectedCohort);
                } else {
                  buildRoundCombo(null);
                  buildInstrumentCombo(null, null);
                }
              }
            });

    roundCombo.addItemListener(
            e -> {
              if (e.getStateChange() == ItemEvent.SELECTED) {
                setReminderPanel();
                setInstrumentId(-1);
                if (roundCombo.getSelectedIndex() > 0) {
                  // The selected items can be cast to String because both combos are filled with
                  // String names.
                  final String selectedCohort = (String) cohortCombo.getSelectedItem();
                  final String selectedRound = (String) roundCombo.getSelectedItem();
                  buildInstrumentCombo(selectedCohort, selectedRound);
                } else {
                  buildInstrumentCombo(null, null);
                }
              }
            });

    instrumentCombo.addItemListener(
            e -> {
              if (e.getStateChange() == ItemEvent.SELECTED) {
                setReminderPanel();
                // Instrument entries carry their ID as the NameValuePair value, 0 for the
                // placeholder; requireNonNull throws if the combo has no selected item.
                final int instrumentId =
                        Objects.requireNonNull((NameValuePair) instrumentCombo.getSelectedItem()).getValue();
                setInstrumentId(instrumentId);

                if (instrumentId > 0) {
                  selectedInstrumentData = InstrumentStore.getInstrumentData(instrumentId);
                }

                // Choosing a real instrument enables the area buttons and runs go() immediately,
                // so the results panel is refreshed without pressing Go.
                if (instrumentCombo.getSelectedIndex() > 0) {
                  enableRadioButtons();
                  go();
                }
              }
            });

    instrumentIdButton.addActionListener(
            e -> {
              // Offers the prebuilt ID list; given a choices array, the dialog returns one of its
              // entries, or null when it is cancelled.
              final Object selection =
                      JOptionPane.showInputDialog(
                              this,
                              "Please select an instrument ID",
                              "Select an instrument ID",
                              JOptionPane.QUESTION_MESSAGE,
                              null,
                              instrumentNvpArray,
                              "Select or Enter an Instrument ID #");
              if (selection == null) return;

              // 0 means no usable ID: a non-numeric string is logged and then ignored by the check
              // below.
              int instrumentId = 0;
              if (selection instanceof NameValuePair) {
                instrumentId = ((NameValuePair) selection).getValue();
              } else if (selection instanceof String) {
                try {
                  instrumentId = Integer.parseInt((String) selection);
                } catch (final NumberFormatException ex) {
                  GUI.log(ex);
                }
              }

              // An ID with no stored InstrumentData throws NullPointerException out of this
              // listener, and no combo is changed.
              if (instrumentId > 0) {
                final InstrumentData instrumentData =
                        InstrumentStore.getInstrumentData(instrumentId);
                if (instrumentData == null) {
                  throw new NullPointerException(
                          "Instrument data not found for instrument ID " + instrumentId);
                }
                // Setting cohort, then round, then instrument lets each combo's listener rebuild
                // the next list before that list is searched for a match; setInstrumentIndex then
                // enables the area buttons.
                setCohortIndex(instrumentData.getCohortName());
                setRoundIndex(instrumentData.getRoundName());
                setInstrumentIndex(instrumentData.getInstrumentName());
              }
            });
  }

  /**
   * Initialize the search panels shown as cards in the right panel.
   */
  private void setRightPanel() {
    // The reminder card has no data and a null report, so go() can fill it without effect and
    // saveResults does nothing while it is shown.
    final DesignerSearchPanel reminderPanel =
            new DesignerSearchPanel(mainFrame, this, designerDataClient, searchClient) {
              @Override
              public void fillData(final InstrumentData instrumentData) {
                // default does nothing
              }

              @Override
              public void cleanUpData() {
                // default does nothing
              }

              @Override
              public String getResultReport() {
                return null;
              }
            };

    final JLabel reminder = new JLabel("First, select a search area from the left hand side. Then, click GO button.");
    reminderPanel.add(reminder, null);
    modeMap.put(REMINDER, reminderPanel);

    modeMap.put(QUEX, new SearchQuexPanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(DOC, new SearchDocPanel(mainFrame, this, searchClient, designerDataClient, groupDataClient));
    modeMap.put(REPLACE, new ReplaceTitlePanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(HELP, new SearchHelpPanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(JUMP, new SearchJumpPanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(PICK, new SearchPickPanel(mainFrame, this, searchClient, designerDataClient, groupDataClient));
    modeMap.put(RANGE, new SearchRangePanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(AOI, new SearchAoiPanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(GUIDE, new SearchGuidePanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(UPDATE, new SearchUpdatePanel(mainFrame, this, designerDataClient, searchClient));
    modeMap.put(SYMBOL, new SearchSymbolPanel(mainFrame, this, designerDataClient, searchClient));

    // Each panel becomes a card named by its mode key; the HashMap iteration order affects only
    // the order of adding, since cards are later shown by name.
    modeMap.forEach((key, value) -> rightPanel.add(value, key));
  }

  /**
   * Returns the frame to its starting state: default title, area buttons and Go disabled,
   * searchMode reset so saveResults finds no report, reminder card shown and Save hidden.
   */
  private void setReminderPanel() {
    setTitle(ORG_MSG);
    disableRadioButtons();
    searchMode = REMINDER;
    CardUtil.show(rightPanel, REMINDER);
    CardUtil.hide(saveButtonPanel);
  }

  private void disableRadioButtons() {
    group.setSelected(null, true);
    for (final JToggleButton button : leftSideButtons) {
      button.setEnabled(false);
    }
    goButton.setEnabled(false);
  }

  private void enableRadioButtons() {
    for (final JToggleButton button : leftSideButtons) {
      button.setEnabled(true);
    }
    goButton.setEnabled(true);
  }

  /**
   * Returns the first selected button in leftSideButtons order, or null when none is selected;
   * go() treats null as the reminder mode.
   */
  private JToggleButton getSelectedButton() {
    for (final JToggleButton button : leftSideButtons) {
      if (button.isSelected()) {
        return button;
      }
    }
    return null;
  }

  /**
   * Build the cohort combo box.
   */
  private void buildCohortCombo() {
    // The list is rebuilt from every stored instrument: each cohort name goes through
    // ListUtil.addIfUnique, and the names are sorted in String natural order, which is
    // case-sensitive, so "beta", "Alpha", "alpha" become "Alpha", "alpha", "beta" after the
    // placeholder at index 0.
    cohortCombo.removeAllItems();
    cohortCombo.addItem("-Cohort-");

    final List<String> cohortNameList = new ArrayList<>();
    InstrumentStore.getAllInstrumentData().forEach(instrumentData ->
            ListUtil.addIfUnique(instrumentData.getCohortName(), cohortNameList));
    if (!cohortNameList.isEmpty()) {
      cohortNameList.stream().sorted().forEachOrdered(cohortCombo::addItem);
    }
  }

  /**
   * Build the round combo box.
   *
   * @param parentCohort parent cohort of the rounds.
   */
  private void buildRoundCombo(final String parentCohort) {
    // The placeholder is always put back at index 0, which the round listener treats as no round.
    if (roundCombo.getItemCount() > 0) {
      roundCombo.removeAllItems();
    }
    roundCombo.addItem("-Round-");

    if (parentCohort != null) {
      final List<String> roundNameList = new ArrayList<>();
      // Rounds are collected only from instruments whose cohort matches ignoring case, then sorted
      // in the same case-sensitive order as the cohorts.
      InstrumentStore.getAllInstrumentData().stream().filter(instrumentData ->
              parentCohort.equalsIgnoreCase(instrumentData.getCohortName())).forEach(instrumentData ->
              ListUtil.addIfUnique(instrumentData.getRoundName(), roundNameList));
      if (!roundNameList.isEmpty()) {
        roundNameList.stream().sorted().forEachOrdered(roundCombo::addItem);
      }
      // A null cohort leaves just the placeholder and disables the combo.
      roundCombo.setEnabled(true);
    } else {
      roundCombo.setEnabled(false);
    }
  }

  /**
   * Build the instrument combo box.
   *
   * @param parentCohort parent cohort.
   * @param parentRound  parent round.
   */
  private void buildInstrumentCombo(final String parentCohort, final String parentRound) {
    instrumentCombo.removeAllItems();
    instrumentCombo.addItem(new NameValuePair("-Instrument-", 0));

    // Both cohort and round must be given; the instruments matching both, ignoring case, are
    // listed by name compared ignoring case, and each entry carries its instrument ID as the
    // pair's value.
    if (parentCohort != null && parentRound != null) {
      InstrumentStore.getAllInstrumentData().stream().filter(
              instrumentData -> parentCohort.equalsIgnoreCase(instrumentData.getCohortName()) &&
                      parentRound.equalsIgnoreCase(instrumentData.getRoundName())).sorted(
                      (i1, i2) -> i1.getInstrumentName().compareToIgnoreCase(i2.getInstrumentName())).forEachOrdered(
                      instrumentData -> instrumentCombo.addItem(new NameValuePair(instrumentData.getInstrumentName(), instrumentData.getInstrumentId())));
      instrumentCombo.setEnabled(true);
    } else {
      instrumentCombo.setEnabled(false);
    }
  }

  /**
   * Populates instrumentNvpArray with all-instruments nvp pairs and sorts it.
   */
  private void populateInstrumentNvpArray() {
    final Collection<InstrumentData> instDataCol = InstrumentStore.getAllInstrumentData();
    // Sized from the collection, so every instrument gets one slot.
    instrumentNvpArray = new NameValuePair[instDataCol.size()];
    int i = 0;
    for (final InstrumentData instData : instDataCol) {
      final int instrumentId = instData.getInstrumentId();
      instrumentNvpArray[i++] = new NameValuePair("Instrument ID: " + instrumentId, instrumentId);
    }
    // Sorting by the int value gives numeric order: IDs 105, 12 and 7 are listed as 7, 12, 105,
    // whereas sorting the labels as text would put 105 before 12.
    Arrays.sort(instrumentNvpArray, Comparator.comparing(NameValuePair::getValue));
  }

  private void cleanUpDataInAllCards() {
    // Each panel is cleaned in its own try, so a panel that throws does not stop the others from
    // being cleaned.
    modeMap.values().stream().filter(Objects::nonNull).forEach(searchPanel -> {
      try {
        searchPanel.cleanUpData();
      } catch (final Exception ex) {
        GUI.log(ex);
      }
    });
  }

  /**
   * Runs the search for the selected area and shows its results.
   */
  private void go() {
    // The wait cursor is restored in the finally block, so it is also reset on the early return
    // and when an exception is thrown.
    GUI.setWaitCursor(SearchFrame.this);

    try {
      // Every panel drops its previous data before the chosen one is filled, so only one card
      // holds results at a time.
      cleanUpDataInAllCards();
      String title = null;
      // Scope label for the title: cohort, round and instrument joined by slashes, with the
      // instrument part taken from the NameValuePair's toString.
      final String instrumentString = (String) cohortCombo.getSelectedItem() + "/" + (String) roundCombo.getSelectedItem() + "/" + instrumentCombo.getSelectedItem();

      final JToggleButton selectedButton = getSelectedButton();
      if (selectedButton != null) {
        // The action command equals the button text, which is also the modeMap key and the card
        // name.
        searchMode = selectedButton.getActionCommand();
      } else {
        searchMode = REMINDER;
        title = ORG_MSG;
      }

      if (selectedButton == rQTextCheckBox) {
        // do nothing in this case (rQTextCheckBox).
      } else if (selectedButton == rTitleCheckBox) {
        // Title replacement needs at least DOC_ONLY privilege on the selected instrument; without
        // it the frame falls back to the reminder card and tells the user, and no panel is filled.
        final PrivilegeLevel privilegeLevel = InstrumentStore.getUserInstrumentPrivLevel(selectedInstrumentData.getInstrumentId());
        if (!privilegeLevel.isAtLeast(PrivilegeLevel.DOC_ONLY)) {
          setReminderPanel();
          GUI.notifyUser("You do not have privileges to modify documentation data.\nAsk your cohort leader to set the right privilege for you.", SearchFrame.this);
          return;
        }
        // With the privilege, the replace panel gets a global replacement title for the current
        // scope instead of the usual search title.
        title = "Global Replacement Title/Short Title In: " + instrumentString;
      }

      // load data into the panel of the mode selected
      modeMap.get(searchMode).fillData(selectedInstrumentData);
      // change search title (frame title) and show the panel of the mode selected
      setTitle(title != null ? title : "Search In: " + instrumentString + "/" + searchMode);
      CardUtil.show(rightPanel, searchMode);
      // The Save button is shown for every real mode and hidden for the reminder card, whose
      // report is null.
      CardUtil.show(saveButtonPanel, !REMINDER.equals(searchMode));
    } finally {
      GUI.setDefaultCursor(SearchFrame.this);
    }
  }

  /**
   * Saves current text in results panel to a file.
   */
  private void saveResults() {
    // The report comes from the panel of the current mode; the reminder panel returns null, so
    // nothing is saved before a search has run.
    final String resultString = modeMap.get(searchMode).getResultReport();
    if (resultString == null) {
      return;
    }

    // Suggests only the base name of the last saved file, so "/tmp/out.txt" gives "out.txt"; with
    // no earlier save, or when the path's last separator is at index 0, the chooser is pointed at
    // the user's default directory instead.
    String fileName = lastFile != null && lastFile.lastIndexOf(File.separatorChar) > 0 ? lastFile.substring(lastFile.lastIndexOf(File.separatorChar) + 1) : "";
    final JFileChooser fileChooser = MainFileChooser.getFileChooser();
    if (!fileName.isEmpty()) {
      fileChooser.setSelectedFile(new File(fileName));
    } else {
      fileChooser.setCurrentDirectory(null);
    }

    fileChooser.setFileFilter(new FileFilter() {
      @Override
      public boolean accept(final File f) {
        // Directories stay listed so the user can navigate; files are listed when IOUtil.hasExt
        // reports a txt or doc extension.
        return f.isDirectory() || IOUtil.hasExt(f.getName(), new String[]{"txt", "doc"});
      }

      @Override
      public String getDescription() {
        return "Text Documents";
      }
    });

    if (fileChooser.showSaveDialog(SearchFrame.this) != JFileChooser.APPROVE_OPTION) {
      return;
    }

    String s = fileChooser.getSelectedFile().getPath();
    // The chosen path is passed through IOUtil.ensureExt with the same two extensions before it is
    // checked and written.
    s = IOUtil.ensureExt(s, new String[]{"txt", "doc"});

    // An existing file is replaced only after the user confirms.
    if (IOUtil.fileExists(s)) {
      if (!GUI.confirm(s + " already exists. Overwrite?", SearchFrame.this)) {
        return;
      }
    }

    // The path is remembered before writing, so the next dialog suggests this name even if the
    // write below fails.
    lastFile = s;
    // Written as UTF-8; println adds a line separator after the report, and try-with-resources
    // closes both writers.
    try (final Writer fileOut = Files.newBufferedWriter(Paths.get(lastFile), StandardCharsets.UTF_8); final PrintWriter out = new PrintWriter(fileOut)) {
      out.println(resultString);
    } catch (final Exception ex) {
      GUI.log(ex);
      GUI.notifyUser("Results could not be saved to " + lastFile + ".", SearchFrame.this);
      // After a failed write the user is told, and the offer to view the file is skipped.
      return;
    }

    // The user is offered to open the file only after a successful write.
    if (GUI.confirm("Results have been saved to " + lastFile
            + ". Do you want to view them now?", JOptionPane.YES_NO_OPTION)) {
      DesktopProxy.open(lastFile);
    }
  }
}
