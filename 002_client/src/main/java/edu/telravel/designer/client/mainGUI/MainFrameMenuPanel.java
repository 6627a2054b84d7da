/*
 * Builds the strip shown above the main window's tabs: a CardLayout panel with one bar panel per
 * top tab, each registered under the tab's enum name. The constructor builds everything once. The
 * design card gets a full menu bar over a tool bar with navigation, edit, search and read-only
 * controls, while the go-live, test and investigator cards stay empty until initPanelMenu adds a
 * button panel supplied by a ManagerMainPanel. Most menu items and buttons get only an action
 * command string here, and package-private fields let other classes in the same package reach
 * them; setMenuPrivs hides or disables privileged items afterwards, and showPopup opens one of two
 * new-question popups depending on the data type.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.ClientCurrentUser;
import edu.telravel.designer.client.controller.datastore.Options;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.BackForwardButton;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.ToolBarButton;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.gradient.GradientToggleButton;
import edu.telravel.designer.client.mainGUI.global.GlobalSetting;
import edu.telravel.designer.client.mainGUI.listeners.AdminOpListener;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.rightSide.ManagerMainPanel;
import edu.telravel.designer.client.searchReplaceUI.SearchItem;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.AdminOp;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import lombok.NonNull;

/**
 * Panel at the top of MainFrame holding one menu/tool bar panel per top tab, shown as cards.
 */
@ParametersAreNonnullByDefault
public class MainFrameMenuPanel extends JPanel {
	/*-------------------------------------------------------------------------------------------*
     * MENU COMPONENTS
     *-------------------------------------------------------------------------------------------*/

	private final JPanel designBarPanel = new JPanel();

	/**
	 * Menu bar placed in the center of the design card; it holds the seven top-level menus in the
	 * order they are added near the end of initDesignBarPanel.
	 */
	private final JMenuBar designMenuBar = new JMenuBar();

	/**
	 * Tool bar placed on the west side of the design card's bottom row, beside the read-only
	 * toggle.
	 */
	private final JToolBar designToolBar = new JToolBar();

	//--- New menu ---

	final JMenu jMenuNew = new JMenu("New");

	/** Menu item for new Round. */
	final JMenuItem roundMI = new JMenuItem("Round");

	/** Menu item for new Instrument. */
	final JMenuItem instrumentMI = new JMenuItem("Instrument");

	/** Menu item for new Section. */
	final JMenuItem sectionMI = new JMenuItem("Section");

	/** Menu item for new info folder. */
	final JMenuItem infoFolderMI = new JMenuItem("InfoSheet Folder");

	/** Sub menu for new Question. */
	final JMenu jMenuQuestion = new JMenu("Question ...");

	/** List of menu items, each representing one user-creatable question type, in the same order. */
	final List<JMenuItem> questionMenuItemList = new ArrayList<>();

	/** Menu item for new Pick. */
	final JMenuItem pickMI = new JMenuItem("Pick");

	/** Menu item for new Range. */
	final JMenuItem rangeMI = new JMenuItem("Range");

	/** Menu item for new Symbol. */
	final JMenuItem symbolMI = new JMenuItem("Symbol");

	/** Menu item for new Help. */
	final JMenuItem helpMI = new JMenuItem("Help");

	/** Menu item for new Roster. */
	final JMenuItem rosterMI = new JMenuItem("Roster");

	/** Sub menu for new Roster Question. */
	final JMenu jMenuRosterQuestion = new JMenu("Roster Question ...");

	/** List of menu items, each representing one user-creatable roster question type, in the same order. */
	final List<JMenuItem> rosterQuestionMenuItemList = new ArrayList<>();

	/** Menu item for new InfoSheet. */
	final JMenuItem infoMI = new JMenuItem("InfoSheet");

	/** Menu item to exit. */
	final JMenuItem exitMI = new JMenuItem("Exit");

	//--- Edit menu ---

	/** Edit menu. */
	final JMenu jMenuEdit = new JMenu("Edit");

	/** Menu item to restore an item. */
	final JMenuItem restoreMI = new JMenuItem("Restore");

	/** Menu item to cut an item. */
	final JMenuItem cutMI = new JMenuItem("Cut");

	/** Menu item to copy an item. */
	final JMenuItem copyMI = new JMenuItem("Copy");

	/** Menu item to paste an item. */
	final JMenuItem pasteMI = new JMenuItem("Paste");

	/** Menu item to delete an item. */
	final JMenuItem deleteMI = new JMenuItem("Delete");

	//--- Search menu ---

	/** Search menu. */
	final JMenu jMenuSearch = new JMenu("Search");

	/** Menu item for finding data. */
	final JMenuItem findMI = new JMenuItem("Find ...");

	/** Menu item for finding instrument by ID. */
	final JMenuItem findInstrumentNodeMenu = new JMenuItem("Find Instrument By ID");

	/** Menu item for opening SQL dialog. */
	final JMenuItem runSQLMI = new JMenuItem("Create/Run Queries");

	//--- Tools menu ---

	/** Tools menu. */
	final JMenu jMenuTools = new JMenu("Tools");

	/**
	 * Reports sub menu of Tools; none of its items gets an action command, so Swing falls back to
	 * each item's label text as the command when it is clicked.
	 */
	final JMenu jMenuReports = new JMenu("Reports");

	final JMenuItem designQuexReportMI = new JMenuItem("Design Questionnaire");

	/**
	 * Nested under Reports; holds the full content item and the question text only item.
	 */
	final JMenu contentQuexReportMenu = new JMenu("Content");

	final JMenuItem fullContentQuexReportMI = new JMenuItem("Full Content Questionnaire");

	final JMenuItem quexTextReportMI = new JMenuItem("Question Text Only");

	/**
	 * Nested under Reports; the BLS item is added only for users who are not external, and this is
	 * decided once, when the panel is built.
	 */
	final JMenu publicReportMenu = new JMenu("Public");

	final JMenuItem publicQuexMI = new JMenuItem("Public Questionnaire");

	final JMenuItem publicQuexTextReportMI = new JMenuItem("Public Question Text Only");

	final JMenuItem publicQuexBLSReportMI = new JMenuItem("Public Question BLS");

	final JMenuItem pickReportMI = new JMenuItem("Pick List Report");

	final JMenuItem rangeReportMI = new JMenuItem("Range Report");

	final JMenuItem helpReportMI = new JMenuItem("Help Report");

	final JMenuItem aoiReportMI = new JMenuItem("Area Of Interest Report");

	final JMenuItem userGuideReportMI = new JMenuItem("User Guide Links Report");

	final JMenuItem questionStatisticsReportMI = new JMenuItem("Question Statistics");

	/** Diagnostics group. */
	final JMenu diagnosticsMI = new JMenu("Diagnostics");

	final JMenuItem capiDiagnosticsMI = new JMenuItem("CAPI Diagnostics");

	final JMenuItem docDiagnosticsMI = new JMenuItem("Documentation Diagnostics");

	final JMenuItem altlangdiagnosticsMI = new JMenuItem("Translation Diagnostics");

	/**
	 * Its action command is "Unreachable Questions Diagnostics" rather than its label, so any
	 * listener keyed on commands must use that string.
	 */
	final JMenuItem unreachableMI = new JMenuItem("Unreachable Questions");

	/**
	 * Its action command is "Info Diagnostics", which also differs from the label.
	 */
	final JMenuItem infoSheetsDiagMI = new JMenuItem("Infosheet Diagnostics");

	/**
	 * Added directly under Tools, outside the Diagnostics group.
	 */
	final JMenuItem showFlowMI = new JMenuItem("Show Flow");

	/** JMenu for setting global variables. */
	final JMenu globalSettingsMenu = new JMenu("Global Setting");

	/**
	 * Each global setting item's action command is "Global Setting:" followed by the string form
	 * of one GlobalSetting constant, so one handler can read the setting after the colon.
	 */
	final JMenuItem globalSetAoiMI = new JMenuItem("Area of Interest");

	final JMenuItem globalSetNextQMI = new JMenuItem("Default NextQ");

	final JMenuItem globalSetDocYearMI = new JMenuItem("Documentation Year");

	final JMenuItem globalSetInvestigatorFlagMI = new JMenuItem("Investigator Flag");

	final JMenuItem globalSetUserGuideMI = new JMenuItem("User Guide");

	final JMenuItem globalSetUniverseMI = new JMenuItem("Universe");

	/**
	 * Set-question-type item, also placed in the Global Setting group even though its name does
	 * not follow the other items' prefix.
	 */
	final JMenuItem setQTypeMI = new JMenuItem("Question Type");

	/**
	 * Media loading and the two upload items sit directly under Tools; setMenuPrivs shows the
	 * upload items only at a sufficient privilege level.
	 */
	final JMenuItem mediaLoadingMI = new JMenuItem("Media Loading");

	final JMenuItem uploadQuexMI = new JMenuItem("Upload questions");

	final JMenuItem uploadPickList = new JMenuItem("Upload picks");

	/**
	 * Top-level menu on the design menu bar, not part of Tools.
	 */
	private final JMenu optionsMenu = new JMenu("Options");

	/**
	 * Check box kept in step with the stored DISPLAY_INSTRUMENT_ID_IN_TREE option: it is read once
	 * at build time and written back on every click.
	 */
	private final JCheckBoxMenuItem displayInstrumentIdInTreeMI = new JCheckBoxMenuItem("Show Instrument ID in Tree");


	//--- Help menu ---

	/** Help menu. */
	final JMenu jMenuHelp = new JMenu("Help");

	/** Menu to display home page. */
	final JMenuItem helpHomeMI = new JMenuItem("Help Homepage");

	/** Menu to display function list. */
	final JMenuItem helpFunctionListMI = new JMenuItem("Function List");

	/** Menu to display about message. */
	final JMenuItem aboutCAPIMI = new JMenuItem("About Designer");


	//--- Admin menu ---

	/** Admin menu. */
	final JMenu jMenuAdmin = new JMenu("Admin");

	/**
	 * Privilege items are shown to every user, unlike the system super user group.
	 */
	final JMenuItem instrumentPrivilegeMI = new JMenuItem("Instrument Privileges");

	final JMenuItem infoPrivilegeMI = new JMenuItem("Infosheet Privileges");

	/**
	 * Stays visible for every user; setMenuPrivs only enables or disables it through the privilege
	 * lookup.
	 */
	final JMenuItem surveyLangManagementMI = new JMenuItem("Survey Language Management");

	/** System super user menu group, including admin operations. */
	final JMenu sysSuperUserMI = new JMenu("System Super User ...");

	/**
	 * Fixed system super user items; buildAdminOpMenuItems appends the AdminOp items after them,
	 * following a separator.
	 */
	final JMenuItem userManagementMI = new JMenuItem("User Management");

	/**
	 * Its action command is "Create Language" although the label reads "Languages".
	 */
	final JMenuItem createLanguageMI = new JMenuItem("Languages");

	final JMenuItem displaySchemeMI = new JMenuItem("Display Schemes");


	/** Popup menu items, each representing one user-creatable question type, in the same order. */
	final List<JMenuItem> questionPopupMenuItemList = new ArrayList<>();

	/** Popup menu items, each representing one user-creatable roster question type, in the same order. */
	final List<JMenuItem> rosterQuestionPopupMenuItemList = new ArrayList<>();

	/*-------------------------------------------------------------------------------------------*
     * TOOL BAR COMPONENTS, in order
     *-------------------------------------------------------------------------------------------*/

	/** Back button. */
	final JButton backButton =
			new BackForwardButton("Back", "leftArrow.gif", "leftArrowGrey.gif", "bLeftArrow.gif", 50, 26);

	/** List-back button. */
	final JButton arrowButton1 = new BackForwardButton("", "arrow.gif", "arrow.gif", "arrow.gif", 15, 26);

	/** Forward button. */
	final JButton forwardButton =
			new BackForwardButton("", "rightArrow.gif", "rightArrowGrey.gif", "bRightArrow.gif", 28, 26);

	/** List-forward button. */
	final JButton arrowButton2 = new BackForwardButton("", "arrow.gif", "arrow.gif", "arrow.gif", 15, 26);

	/** Button to restore a record. */
	final JButton restoreButton = new ToolBarButton("Restore", "restore2.gif");

	/** Button to delete a record. */
	final JButton deleteButton = new ToolBarButton("Delete", "delete.gif");

	/** Button to create a new record. */
	final JButton newButton = new ToolBarButton("New record", "newQ.gif");

	/** Button to cut. */
	final JButton cutButton = new ToolBarButton("Cut", "cut.gif");

	/** Button to copy. */
	final JButton copyButton = new ToolBarButton("Copy", "copy.gif");

	/** Button to paste. */
	final JButton pasteButton = new ToolBarButton("Paste", "paste.gif");

	/** Label before search combo. */
	final JLabel searchLabel = new JLabel("Search: ");

	/** Combo box containing names of types of searched items. */
	final TypedComboBox<SearchItem> searchTypeCombo = new TypedComboBox<>();

	/** Textbox to enter search string. */
	final JTextField searchField = new JTextField();

	/** Button to begin searching. */
	final JButton searchGoButton = new ToolBarButton("Search Data By Name", "goButton.gif");

	/** Search button on toolbar. */
	final JButton findToolbarButton = new ToolBarButton("Find ...", "find.gif");

	//--- Navigate buttons ---

	final ToolBarButton[] navigateButton = new ToolBarButton[4];

	/**
	 * Language link at the right end of the design tool bar, drawn in blue with no margin; no text
	 * is set on it here.
	 */
	final HyperLinkButton languageButton = new HyperLinkButton();

	/**
	 * Placed at the east end of the tool bar row after a "Read Only: " label, starting with the
	 * text "Off" at a 12 point font.
	 */
	final GradientToggleButton readOnlyToggle = new GradientToggleButton("Off");

	/**
	 * Popup that showPopup opens for sections and questions; it holds one item per user-creatable
	 * question type, matching questionPopupMenuItemList.
	 */
	final JPopupMenu newQuestionPopupMenu = new JPopupMenu();

	/**
	 * Popup for rosters and roster questions; its items match rosterQuestionPopupMenuItemList.
	 */
	final JPopupMenu newRosterQuestionPopupMenu = new JPopupMenu();

	/**
	 * Bar panels for the other three tabs start empty with GridBagLayout; initPanelMenu fills
	 * them.
	 */
	private final JPanel goLiveBarPanel = new JPanel(new GridBagLayout());

	private final JPanel testBarPanel = new JPanel(new GridBagLayout());

	private final JPanel investigatorBarPanel = new JPanel(new GridBagLayout());

	/**
	 * Client handed to the single AdminOpListener that serves all admin operation items.
	 */
	@NonNull
	private final DesignerDataClient designerDataClient;

	/*-------------------------------------------------------------------------------------------*
     * CONSTRUCTOR
     *-------------------------------------------------------------------------------------------*/

	/**
	 * Construct panel and add components.
	 *
	 * @param designerDataClient the DesignerDataClient
	 */
	public MainFrameMenuPanel(final DesignerDataClient designerDataClient) {
		// Assigned before guiInit because buildAdminOpMenuItems, reached from guiInit, passes it
		// to AdminOpListener.
		this.designerDataClient = designerDataClient;
		// Any exception while building is logged and swallowed, so a failure leaves the panel
		// partly built, skips setOpaque(false) and gives the caller no signal.
		try {
			guiInit();
			setOpaque(false);
		} catch (Exception ex) {
			GUI.log(ex);
		}
	}

	/*-------------------------------------------------------------------------------------------*
     * BUILD PANEL
     *-------------------------------------------------------------------------------------------*/
	private final Map<TopTabs, JPanel> barPanelMap = new EnumMap<>(TopTabs.class);

	/**
	 * Field initializers, including barPanelMap declared below the constructor, run before the
	 * constructor body, so the map already exists here. CardLayout shows the first card added, the
	 * design bar, until another card is selected by name.
	 */
	private void guiInit() {
		setLayout(new CardLayout());

		// Design card content is built before that card is added; the other three cards are added
		// empty.
		initDesignBarPanel();

		addMenuBarPanel(TopTabs.DESIGN, designBarPanel);
		addMenuBarPanel(TopTabs.GO_LIVE, goLiveBarPanel);
		addMenuBarPanel(TopTabs.TEST, testBarPanel);
		addMenuBarPanel(TopTabs.INVESTIGATOR, investigatorBarPanel);
	}

	/**
	 * Card name and map key both come from the tab, so a CardLayout.show call must pass tab.name()
	 * to reach this panel.
	 */
	private void addMenuBarPanel(final TopTabs tab, final JPanel panel) {
		add(panel, tab.name());
		barPanelMap.put(tab, panel);
	}

	/**
	 * Has the manager panel fill a fresh button panel, appends it to the bar for topTab with
	 * default GridBagConstraints, and copies its background so the bar matches. Only the four tabs
	 * registered in guiInit have a bar; for any other tab the map lookup returns null and the call
	 * throws NullPointerException. Each call adds another button panel instead of replacing the
	 * last one.
	 */
	public void initPanelMenu(final ManagerMainPanel panel, final TopTabs topTab) {
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel buttonPanel = new JPanel();
		panel.buildButtonPanel(buttonPanel);
		barPanelMap.get(topTab).add(buttonPanel, gbc);
		barPanelMap.get(topTab).setBackground(buttonPanel.getBackground());
	}


	/**
	 * Call order here sets the on-screen order of menu entries and tool bar controls, and
	 * separators mark the boundaries between groups.
	 */
	private void initDesignBarPanel() {
		designBarPanel.setLayout(new BorderLayout());

		//
		// content of the NEW menu
		//
		roundMI.setIcon(ImageIconStore.getImageIcon("round.gif"));
		jMenuNew.add(roundMI);

		instrumentMI.setIcon(ImageIconStore.getImageIcon("instrument.gif"));
		jMenuNew.add(instrumentMI);

		sectionMI.setIcon(ImageIconStore.getImageIcon("section.gif"));
		jMenuNew.add(sectionMI);

		jMenuNew.addSeparator();


		// Each type yields a pair of items, one in the Question sub menu and one in the popup.
		// Both are appended to their lists at the same index, in userCreatableQuestionTypes order;
		// for example, the third type lands at index 2 of both questionMenuItemList and
		// questionPopupMenuItemList.
		for (QuestionType qType : QuestionType.userCreatableQuestionTypes) {
			addQuestionIconButtons(qType, questionMenuItemList, jMenuQuestion, questionPopupMenuItemList,
					newQuestionPopupMenu);
		}

		jMenuQuestion.setIcon(ImageIconStore.getImageIcon("question.gif"));
		jMenuNew.add(jMenuQuestion);

		jMenuNew.addSeparator();

		pickMI.setIcon(ImageIconStore.getImageIcon("pick.gif"));
		jMenuNew.add(pickMI);

		rangeMI.setIcon(ImageIconStore.getImageIcon("range.gif"));
		jMenuNew.add(rangeMI);

		symbolMI.setIcon(ImageIconStore.getImageIcon("symbol.gif"));
		jMenuNew.add(symbolMI);

		helpMI.setIcon(ImageIconStore.getImageIcon("help.gif"));
		jMenuNew.add(helpMI);

		jMenuNew.addSeparator();

		rosterMI.setIcon(ImageIconStore.getImageIcon("rosterTable.gif"));
		jMenuNew.add(rosterMI);


		// Same pairing for roster question types, filling the roster lists, the roster sub menu
		// and the roster popup.
		for (QuestionType rosterQType : QuestionType.userCreatableRosterQuestionTypes) {
			addQuestionIconButtons(rosterQType, rosterQuestionMenuItemList, jMenuRosterQuestion,
					rosterQuestionPopupMenuItemList, newRosterQuestionPopupMenu);
		}

		jMenuRosterQuestion.setIcon(ImageIconStore.getImageIcon("rQuestion.gif"));
		jMenuNew.add(jMenuRosterQuestion);

		jMenuNew.addSeparator();

		infoFolderMI.setIcon(ImageIconStore.getImageIcon("newInfoFolder.gif"));
		jMenuNew.add(infoFolderMI);

		infoMI.setIcon(ImageIconStore.getImageIcon("info.gif"));
		jMenuNew.add(infoMI);

		//
		// content of the EDIT menu
		//
		restoreMI.setIcon(ImageIconStore.getImageIcon("restore2.gif"));
		// Edit items share their action commands with the matching tool bar buttons (Restore, Cut,
		// Copy, Paste, Delete), so a listener keyed on the command treats a menu item and its
		// button alike.
		restoreMI.setActionCommand("Restore");
		jMenuEdit.add(restoreMI);
		jMenuEdit.addSeparator();

		cutMI.setIcon(ImageIconStore.getImageIcon("cut.gif"));
		cutMI.setActionCommand("Cut");
		jMenuEdit.add(cutMI);

		copyMI.setIcon(ImageIconStore.getImageIcon("copy.gif"));
		copyMI.setActionCommand("Copy");
		jMenuEdit.add(copyMI);

		pasteMI.setIcon(ImageIconStore.getImageIcon("paste.gif"));
		pasteMI.setActionCommand("Paste");
		jMenuEdit.add(pasteMI);
		jMenuEdit.addSeparator();

		deleteMI.setIcon(ImageIconStore.getImageIcon("delete.gif"));
		deleteMI.setActionCommand("Delete");
		jMenuEdit.add(deleteMI);

		//
		// content of the SEARCH menu
		//
		findMI.setIcon(ImageIconStore.getImageIcon("find.gif"));
		// The command "Search" is also given to findToolbarButton, so the menu item and that
		// button report the same command.
		findMI.setActionCommand("Search");
		jMenuSearch.add(findMI);

		findInstrumentNodeMenu.setIcon(ImageIconStore.getImageIcon("findById.gif"));
		findInstrumentNodeMenu.setActionCommand("Find Instrument By ID");
		jMenuSearch.add(findInstrumentNodeMenu);

		jMenuSearch.addSeparator();

		runSQLMI.setIcon(ImageIconStore.getImageIcon("sql.gif"));
		runSQLMI.setActionCommand("Create/Run Queries");
		jMenuSearch.add(runSQLMI);

		//
		// content of the TOOLS menu
		//

		jMenuReports.add(designQuexReportMI);


		contentQuexReportMenu.add(fullContentQuexReportMI);
		contentQuexReportMenu.add(quexTextReportMI);

		jMenuReports.add(contentQuexReportMenu);


		publicReportMenu.add(publicQuexMI);
		publicReportMenu.add(publicQuexTextReportMI);
		// Checked against the user current at build time; a later change of user does not add or
		// remove the BLS item.
		if (!ClientConstantValues.currentUser().isExternalUser()) {
			publicReportMenu.add(publicQuexBLSReportMI);
		}
		jMenuReports.add(publicReportMenu);

		jMenuReports.addSeparator();

		jMenuReports.add(pickReportMI);
		jMenuReports.add(rangeReportMI);
		jMenuReports.add(helpReportMI);
		jMenuReports.add(aoiReportMI);
		jMenuReports.add(userGuideReportMI);
		jMenuReports.addSeparator();
		jMenuReports.add(questionStatisticsReportMI);

		jMenuTools.add(jMenuReports);

		jMenuTools.addSeparator();

		capiDiagnosticsMI.setActionCommand("CAPI Diagnostics");
		diagnosticsMI.add(capiDiagnosticsMI);

		docDiagnosticsMI.setActionCommand("Documentation Diagnostics");
		diagnosticsMI.add(docDiagnosticsMI);

		altlangdiagnosticsMI.setActionCommand("Translation Diagnostics");
		diagnosticsMI.add(altlangdiagnosticsMI);

		diagnosticsMI.addSeparator();
		// The command differs from the label text here, and the infosheet item below does the
		// same.
		unreachableMI.setActionCommand("Unreachable Questions Diagnostics");
		diagnosticsMI.add(unreachableMI);

		diagnosticsMI.addSeparator();
		infoSheetsDiagMI.setActionCommand("Info Diagnostics");
		diagnosticsMI.add(infoSheetsDiagMI);

		jMenuTools.add(diagnosticsMI);

		jMenuTools.addSeparator();

		showFlowMI.setActionCommand("Show Flow");
		jMenuTools.add(showFlowMI);

		jMenuTools.addSeparator();
		// Each command is the prefix "Global Setting:" plus the constant's string form, for
		// example the prefix followed by GlobalSetting.DOC_YEAR for the documentation year item.
		globalSetAoiMI.setActionCommand("Global Setting:" + GlobalSetting.INTERESTQ);
		globalSettingsMenu.add(globalSetAoiMI);
		globalSetNextQMI.setActionCommand("Global Setting:" + GlobalSetting.DEFAULTNEXTQ);
		globalSettingsMenu.add(globalSetNextQMI);
		globalSetDocYearMI.setActionCommand("Global Setting:" + GlobalSetting.DOC_YEAR);
		globalSettingsMenu.add(globalSetDocYearMI);
		globalSetInvestigatorFlagMI.setActionCommand("Global Setting:" + GlobalSetting.INVESTIGATOR_FLAG);
		globalSettingsMenu.add(globalSetInvestigatorFlagMI);
		globalSetUserGuideMI.setActionCommand("Global Setting:" + GlobalSetting.USERGUIDEQ);
		globalSettingsMenu.add(globalSetUserGuideMI);
		globalSetUniverseMI.setActionCommand("Global Setting:" + GlobalSetting.UNIVERSE);
		globalSettingsMenu.add(globalSetUniverseMI);
		setQTypeMI.setActionCommand("Global Setting:" + GlobalSetting.QUESTION_TYPE);
		globalSettingsMenu.add(setQTypeMI);

		jMenuTools.add(globalSettingsMenu);

		jMenuTools.addSeparator();

		mediaLoadingMI.setActionCommand("Media Loading");
		jMenuTools.add(mediaLoadingMI);

		// The command is "Upload Questions" with a capital Q, while the label uses lower case.
		uploadQuexMI.setActionCommand("Upload Questions");
		jMenuTools.add(uploadQuexMI);

		uploadPickList.setActionCommand("Upload Picks");
		jMenuTools.add(uploadPickList);

		optionsMenu.add(new JLabel("Tree Options:"));
		// The stored value is cast to Boolean and unboxed. A non-Boolean value throws
		// ClassCastException and a null throws NullPointerException; either one ends in the
		// constructor's catch and leaves the rest of the design bar unbuilt.
		displayInstrumentIdInTreeMI.setSelected((Boolean) Options.DISPLAY_INSTRUMENT_ID_IN_TREE.get());
		displayInstrumentIdInTreeMI.addActionListener(
				ae -> Options.DISPLAY_INSTRUMENT_ID_IN_TREE.set(displayInstrumentIdInTreeMI.isSelected()));
		optionsMenu.add(displayInstrumentIdInTreeMI);

		//
		// content of the HELP menu
		//
		helpHomeMI.setActionCommand("Help Homepage");
		jMenuHelp.add(helpHomeMI);

		// Help commands add the word Help to their labels: "Function List Help" and "About
		// Designer Help".
		helpFunctionListMI.setActionCommand("Function List Help");
		jMenuHelp.add(helpFunctionListMI);
		jMenuHelp.addSeparator();

		aboutCAPIMI.setActionCommand("About Designer Help");
		jMenuHelp.add(aboutCAPIMI);

		instrumentPrivilegeMI.setActionCommand("Instrument Privileges");
		jMenuAdmin.add(instrumentPrivilegeMI);

		infoPrivilegeMI.setActionCommand("Infosheet Privileges");
		jMenuAdmin.add(infoPrivilegeMI);

		jMenuAdmin.addSeparator();

		jMenuAdmin.add(surveyLangManagementMI);
		surveyLangManagementMI.setActionCommand("Survey Language Management");

		userManagementMI.setActionCommand("User Management");
		sysSuperUserMI.add(userManagementMI);

		createLanguageMI.setActionCommand("Create Language");
		sysSuperUserMI.add(createLanguageMI);

		displaySchemeMI.setActionCommand("Display Schemes");
		sysSuperUserMI.add(displaySchemeMI);

		sysSuperUserMI.addSeparator();

		// Operation items follow the separator, after the three fixed super user items.
		buildAdminOpMenuItems(sysSuperUserMI);

		jMenuAdmin.add(sysSuperUserMI);

		//
		// Design menu bar
		//
		designMenuBar.add(jMenuNew);
		designMenuBar.add(jMenuEdit);
		designMenuBar.add(jMenuSearch);
		designMenuBar.add(jMenuTools);
		designMenuBar.add(optionsMenu);
		designMenuBar.add(jMenuHelp);
		// Admin is the last menu; setMenuPrivs later hides its System Super User group from users
		// who are not system super.
		designMenuBar.add(jMenuAdmin);

		//
		// Design tool bar
		//
		backButton.setActionCommand("Move Back");
		// Back and forward each pair with an arrow button whose command ends in "to" ("Move Back
		// to", "Move Forward to"), which gives four distinct commands.
		designToolBar.add(backButton);

		arrowButton1.setActionCommand("Move Back to");
		designToolBar.add(arrowButton1);

		forwardButton.setActionCommand("Move Forward");
		designToolBar.add(forwardButton);

		arrowButton2.setActionCommand("Move Forward to");
		designToolBar.add(arrowButton2);

		restoreButton.setActionCommand("Restore");
		designToolBar.addSeparator();
		designToolBar.add(restoreButton);

		cutButton.setActionCommand("Cut");
		designToolBar.addSeparator();
		designToolBar.add(cutButton);

		copyButton.setActionCommand("Copy");
		designToolBar.add(copyButton);

		pasteButton.setActionCommand("Paste");
		designToolBar.add(pasteButton);

		deleteButton.setActionCommand("Delete");
		designToolBar.addSeparator();
		designToolBar.add(deleteButton);

		designToolBar.addSeparator();
		// Unlike the neighbouring buttons, newButton gets no action command here.
		designToolBar.add(newButton);

		designToolBar.addSeparator();

		//----- Search functionality -----
		GUI.setAllSizes(searchTypeCombo, new Dimension(90, 21));
		// Eight search targets are added in a fixed order; the Symbol entry searches
		// SYMBOL_DOCUMENTED and the Ref. Number entry searches DOCUMENTATION, each shown under its
		// own label.
		searchTypeCombo.addItem(new SearchItem(DesignerData.QUESTION));
		searchTypeCombo.addItem(new SearchItem(DesignerData.ROSTER));
		searchTypeCombo.addItem(new SearchItem(DesignerData.PICK));
		searchTypeCombo.addItem(new SearchItem(DesignerData.RANGE));
		searchTypeCombo.addItem(new SearchItem("Symbol", DesignerData.SYMBOL_DOCUMENTED));
		searchTypeCombo.addItem(new SearchItem(DesignerData.HELP));
		searchTypeCombo.addItem(new SearchItem("Ref. Number", DesignerData.DOCUMENTATION));
		searchTypeCombo.addItem(new SearchItem(DesignerData.INFOSHEET));
		GUI.setAllSizes(searchField, new Dimension(180, 21));
		searchField.setDocument(new UpperCaseDocument(100));
		searchGoButton.setActionCommand("Search Data By Name");
		findToolbarButton.setActionCommand("Search");
		designToolBar.add(searchLabel);
		designToolBar.add(searchTypeCombo);
		designToolBar.add(searchField);
		designToolBar.add(searchGoButton);

		designToolBar.add(findToolbarButton);
		designToolBar.addSeparator();

		//----- "First, previous, next, last" buttons and command names -----
		String[] navigateString = {"First", "Previous", "Next", "Last"};
		String[] navigateImageFile = {"first2.gif", "previous2.gif", "next2.gif", "last2.gif"};

		// The loop bound 4 matches navigateButton and both string arrays. Each button starts
		// disabled with the command "Navigate " plus its name; for example, index 2 gives
		// "Navigate Next" with next2.gif.
		for (int i = 0; i < 4; i++) {
			navigateButton[i] = new ToolBarButton(navigateString[i], navigateImageFile[i]);
			navigateButton[i].setActionCommand("Navigate " + navigateString[i]);
			navigateButton[i].setEnabled(false);
			designToolBar.add(navigateButton[i]);
		}

		//----- Toggle between language tables -----
		designToolBar.addSeparator();
		languageButton.setMargin(new Insets(0, 0, 0, 0));
		languageButton.setForeground(Color.blue);
		languageButton.setStaticDisplay(false);
		designToolBar.add(languageButton);

		//----- Panel to hold tool bar and read-only toggle button -----
		JPanel toolBarPanel = new JPanel(new BorderLayout());
		// The tool bar hugs the west edge and the read-only toggle the east edge, so any extra
		// width opens up between them.
		toolBarPanel.add(designToolBar, BorderLayout.WEST);

		JPanel readOnlyTogglePanel = new JPanel(new BorderLayout());
		readOnlyTogglePanel.add(new JLabel("Read Only: "), BorderLayout.WEST);
		readOnlyToggle.setFont(readOnlyToggle.getFont().deriveFont(12f));
		readOnlyTogglePanel.add(readOnlyToggle, BorderLayout.EAST);
		toolBarPanel.add(readOnlyTogglePanel, BorderLayout.EAST);

		// The menu bar fills the center and the tool bar row sits below it.
		designBarPanel.setLayout(new BorderLayout());
		designBarPanel.add(designMenuBar, BorderLayout.CENTER);
		designBarPanel.add(toolBarPanel, BorderLayout.SOUTH);
	}


	private void addQuestionIconButtons(final QuestionType qType, final List<JMenuItem> questionMenuItemList,
	                                    final JMenu jMenuQuestion, final List<JMenuItem> questionPopupMenuItemList,
	                                    final JPopupMenu newQuestionPopupMenu) {
		// One icon instance is shared by the menu item and its popup twin. Two separate items are
		// needed because a Swing component can belong to only one parent menu at a time.
		ImageIcon questionTypeIcon = ImageIconStore.getQuestionImageIcon(qType);

		JMenuItem questionMenuItem = new JMenuItem(qType.typeString);
		questionMenuItem.setIcon(questionTypeIcon);
		questionMenuItemList.add(questionMenuItem);
		jMenuQuestion.add(questionMenuItem);

		JMenuItem newQuestionMenuItem = new JMenuItem(qType.typeString);
		newQuestionMenuItem.setIcon(questionTypeIcon);
		questionPopupMenuItemList.add(newQuestionMenuItem);
		newQuestionPopupMenu.add(newQuestionMenuItem);
	}

	/**
	 * Applies privileges to the Tools and Admin items and runs after construction, once the level
	 * is known. The upload items need INSTRUMENT_SUPER or above; a lower level hides and disables
	 * both of them.
	 */
	protected void setMenuPrivs(final PrivilegeLevel privLevel) {
		boolean userMayUseUpload = privLevel.isAtLeast(PrivilegeLevel.INSTRUMENT_SUPER);
		setEnabledAndVisible(uploadQuexMI, userMayUseUpload);
		setEnabledAndVisible(uploadPickList, userMayUseUpload);
		// This item stays visible; only its enabled state follows whether the user may upload
		// language messages.
		surveyLangManagementMI.setEnabled(PrivilegeLookup.privilegeLookup()
				.userMay(DesignerAction.UPLOAD, DesignerData.LANGUAGE_MESSAGE));
		// System super status comes from the current user, not from privLevel.
		setEnabledAndVisible(sysSuperUserMI, ClientCurrentUser.isSystemSuper());
	}

	/**
	 * Visibility and enabled state are set together, so this method never leaves a hidden item
	 * enabled.
	 */
	private void setEnabledAndVisible(final JComponent component, final boolean flag) {
		component.setVisible(flag);
		component.setEnabled(flag);
	}


	/**
	 * Picks a popup by data type: sections and questions get question types, rosters and roster
	 * questions get roster question types, and any other type shows nothing. Coordinates are
	 * relative to the invoker but offset from the invoker's position in its parent; for example,
	 * an invoker at x=400, y=10 places the popup at (150, 30) in the invoker's space.
	 */
	public void showPopup(final Component invoker, final DesignerData type) {
		if (type == DesignerData.SECTION || type == DesignerData.QUESTION) {
			newQuestionPopupMenu.show(invoker, invoker.getX() - 250, invoker.getY() + 20);
		} else if (type == DesignerData.ROSTER || type == DesignerData.ROSTER_QUESTION) {
			newRosterQuestionPopupMenu.show(invoker, invoker.getX() - 250, invoker.getY() + 20);
		}
	}

	/**
	 * One shared AdminOpListener serves every item. Each item's command is its AdminOp constant's
	 * name, so AdminOp.valueOf can map the command back, and the items appear in the enum's
	 * declaration order.
	 */
	private void buildAdminOpMenuItems(final JMenu systemSuperMenu) {
		AdminOpListener adminOpListener = new AdminOpListener(designerDataClient);
		for (AdminOp adminOp : AdminOp.values()) {
			JMenuItem adminMI = new JMenuItem(adminOp.displayString);
			adminMI.setActionCommand(adminOp.name());
			adminMI.addActionListener(adminOpListener);
			systemSuperMenu.add(adminMI);
		}
	}

}
