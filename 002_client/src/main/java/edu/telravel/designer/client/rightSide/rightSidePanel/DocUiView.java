/*
 * Builds the Swing panel for a question's documentation fields and switches which parts are
 * visible by question type. The constructor calls guiInit once to build the whole component tree.
 * The top level is a CardLayout with a "w doc" card holding the form and a "no doc" card holding
 * only a message. setUI then takes a QuestionType and a set of UiFlag values and uses
 * DocumentationRules to pick the main card and the cards for the navigation buttons, Data Ext,
 * range or pick, and secure date. The fields are protected or package-private, so other code in
 * the package or in subclasses can load data and attach listeners.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.tables.ButtonLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.UserGuideData;
import edu.telravel.designer.shared.designerrules.DocumentationRules;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.QuestionType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import lombok.RequiredArgsConstructor;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * UI for the Documentation Tab
 */
class DocUiView extends JPanel {

   /**
    * Centers the previous button, document label and next button with an 8 pixel horizontal gap
    * between them.
    */
   private final FlowLayout docNavLayout = new FlowLayout(FlowLayout.CENTER, 8, 0);
   /**
    * This and the other left-aligned FlowLayouts use zero gaps, so each label sits flush against
    * its field inside the 21 pixel rows.
    */
   private final FlowLayout dataExtFL = new FlowLayout(FlowLayout.LEFT, 0, 0);
   private final FlowLayout yearFL = new FlowLayout(FlowLayout.LEFT, 0, 0);
   private final FlowLayout secureDateFL = new FlowLayout(FlowLayout.LEFT, 0, 0);
   private final FlowLayout rangeLabelFL = new FlowLayout(FlowLayout.LEFT, 0, 0);
   private final FlowLayout pickLabelFL = new FlowLayout(FlowLayout.LEFT, 0, 0);
   private final FlowLayout maxDocLoopsFL = new FlowLayout(FlowLayout.LEFT, 0, 0);
   /**
    * Set to two rows in guiInit, which puts nCenterPanel (name, text and titles) above
    * sCenterPanel (flags and notes) at equal heights.
    */
   private final GridLayout gridLayout2 = new GridLayout();
   /**
    * Assigned to r2Panel1, r2Panel2, r1Panel1, r1Panel2 and r0Panel1 respectively, which stack
    * labels and fields in columns.
    */
   private final VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
   private final VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
   private final VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
   private final VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
   private final VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();

   // cards
   private final CardLayout mainCardLayout = new CardLayout();
   /**
    * Layout of secureDateCards. That panel is switched through CardUtil rather than by card name
    * in this class.
    */
   private final CardLayout secureDCardLayout = new CardLayout();
   /**
    * Switches dataExtCard between the "w data ext" and "no data ext" cards.
    */
   private final CardLayout dataExCardLayout = new CardLayout();
   /**
    * This layout and the next are always shown with the same DocPickOrRange card name, so the
    * label column and the field column change together.
    */
   private final CardLayout rangeOrPickLabelCardLayout = new CardLayout();
   private final CardLayout rangeOrPickCBCardLayout = new CardLayout();
   /**
    * Switches buttonCards between the "w buttons" navigation row and a blank card.
    */
   private final CardLayout buttonCardLayout = new CardLayout();

   // for Max Doc Loops on Doc Panel
   private final JPanel yearPanel = new JPanel();
   /**
    * Holds the "Max Doc Loops" label and field. It occupies the same row as yearPanel in the label
    * column.
    */
   private final JPanel maxDocLoopPanel = new JPanel();

   /**
    * Scrolls qTextPane. The pane is added to the viewport in guiInit.
    */
   private final JScrollPane qTextScrollPane = new JScrollPane();

   // AOI buttons
   protected final JButton aoiTopButton = new JButton(ImageIconStore.getImageIcon("top.gif"));
   /**
    * Each AOI button is 19x19 with a 1 pixel margin. They are stacked in this order in
    * interestButtonPanel to the left of the areas of interest table. No actions are attached here.
    */
   protected final JButton aoiUpButton = new JButton(ImageIconStore.getImageIcon("up.gif"));
   protected final JButton aoiDownButton = new JButton(ImageIconStore.getImageIcon("down.gif"));
   protected final JButton aoiBottomButton = new JButton(ImageIconStore.getImageIcon("bottom.gif"));

   // User Guide
   private final JPanel guidePanel = new JPanel(new BorderLayout());

   // UG buttons
   protected final JButton ugTopButton = new JButton(ImageIconStore.getImageIcon("top.gif"));
   /**
    * Stacked in the same order beside the user guide table, and sized the same way as the AOI
    * buttons.
    */
   protected final JButton ugUpButton = new JButton(ImageIconStore.getImageIcon("up.gif"));
   protected final JButton ugDownButton = new JButton(ImageIconStore.getImageIcon("down.gif"));
   protected final JButton ugBottomButton = new JButton(ImageIconStore.getImageIcon("bottom.gif"));

   /**
    * A 17x17 icon button with the tooltip "Last Modified Info". It is placed at the right end of
    * the question name row with a 30 pixel left inset.
    */
   protected final JButton updateButton = new JButton();

   // card panels
   private final JPanel secureDateCards = new JPanel(secureDCardLayout);
   /**
    * Shows either dataExtPanel or a blank panel next to the question type icon.
    */
   private final JPanel dataExtCard = new JPanel(dataExCardLayout);
   /**
    * Label-column cards for "Range:", "Pick:" or nothing, keyed by DocPickOrRange.cardString.
    */
   private final JPanel rangeOrPickLabelCards = new JPanel(rangeOrPickLabelCardLayout);
   /**
    * Field-column cards matching rangeOrPickLabelCards, holding the simulated combo boxes for
    * range and pick.
    */
   private final JPanel rangeOrPickCBCards = new JPanel(rangeOrPickCBCardLayout);
   /**
    * Shows the previous/next navigation row or a blank panel at the bottom of the doc card.
    */
   private final JPanel buttonCards = new JPanel(buttonCardLayout);
   // for doc pane field/label alignment
   protected final JLabel qNameLabel = new JLabel("Question Name:");
   protected final JLabel qTextLabel = new JLabel("Question Text:");
   protected final JLabel titleLabel = new JLabel("Title:");
   protected final JLabel sTitleLabel = new JLabel("Short Title:");
   protected final JLabel reportFlagsLabel = new JLabel("Report Flags:");
   /**
    * A checkbox placed in the label column. It faces the secure date row in the field column.
    */
   protected final JCheckBox documentP = new JCheckBox("Document");
   protected final JLabel securityLabel = new JLabel("Security:");
   protected final JLabel gatorLevelLabel = new JLabel("Investigator:");
   protected final JLabel rNumLabel = new JLabel("Ref Number:");
   protected final JLabel papiQNameLabel = new JLabel("PAPI QName:");
   /**
    * Shown only on the RANGE card. It faces the range field in the field column.
    */
   protected final HyperLinkButton gotoDocRangeButton = new HyperLinkButton("Range:");
   protected final HyperLinkButton gotoDocPickButton = new HyperLinkButton("Pick:");

   protected final JLabel yearLabel = new JLabel("Year:");
   // doc pane fields
   protected final JTextField yearField = new JTextField();
   protected final JTextField titleField = new JTextField();
   protected final JTextField shortTitleField = new JTextField();
   protected final JTextField reportFlagsField = new JTextField();
   /**
    * Holds the "Comment" and "Universe" text areas, with the tabs along the bottom edge.
    */
   protected final JTabbedPane commentTabbedPane = new JTabbedPane();
   protected final JScrollPane commentScrollPane = new JScrollPane();
   protected final JTextArea commentPane = new JTextArea();
   protected final JScrollPane universePane = new JScrollPane();
   protected final JTextArea universeArea = new JTextArea();
   /**
    * Combo box typed by Masks.SECURITY. Its border is also borrowed for the simulated range and
    * pick combo boxes.
    */
   protected final TypedComboBox<String> securityCB = new TypedComboBox<>(Masks.SECURITY);
   protected final TypedComboBox<String> gatorLevelCB = new TypedComboBox<>(Masks.INVESTIGATOR_FLAGS);
   protected final JTextField rNumField = new JTextField();
   protected final JTextField papiQNameField = new JTextField();
   /**
    * Together with rangeButton inside rangePanel, this looks like a combo box. The field gets a 2
    * pixel left empty border so only the panel's border shows.
    */
   protected final JTextField rangeField = new JTextField();
   protected final JTextField docPickField = new JTextField();
   protected final JButton rangeButton = new JButton();
   protected final JButton docPickButton = new JButton();
   protected final JLabel maxLoopsLabel = new JLabel("Max Doc Loops:");
   protected final JTextField maxLoopsField = new JTextField();
   /**
    * Lives on the shown card of secureDateCards. setUI hides it when
    * DocumentationRules.mayHaveSecureDate returns false.
    */
   protected final JCheckBox secureDateP = new JCheckBox("Secure Date");
   /**
    * Read-only and fixed at 200x21. It stretches horizontally because its GridBag weightx is 1.0.
    */
   protected final JTextField docQNameField = new JTextField();
   protected final JLabel dataExtLabel = new JLabel("Data Ext:");
   /**
    * Read-only and fixed at 55x21. It sits inside dataExtPanel, which is visible only for
    * multi-doc types.
    */
   protected final JTextField dataExtField = new JTextField();
   /**
    * setUI gives it the question type icon, with the type string as its tooltip.
    */
   protected final JLabel qTypeLabel = new JLabel();
   /**
    * Multi-line text pane shown in qTextScrollPane under the question name row.
    */
   protected final DesignerJTextPane qTextPane = DesignerJTextPane.multiLineInstance();
   /**
    * Borderless 23x23 icon button with a hand cursor and its text to the left of the icon.
    */
   protected final JButton nextButton = new JButton();
   /**
    * Starts disabled in guiInit. Nothing in this class enables it.
    */
   protected final JButton previousButton = new JButton();
   /**
    * Sits between previousButton and nextButton. Its text is not set here.
    */
   protected final JLabel docLabel = new JLabel();

   /**
    * Fixed at 132 pixels high, with a maximum width of 32767. It holds the table row and, below
    * it, the navigation button cards.
    */
   private final JPanel southPanel = new JPanel(new BorderLayout());
   /**
    * Uses gridLayout2, which gives two rows of equal height.
    */
   private final JPanel centerPanel = new JPanel();

   /**
    * Fixed at 112 pixels high. It holds the areas of interest panel on the west side and the user
    * guide panel in the center.
    */
   private final JPanel cSouthPanel = new JPanel(new BorderLayout());

   private final JPanel southDocNavPanel = new JPanel();
   /**
    * Blank card shown in place of the navigation row when the type has no multi-doc.
    */
   private final JPanel noButtonPanel2 = new JPanel();
   private final JPanel nCenterPanel = new JPanel(new BorderLayout());
   private final JPanel sCenterPanel = new JPanel(new BorderLayout());
   private final JPanel r2Panel1 = new JPanel();
   /**
    * Left side holds the field column r2Panel2. Right side holds the comment and universe tabs.
    */
   private final JSplitPane splitPane = new JSplitPane();
   private final JPanel rangeLabelPanel = new JPanel();
   private final JPanel pickLabelPanel = new JPanel();
   /**
    * Blank card so that NONE leaves the label slot empty while keeping the row layout.
    */
   private final JPanel noRangeOrPickLabelPanel = new JPanel();
   private final JPanel r2Panel2 = new JPanel();
   private final JPanel r1Panel3 = new JPanel(new BorderLayout());
   private final JPanel secureDatePanel = new JPanel();
   private final JPanel rangePanel = new JPanel();
   private final JPanel pickPanel = new JPanel();
   private final JPanel noRangeOrPickCBPanel = new JPanel();

   /**
    * One GridBag row: question name field, type icon, Data Ext card, and update button in columns
    * 0 to 3.
    */
   private final JPanel jPanel6Out = new JPanel(new GridBagLayout());

   private final JPanel dataExtPanel = new JPanel();
   private final JPanel noDataExtPanel = new JPanel();
   /**
    * Fixed at 83 pixels high. It holds the Title, Short Title and Report Flags labels and fields.
    */
   private final JPanel jPanel1 = new JPanel(new BorderLayout());
   private final JPanel jPanel5 = new JPanel(new BorderLayout());
   private final JPanel r1Panel2 = new JPanel();

   private final JPanel r1Panel1 = new JPanel();
   private final JPanel r0Panel1 = new JPanel();
   private final JPanel r0Panel2 = new JPanel(new BorderLayout());

   /**
    * Both table models and tables are created in guiInit. They stay null if guiInit throws before
    * reaching them.
    */
   EditableTableModel interestQTableModel = null;
   EditableTableModel userGuideQTableModel = null;

   JTable interestQTable = null;
   JTable userGuideQTable = null;
   /**
    * Three unnamed columns: ordinal text, value, and a drop-down arrow image. The header is
    * removed, so the names are never shown.
    */
   private final Vector<String> interestQColumnNames = TableUtil.asVector("", "", "");
   /**
    * Two columns: a UserGuideData value and an editable Boolean.
    */
   private final Vector<String> userGuideQColumnNames = TableUtil.asVector("", "");

   /**
    * Extra conditions passed to setUI alongside the question type. INTERNAL_DATE_MASK_Q feeds the
    * secure date decision. DYNAMIC_SELECT_ALL feeds the doc pick decision.
    */
   public enum UiFlag {
      INTERNAL_DATE_MASK_Q, DYNAMIC_SELECT_ALL;
   }

   /**
    * Any Exception from guiInit is logged through GUI.log and not rethrown. In that case the panel
    * is left as far as it got built.
    */
   DocUiView() {
      try {
         guiInit();
      } catch (Exception ex) {
         GUI.log(ex);
      }
   }

   /**
    * Call this whenever the question type changes. Each call reselects every card from the type
    * and the flags, so no earlier state carries over apart from field contents.
    */
   public void setUI(final QuestionType qType, final Set<UiFlag> uiFlags) {
      qTypeLabel.setIcon(ImageIconStore.getQuestionImageIcon(qType));
      qTypeLabel.setToolTipText(qType.typeString);
      // Switches the whole panel between the form and the "no documentation records" message.
      showDoc(DocumentationRules.hasDoc(qType));
      showMultiDoc(DocumentationRules.hasMultiDoc(qType));
      // Range is tested first. A type that qualifies for both range and pick shows only the range
      // card.
      if (DocumentationRules.hasDocRange(qType)) {
         showDocPickOrRange(DocPickOrRange.RANGE);
      } else if (DocumentationRules.hasDocPick(qType, uiFlags.contains(UiFlag.DYNAMIC_SELECT_ALL))) {
         showDocPickOrRange(DocPickOrRange.PICK);
      } else {
         showDocPickOrRange(DocPickOrRange.NONE);
      }
      // CardUtil.show with a boolean chooses between the secure date checkbox card and the blank
      // card made by makeCardPair in guiInit.
      CardUtil.show(secureDateCards, DocumentationRules.mayHaveSecureDate(qType, uiFlags.contains(UiFlag.INTERNAL_DATE_MASK_Q)));
   }

   /**
    * The names must match the names used when docPanel and noDocPanel are added in guiInit, or
    * CardLayout shows nothing new.
    */
   private void showDoc(final boolean show) {
      mainCardLayout.show(this, show ? "w doc" : "no doc");
   }

   /**
    * Lombok generates the constructor that stores the card name given in each constant.
    */
   @RequiredArgsConstructor
   protected enum DocPickOrRange {
      /**
       * Each card name is used as the key in both rangeOrPickLabelCards and rangeOrPickCBCards, so
       * one constant drives both panels.
       */
      PICK("w pick"), RANGE("w range"), NONE("no range or pick");
      public final String cardString;
   }

   /**
    * Shows the same card in both panels, keeping the label and field columns in step.
    */
   private void showDocPickOrRange(final DocPickOrRange pickOrRange) {
      rangeOrPickLabelCardLayout.show(rangeOrPickLabelCards, pickOrRange.cardString);
      rangeOrPickCBCardLayout.show(rangeOrPickCBCards, pickOrRange.cardString);
   }

   /**
    * Navigation buttons and Data Ext appear or disappear together. For example, show = false
    * selects "no buttons" and "no data ext".
    */
   private void showMultiDoc(final boolean show) {
      if (show) {
         buttonCardLayout.show(buttonCards, "w buttons");
         dataExCardLayout.show(dataExtCard, "w data ext");
      } else {
         buttonCardLayout.show(buttonCards, "no buttons");
         dataExCardLayout.show(dataExtCard, "no data ext");
      }
   }

   /**
    * Sets sizes first, then builds the tree from the south area to the center. It adds the "w doc"
    * card before the "no doc" card, so the doc card is the first one and CardLayout shows it until
    * setUI says otherwise.
    */
   private void guiInit() {
      // overall layout
      this.setLayout(mainCardLayout);

      final JPanel docPanel = new JPanel(new BorderLayout());
      final JPanel noDocPanel = new JPanel(new BorderLayout());
      // Shared 1 pixel margin for all eight arrow buttons.
      final Insets buttonMargin = new Insets(1, 1, 1, 1);

      final JLabel msgLabel = new JLabel("No documentation records for this question type.");

      // Fixed height with a maximum width of 32767. This lets BorderLayout stretch the panel
      // horizontally but not vertically.
      southPanel.setMaximumSize(new Dimension(32767, 132));
      southPanel.setMinimumSize(new Dimension(12, 132));
      southPanel.setPreferredSize(new Dimension(12, 132));
      centerPanel.setLayout(gridLayout2);
      buttonCards.setMaximumSize(new Dimension(32767, 23));
      buttonCards.setMinimumSize(new Dimension(12, 23));
      buttonCards.setPreferredSize(new Dimension(12, 23));
      cSouthPanel.setMaximumSize(new Dimension(32767, 112));
      cSouthPanel.setMinimumSize(new Dimension(10, 112));
      cSouthPanel.setPreferredSize(new Dimension(10, 112));
      // GUI.setAllSizes sets the button to 23x23. The zero margin and null border leave room only
      // for the icon.
      GUI.setAllSizes(nextButton, new Dimension(23, 23));
      nextButton.setMargin(new Insets(0, 0, 0, 0));
      nextButton.setBorder(null);
      nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
      nextButton.setIcon(ImageIconStore.getImageIcon("next3.gif"));
      GUI.setCursor(nextButton, Cursor.HAND_CURSOR);
      previousButton.setEnabled(false);
      previousButton.setBorder(null);
      previousButton.setMargin(new Insets(0, 0, 0, 0));
      GUI.setAllSizes(previousButton, new Dimension(23, 23));
      previousButton.setIcon(ImageIconStore.getImageIcon("previous3.gif"));
      GUI.setCursor(previousButton, Cursor.HAND_CURSOR);
      southDocNavPanel.setLayout(docNavLayout);
      GUI.setAllSizes(updateButton, new Dimension(17, 17));
      updateButton.setMargin(new Insets(0, 0, 0, 0));
      updateButton.setToolTipText("Last Modified Info");
      updateButton.setIcon(ImageIconStore.getImageIcon("update.gif"));
      gridLayout2.setRows(2);
      // The label column is fixed at 95 pixels wide so the labels line up across rows. r1Panel1
      // uses the same width.
      r2Panel1.setMaximumSize(new Dimension(95, 32767));
      r2Panel1.setMinimumSize(new Dimension(95, 12));
      r2Panel1.setPreferredSize(new Dimension(95, 12));
      r2Panel1.setLayout(verticalFlowLayout1);
      yearPanel.setMaximumSize(new Dimension(32767, 21));
      yearPanel.setMinimumSize(new Dimension(12, 21));
      yearPanel.setPreferredSize(new Dimension(78, 21));
      yearPanel.setLayout(yearFL);
      GUI.setAllSizes(yearField, new Dimension(52, 21));
      rangeLabelPanel.setMaximumSize(new Dimension(32767, 21));
      rangeLabelPanel.setMinimumSize(new Dimension(10, 21));
      rangeLabelPanel.setLayout(rangeLabelFL);
      pickLabelPanel.setMaximumSize(new Dimension(32767, 21));
      pickLabelPanel.setMinimumSize(new Dimension(10, 21));
      pickLabelPanel.setLayout(pickLabelFL);
      GUI.setAllSizes(documentP, new Dimension(82, 21));
      r2Panel2.setLayout(verticalFlowLayout2);
      secureDateCards.setMaximumSize(new Dimension(32767, 21));
      secureDateCards.setMinimumSize(new Dimension(12, 21));
      secureDateCards.setPreferredSize(new Dimension(12, 21));
      // The maximum width is unbounded while the height stays 21, so the field fills the column
      // width without growing taller.
      rNumField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
      rNumField.setMinimumSize(new Dimension(4, 21));
      rNumField.setPreferredSize(new Dimension(63, 21));
      papiQNameField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
      papiQNameField.setMinimumSize(new Dimension(4, 21));
      papiQNameField.setPreferredSize(new Dimension(63, 21));
      maxDocLoopPanel.setMaximumSize(new Dimension(32767, 21));
      maxDocLoopPanel.setMinimumSize(new Dimension(12, 21));
      maxDocLoopPanel.setPreferredSize(new Dimension(12, 21));
      maxDocLoopPanel.setLayout(maxDocLoopsFL);
      securityCB.setMaximumSize(new Dimension(32767, 21));
      securityCB.setMinimumSize(new Dimension(121, 21));
      securityCB.setPreferredSize(new Dimension(125, 21));
      gatorLevelCB.setMaximumSize(new Dimension(32767, 21));
      gatorLevelCB.setMinimumSize(new Dimension(121, 21));
      gatorLevelCB.setPreferredSize(new Dimension(125, 21));
      secureDatePanel.setLayout(secureDateFL);
      GUI.setAllSizes(secureDateP, new Dimension(93, 21));
      GUI.setAllSizes(maxLoopsField, new Dimension(28, 21));
      GUI.setAllSizes(maxLoopsLabel, new Dimension(90, 21));

      // emulate combobox using a panel and a button
      final Border fakeComboBorder = gatorLevelCB.getBorder();
      // Borrows gatorLevelCB's border and uses a 17 pixel height, so the range field and arrow
      // button look like a combo box.
      rangePanel.setMaximumSize(new Dimension(32767, 17));
      rangePanel.setMinimumSize(new Dimension(10, 17));
      rangePanel.setBorder(fakeComboBorder);
      rangePanel.setLayout(new BorderLayout());
      pickPanel.setMaximumSize(new Dimension(32767, 17));
      pickPanel.setMinimumSize(new Dimension(10, 17));
      pickPanel.setBorder(fakeComboBorder);
      pickPanel.setLayout(new BorderLayout());
      // Height 83 fits the three 21 pixel title rows with vertical flow spacing.
      jPanel1.setMaximumSize(new Dimension(32767, 83));
      jPanel1.setMinimumSize(new Dimension(12, 83));
      jPanel1.setPreferredSize(new Dimension(12, 83));
      r1Panel2.setLayout(verticalFlowLayout4);
      r1Panel1.setMaximumSize(new Dimension(95, 32767));
      r1Panel1.setMinimumSize(new Dimension(95, 12));
      r1Panel1.setPreferredSize(new Dimension(95, 12));
      r1Panel1.setLayout(verticalFlowLayout3);
      titleField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
      titleField.setMinimumSize(new Dimension(4, 21));
      titleField.setPreferredSize(new Dimension(63, 21));
      shortTitleField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
      shortTitleField.setMinimumSize(new Dimension(4, 21));
      shortTitleField.setPreferredSize(new Dimension(63, 21));
      reportFlagsField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 21));
      reportFlagsField.setMinimumSize(new Dimension(4, 21));
      reportFlagsField.setPreferredSize(new Dimension(63, 21));
      // The name and text label column is 100 pixels wide, slightly wider than the 95 pixel
      // columns below.
      r0Panel1.setMaximumSize(new Dimension(100, 32767));
      r0Panel1.setMinimumSize(new Dimension(100, 12));
      r0Panel1.setPreferredSize(new Dimension(100, 12));
      r0Panel1.setLayout(verticalFlowLayout5);
      // GUI.setAllSizes sets the field to 200x21. It is read-only here.
      GUI.setAllSizes(docQNameField, new Dimension(200, 21));
      docQNameField.setEditable(false);
      qTypeLabel.setBorder(BorderFactory.createEmptyBorder());
      GUI.setAllSizes(qTypeLabel, new Dimension(17, 17));
      // Fixed at 115 pixels wide to hold the Data Ext label and its 55 pixel field.
      GUI.setAllSizes(dataExtPanel, new Dimension(115, 21));
      dataExtPanel.setLayout(dataExtFL);
      GUI.setAllSizes(dataExtField, new Dimension(55, 21));
      dataExtField.setEditable(false);
      GUI.setAllSizes(qNameLabel, new Dimension(95, 21));
      southDocNavPanel.setMaximumSize(new Dimension(32767, 23));
      GUI.setAllSizes(securityLabel, new Dimension(46, 21));
      GUI.setAllSizes(gatorLevelLabel, new Dimension(46, 21));
      rNumLabel.setPreferredSize(new Dimension(70, 21));
      papiQNameLabel.setPreferredSize(new Dimension(75, 21));
      gotoDocRangeButton.setPreferredSize(new Dimension(40, 21));
      // LEADING alignment keeps the link text at the left of its 40 pixel slot, like the plain
      // labels.
      gotoDocRangeButton.setHorizontalAlignment(SwingConstants.LEADING);
      gotoDocPickButton.setPreferredSize(new Dimension(40, 21));
      gotoDocPickButton.setHorizontalAlignment(SwingConstants.LEADING);
      yearLabel.setPreferredSize(new Dimension(28, 21));
      titleLabel.setPreferredSize(new Dimension(26, 21));
      sTitleLabel.setPreferredSize(new Dimension(58, 21));
      reportFlagsLabel.setPreferredSize(new Dimension(74, 21));
      // create left-hand button array center components
      //  button panel to hold buttons vertically
      final JPanel interestPanel = new JPanel(new BorderLayout());
      final JPanel interestButtonPanel = new JPanel(new GridBagLayout());
      // gridx is 0 and gridy keeps its RELATIVE default, so each add goes to the next row in the
      // single column. The same constraints object is reused for the user guide buttons.
      GridBagConstraints arrowButtonGbc = new GridBagConstraints();
      arrowButtonGbc.gridx = 0;
      Dimension arrowButtonSize = new Dimension(19, 19);
      GUI.setAllSizes(aoiTopButton, arrowButtonSize);
      aoiTopButton.setMargin(buttonMargin);
      interestButtonPanel.add(aoiTopButton, arrowButtonGbc);
      GUI.setAllSizes(aoiUpButton, arrowButtonSize);
      aoiUpButton.setMargin(buttonMargin);
      interestButtonPanel.add(aoiUpButton, arrowButtonGbc);
      GUI.setAllSizes(aoiDownButton, arrowButtonSize);
      aoiDownButton.setMargin(buttonMargin);
      interestButtonPanel.add(aoiDownButton, arrowButtonGbc);
      GUI.setAllSizes(aoiBottomButton, arrowButtonSize);
      aoiBottomButton.setMargin(buttonMargin);
      interestButtonPanel.add(aoiBottomButton, arrowButtonGbc);
      interestPanel.setBorder(BorderFactory.createTitledBorder("Areas of Interest"));
      interestPanel.add(interestButtonPanel, BorderLayout.LINE_START);
      // add table and init
      interestQTableModel = new EditableTableModel(null, interestQColumnNames);
      interestQTableModel.setEditableColumnFlags(new boolean[3]); // the default is all false, so we don't permit any editors
      interestQTable = new JTable(interestQTableModel);
      // Builds the three TableColumns from the model so that columns 0 and 2 can get custom
      // renderers below.
      interestQTable.createDefaultColumnsFromModel();
      // The table is added straight to interestPanel without a scroll pane, so removing the header
      // also removes its space.
      interestQTable.setTableHeader(null);
      TableUtil.setColumnSizes(interestQTable, 0, 25);  // order #
      final TableColumn ordinalColumn = interestQTable.getColumnModel().getColumn(0);
      // Ignores the cell value and renders the position from the row index. For example, row 0
      // shows "1st" and row 4 shows "5th".
      ordinalColumn.setCellRenderer(new DefaultTableCellRenderer() {
         @Override
         public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
               final int column) {
            return super.getTableCellRendererComponent(table, getOrdinal(row + 1), isSelected, hasFocus, row, column);
         }

         // Only 1, 2 and 3 get special suffixes. Every other number gets "th" appended, e.g. 12
         // gives "12th".
         private String getOrdinal(final int num) {
            if (num == 1) return "1st";
            if (num == 2) return "2nd";
            if (num == 3) return "3rd";
            return num + "th";
         }
      });
      // arrow button
      final TableColumn arrowColumn = interestQTable.getColumnModel().getColumn(2);
      arrowColumn.setCellRenderer(new ButtonLabelRenderer("comboArrow.gif"));
      TableUtil.setColumnSizes(arrowColumn, 15);
      interestPanel.add(interestQTable, BorderLayout.CENTER);
      // The panel is fixed at 255x112, matching cSouthPanel's 112 pixel height.
      GUI.setAllSizes(interestPanel, new Dimension(255, 112));

      guidePanel.setBorder(BorderFactory.createTitledBorder("User Guides"));
      guidePanel.setMaximumSize(new Dimension(32767, 112));
      guidePanel.setMinimumSize(new Dimension(24, 112));

      userGuideQTableModel = new EditableTableModel(null, userGuideQColumnNames);
      // Only column 1, the Boolean column, accepts edits. The UserGuideData column is read-only.
      userGuideQTableModel.setEditableColumnFlags(new boolean[] {false, true});
      // Declares the class of each column. Boolean.class is the class JTable uses for its default
      // checkbox renderer and editor.
      userGuideQTableModel.setColumnClassArray(new Class<?>[] {UserGuideData.class, Boolean.class});

      userGuideQTable = new JTable(userGuideQTableModel);
      userGuideQTable.createDefaultColumnsFromModel();
      userGuideQTable.setTableHeader(null);

      // Narrows the Boolean column to 16 pixels, roughly a checkbox width.
      TableUtil.setColumnSizes(userGuideQTable, 1, 16);
      // Unlike the interest table, the guide table scrolls, since its row count is not limited by
      // the fixed panel height.
      final JScrollPane guideScrollPane = new JScrollPane(userGuideQTable);

      // when there is no doc, just show a message to tell users that
      noDocPanel.add(msgLabel, BorderLayout.NORTH);
      // add panel with doc on
      this.add(docPanel, "w doc");
      docPanel.add(southPanel, BorderLayout.SOUTH);
      southPanel.add(cSouthPanel, BorderLayout.CENTER);
      // upper left (array of interest buttons)
      cSouthPanel.add(interestPanel, BorderLayout.WEST);
      // center design-specific user-guides
      cSouthPanel.add(guidePanel, BorderLayout.CENTER);
      guidePanel.add(guideScrollPane, BorderLayout.CENTER);

      // create right-hand side button panel (to hold buttons vertically)
      final JPanel ugButtonPanel = new JPanel(new GridBagLayout());
      GUI.setAllSizes(ugTopButton, arrowButtonSize);
      ugTopButton.setMargin(buttonMargin);
      GUI.setAllSizes(ugUpButton, arrowButtonSize);
      ugUpButton.setMargin(buttonMargin);
      GUI.setAllSizes(ugDownButton, arrowButtonSize);
      ugDownButton.setMargin(buttonMargin);
      GUI.setAllSizes(ugBottomButton, arrowButtonSize);
      ugBottomButton.setMargin(buttonMargin);
      ugButtonPanel.add(ugTopButton, arrowButtonGbc);
      ugButtonPanel.add(ugUpButton, arrowButtonGbc);
      ugButtonPanel.add(ugDownButton, arrowButtonGbc);
      ugButtonPanel.add(ugBottomButton, arrowButtonGbc);
      guidePanel.add(ugButtonPanel, BorderLayout.WEST);

      // Navigation cards sit below the tables inside the fixed 132 pixel southPanel.
      southPanel.add(buttonCards, BorderLayout.SOUTH);

      buttonCards.add(southDocNavPanel, "w buttons");

      // The null constraints let FlowLayout place the three components in add order: previous,
      // label, next.
      southDocNavPanel.add(previousButton, null);
      southDocNavPanel.add(docLabel, null);
      southDocNavPanel.add(nextButton, null);

      buttonCards.add(noButtonPanel2, "no buttons");

      // center top for all doc panes
      docPanel.add(centerPanel, BorderLayout.CENTER);
      centerPanel.add(nCenterPanel, null);
      nCenterPanel.add(jPanel1, BorderLayout.SOUTH);
      jPanel1.add(r1Panel2, BorderLayout.CENTER);
      r1Panel2.add(titleField, null);
      r1Panel2.add(shortTitleField, null);
      r1Panel2.add(reportFlagsField, null);
      jPanel1.add(r1Panel1, BorderLayout.WEST);
      r1Panel1.add(titleLabel, null);
      r1Panel1.add(sTitleLabel, null);
      r1Panel1.add(reportFlagsLabel, null);
      nCenterPanel.add(jPanel5, BorderLayout.CENTER);
      jPanel5.add(r0Panel1, BorderLayout.WEST);
      r0Panel1.add(qNameLabel, null);
      r0Panel1.add(qTextLabel, null);
      jPanel5.add(r0Panel2, BorderLayout.CENTER);
      r0Panel2.add(jPanel6Out, BorderLayout.NORTH);
      // Weight 1.0 gives the name field all extra width. The icon, Data Ext card and update button
      // keep their fixed sizes.
      jPanel6Out.add(docQNameField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      jPanel6Out.add(qTypeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      jPanel6Out.add(dataExtCard, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // EAST anchoring and a 30 pixel left inset separate the update button from the Data Ext
      // card.
      jPanel6Out.add(updateButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));

      r0Panel2.add(qTextScrollPane, BorderLayout.CENTER);
      qTextScrollPane.getViewport().add(qTextPane, null);

      // Card names here must match those used in showMultiDoc.
      dataExtCard.add(dataExtPanel, "w data ext");
      dataExtPanel.add(dataExtLabel, null);
      dataExtPanel.add(dataExtField, null);

      dataExtCard.add(noDataExtPanel, "no data ext");

      // center bottom for doc pane
      centerPanel.add(sCenterPanel, null);
      // The label column is added to the west. The split pane with the field column and notes
      // fills the rest.
      sCenterPanel.add(r2Panel1, BorderLayout.WEST);
      r2Panel1.add(documentP, null);
      r2Panel1.add(securityLabel, null);
      r2Panel1.add(gatorLevelLabel, null);
      r2Panel1.add(rNumLabel, null);
      r2Panel1.add(papiQNameLabel, null);

      // The label column gets seven slots, and the field column built below gets seven matching
      // slots in the same order. Document pairs with secure date, Security and Investigator with
      // their combo boxes, Ref Number and PAPI QName with their fields, range or pick label with
      // the range or pick field, and Year with Max Doc Loops.
      r2Panel1.add(rangeOrPickLabelCards, null);
      rangeOrPickLabelCards.add(rangeLabelPanel, DocPickOrRange.RANGE.cardString);
      rangeOrPickLabelCards.add(pickLabelPanel, DocPickOrRange.PICK.cardString);
      rangeLabelPanel.add(gotoDocRangeButton, null);
      pickLabelPanel.add(gotoDocPickButton, null);
      rangeOrPickLabelCards.add(noRangeOrPickLabelPanel, DocPickOrRange.NONE.cardString);

      r2Panel1.add(yearPanel, null);
      yearPanel.add(yearLabel, null);
      // A fixed 4 pixel gap separates "Year:" from its field.
      yearPanel.add(Box.createHorizontalStrut(4), null);
      yearPanel.add(yearField, null);
      sCenterPanel.add(splitPane, BorderLayout.CENTER);
      // Removing the border leaves only the divider visible between the fields and the notes.
      splitPane.setBorder(null);
      splitPane.add(r2Panel2, JSplitPane.LEFT);
      r2Panel2.add(secureDateCards, null);
      // the "no secure date" card panel is blank...
      secureDatePanel.add(secureDateP, null);
      // Pairs secureDatePanel with a blank card inside secureDateCards. setUI then chooses between
      // them with CardUtil.show.
      CardUtil.makeCardPair(secureDateCards, secureDatePanel);

      r2Panel2.add(securityCB, null);
      r2Panel2.add(gatorLevelCB, null);
      r2Panel2.add(rNumField, null);
      r2Panel2.add(papiQNameField, null);

      r2Panel2.add(rangeOrPickCBCards, null);
      rangeOrPickCBCards.add(rangePanel, DocPickOrRange.RANGE.cardString);
      // The 17x17 arrow button with zero margin fills the east side of rangePanel. This completes
      // the simulated combo box.
      rangeButton.setMargin(new Insets(0, 0, 0, 0));
      rangeButton.setPreferredSize(new Dimension(17, 17));
      rangeButton.setIcon(ImageIconStore.getImageIcon("comboArrow.gif"));
      rangePanel.add(rangeField, BorderLayout.CENTER);
      rangeField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
      rangePanel.add(rangeButton, BorderLayout.EAST);
      rangeOrPickCBCards.add(pickPanel, DocPickOrRange.PICK.cardString);
      // Built the same way as the range button so that the pick and range cards look alike.
      docPickButton.setMargin(new Insets(0, 0, 0, 0));
      docPickButton.setPreferredSize(new Dimension(17, 17));
      docPickButton.setIcon(ImageIconStore.getImageIcon("comboArrow.gif"));
      pickPanel.add(docPickField, BorderLayout.CENTER);
      docPickField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
      pickPanel.add(docPickButton, BorderLayout.EAST);
      // The blank card for NONE keeps the row slot so the field rows stay aligned with the label
      // rows.
      rangeOrPickCBCards.add(noRangeOrPickCBPanel, DocPickOrRange.NONE.cardString);

      // Last slot of the field column. It faces yearPanel in the label column.
      r2Panel2.add(maxDocLoopPanel, null);
      maxDocLoopPanel.add(maxLoopsLabel, null);
      maxDocLoopPanel.add(maxLoopsField, null);

      // notes
      splitPane.add(r1Panel3, JSplitPane.RIGHT);
      // The divider starts 180 pixels from the left and is 10 pixels wide. The one-touch arrows
      // let the user collapse either side.
      splitPane.setOneTouchExpandable(true);
      splitPane.setDividerLocation(180);
      splitPane.setDividerSize(10);
      r1Panel3.add(commentTabbedPane, BorderLayout.CENTER);
      commentScrollPane.getViewport().add(commentPane, null);
      // Word wrapping keeps long comments inside the pane width, so only vertical scrolling is
      // needed.
      commentPane.setLineWrap(true);
      commentPane.setWrapStyleWord(true);
      universeArea.setLineWrap(true);
      universeArea.setWrapStyleWord(true);
      universePane.getViewport().add(universeArea, null);
      commentTabbedPane.add(commentScrollPane, "Comment");
      commentTabbedPane.add(universePane, "Universe");
      // Putting the tabs at the bottom keeps the top of the notes area level with the first field
      // row.
      commentTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);

      // finish with a panel with no doc on
      this.add(noDocPanel, "no doc");
   }
}
