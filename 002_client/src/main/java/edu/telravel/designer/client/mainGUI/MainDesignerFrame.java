/*
 * Main designer window: it builds the tree pane, the design panel and the manager tab panels,
 * wires menu items and toolbar buttons to handlers, and tracks which tree node, instrument,
 * language and designer object are shown. Startup loads all instrument data, builds the tree on
 * the event thread, queues the component layout, then queues selection of the root node and blocks
 * on a latch until that selection has run. Most navigation goes through setCurrentTreeNode, which
 * may save edits from the outgoing node via saveDataInUI, loads the new node's designer object,
 * and refreshes the design panel, menu privileges, title and back/forward history. History lives
 * in two stacks capped at a configured size, and tree reloads run as a background task guarded by
 * one in-progress flag. The proxy clients are created once per frame and handed to the tree,
 * panels, dialogs and actions.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.ClientUpdateData;
import edu.telravel.designer.client.controller.ClientUtil;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.ColumnFirstGridLayout;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.gradient.GradientToggleButton;
import edu.telravel.designer.client.flowchart.SurveyGraphManager;
import edu.telravel.designer.client.mainGUI.actions.CopyAndPaste;
import edu.telravel.designer.client.mainGUI.actions.DeleteTreeNode;
import edu.telravel.designer.client.mainGUI.actions.Diagnostics;
import edu.telravel.designer.client.mainGUI.actions.UploadData;
import edu.telravel.designer.client.mainGUI.dialogs.DisplaySchemeDialog;
import edu.telravel.designer.client.mainGUI.dialogs.InfoPermissionsDialog;
import edu.telravel.designer.client.mainGUI.dialogs.InstrumentPermissionsDialog;
import edu.telravel.designer.client.mainGUI.dialogs.LanguageMessageDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewLanguageDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRISDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.mainGUI.dialogs.RunQueriesFrame;
import edu.telravel.designer.client.mainGUI.dialogs.UserManagerDialog;
import edu.telravel.designer.client.mainGUI.global.GlobalSetting;
import edu.telravel.designer.client.mainGUI.global.GlobalSettingDialog;
import edu.telravel.designer.client.mainGUI.listeners.NewItemListener;
import edu.telravel.designer.client.medialoader.MediaLoaderFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.report.ReportListener;
import edu.telravel.designer.client.rightSide.MainDesignPanel;
import edu.telravel.designer.client.rightSide.MainGoLivePanel;
import edu.telravel.designer.client.rightSide.MainInvestigatorPanel;
import edu.telravel.designer.client.rightSide.MainPanel;
import edu.telravel.designer.client.rightSide.MainTestPanel;
import edu.telravel.designer.client.rightSide.ManagerMainPanel;
import edu.telravel.designer.client.searchReplaceUI.SearchFrame;
import edu.telravel.designer.client.searchReplaceUI.SearchItem;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoModeFolder;
import edu.telravel.designer.client.treeNodeObject.InfoNode;
import edu.telravel.designer.client.treeNodeObject.Infosheet;
import edu.telravel.designer.client.treeNodeObject.Question;
import edu.telravel.designer.client.treeNodeObject.QuestionSimp;
import edu.telravel.designer.client.treeNodeObject.RosterQuestion;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.Section;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.ClientVersionLookup;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.enums.ReportType;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import static edu.telravel.designer.client.mainGUI.TreeNavigationFlag.FORCE_RELOAD;
import static edu.telravel.designer.client.mainGUI.TreeNavigationFlag.HIGHLIGHT_NEW_NODE;
import static edu.telravel.designer.client.mainGUI.TreeNavigationFlag.SAVE_DATA_IN_UI;
import static edu.telravel.designer.client.mainGUI.TreeNavigationFlag.SAVE_NAV_HISTORY;
import static edu.telravel.designer.shared.designerrules.DesignerData.DOCUMENTATION;
import static edu.telravel.designer.shared.designerrules.DesignerData.HELP;
import static edu.telravel.designer.shared.designerrules.DesignerData.INFOSHEET;
import static edu.telravel.designer.shared.designerrules.DesignerData.INFO_MODE_FOLDER;
import static edu.telravel.designer.shared.designerrules.DesignerData.INSTRUMENT;
import static edu.telravel.designer.shared.designerrules.DesignerData.PICK;
import static edu.telravel.designer.shared.designerrules.DesignerData.PICKRO;
import static edu.telravel.designer.shared.designerrules.DesignerData.QUESTION;
import static edu.telravel.designer.shared.designerrules.DesignerData.RANGE;
import static edu.telravel.designer.shared.designerrules.DesignerData.ROSTER;
import static edu.telravel.designer.shared.designerrules.DesignerData.ROSTER_QUESTION;
import static edu.telravel.designer.shared.designerrules.DesignerData.ROUND;
import static edu.telravel.designer.shared.designerrules.DesignerData.SECTION;
import static edu.telravel.designer.shared.designerrules.DesignerData.SYMBOL_DOCUMENTED;
import static edu.telravel.designer.shared.enums.DesignerAction.UPDATE;

/**
 * Reached through getInstance, which casts the instance returned by the inherited getINSTANCE. The
 * frame is also the ActionListener for most menu items and buttons, and actionPerformed dispatches
 * on their action command text.
 */
@ParametersAreNonnullByDefault
@Slf4j
public class MainDesignerFrame extends MainFrame implements ActionListener {

	// Components
	private final MainFrameHeaderPanel mainFrameHeaderPanel = new MainFrameHeaderPanel();
	/**
	 * Built in the constructor rather than inline because it takes designerDataClient, a field
	 * initialised just before the constructor body runs.
	 */
	private final MainFrameMenuPanel mainFrameMenuPanel;
	/**
	 * Holds the design panel and one card per manager tab, each added under its TopTabs name;
	 * setTab switches the visible card.
	 */
	private final JPanel mainFrameCardPanel = new JPanel(new CardLayout());
	private final JPanel designHeaderPanel = new JPanel();
	private final JSplitPane jSplitPane = new JSplitPane();
	/**
	 * Assigned inside the task that initTreePane hands to GUI.runOnEdt, but read from init's
	 * thread and from later event-thread tasks; volatile makes the assignment visible across those
	 * threads.
	 */
	private volatile MainDesignerTree capiTreePane; // assigned already on EDT
	/**
	 * Stays null until loadComponentsToFrame runs on the event thread, which is why saveDataInUI
	 * returns early when it is null.
	 */
	@Getter private MainDesignPanel mainDesignPanel;
	/**
	 * Filled in loadComponentsToFrame with one panel each for DESIGN, TEST, GO_LIVE and
	 * INVESTIGATOR, then looked up by mainPanelMode for titles, closing and the deferred update
	 * after navigation.
	 */
	private final Map<TopTabs, MainPanel> mainPanelMap = Collections.synchronizedMap(new EnumMap<>(TopTabs.class));

	private SearchFrame searchFrame;
	private RunQueriesFrame sqlFrame;

	/**
	 * Navigation history, newest entry on top. Each stack is trimmed by removing element 0, the
	 * oldest, whenever a push takes it past MAX_NAV_STACK_SIZE. Stored nodes are looked up again
	 * with findNode before being shown.
	 */
	private final Stack<DesignerTreeNode> backStack = new Stack<>(), forwardStack = new Stack<>();

	// Instance Vars
	private static final String DESIGNER_TITLE_STRING = "Designer Suite";
	/**
	 * Zero or negative while a node above instrument level is selected; several handlers test for
	 * a value of zero or less before doing instrument work.
	 */
	private int currentInstrumentId;
	/**
	 * Starts empty and changes only when navigation enters a different positive instrument id, or
	 * when the user picks an entry from the language popup.
	 */
	private NameValuePair currentLanguage = NameValuePair.EMPTY;
	/**
	 * Baseline copy of the shown node's data. saveDataInUI compares the panel's contents against
	 * it to decide whether to send an update.
	 */
	private DesignerObject currentDesignerObject = null;
	/**
	 * Top tab currently shown. setTitle, handleClose and the deferred update in setCurrentTreeNode
	 * all branch on it.
	 */
	private TopTabs mainPanelMode = TopTabs.DESIGN;

	// Clients for proxy access
	private final DesignerDataClient designerDataClient = new DesignerDataClient();
	/**
	 * One instance of each proxy client lives for the frame's lifetime and is passed to whichever
	 * tree, panel, dialog or action needs it.
	 */
	private final SuperDataClient superDataClient = new SuperDataClient();
	private final IndividualDataClient individualDataClient = new IndividualDataClient();
	private final GroupDataClient groupDataClient = new GroupDataClient();
	private final CutCopyPasteClient cutCopyPasteClient = new CutCopyPasteClient();
	private final InsertDataClient insertDataClient = new InsertDataClient();
	private final UpdateDataClient updateDataClient = new UpdateDataClient();
	private final DeleteClient deleteClient = new DeleteClient();
	private final MediaClient mediaClient = new MediaClient();
	private final DiagnosticsClient diagnosticsClient = new DiagnosticsClient();
	private final SearchClient searchClient = new SearchClient();
	private final GlobalSettingsClient globalSettingsClient = new GlobalSettingsClient();
	private final UpdateInfoClient updateInfoClient = new UpdateInfoClient();
	private final CaseDataClient caseDataClient = new CaseDataClient();

	// Factory for dialogs
	private final NewRecordDialogFactory newRecordDialogFactory;

	/**
	 * Set by reloadTreeNode before its task is issued and cleared in the task's done step; a
	 * reload request that arrives while it is set is dropped without notice.
	 */
	private volatile boolean reloadInProgress;

	/**
	 * The menu panel and the dialog factory both depend on client fields, so they are created here
	 * once those fields exist.
	 */
	protected MainDesignerFrame() {
		super();

		this.reloadInProgress = false;

		mainFrameMenuPanel = new MainFrameMenuPanel(designerDataClient);

		newRecordDialogFactory = new NewRecordDialogFactory(designerDataClient, individualDataClient,
			updateInfoClient, groupDataClient, insertDataClient, caseDataClient, mediaClient);
	}

	// /////////////////////////
	// / INITIALIZATION
	// /////////////////////////
	@Override
	public MainDesignerFrame init() throws ClientException {
		PleaseWait.addStatusMessage("Generating dynamic interfaces");
		PleaseWait.addStatusMessage("Fetching data");

		// Runs on the calling thread before any UI is built, so a failed load propagates as
		// ClientException and no components are created.
		List<InstrumentData> instrumentDataList = ClientConstantValues.loadAllInstrumentData(superDataClient);

		PleaseWait.addStatusMessage("Loading components");
		initTreePane(instrumentDataList);

		// Layout is queued rather than run here. A failure is only logged, so init still goes on
		// to select the root node.
		SwingUtilities.invokeLater(() -> {
			try {
				loadComponentsToFrame();
			} catch (Exception ex1) {
				log.error("Exception initializing main UI components", ex1);
			}
		});

		// Lets init wait until the queued root selection has run. Because init blocks on it, init
		// must not be called on the event thread: that thread could never reach the queued task,
		// and await would never return.
		CountDownLatch latch = new CountDownLatch(1);

		SwingUtilities.invokeLater(() -> {
			try {
				// FORCE_RELOAD alone makes the root load even if the tree already reports it as
				// current, and it skips saving edits, recording history and highlighting.
				setCurrentTreeNode(capiTreePane.getRootNode(), TreeNavigationFlag.FORCE_RELOAD);
			} catch (Exception ex1) {
				log.error("Exception initializing tree nodes", ex1);
			} finally {
				// Counted down in finally, so init is released even when the selection throws.
				latch.countDown();
			}
		});

		try {
			latch.await();
		} catch (InterruptedException ex) {
			// An interrupt while waiting surfaces as ClientException; the queued UI work may still
			// run afterwards.
			throw new ClientException("Interrupt occurred awaiting UI initialization.", ex);
		}

		return this;
	}

	private void initTreePane(final List<InstrumentData> instrumentDataList) throws ClientException {
		GUI.runOnEdt(() -> {
			// The tree gets its own references to the shared clients and the dialog factory so
			// that it can load, edit and create records itself.
			capiTreePane = new MainDesignerTree(designerDataClient, individualDataClient, groupDataClient,
				mediaClient, superDataClient, deleteClient, cutCopyPasteClient, searchClient, updateInfoClient,
				caseDataClient, newRecordDialogFactory);
			capiTreePane.refreshTree(instrumentDataList);

			// The root's folder is expanded once, right after the first fill.
			capiTreePane.expandFolderNode(capiTreePane.getRootNode());
		});
	}

	/**
	 * Casts whatever the inherited getINSTANCE returns, so it assumes the registered frame is a
	 * MainDesignerFrame.
	 */
	public static MainDesignerFrame getInstance() {
		return (MainDesignerFrame) getINSTANCE();
	}

	// /////////////////////////
	// / ACTIONS
	// /////////////////////////
	@Override
	public void actionPerformed(final ActionEvent ae) {
		// Tests run top to bottom, and prefix and suffix matches win over later tests. For
		// example, any command ending in "Diagnostics" is handled there before the Help or
		// Privileges checks. Every exception is logged here rather than rethrown, so a failing
		// action never reaches Swing's dispatch.
		try {
			String command = ae.getActionCommand();
			// Blank or whitespace-only commands, such as those from components with no command
			// set, are ignored.
			if (StringUtil.isNullOrWs(command)) {
				return;
			}

			if (command.equals("Logout")) {
				// A synthetic WINDOW_CLOSING event routes logout through the same close handling
				// as the window's close button.
				processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			} else if (command.equals("Restore")) {
				// Restore rereads the current node from the server through reloadTreeNode.
				reloadCurrentTreeNode();
			} else if (command.equals("Cut") || command.equals("Copy")) {
				setCutCopy(command);
			} else if (command.equals("Paste")) {
				CopyAndPaste.pasteTreeNode(designerDataClient, groupDataClient, searchClient, cutCopyPasteClient,
					superDataClient, caseDataClient);
			} else if (command.equals("Delete")) {
				DeleteTreeNode.deleteTreeNode(deleteClient, groupDataClient, superDataClient, caseDataClient);
			} else if (command.equals("Search")) {
				findMenuItemAction();
			} else if (command.equals("Find Instrument By ID")) {
				findByIdMenuItemAction();
			} else if (command.equals("Create/Run Queries")) {
				createRunQueryMenuItemAction();
			} else if (command.endsWith("Diagnostics")) {
				Diagnostics.openDiagnostics(command, designerDataClient, diagnosticsClient, caseDataClient);
			} else if (command.equals("Show Flow")) {
				SurveyGraphManager.showFlow();
			} else if (command.startsWith("Global Setting")) {
				// The command carries the setting name after a colon; globalSettingMenuItemAction
				// parses it.
				globalSettingMenuItemAction(command);
			} else if (command.equals("Media Loading")) {
				MediaLoaderFrame.showDialog(this, mediaClient, updateDataClient);
			} else if (command.startsWith("Help") || command.endsWith("Help")) {
				// The help handler decides by the event's source component, not by the command
				// text.
				capiHelpMenuItemAction(ae);
			} else if (command.endsWith("Privileges")) {
				privMenuItemAction(command);
			} else if (command.equals("User Management")) {
				UserManagerDialog.showDialog(superDataClient, deleteClient);
			} else if (command.equals("Survey Language Management")) {
				LanguageMessageDialog.showDialog(this, insertDataClient, superDataClient);
			} else if (command.equals("Create Language")) {
				NewLanguageDialog.showDialog(this, insertDataClient, individualDataClient);
			} else if (command.equals("Display Schemes")) {
				DisplaySchemeDialog.showDialog(this, superDataClient, insertDataClient, updateDataClient,
					deleteClient);
			} else if (command.startsWith("Move")) {
				// Covers all four history commands: "Move Back", "Move Back to", "Move Forward"
				// and "Move Forward to".
				moveForwardBackwardButtonAction(command);
			} else if (command.equals("Search Data By Name")) {
				searchDataByNameButtonAction();
			} else if (command.startsWith("Navigate")) {
				navigateButtonAction(command);
			} else if (command.startsWith("Upload")) {
				UploadData.uploadData(command);
			} else {
				GUI.trace("Unknown command in MainFrame:", command);
			}
		} catch (Exception ex) {
			log.error("Exception while processing command: " + ae.getActionCommand(), ex);
		}
	}

	// /////////////////////////
	// / OBJECT ACCESSORS: LIVE
	// /////////////////////////
	@Override
	public synchronized MainDesignerTree getTree() {
		// Null until the task from initTreePane has run on the event thread.
		return capiTreePane;
	}

	public synchronized MainFrameMenuPanel getMenuPanel() {
		return mainFrameMenuPanel;
	}

	public synchronized NameValuePair getCurrentLanguage() {
		return currentLanguage;
	}

	public synchronized DesignerObject getCurrentDesignerObject() {
		return currentDesignerObject;
	}

	public synchronized int getCurrentInstrumentId() {
		return currentInstrumentId;
	}

	// /////////////////////////
	// / TREE NODE CHANGE
	// /////////////////////////
	public void setCurrentTreeNode(final DesignerTreeNode newNode) {
		// Default navigation for user clicks and searches: save pending edits, record the outgoing
		// node in history and highlight the target.
		setCurrentTreeNode(newNode, SAVE_DATA_IN_UI, SAVE_NAV_HISTORY, HIGHLIGHT_NEW_NODE);
	}

	public boolean setCurrentTreeNode(
			final @Nullable DesignerTreeNode newNode,
			final TreeNavigationFlag... navFlags) {
		// Varargs convenience; the flags are collected into a set by setFrom before the main
		// overload runs.
		return setCurrentTreeNode(newNode, TreeNavigationFlag.setFrom(navFlags));
	}

	public void setCutCopy(final String command) {
		// For question-like and symbol nodes, pending edits are saved first so the copied content
		// matches what is on screen. A save failure is only logged, and the cut or copy still
		// proceeds.
		DesignerTreeNode currentTreeNode = capiTreePane.getCurrentTreeNode();
		DesignerData nodeType = currentTreeNode.getUserObject().getType();

		if (nodeType == DesignerData.QUESTION || nodeType == DesignerData.ROSTER_QUESTION ||
			nodeType == DesignerData.PICK || nodeType == DesignerData.PICKRO ||
			nodeType == DesignerData.RANGE || nodeType == DesignerData.SYMBOL_DOCUMENTED ||
			nodeType == DesignerData.SYMBOL_MEDIA) {
			try {
				saveDataInUI(currentTreeNode);
			} catch (Exception ex) {
				log.error("Exception thrown attempting to save data in UI", ex);
			}
		}

		CopyAndPaste.cutOrCopyTreeNode(command);
	}

	/**
	 * Returns true when the node is shown or was already current, and false when newNode is null,
	 * the user chose to stay after a failed save, loading failed, or the record is gone. On every
	 * false path after the wait cursor is set, the cursor is reset and the previous node is
	 * highlighted again.
	 */
	public boolean setCurrentTreeNode(
			final @Nullable DesignerTreeNode newNode,
			final Set<TreeNavigationFlag> navFlags) {
		if (newNode == null) {
			return false;
		}

		boolean saveCurrentToNavStack = navFlags.contains(SAVE_NAV_HISTORY);
		boolean saveDataInUI = navFlags.contains(SAVE_DATA_IN_UI);
		boolean highlightNewNode = navFlags.contains(HIGHLIGHT_NEW_NODE);
		boolean forceReload = navFlags.contains(FORCE_RELOAD);

		DesignerTreeNode currentTreeNode = capiTreePane.getCurrentTreeNode();

		// Reselecting the current node without FORCE_RELOAD only re-highlights it: nothing is
		// reloaded, saved or added to history.
		if (!forceReload && currentTreeNode.equals(newNode)) {
			capiTreePane.highlightTreeNode(currentTreeNode);

			return true;
		}

		// Early-return paths below reset the cursor themselves; the success path resets it inside
		// the queued task at the end.
		GUI.setWaitCursor(this);

		// Taken from the outgoing node so that saveDataInUI checks privileges against the
		// instrument being left, and so the language test further down can compare old and new
		// instrument ids.
		currentInstrumentId = currentTreeNode.getUserObject().getInstrumentId();

		if (saveDataInUI) {
			try {
				saveDataInUI(currentTreeNode);
			} catch (Exception ex) {
				log.error("Exception thrown attempting to save data in UI", ex);

				GUI.setDefaultCursor(this);
				capiTreePane.highlightTreeNode(currentTreeNode);

				String message = GuiExceptions.getExceptionMessage(ex) +
					"\nDo you want to continue working on " + currentTreeNode + "?";

				// Confirming keeps the user on the current node with its edits intact. Declining
				// continues the navigation and drops the unsaved edits.
				if (GUI.confirm(message, "WARNING", this, JOptionPane.YES_NO_OPTION)) {
					return false;
				}

				capiTreePane.highlightTreeNode(newNode);
			}
		}

		UserObject newNodeUserObj = newNode.getUserObject();
		DesignerObject newTableDataObj;
		try {
			// Loading may fail, for example on a server error. The user is told, and the tree
			// stays on the current node.
			newTableDataObj = newNodeUserObj.getDesignerObject();
		} catch (Exception ex) {
			log.warn("Exception thrown attempting to load data for tree node: " + newNodeUserObj, ex);

			GUI.setDefaultCursor(this);
			capiTreePane.highlightTreeNode(currentTreeNode);

			GUI.notifyUser(ex, this);
			return false;
		}

		// A null object means the record was removed since the tree was built.
		if (newTableDataObj == null) {
			GUI.setDefaultCursor(this);
			capiTreePane.highlightTreeNode(currentTreeNode);

			JOptionPane.showMessageDialog(this, newNode + " is no longer in the database.");
			return false;
		}

		// Only a real move records history. The outgoing node is pushed, and the back button and
		// its arrow are enabled. Once the stack holds one entry more than MAX_NAV_STACK_SIZE, the
		// oldest entry at index 0 is dropped. The forward stack is left as it is.
		if (saveCurrentToNavStack && !currentTreeNode.equals(newNode)) {
			backStack.push(currentTreeNode);
			mainFrameMenuPanel.backButton.setEnabled(true);
			mainFrameMenuPanel.arrowButton1.setEnabled(true);
			if (backStack.size() > ClientConstantValues.MAX_NAV_STACK_SIZE) {
				backStack.remove(0);
			}
		}

		capiTreePane.setCurrentTreeNode(newNode);

		int newNodeInstrumentId = newNodeUserObj.getInstrumentId();
		// Moving between nodes of the same instrument keeps the chosen language. Entering a
		// different instrument, say from 12 to 15, switches to 15's primary language. Moving to a
		// node with id 0 keeps the previous language.
		if (newNodeInstrumentId != currentInstrumentId && newNodeInstrumentId > 0) {
			// set context language only when currently selecting an instrument or when changing instrument
			currentLanguage = LanguageStore.getPrimaryLanguage(newNodeInstrumentId);
		}
		currentInstrumentId = newNodeInstrumentId;

		// The active sub-panel is switched for the new node type before instrument, language and
		// data are set on it.
		mainDesignPanel.changeActivePanel(newNodeUserObj.getType());
		mainDesignPanel.setInstrumentId(newNodeInstrumentId);
		mainDesignPanel.setLanguage(currentLanguage);
		mainFrameMenuPanel.languageButton.setText(currentLanguage.getName());

		currentDesignerObject = newTableDataObj;
		// The panel receives a clone, so currentDesignerObject stays the baseline that
		// saveDataInUI compares the panel contents against.
		mainDesignPanel.fillData(newTableDataObj.clone());

		// The panel works out the privilege level for this node, and the menu enables its items
		// from that same level.
		PrivilegeLevel newPrivilegeLevel = mainDesignPanel.setPrivLevel(newNode);
		mainFrameMenuPanel.setMenuPrivs(newPrivilegeLevel);

		setNavigateButtonCondition();

		if (highlightNewNode) {
			capiTreePane.highlightTreeNode(newNode);
		}

		try {
			// The active tab's refresh and the title are deferred to a later event-thread turn,
			// and the wait cursor is reset there.
			SwingUtilities.invokeLater(() -> {
				mainPanelMap.get(mainPanelMode).generateUpdate();
				setTitle();

				GUI.setDefaultCursor(this);
			});
		} catch (Exception ex) {
			log.error("Exception queuing UI update", ex);
		}

		return true;
	}

	/**
	 * Pushes on-screen edits of the given node to the server. It returns quietly when the panel is
	 * not built yet, read-only mode is on, or the user lacks update privilege. After the content
	 * update it mirrors name and question-type changes onto the tree node so the tree label
	 * matches the panel.
	 */
	private void saveDataInUI(final DesignerTreeNode currentTreeNode) throws Exception {
		if (mainDesignPanel == null) {
			return;
		}

		if (isReadOnlyModeOn()) {
			return;
		}

		UserObject currentObj = currentTreeNode.getUserObject();
		DesignerData currentNodeType = currentObj.getType();

		// With no instrument in context, privilege is checked by node type alone, and a round is
		// also checked by its cohort name.
		if (currentInstrumentId == 0) {
			if (currentNodeType == DesignerData.ROUND) {
				if (!PrivilegeLookup.privilegeLookup().userMay(DesignerAction.UPDATE, currentNodeType, ((Round)currentObj).getCohortName())) return;
			} else {
				if (!PrivilegeLookup.privilegeLookup().userMay(DesignerAction.UPDATE, currentNodeType)) return;
			}
		}

		// Info nodes are checked against their info mode. Other instrument nodes need
		// instrument-level update privilege; failing that, a plain question may still be saved
		// when the user may update documentation.
		if (currentObj instanceof InfoNode) {
			String instrumentMode = ((InfoNode)currentObj).getInfoMode();
			if (!PrivilegeLookup.privilegeLookup().userMay(DesignerAction.UPDATE, currentNodeType, currentInstrumentId, instrumentMode)) return;
		} else if (currentInstrumentId != 0) {
			if (!PrivilegeLookup.privilegeLookup().userMay(DesignerAction.UPDATE, currentNodeType, currentInstrumentId)) {
				if (!maySaveQuestionDocumentation(currentNodeType)) return;
			}
		}

		DesignerObject tableDataObjectInUI = mainDesignPanel.getDesignerObjectInUI();
		// StringData objects skip the content update, but the name and question-type sync below
		// still runs.
		if (!(tableDataObjectInUI instanceof StringData)) {
			boolean updated = false;
			if (!tableDataObjectInUI.contentEquals(currentDesignerObject)) {
				ClientUpdateData.updateTableDataObject(currentInstrumentId, tableDataObjectInUI, currentDesignerObject);
				updated = true;
			}
			// The roster question-order comparison must run before the baseline is replaced below;
			// done afterwards it would compare the UI object with itself and never reload the
			// roster's children.
			if (currentNodeType == DesignerData.ROSTER &&
				CompareDesignerObject.isRosterQOrderChanged(
				(RosterNameData)tableDataObjectInUI, (RosterNameData)currentDesignerObject)) {
				capiTreePane.reloadChildren(
					currentInstrumentId, "", DesignerData.ROSTER,
					((RosterNameData)currentDesignerObject).getRosterId(), "", "");
				capiTreePane.updateUI();
			}
			// The baseline moves to the UI object only after an update was sent, so the next
			// comparison starts from what the server now holds.
			if (updated) {
				currentDesignerObject = tableDataObjectInUI;
			}
		}

		String currentName = currentTreeNode.toString();
		String newName = mainDesignPanel.getObjectName();
		// A null or empty name from the panel is ignored, so a cleared name field never blanks the
		// tree label.
		if (newName != null && !newName.isEmpty() && !currentName.equals(newName)) {
			currentObj.setName(newName);
			capiTreePane.nodeChanged(currentTreeNode);
		}

		// Only question and roster-question nodes carry a question type; the cast assumes both are
		// QuestionSimp objects.
		if (currentNodeType == DesignerData.QUESTION
				|| currentNodeType == DesignerData.ROSTER_QUESTION) {
			QuestionSimp question = (QuestionSimp) currentObj;
			QuestionType currentQType = question.getQType();
			QuestionType newQType = mainDesignPanel.getQType();
			if (newQType != currentQType) {
				question.setQType(newQType);
				capiTreePane.nodeChanged(currentTreeNode);
			}
		}
	}

	private boolean maySaveQuestionDocumentation(final DesignerData currentNodeType) {
		// Applies to plain questions only; roster questions get no documentation-only save.
		return (currentNodeType.equals(QUESTION) &&
			PrivilegeLookup.privilegeLookup().userMay(UPDATE, DOCUMENTATION, currentInstrumentId));
	}

	public void checkTabOnClick(final DesignerData newNodeType) {
		// Runs when a tree node is clicked while a manager tab is showing. Investigator always
		// returns to Design. Test and Go Live stay open only for info-mode folders and info
		// folders. The tab switch is queued so it happens after the current event finishes.
		if (TopTabs.DESIGN.equals(mainPanelMode)) {
			return;
		}

		if (TopTabs.INVESTIGATOR.equals(mainPanelMode)
				|| (newNodeType != DesignerData.INFO_MODE_FOLDER
				&& newNodeType != DesignerData.INFO_FOLDER)) {
			SwingUtilities.invokeLater(() -> setTab(TopTabs.DESIGN));
		}
	}

	// /////////////////////////
	// / UI MGMT
	// /////////////////////////
	public void setTitle() {
		// In Design mode the title is the tree path without the root, joined by '/'. Path element
		// 1 uses its toString, and deeper tree nodes use their user object name. For example, root
		// > Cohort > Round > Instrument gives "Cohort/Round/Instrument". Other tabs show the tab's
		// display string and, except for Investigator, the panel's mode.
		StringBuilder title = new StringBuilder(128);
		if (mainPanelMode == TopTabs.DESIGN) {
			TreePath currentTreePath = capiTreePane.getCurrentTreeNode().getTreePath();
			if (currentTreePath.getPathCount() > 1) {
				title.append(currentTreePath.getPathComponent(1));
			}
			for (int i = 2; i < currentTreePath.getPathCount(); i++) {
				Object treeComponent = currentTreePath.getPathComponent(i);
				String displayString = treeComponent instanceof DesignerTreeNode
					? ((DesignerTreeNode)treeComponent).getUserObject().getName()
					: NVL.nvlObj(treeComponent);
				title.append('/').append(displayString);
			}
		} else {
			title.append(mainPanelMode.titleDisplayString);
			if (mainPanelMode != TopTabs.INVESTIGATOR) {
				title.append(" - ").append(mainPanelMap.get(mainPanelMode).getPanelMode());
			}
		}
		setTitle(title.toString());
	}

	@Override
	public void setTitle(final String titleString) {
		// An empty string leaves just the product name, with no trailing separator.
		super.setTitle(DESIGNER_TITLE_STRING + (titleString.isEmpty() ? "" : " - " + titleString));
	}

	protected void handleClose() throws ClientException {
		// The design panel is always closed, and the active manager panel is closed too when a
		// manager tab is showing.
		mainDesignPanel.handleClose();

		if (!mainPanelMode.equals(TopTabs.DESIGN)) {
			mainPanelMap.get(mainPanelMode).handleClose();
		}
	}

	private void setNavigateButtonCondition() {
		// A negative index leaves the buttons as they were. Buttons 0 and 1 are enabled only when
		// the node is not first, and 2 and 3 only when it is not last. With three siblings, index
		// 0 disables 0 and 1 and enables 2 and 3; index 2 does the opposite.
		int currentTreeNodeIndex = capiTreePane.getCurrentTreeNodeIndex();
		if (currentTreeNodeIndex < 0) {
			return;
		}

		int lastNodeIndex = capiTreePane.getCurrentNodeSiblingCount() - 1;
		boolean notFirst = (currentTreeNodeIndex > 0);
		mainFrameMenuPanel.navigateButton[0].setEnabled(notFirst);
		mainFrameMenuPanel.navigateButton[1].setEnabled(notFirst);
		boolean notLast = (currentTreeNodeIndex < lastNodeIndex);
		mainFrameMenuPanel.navigateButton[2].setEnabled(notLast);
		mainFrameMenuPanel.navigateButton[3].setEnabled(notLast);
	}

	public void addNewRISQItem(
			final DesignerData type,
			final QuestionType questionType,
			final DesignerTreeNode selectedNode) {
		// Opens the creation dialog for a new item, taking its context from the selected node.
		// Types other than questions, rounds, instruments and sections fall to default and do
		// nothing.
		UserObject selectedUserObj = selectedNode.getUserObject();
		DesignerData selectedNodeType = selectedUserObj.getType();
		int instrumentId = selectedUserObj.getInstrumentId();

		switch (type) {
			case QUESTION:
			case ROSTER_QUESTION: {
				int sectionOrRosterId = 0, qNum = 0;
				boolean isRosterQuex = false;
				// The parent id and question number come from the selection. A section or roster
				// gives its own id; a question or roster question gives its parent's id and its
				// own qNum. qNum stays 0 when a container is selected.
				if (selectedNodeType == DesignerData.SECTION) {
					sectionOrRosterId = selectedUserObj.getNameValuePair().getValue();
				} else if (selectedNodeType == DesignerData.QUESTION) {
					QuestionSimpData qData = ((Question)selectedUserObj).getQuestionSimpData();
					sectionOrRosterId = qData.getSectionId();
					qNum = qData.getQNum();
				} else if (selectedNodeType == DesignerData.ROSTER) {
					sectionOrRosterId = selectedUserObj.getNameValuePair().getValue();
					isRosterQuex = true;
				} else if (selectedNodeType == DesignerData.ROSTER_QUESTION) {
					QuestionSimpData qData = ((RosterQuestion)selectedUserObj).getQuestionSimpData();
					sectionOrRosterId = qData.getRosterId();
					qNum = qData.getQNum();
					isRosterQuex = true;
				}

				NewRecordDialog newRecordDialog = newRecordDialogFactory.newInstance(this,
					instrumentId, type, sectionOrRosterId, isRosterQuex, questionType, qNum);
				CenterFrame.setCenter(newRecordDialog);

				break;
			}
			case ROUND:
			case INSTRUMENT:
			case SECTION: {
				String cohortName = "";
				String roundName = "";
				SectionData preSectionData = null;
				// Cohort and round names come from a cohort or round selection directly, or from
				// the instrument store for instrument, section-folder and section nodes. An
				// unknown instrument leaves both names empty.
				if (selectedNodeType == DesignerData.COHORT) {
					cohortName = selectedUserObj.toString();
				} else if (selectedNodeType == DesignerData.ROUND) {
					cohortName = ((Round)selectedUserObj).getCohortName();
					roundName = selectedUserObj.toString();
				} else if (selectedNodeType == DesignerData.INSTRUMENT
					|| selectedNodeType == DesignerData.SECTION_FOLDER
					|| selectedNodeType == DesignerData.SECTION) {
					InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
					if (instrumentData != null) {
						cohortName = instrumentData.getCohortName();
						roundName = instrumentData.getRoundName();
					}
					if (selectedNodeType == DesignerData.SECTION) {
						// A selected section also passes its own data to the dialog; if that data
						// cannot load, no dialog opens.
						try {
							preSectionData = ((Section)selectedUserObj).getDesignerObject();
						} catch (Exception ex) {
							GUI.log(ex);
							GUI.notifyUser(ex, this);
							return;
						}
					}
				}
				DesignerZone testInfoZone = null;
				// Rounds and instruments may only be created in a cohort with a reachable zone,
				// and that zone is passed on to the dialog. Sections pass a null zone.
				if (type == DesignerData.ROUND || type == DesignerData.INSTRUMENT) {
					DesignerZone zone = ClientConstantValues.getReachableZone(cohortName);
					if (zone == null) {
						GUI.notifyUser("You are working in " + DesignerZone.getCurrentZone()
								+ " zone.\n You don't have privilege to insert/paste an instrument" + " in cohort("
								+ cohortName + ")", this);
						return;
					}
					testInfoZone = zone;
				}

				NewRISDialog newRISDialog = new NewRISDialog(this, type, cohortName, roundName, instrumentId,
						preSectionData, testInfoZone, designerDataClient, groupDataClient, superDataClient,
						insertDataClient, caseDataClient, mediaClient);

				CenterFrame.setCenter(newRISDialog);

				break;
			}
			default:
				break;
		}
	}

	public void reloadCurrentTreeNode() {
		// Delegates to reloadTreeNode with whatever node the tree currently reports as selected.
		reloadTreeNode(capiTreePane.getCurrentTreeNode());
	}

	public void reloadTreeNode(final DesignerTreeNode treeNode) {
		if (reloadInProgress) {
			return;
		}

		reloadInProgress = true;

		// Runs the fetch as a background task, with done handling the result on the UI side. The
		// list of instruments is refetched only for nodes at or above instrument level; deeper
		// nodes pass null, leaving the tree to refresh just that node.
		GuiTask.issueTask(this, true, new GuiTask<List<InstrumentData>>() {
			@Override
			protected List<InstrumentData> doInBackground() throws Exception {
				PleaseWait.addStatusMessage("Updating client");

				DesignerData nodeType = treeNode.getUserObject().getType();
				int instrumentId = treeNode.getUserObject().getInstrumentId();

				List<InstrumentData> instrumentDataList = null;
				if (instrumentId <= 0 || nodeType == DesignerData.INSTRUMENT) {
					// reload instrument data only for nodes at or above instrument level
					try {
						instrumentDataList = ClientConstantValues.loadAllInstrumentData(superDataClient);
					} catch (Exception ex) {
						throw new TaskException(ex);
					}
				}

				return instrumentDataList;
			}

			@Override
			protected TaskMessage done(final TaskResult<List<InstrumentData>> result) {
				try {
					if (result.success()) {
						// The tree may replace nodes while updating, so the node is found again
						// and then shown with FORCE_RELOAD. FORCE_RELOAD bypasses the same-node
						// shortcut and does not save the pending edits, which the reload discards.
						capiTreePane.updateTreeNode(treeNode, result.value());

						DesignerTreeNode updatedTreeNode = capiTreePane.findNode(treeNode);
						setCurrentTreeNode(updatedTreeNode, HIGHLIGHT_NEW_NODE, FORCE_RELOAD);
					}
				} finally {
					// Cleared in finally so a failed update cannot block later reloads. A failed
					// result skips the update but still clears the flag.
					reloadInProgress = false;
				}

				return super.done(result);
			}
		});
	}

	protected void setTab(final TopTabs newTab) {
		// Reselecting the current tab does nothing. The tree selection is adjusted first. If that
		// fails, the header is set back to the old tab so that header and content still agree.
		if (newTab != mainPanelMode) {
			// adjust the tree selection for the new tab; stay on the current tab if that fails
			if (!setInfoModeHighlight(newTab)) {
				mainFrameHeaderPanel.setSelectedTab(mainPanelMode);
				return;
			}

			mainFrameHeaderPanel.setSelectedTab(newTab);

			// The mode must change before setTitle, which branches on it. Manager tabs go to their
			// home view instead of setting the title here.
			mainPanelMode = newTab;
			if (newTab.isManagerTab()) {
				((ManagerMainPanel)mainPanelMap.get(newTab)).goHome();
			} else {
				setTitle();
			}

			CardUtil.show(mainFrameCardPanel, newTab);

			CardUtil.show(mainFrameMenuPanel, newTab);
		}
	}


	/**
	 * Keeps the tree selection consistent with the tab. Going from Design to a manager tab selects
	 * the instrument's info folder for the panel's mode. Going back to Design from an info node
	 * returns to the previous history entry when that entry is a non-info node; it pops the entry
	 * without recording history. All other cases report success with no change.
	 */
	private boolean setInfoModeHighlight(final TopTabs newTab) {
		DesignerTreeNode currentTreeNode = capiTreePane.getCurrentTreeNode();

		if (!mainPanelMode.isManagerTab() && newTab.isManagerTab()) {
			// currently in DESIGN; switching to a manager
			// highlight accordingly
			//
			UserObject uo = currentTreeNode.getUserObject();
			int instrumentId = uo.getInstrumentId();
			if (instrumentId > 0) {
				ManagerMainPanel managerPanel = (ManagerMainPanel)mainPanelMap.get(newTab);
				String infoMode = managerPanel.getInstrumentMode();
				return highlightInfoMode(instrumentId, infoMode);
			}
		} else if (mainPanelMode.isManagerTab() && !newTab.isManagerTab()) {
			if (!backStack.empty() && isInfoNode(currentTreeNode) && !isInfoNode(backStack.peek())) {
				/* If current node is info sheet, we need to change to regular
				 * node when we change to DESIGN mode. Ping-pong between info
				 * nodes and non-info nodes via back/forward to work that out.
				 */
				if (backStack.isEmpty()) {
					return true;
				}

				DesignerTreeNode node = capiTreePane.findNode(backStack.pop());
				if (backStack.isEmpty()) {
					mainFrameMenuPanel.backButton.setEnabled(false);
					mainFrameMenuPanel.arrowButton1.setEnabled(false);
				}

				return setCurrentTreeNode(node, SAVE_DATA_IN_UI, HIGHLIGHT_NEW_NODE);
			}
		}

		return true;
	}

	/**
	 * Prefers the folder for the given info mode and falls back to the instrument's general info
	 * folder. History is recorded only when leaving a non-info node, so the back stack's top stays
	 * the last non-info node for setInfoModeHighlight to return to. Returns true when the id is 0
	 * or no folder exists.
	 */
	public boolean highlightInfoMode(final int instrumentId, final String infoMode) {
		if (instrumentId != 0) {
			DesignerTreeNode infoNode = null;
			if (!infoMode.isEmpty()) {
				infoNode = capiTreePane.findNodeByData(instrumentId, DesignerData.INFO_MODE_FOLDER, infoMode);
			}

			if (infoNode == null) {
				infoNode = capiTreePane.findNodeByData(instrumentId, DesignerData.INFO_FOLDER);
			}

			if (infoNode != null) {
				Set<TreeNavigationFlag> navFlags = EnumSet.of(SAVE_DATA_IN_UI, HIGHLIGHT_NEW_NODE);
				if (!isInfoNode(capiTreePane.getCurrentTreeNode())) {
					navFlags.add(SAVE_NAV_HISTORY);
				}

				return setCurrentTreeNode(infoNode, navFlags);
			}
		}

		return true;
	}

	private static boolean isInfoNode(final DesignerTreeNode node) {
		return (node.getUserObject() instanceof InfoNode);
	}

	// /////////////////////////
	// / MENU ACTIONS
	// /////////////////////////
	private void findMenuItemAction() {
		// Any earlier search window is disposed, and a new one is preset from the selected node
		// and started at once.
		if (searchFrame != null) {
			searchFrame.dispose();
		}

		searchFrame = new SearchFrame(this, searchClient, designerDataClient, groupDataClient);
		searchFrame.initializeChoice(capiTreePane.getSelectedTreeNode());
		searchFrame.pressGo();
		searchFrame.setLocationRelativeTo(this);
		searchFrame.setVisible(true);
	}

	private void findByIdMenuItemAction() {
		String instrumentIdString = NVL.nvlTrim(JOptionPane.showInputDialog(
			this, "Please enter an instrument Id:", "Find Instrument by ID", JOptionPane.PLAIN_MESSAGE));
		// Cancel or a blank entry returns without a message.
		if (instrumentIdString.isEmpty()) {
			return;
		}

		int instrumentId;

		try {
			instrumentId = Integer.parseInt(instrumentIdString);
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage() + ". Please enter an integer.");
			return;
		}

		// A node missing from the tree may still exist on the server. The server check tells apart
		// "no such instrument" from "no privilege to view", and a failed check appends the
		// exception text to the message.
		DesignerTreeNode instrumentNode = capiTreePane.findInstrumentNode(instrumentId);
		if (instrumentNode == null) {
			String msg = "";
			try {
				if (superDataClient.instrumentExists(instrumentId)) {
					msg = "The instrument (ID: " + instrumentId + ")"
						+ " exists in the database,\nbut you have no privilege to view the instrument."
						+ "\nPlease contact your project leader.";
				} else {
					msg = "The instrument (ID: " + instrumentId + ") doesn't exist in the database.";
				}
			} catch (Exception ex) {
				log.debug(msg, ex);
				msg += ex.toString();
			}
			JOptionPane.showMessageDialog(this, msg);
		} else {
			setCurrentTreeNode(instrumentNode);
		}
	}

	private void createRunQueryMenuItemAction() {
		// One query window is reused. It is restored if minimised and repopulated from the current
		// selection each time.
		if (sqlFrame == null) {
			sqlFrame = new RunQueriesFrame();
			CenterFrame.setCenter(sqlFrame);
		} else if (sqlFrame.getState() == Frame.ICONIFIED) {
			sqlFrame.setState(Frame.NORMAL);
		}
		sqlFrame.setVisible(true);
		sqlFrame.populateFrame(capiTreePane.getSelectedTreeNode());
	}

	private void globalSettingMenuItemAction(final String commandString) {
		// Takes the text after the first colon. With no colon, indexOf gives -1, so the whole
		// command is used. An unknown name becomes UnsupportedOperationException, which
		// actionPerformed logs.
		String globalSettingString = commandString.substring(commandString.indexOf(':') + 1);
		GlobalSetting globalSetting;
		try {
			globalSetting = GlobalSetting.valueOf(globalSettingString);
		} catch (Exception ex)  {
			throw new UnsupportedOperationException(commandString, ex);
		}

		List<NameValuePair> selectedNvpList;
		try {
			// The tree validates the selection for this setting and returns the selected entries;
			// a refusal is shown to the user and ends the action.
			selectedNvpList = capiTreePane.checkNodeForUpdateDoc(globalSetting);
		} catch (Exception ex) {
			GUI.notifyUser(ex);
			return;
		}

		// Throws NullPointerException when nothing is selected; actionPerformed catches and logs
		// it.
		UserObject selectedObj = Objects.requireNonNull(capiTreePane.getSelectedUserObject());
		DesignerTreeNode parentNode = capiTreePane.getCurrentTreeNode().getParent();

		GlobalSettingDialog docGlobalSettingDialog = new GlobalSettingDialog(
			this, selectedObj.getInstrumentId(), parentNode, selectedObj.getType(),
			selectedNvpList, globalSetting,
			globalSettingsClient, designerDataClient, groupDataClient);
			CenterFrame.setCenter(docGlobalSettingDialog);
	}

	public void openHelp(final String helpCommand) {
		// The event's source is this frame, which matches neither help menu item, so the handler
		// shows the help email panel.
		capiHelpMenuItemAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, helpCommand));
	}

	private void capiHelpMenuItemAction(final ActionEvent ae) {
		// Branches on the source component: the about item shows the version, the function-list
		// item opens a web page, and anything else, including the header help button, shows the
		// email panel.
		if (ae.getSource() == mainFrameMenuPanel.aboutCAPIMI) {
			JOptionPane.showMessageDialog(this, "Designer version: " + ClientVersionLookup.get().getFullVersionString());
		} else if (ae.getSource() == mainFrameMenuPanel.helpFunctionListMI) {
			DesktopProxy.browse("http://help.example/CapiDesigner/functions/test_functions_ndx.html");
		} else {
			JPanel helpPanel = new JPanel();
			JLabel helpLabel = new JLabel("For help, email");

			JButton emailButton = new HyperLinkButton(ClientUtil.getHelpEmailAddress(), true);
			emailButton.addActionListener(e -> ClientUtil.openHelpEmail());

			helpPanel.add(helpLabel);
			helpPanel.add(emailButton);

			JOptionPane.showMessageDialog(this, helpPanel);
		}
	}

	private void privMenuItemAction(final String commandString) {
		// The command chooses between infosheet and instrument privileges. Infosheets need a
		// specific info-mode folder selected; instruments need a node with a positive instrument
		// id.
		boolean isInfoPrivilege = commandString.equalsIgnoreCase("Infosheet Privileges");

		UserObject selectedUserObj = capiTreePane.getSelectedUserObject();
		if (selectedUserObj == null) {
			GUI.notifyUser("Please select an " + (isInfoPrivilege ? "infosheet mode." : "instrument node."));
			return;
		}

		String infoMode = "";
		int selectedInstrumentId = selectedUserObj.getInstrumentId();
		if (!isInfoPrivilege && selectedInstrumentId <= 0) {
			GUI.notifyUser("Please select an instrument node.");
			return;
		} else if (isInfoPrivilege) {
			if (selectedUserObj.getType() != DesignerData.INFO_MODE_FOLDER) {
				GUI.notifyUser("To manage infosheet privilege, "
					+ "please select a particular infosheet folder first, e.g., REAL or MOCK.");
				return;
			}
			infoMode = ((InfoModeFolder)selectedUserObj).getInfoMode();
		}

		PrivilegeLevel userPrivLevel = InstrumentStore.getUserInstrumentPrivLevel(selectedInstrumentId);
		// Opening either permissions dialog requires at least INSTRUMENT_SUPER on the selected
		// instrument.
		if (userPrivLevel.isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)) {
			GUI.notifyUser("Only cohort owner and instrument super user may assign privilege to other users.");
			return;
		}

		if (isInfoPrivilege)
			InfoPermissionsDialog.showDialog(this, selectedInstrumentId, infoMode, superDataClient, updateDataClient);
		else
			InstrumentPermissionsDialog.showDialog(this, selectedInstrumentId, superDataClient, updateDataClient);
	}

	private void moveForwardBackwardButtonAction(final String commandString) {
		// The current node is pushed onto the opposite stack, and the popped node is shown without
		// SAVE_NAV_HISTORY, so the move itself adds no extra history entry.
		if (commandString.equalsIgnoreCase("Move Back")) {
			if (backStack.isEmpty()) {
				return;
			}

			forwardStack.push(capiTreePane.getCurrentTreeNode());
			mainFrameMenuPanel.forwardButton.setEnabled(true);
			mainFrameMenuPanel.arrowButton2.setEnabled(true);

			if (forwardStack.size() > ClientConstantValues.MAX_NAV_STACK_SIZE) {
				forwardStack.remove(0);
			}

			DesignerTreeNode node = capiTreePane.findNode(backStack.pop());
			setCurrentTreeNode(node, SAVE_DATA_IN_UI, HIGHLIGHT_NEW_NODE);

			if (backStack.isEmpty()) {
				mainFrameMenuPanel.backButton.setEnabled(false);
				mainFrameMenuPanel.arrowButton1.setEnabled(false);
			}
		} else if (commandString.equalsIgnoreCase("Move Back to")) {
			if (backStack.isEmpty()) {
				return;
			}

			// Lists every back entry, oldest first. Picking index k moves the current node and all
			// entries above k onto the forward stack, then shows entry k. With back [A, B, C, D],
			// D newest, picking B pushes current, D and C onto forward, leaves [A] and shows B; a
			// later Move Forward then shows C.
			JPopupMenu treeNodeHistMenu = new JPopupMenu();
			for (int i = 0; i < backStack.size(); i++) {
				final int treeNodeIndex = i;
				JMenuItem menuItem = new JMenuItem(backStack.elementAt(i).toString());
				menuItem.addActionListener(ae -> {
					forwardStack.push(capiTreePane.getCurrentTreeNode());
					mainFrameMenuPanel.forwardButton.setEnabled(true);
					mainFrameMenuPanel.arrowButton2.setEnabled(true);
					for (int x = backStack.size() - 1; x > treeNodeIndex; x--) {
						forwardStack.push(backStack.pop());
						if (forwardStack.size() > ClientConstantValues.MAX_NAV_STACK_SIZE) {
							forwardStack.remove(0);
						}
					}

					DesignerTreeNode node = capiTreePane.findNode(backStack.pop());
					setCurrentTreeNode(node, SAVE_DATA_IN_UI, HIGHLIGHT_NEW_NODE);

					if (backStack.isEmpty()) {
						mainFrameMenuPanel.backButton.setEnabled(false);
						mainFrameMenuPanel.arrowButton1.setEnabled(false);
					}
				});
				treeNodeHistMenu.add(menuItem);
			}
			mainFrameMenuPanel.arrowButton1.add(treeNodeHistMenu);
			treeNodeHistMenu.show(mainFrameMenuPanel.arrowButton1, 0, 10);
		} else if (commandString.equalsIgnoreCase("Move Forward")) {
			if (forwardStack.isEmpty()) {
				return;
			}

			// Mirror of Move Back: the current node goes onto the back stack, trimmed to the cap,
			// and the forward top is shown.
			backStack.push(capiTreePane.getCurrentTreeNode());
			mainFrameMenuPanel.backButton.setEnabled(true);
			mainFrameMenuPanel.arrowButton1.setEnabled(true);
			if (backStack.size() > ClientConstantValues.MAX_NAV_STACK_SIZE) {
				backStack.remove(0);
			}

			DesignerTreeNode node = capiTreePane.findNode(forwardStack.pop());
			setCurrentTreeNode(node, SAVE_DATA_IN_UI, HIGHLIGHT_NEW_NODE);

			if (forwardStack.isEmpty()) {
				mainFrameMenuPanel.forwardButton.setEnabled(false);
				mainFrameMenuPanel.arrowButton2.setEnabled(false);
			}
		} else if (commandString.equalsIgnoreCase("Move Forward to")) {
			if (forwardStack.isEmpty()) {
				return;
			}

			// Mirror of "Move Back to", taking forward entries down to the chosen index and
			// pushing the skipped ones onto the back stack.
			JPopupMenu treeNodeHistMenu = new JPopupMenu();
			for (int i = 0; i < forwardStack.size(); i++) {
				final int treeNodeIndex = i;
				JMenuItem menuItem = new JMenuItem(forwardStack.elementAt(i).toString());
				menuItem.addActionListener(ae -> {
					backStack.push(capiTreePane.getCurrentTreeNode());
					mainFrameMenuPanel.backButton.setEnabled(true);
					mainFrameMenuPanel.arrowButton1.setEnabled(true);
					for (int x = forwardStack.size() - 1; x > treeNodeIndex; x--) {
						backStack.push(forwardStack.pop());
						if (backStack.size() > ClientConstantValues.MAX_NAV_STACK_SIZE) {
							backStack.remove(0);
						}
					}

					DesignerTreeNode node = capiTreePane.findNode(forwardStack.pop());
					setCurrentTreeNode(node, SAVE_DATA_IN_UI, HIGHLIGHT_NEW_NODE);

					if (forwardStack.isEmpty()) {
						mainFrameMenuPanel.forwardButton.setEnabled(false);
						mainFrameMenuPanel.arrowButton2.setEnabled(false);
					}
				});
				treeNodeHistMenu.add(menuItem);
			}
			mainFrameMenuPanel.arrowButton1.add(treeNodeHistMenu);
			treeNodeHistMenu.show(mainFrameMenuPanel.arrowButton2, 0, 10);
		}
	}

	public void searchDataByNameButtonAction() {
		SearchItem searchItem = Objects.requireNonNull((SearchItem)mainFrameMenuPanel.searchTypeCombo.getSelectedItem());
		// The trimmed text is written back to the field so the user sees exactly what was
		// searched.
		String targetString = mainFrameMenuPanel.searchField.getText().trim();
		mainFrameMenuPanel.searchField.setText(targetString);

		if (targetString.isEmpty()) {
			GUI.notifyUser("Please enter an object name to start searching.");
			return;
		}

		DesignerTreeNode currentTreeNode = capiTreePane.getCurrentTreeNode();
		// Name search works only within an instrument, so the current node must carry a positive
		// instrument id.
		if (currentTreeNode.getUserObject().getInstrumentId() <= 0) {
			GUI.notifyUser("Please select an instrument to start searching.");
			return;
		}

		UserObject currentUserObject = currentTreeNode.getUserObject();
		int instrumentId = currentUserObject.getInstrumentId();
		DesignerData searchType = searchItem.getSearchType();
		int id = 0;
		try {
			// Documentation searches use at most the first 6 characters; for example "ABCDEFGH"
			// becomes "ABCDEF". The first question returned, in question order, replaces the
			// target name and supplies the id. For other types the id stays 0.
			if (searchType == DOCUMENTATION) {
				if (targetString.length() > 6) {
					targetString = targetString.substring(0, 6);
				}
				SearchParams searchParams = new SearchParams();
				searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentId);
				searchParams.setValue(SearchParams.RNUM, targetString);
				searchParams.setValue(SearchParams.ORDER_BY_QORDER_FLAG, true);
				List<NameValuePair> questionNvpList = searchClient.searchDocumentation(searchParams);
				if (questionNvpList != null && !questionNvpList.isEmpty()) {
					NameValuePair questionNvp = questionNvpList.get(0);
					targetString = questionNvp.getName();
					id = questionNvp.getValue();
				}
			}
		} catch (Exception ex) {
			GUI.log(ex);
			GUI.notifyUser(ex, this);
			return;
		}

		String infoMode = "";
		// For infosheet searches the info mode comes from the current folder's name or the current
		// infosheet, so matching is limited to that mode; elsewhere the mode stays empty.
		if (searchType == INFOSHEET) {
			DesignerData currentNodeType = currentUserObject.getType();
			if (currentNodeType == DesignerData.INFO_MODE_FOLDER) {
				infoMode = currentUserObject.getName();
			} else if (currentNodeType == DesignerData.INFOSHEET) {
				infoMode = ((Infosheet)currentUserObject).getInfoMode();
			}
		}

		DesignerTreeNode targetNode = capiTreePane.findNodeByData(instrumentId, infoMode, searchType, id, targetString, "");
		if (targetNode == null && searchType == PICK) {
			// If PICK isn't found, search PICKRO
			targetNode = capiTreePane.findNodeByData(instrumentId, "", PICKRO, id, targetString, "");
		}
		if (targetNode == null) {
			GUI.notifyUser("Cannot find " + searchType + " " + targetString);
		} else {
			setCurrentTreeNode(targetNode);
		}
	}

	private void navigateButtonAction(final String commandString) {
		// First and Last use the parent's children, and Previous and Next use siblings. A null
		// result or the node itself means no move. Parent is read for every command and must
		// exist.
		DesignerTreeNode currentTreeNode = capiTreePane.getCurrentTreeNode();
		DesignerTreeNode parentTreeNode = currentTreeNode.getParent();
		DesignerTreeNode siblingTreeNode = null;

		if (commandString.equalsIgnoreCase("Navigate First")) {
			siblingTreeNode = parentTreeNode.getFirstChild();
		} else if (commandString.equalsIgnoreCase("Navigate Previous")) {
			siblingTreeNode = currentTreeNode.getPreviousSibling();
		} else if (commandString.equalsIgnoreCase("Navigate Next")) {
			siblingTreeNode = currentTreeNode.getNextSibling();
		} else if (commandString.equalsIgnoreCase("Navigate Last")) {
			siblingTreeNode = parentTreeNode.getLastChild();
		}

		if (siblingTreeNode != null && !siblingTreeNode.equals(currentTreeNode)) {
			setCurrentTreeNode(siblingTreeNode);
		}
	}

	private void languageButtonClicked(final ActionEvent ae) {
		// Only available inside an instrument. With more than 20 languages the popup switches to a
		// column-first grid of 20 rows.
		if (currentInstrumentId <= 0) {
			return;
		}

		List<NameValuePair> languageNvpList = LanguageStore.getLanguageNvpListForInstrument(
				currentInstrumentId);

		JPopupMenu languagePopupMenu = new JPopupMenu();
		if (languageNvpList.size() > 20) {
			languagePopupMenu.setLayout(new ColumnFirstGridLayout(20, 0));
		}

		languageNvpList.forEach((NameValuePair languageNvp) -> {
			JMenuItem languageMI = new JMenuItem(languageNvp.getName());
			languageMI.addActionListener(__ -> setLanguage(languageNvp));
			languagePopupMenu.add(languageMI);
		});

		// Shown in the parent's coordinates, one pixel right of the button and one pixel below it.
		Component src = (Component)ae.getSource();
		languagePopupMenu.show(
			src.getParent(), src.getX() + 1, src.getY() + src.getHeight() + 1);
	}

	private void setLanguage(final NameValuePair languageNvp) {
		// Picking the language already in use does nothing.
		if (languageNvp.getValue() == currentLanguage.getValue()) {
			return;
		}

		int languageId = languageNvp.getValue();
		String languageName = languageNvp.getName();
		DesignerTreeNode currentTreeNode = capiTreePane.getCurrentTreeNode();
		DesignerData nodeType = currentTreeNode.getUserObject().getType();

		// For node types outside this list, only the language label and the panel's language
		// change.
		if (nodeType != DesignerData.SECTION && nodeType != DesignerData.QUESTION &&
				nodeType != DesignerData.ROSTER && nodeType != DesignerData.ROSTER_QUESTION &&
				nodeType != DesignerData.PICK && nodeType != DesignerData.PICKRO &&
				nodeType != DesignerData.HELP && nodeType != DesignerData.SYMBOL_MEDIA_FOLDER) {
			currentLanguage = new NameValuePair(languageName, languageId);
			mainFrameMenuPanel.languageButton.setText(languageName);
			mainDesignPanel.setLanguage(currentLanguage);
			return;
		}

		DesignerObject designerObject;
		try {
			// The on-screen object is read before switching, so a failure leaves the old language
			// in place. The panel is then cleared and refilled with that object in the new
			// language, keeping unsaved edits without sending them to the server.
			designerObject = mainDesignPanel.getDesignerObjectInUI();
		} catch (Exception ex) {
			GUI.log(ex);
			JOptionPane.showMessageDialog(this, ex + "\nPlease fix this problem before switch to other language.");
			return;
		}

		currentLanguage = new NameValuePair(languageName, languageId);
		mainFrameMenuPanel.languageButton.setText(languageName);
		mainDesignPanel.setLanguage(currentLanguage);
		mainDesignPanel.removeAllDataInTopUI();
		mainDesignPanel.fillData(designerObject);
		mainDesignPanel.setQuestionMode();
		mainDesignPanel.setPrivLevel(currentTreeNode);
	}

	// /////////////////////////
	// / HELPER FUNCTIONS
	// /////////////////////////
	private void loadComponentsToFrame() {
		// The panels must be in mainPanelMap before the card panel and addManagerTab below read
		// them.
		mainDesignPanel = new MainDesignPanel(designerDataClient, individualDataClient, groupDataClient,
				superDataClient, insertDataClient, mediaClient, updateInfoClient, newRecordDialogFactory);
		mainPanelMap.put(TopTabs.DESIGN, mainDesignPanel);

		mainPanelMap.put(TopTabs.TEST,
			MainTestPanel.makeInstance(designerDataClient, superDataClient, updateInfoClient, caseDataClient));
		mainPanelMap.put(TopTabs.GO_LIVE,
			MainGoLivePanel.makeInstance(designerDataClient, superDataClient, diagnosticsClient, updateInfoClient, caseDataClient));
		mainPanelMap.put(TopTabs.INVESTIGATOR,
			MainInvestigatorPanel.makeInstance(designerDataClient, updateInfoClient, caseDataClient));

		setMinimumSize(new Dimension(1000, 800));

		jSplitPane.setDividerLocation(250);
		jSplitPane.setDividerSize(10);
		jSplitPane.setOneTouchExpandable(true);

		// Menu items are paired with question types by iteration order. Each list needs at least
		// as many items as userCreatableQuestionTypes, in matching order, or next() throws
		// NoSuchElementException.
		Iterator<JMenuItem> questionMenuItemIterator = mainFrameMenuPanel.questionMenuItemList.iterator();
		Iterator<JMenuItem> questionPopupMenuItemIterator = mainFrameMenuPanel.questionPopupMenuItemList.iterator();
		for (QuestionType qType : QuestionType.userCreatableQuestionTypes) {
			NewItemListener newItemListener = makeNewItemListener(QUESTION, qType);
			questionMenuItemIterator.next().addActionListener(newItemListener);
			questionPopupMenuItemIterator.next().addActionListener(newItemListener);
		}

		mainFrameMenuPanel.roundMI.addActionListener(makeNewItemListener(ROUND));
		mainFrameMenuPanel.instrumentMI.addActionListener(makeNewItemListener(INSTRUMENT));
		mainFrameMenuPanel.sectionMI.addActionListener(makeNewItemListener(SECTION));
		mainFrameMenuPanel.pickMI.addActionListener(makeNewItemListener(PICK));
		mainFrameMenuPanel.rangeMI.addActionListener(makeNewItemListener(RANGE));
		mainFrameMenuPanel.symbolMI.addActionListener(makeNewItemListener(SYMBOL_DOCUMENTED));
		mainFrameMenuPanel.helpMI.addActionListener(makeNewItemListener(HELP));
		mainFrameMenuPanel.rosterMI.addActionListener(makeNewItemListener(ROSTER));

		Iterator<JMenuItem> rosterQuestionMenuItemIterator = mainFrameMenuPanel.rosterQuestionMenuItemList.iterator();
		Iterator<JMenuItem> rosterQuestionPopupMenuItemIterator = mainFrameMenuPanel.rosterQuestionPopupMenuItemList.iterator();
		// Same pairing as for questions, using the roster question types and the two roster menu
		// lists.
		for (QuestionType rosterQType : QuestionType.userCreatableRosterQuestionTypes) {
			NewItemListener newItemListener = makeNewItemListener(ROSTER_QUESTION, rosterQType);
			rosterQuestionMenuItemIterator.next().addActionListener(newItemListener);
			rosterQuestionPopupMenuItemIterator.next().addActionListener(newItemListener);
		}

		mainFrameMenuPanel.infoFolderMI.addActionListener(makeNewItemListener(INFO_MODE_FOLDER));
		mainFrameMenuPanel.infoMI.addActionListener(makeNewItemListener(INFOSHEET));

		mainFrameMenuPanel.exitMI.addActionListener(this);

		mainFrameMenuPanel.restoreMI.addActionListener(this);
		mainFrameMenuPanel.cutMI.addActionListener(this);
		mainFrameMenuPanel.copyMI.addActionListener(this);
		mainFrameMenuPanel.pasteMI.addActionListener(this);
		mainFrameMenuPanel.deleteMI.addActionListener(this);

		mainFrameMenuPanel.findMI.addActionListener(this);
		mainFrameMenuPanel.findInstrumentNodeMenu.addActionListener(this);

		mainFrameMenuPanel.runSQLMI.addActionListener(this);

		mainFrameMenuPanel.designQuexReportMI.addActionListener(new ReportListener(ReportType.DESIGNER_QUEX));
		mainFrameMenuPanel.fullContentQuexReportMI.addActionListener(new ReportListener(ReportType.FULL_CONTENT_QUEX));
		mainFrameMenuPanel.quexTextReportMI.addActionListener(new ReportListener(ReportType.QTEXT_ONLY));
		mainFrameMenuPanel.publicQuexMI.addActionListener(new ReportListener(ReportType.PUBLIC_QUEX));
		mainFrameMenuPanel.publicQuexTextReportMI.addActionListener(new ReportListener(ReportType.PUBLIC_QTEXT_ONLY));
		mainFrameMenuPanel.publicQuexBLSReportMI.addActionListener(new ReportListener(ReportType.PUBLIC_BLS));
		mainFrameMenuPanel.pickReportMI.addActionListener(new ReportListener(ReportType.PICK));
		mainFrameMenuPanel.rangeReportMI.addActionListener(new ReportListener(ReportType.RANGE));
		mainFrameMenuPanel.helpReportMI.addActionListener(new ReportListener(ReportType.HELP));
		mainFrameMenuPanel.aoiReportMI.addActionListener(new ReportListener(ReportType.INTEREST));
		mainFrameMenuPanel.userGuideReportMI.addActionListener(new ReportListener(ReportType.USERGUIDE));
		mainFrameMenuPanel.questionStatisticsReportMI.addActionListener(new ReportListener(ReportType.QUEX_STATISTICS));

		mainFrameMenuPanel.capiDiagnosticsMI.addActionListener(this);
		mainFrameMenuPanel.docDiagnosticsMI.addActionListener(this);
		mainFrameMenuPanel.altlangdiagnosticsMI.addActionListener(this);
		mainFrameMenuPanel.unreachableMI.addActionListener(this);
		mainFrameMenuPanel.infoSheetsDiagMI.addActionListener(this);

		mainFrameMenuPanel.showFlowMI.addActionListener(this);
		mainFrameMenuPanel.globalSetAoiMI.addActionListener(this);
		mainFrameMenuPanel.globalSetNextQMI.addActionListener(this);
		mainFrameMenuPanel.globalSetDocYearMI.addActionListener(this);
		mainFrameMenuPanel.globalSetInvestigatorFlagMI.addActionListener(this);
		mainFrameMenuPanel.globalSetUserGuideMI.addActionListener(this);
		mainFrameMenuPanel.globalSetUniverseMI.addActionListener(this);

		mainFrameMenuPanel.mediaLoadingMI.addActionListener(this);

		mainFrameMenuPanel.helpHomeMI.addActionListener(this);
		mainFrameMenuPanel.helpFunctionListMI.addActionListener(this);
		mainFrameMenuPanel.aboutCAPIMI.addActionListener(this);

		mainFrameMenuPanel.instrumentPrivilegeMI.addActionListener(this);
		mainFrameMenuPanel.surveyLangManagementMI.addActionListener(this);
		mainFrameMenuPanel.infoPrivilegeMI.addActionListener(this);
		mainFrameMenuPanel.userManagementMI.addActionListener(this);
		mainFrameMenuPanel.createLanguageMI.addActionListener(this);
		mainFrameMenuPanel.displaySchemeMI.addActionListener(this);

		mainFrameMenuPanel.uploadQuexMI.addActionListener(this);
		mainFrameMenuPanel.uploadPickList.addActionListener(this);

		mainFrameMenuPanel.backButton.addActionListener(this);
		mainFrameMenuPanel.arrowButton1.addActionListener(this);
		mainFrameMenuPanel.forwardButton.addActionListener(this);
		mainFrameMenuPanel.arrowButton2.addActionListener(this);
		mainFrameMenuPanel.restoreButton.addActionListener(this);
		mainFrameMenuPanel.cutButton.addActionListener(this);
		mainFrameMenuPanel.copyButton.addActionListener(this);
		mainFrameMenuPanel.pasteButton.addActionListener(this);
		mainFrameMenuPanel.deleteButton.addActionListener(this);
		// The toolbar New button gets its own listener built with a true flag rather than a fixed
		// item type.
		mainFrameMenuPanel.newButton.addActionListener(new NewItemListener(true, newRecordDialogFactory, superDataClient, caseDataClient));
		mainFrameMenuPanel.setQTypeMI.addActionListener(this);
		mainFrameMenuPanel.findToolbarButton.addActionListener(this);

		// Pressing Enter in the search field runs the same search as the Go button.
		mainFrameMenuPanel.searchField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(final KeyEvent e) {
				if (e.getKeyChar() == '\n') {
					searchDataByNameButtonAction();
				}
			}
		});
		mainFrameMenuPanel.searchGoButton.addActionListener(this);

		for (JButton navButton : mainFrameMenuPanel.navigateButton) {
			navButton.addActionListener(this);
		}

		// The language button bypasses actionPerformed and opens its popup directly.
		mainFrameMenuPanel.languageButton.addActionListener(this::languageButtonClicked);

		// Toggling read-only recomputes the design panel's privilege level for the current node.
		// saveDataInUI also reads the toggle and skips saving while it is on.
		ItemListener readOnlyToggleActionListener = e -> readOnlyToggleChanged();
		mainFrameMenuPanel.readOnlyToggle.addItemListener(readOnlyToggleActionListener);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		designHeaderPanel.setLayout(new BorderLayout());
		designHeaderPanel.add(mainFrameMenuPanel, BorderLayout.CENTER);

		JPanel mainFrameCenterPanel = new JPanel(new BorderLayout());
		mainFrameCenterPanel.add(designHeaderPanel, BorderLayout.NORTH);

		mainFrameCardPanel.setOpaque(false);
		mainFrameCardPanel.add(mainDesignPanel ,TopTabs.DESIGN.name());
		addManagerTab(TopTabs.TEST);
		addManagerTab(TopTabs.GO_LIVE);
		addManagerTab(TopTabs.INVESTIGATOR);

		// Tree on the left, tab cards on the right, separated by a 250-pixel divider set above.
		jSplitPane.add(capiTreePane, JSplitPane.LEFT);
		jSplitPane.add(mainFrameCardPanel, JSplitPane.RIGHT);
		mainFrameCenterPanel.add(jSplitPane, BorderLayout.CENTER);

		mainFrameHeaderPanel.logoutButton.addActionListener(this);
		mainFrameHeaderPanel.helpButton.addActionListener(this);
		contentPane.add(mainFrameHeaderPanel, BorderLayout.NORTH);
		contentPane.add(mainFrameCenterPanel, BorderLayout.CENTER);
	}

	private NewItemListener makeNewItemListener(final DesignerData type) {
		return new NewItemListener(type, newRecordDialogFactory, superDataClient, caseDataClient);
	}

	private NewItemListener makeNewItemListener(final DesignerData type, final QuestionType questionType) {
		return new NewItemListener(type, questionType, newRecordDialogFactory, superDataClient, caseDataClient);
	}

	private void addManagerTab(final TopTabs tab) {
		// Assumes the map already holds a ManagerMainPanel for this tab. The tab's card is added,
		// and its menu is built from the same panel.
		ManagerMainPanel managerPanel = (ManagerMainPanel)mainPanelMap.get(tab);
		mainFrameCardPanel.add(managerPanel, tab.name());
		mainFrameMenuPanel.initPanelMenu(managerPanel, tab);
	}

	public boolean isReadOnlyModeOn() {
		return mainFrameMenuPanel.readOnlyToggle.isSelected();
	}

	public GradientToggleButton getReadOnlyToggle() {
		return mainFrameMenuPanel.readOnlyToggle;
	}


	private void readOnlyToggleChanged() {
		mainDesignPanel.setPrivLevel(getTree().getCurrentTreeNode());
	}

}
