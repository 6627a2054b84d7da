/*
 * Shows one editor at a time in the right-hand area, choosing a card by the type of the selected
 * tree node. The constructor builds every presenter once and pairs each with a card name and the
 * node types that select it, and guiInit adds each presenter's UI as a card. After
 * changeActivePanel has switched cards, fillData, setPrivLevel, getDesignerObjectInUI and the
 * setters all act on the presenter now on top (topUiPresenter). For that reason the card for a
 * node should be shown before its data or privileges are applied. handleClose compares the object
 * in the visible UI with the frame's current object and writes an update only when their content
 * differs.
 */
package edu.telravel.designer.client.rightSide;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.ClientUpdateData;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.gradient.GradientToggleButton;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.rightSide.rightSidePanel.AoiUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.DesignerUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.HelpUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.HtmlTextPanePresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.InfoUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.InstrumentUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.PickUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.QuestionDocTabbedPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RangeUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RosterUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RoundUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.SectionUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.SymbolDocUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.SymbolMediaUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.UserGuideUiPresenter;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoModeFolder;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JPanel;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class MainDesignPanel extends JPanel implements MainPanel {
	/**
	 * Holds one card per DisplayMapping, keyed by its displayId; CardUtil.show picks the visible
	 * card by that key.
	 */
	private final JPanel rhsCardPanel = new JPanel(new CardLayout());

	// Keep specific reference to controller underlying qInputTabbedPane
	private final QuestionDocTabbedPresenter qInputTabbedPaneController;

	/**
	 * The presenter of the visible card; it starts as the html presenter, so calls made before any
	 * changeActivePanel go to that presenter.
	 */
	@NonNull
	private DesignerUiPresenter<?, ?> topUiPresenter;

	/**
	 * Built with List.of, so it cannot change after construction; getDisplayForType walks it in
	 * order and takes the first match, so a type listed under two mappings would resolve to the
	 * earlier one.
	 */
	private final List<DisplayMapping> displayList;

	/**
	 * Links a presenter to its card name and to the node types that should bring that card to the
	 * front.
	 */
	private static class DisplayMapping {
		@NonNull private final DesignerUiPresenter<?, ?> uiPresenter;
		@NonNull private final String displayId;
		@NonNull private final List<DesignerData> displayTypes;

		private DisplayMapping(
				final DesignerUiPresenter<?, ?> uiPresenter,
				final String displayName,
				final DesignerData... types) {
			this.uiPresenter = uiPresenter;
			this.displayId = displayName;
			// Arrays.asList gives a fixed-size list over the varargs array; only contains is used
			// on it.
			this.displayTypes = Arrays.asList(types);
		}
	}

	public MainDesignPanel(
			final DesignerDataClient designerDataClient,
			final IndividualDataClient individualDataClient,
			final GroupDataClient groupDataClient,
			final SuperDataClient superDataClient,
			final InsertDataClient insertDataClient,
			final MediaClient mediaClient,
			final UpdateInfoClient updateInfoClient,
			final NewRecordDialogFactory newRecordDialogFactory) {
		// Only the instrument, question and pick presenters receive data clients; the other
		// presenters are created without arguments.
		HtmlTextPanePresenter htmlPanelController = new HtmlTextPanePresenter();
		RoundUiPresenter roundPanelController = new RoundUiPresenter();
		InstrumentUiPresenter instrumentPanelController =
				new InstrumentUiPresenter(
						designerDataClient, groupDataClient, superDataClient, insertDataClient, mediaClient);
		SectionUiPresenter sectionPanelController = new SectionUiPresenter();
		// Kept in a field because getQType, setQuestionMode and setDocumentationMode reach this
		// presenter directly, whichever card is on top.
		this.qInputTabbedPaneController =
				new QuestionDocTabbedPresenter(
						designerDataClient,
						individualDataClient,
						groupDataClient,
						mediaClient,
						updateInfoClient,
						newRecordDialogFactory);
		PickUiPresenter pickPanelController = new PickUiPresenter(individualDataClient, mediaClient);
		RangeUiPresenter rangePanelController = new RangeUiPresenter();
		RosterUiPresenter rosterPanelController = new RosterUiPresenter();
		SymbolDocUiPresenter symbolDocPanelController = new SymbolDocUiPresenter();
		HelpUiPresenter helpPanelController = new HelpUiPresenter();
		AoiUiPresenter aoiPanelController = new AoiUiPresenter();
		UserGuideUiPresenter userGuidePanelController = new UserGuideUiPresenter();
		SymbolMediaUiPresenter symbolMediaPanelController = new SymbolMediaUiPresenter();
		InfoUiPresenter infoPanelController = new InfoUiPresenter();

		// Matches the first card added in guiInit, which CardLayout shows by default, so the field
		// and the visible card agree at start.
		this.topUiPresenter = htmlPanelController;
		// The html card serves the root, cohort and most folder types, while the AOI, user-guide
		// and symbol-media folders get their own cards. QUESTION and ROSTER_QUESTION share the
		// question card, and PICK and PICKRO share the pick card. A type listed nowhere makes
		// changeActivePanel throw.
		this.displayList = List.of(
				new DisplayMapping(
						htmlPanelController,
						"html",
						DesignerData.ROOT,
						DesignerData.COHORT,
						DesignerData.SECTION_FOLDER,
						DesignerData.ROSTER_FOLDER,
						DesignerData.SYMBOL_FOLDER,
						DesignerData.HELP_FOLDER,
						DesignerData.RANGE_FOLDER,
						DesignerData.PICK_FOLDER,
						DesignerData.PICKRO_FOLDER,
						DesignerData.MEDIA_FOLDER,
						DesignerData.SYMBOL_DOCUMENTED_FOLDER,
						DesignerData.INFO_FOLDER,
						DesignerData.INFO_MODE_FOLDER
				),
				new DisplayMapping(
						roundPanelController,
						"round",
						DesignerData.ROUND
				),
				new DisplayMapping(
						instrumentPanelController,
						"instrument",
						DesignerData.INSTRUMENT
				),
				new DisplayMapping(
						sectionPanelController,
						"section",
						DesignerData.SECTION
				),
				new DisplayMapping(
						qInputTabbedPaneController,
						"question",
						DesignerData.QUESTION,
						DesignerData.ROSTER_QUESTION
				),
				new DisplayMapping(
						pickPanelController,
						"pick",
						DesignerData.PICK,
						DesignerData.PICKRO
				),
				new DisplayMapping(
						rangePanelController,
						"range",
						DesignerData.RANGE
				),
				new DisplayMapping(
						rosterPanelController,
						"roster",
						DesignerData.ROSTER
				),
				new DisplayMapping(
						symbolDocPanelController,
						"symbol doc",
						DesignerData.SYMBOL_DOCUMENTED
				),
				new DisplayMapping(
						helpPanelController,
						"help",
						DesignerData.HELP
				),
				new DisplayMapping(
						aoiPanelController,
						"aoi",
						DesignerData.AOI_FOLDER
				),
				new DisplayMapping(
						userGuidePanelController,
						"user guide",
						DesignerData.USERGUIDE_FOLDER
				),
				new DisplayMapping(
						symbolMediaPanelController,
						"symbol media",
						DesignerData.SYMBOL_MEDIA_FOLDER
				),
				new DisplayMapping(
						infoPanelController,
						"info",
						DesignerData.INFOSHEET
				)
		);
		// A failure while building the layout is logged and not rethrown, so the panel still
		// exists but may lack some or all cards.
		try {
			guiInit();
		} catch (Exception ex) {
			GUI.log(ex);
		}
	}

	private void guiInit() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(540, 600));
		setMinimumSize(new Dimension(100, 600));
		// Each presenter's UI is added once, under its displayId, which is the name CardUtil.show
		// later uses.
		displayList.forEach(mapping -> rhsCardPanel.add(mapping.uiPresenter.getUi(), mapping.displayId));
		add(rhsCardPanel, BorderLayout.CENTER);
	}

	/**
	 * Writes edits from the visible UI back through ClientUpdateData when the panel closes.
	 * Nothing is written in read-only mode, when the UI holds a StringData object, or when the
	 * content is unchanged.
	 */
	@Override
	public void handleClose() throws ClientException {
		try {
			// In read-only mode no data should change.
			if (MainDesignerFrame.getInstance().isReadOnlyModeOn()) {
				return;
			}

			DesignerObject designerObjectInUI = getDesignerObjectInUI();
			if (!(designerObjectInUI instanceof StringData)) {
				MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
				DesignerObject currentDesignerObject = mainFrame.getCurrentDesignerObject();
				int currentInstrumentId = mainFrame.getCurrentInstrumentId();

				// Check if the designer object has changed by comparing content, not references.
				if (!DesignerObject.contentEquals(designerObjectInUI, currentDesignerObject)) {
					ClientUpdateData.updateTableDataObject(
							currentInstrumentId,
							designerObjectInUI,
							currentDesignerObject);
				}
			}
		} catch (Exception ex) {
			// Any failure, including one thrown by the presenter while building the object, is
			// wrapped with its message and cause.
			throw new ClientException("Error while handling close in MainDesignPanel: " + ex.getMessage(), ex);
		}
	}

	// Hide all panels and show the panel for the new node.
	public void changeActivePanel(final DesignerData nodeType) {
		removeAllDataInTopUI();
		DisplayMapping display = getDisplayForType(nodeType);
		CardUtil.show(rhsCardPanel, display.displayId);
		this.topUiPresenter = display.uiPresenter;
	}

	/**
	 * Linear search over the mappings; throws instead of returning null when no mapping lists the
	 * type.
	 */
	private DisplayMapping getDisplayForType(final DesignerData nodeType) {
		for (final DisplayMapping display : displayList) {
			if (display.displayTypes.contains(nodeType)) {
				return display;
			}
		}

		throw new UnsupportedOperationException("Display not found for type " + nodeType);
	}

	public void removeAllDataInTopUI() {
		topUiPresenter.removeAllDataInUI();
	}

	/**
	 * The raw cast is needed because topUiPresenter has wildcard type parameters. Any exception,
	 * including the one from requireNonNull on a null object, is logged rather than thrown, so the
	 * caller gets no signal that filling failed.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void fillData(final DesignerObject designerObject) {
		try {
			Objects.requireNonNull(designerObject);
			((DesignerUiPresenter) this.topUiPresenter).fillDesignerObject(designerObject);
		} catch (Exception ex) {
			GUI.log(ex);
		}
	}

	public String getObjectName() {
		return topUiPresenter.getObjectName();
	}

	/**
	 * Sets the privilege level for a tree node, based on the type of the node itself,
	 * the type of the parent node (for Info sheets), and the cohort (for Rounds).
	 *
	 * @param treeNode The currently active tree node in the left-hand tree
	 * @return The privilege level for the node
	 */
	public PrivilegeLevel setPrivLevel(final DesignerTreeNode treeNode) {
		UserObject userObj = treeNode.getUserObject();
		DesignerData newNodeType = userObj.getType();
		int instrumentId = userObj.getInstrumentId();
		// Stays NONE for every node that is not an info sheet, so setUiPrivLevels receives a
		// non-null value from this method.
		InfoPrivilegeLevel newInfoPrivLevel = InfoPrivilegeLevel.INFO_PRIV_NONE;

		PrivilegeLevel newPrivLevel;
		// If the object in the newly selected node is an info sheet, need to
		// look at the parent folder to get the info mode and then use that
		// info mode to determine privilege level.
		if (newNodeType == DesignerData.INFOSHEET) {
			// An info sheet's parent is cast to InfoModeFolder, so a parent of another type would
			// throw a ClassCastException here.
			DesignerTreeNode parentNode = (DesignerTreeNode) treeNode.getParent();
			String infoMode = ((InfoModeFolder) parentNode.getUserObject()).getInfoMode();

			// Strictly for GUI look and feel. This won't affect the security.
			newInfoPrivLevel = ClientConstantValues.getInfoPrivilegeLevel(instrumentId, infoMode);
			// The main level still comes from the instrument; the info level is sent to the
			// presenter separately.
			newPrivLevel = InstrumentStore.getUserInstrumentPrivLevel(userObj.getInstrumentId());
		} else if (newNodeType == DesignerData.PICKRO) {
			// Read-only picks are READ_ONLY for every user, whatever their instrument privilege.
			newPrivLevel = PrivilegeLevel.READ_ONLY;
		} else if (newNodeType == DesignerData.ROUND) {
			// Rounds take their level from the round's cohort rather than from the instrument.
			String cohortName = ((Round) userObj).getCohortName();
			newPrivLevel = InstrumentStore.getUserPrivilegeCohortLevel(cohortName);
		} else {
			newPrivLevel = InstrumentStore.getUserInstrumentPrivLevel(userObj.getInstrumentId());
		}

		// Applies the levels to the presenter now on top, so the card for treeNode should already
		// be shown.
		setUiPrivLevels(newPrivLevel, newInfoPrivLevel);
		return newPrivLevel;
	}

	/**
	 * Sets the privilege levels for UI elements and also the toggle state of the read-only mode.
	 */
	private void setUiPrivLevels(
			final PrivilegeLevel privilegeLevel,
			@Nullable final InfoPrivilegeLevel infoPrivilegeLevel) {
		// The toggle lives on the shared main frame, so each node change rewrites its state.
		GradientToggleButton readOnlyToggle = MainDesignerFrame.getInstance().getReadOnlyToggle();

		updateReadOnlyToggleState(privilegeLevel, readOnlyToggle);

		// For example, a user with a level above READ_ONLY who has the toggle on sees READ_ONLY.
		// With a level below READ_ONLY the toggle is on but disabled, so the else branch passes
		// that lower level itself.
		if (readOnlyToggle.isEnabled() && readOnlyToggle.isSelected()) {
			// The user explicitly asked to turn on read-only mode.
			topUiPresenter.setUiPrivLevel(PrivilegeLevel.READ_ONLY);
		} else {
			// In other cases set UI privilege level depending on the computed privilege level.
			topUiPresenter.setUiPrivLevel(privilegeLevel);
		}

		topUiPresenter.setUiInfoPrivLevel(infoPrivilegeLevel);
	}

	// Contract: Modifies readOnlyToggle
	private void updateReadOnlyToggleState(
			PrivilegeLevel privilegeLevel,
			GradientToggleButton readOnlyToggle) {
		// Check if toggling should be allowed or not.
		boolean toggleEnabled;
		// A level exactly READ_ONLY disables the toggle but keeps its current selection; a higher
		// level enables it and also keeps the selection.
		if (privilegeLevel.isAtLeast(PrivilegeLevel.READ_ONLY)) {
			// Disable if the framework calculated privilege level is READ_ONLY
			// to avoid a toggle-on action as it will be redundant.
			toggleEnabled = privilegeLevel != PrivilegeLevel.READ_ONLY;
		} else {
			// If a user is not logged in or does not have any permissions,
			// automatically turn on read-only mode.
			toggleEnabled = false;
			// Nothing here ever deselects the toggle, so after this forced selection a node with a
			// higher level enables the toggle, but it stays on until the user clicks it.
			readOnlyToggle.setSelected(true);
		}
		readOnlyToggle.setEnabled(toggleEnabled);

		// Based on the state of the toggle button put the appropriate tool-tip.
		if (readOnlyToggle.isEnabled()) {
			if (readOnlyToggle.isSelected()) {
				readOnlyToggle.setToolTipText("Click to disable read-only mode");
			} else {
				readOnlyToggle.setToolTipText("Click to enable read-only mode");
			}
		} else {
			// NOTE: Empty string not required really. Just to be safe.
			readOnlyToggle.setToolTipText("");
		}

		// The label and colour follow the selection only, so a disabled toggle that is selected
		// still shows On in red.
		if (readOnlyToggle.isSelected()) {
			readOnlyToggle.setText("On");
			readOnlyToggle.setBaseColor(Color.RED);
		} else {
			readOnlyToggle.setText("Off");
			readOnlyToggle.setBaseColor(ColorUtil.TransWhite0);
		}
	}

	/**
	 * Returns null unless the question card is the one on top.
	 */
	public QuestionType getQType() {
		if (topUiPresenter == qInputTabbedPaneController) {
			return qInputTabbedPaneController.getQTypeInUI();
		}
		return null;
	}

	/**
	 * Returns whatever the presenter on top builds from its current fields; that presenter may
	 * throw ClientException.
	 */
	public DesignerObject getDesignerObjectInUI() throws ClientException {
		return topUiPresenter.getDesignerObjectInUI();
	}

	/**
	 * Reaches only the presenter on top; a later changeActivePanel does not pass the id on to the
	 * next presenter.
	 */
	public void setInstrumentId(final int instrumentId) {
		topUiPresenter.setInstrumentId(instrumentId);
	}

	/**
	 * Like setInstrumentId, this reaches only the presenter currently on top.
	 */
	public void setLanguage(final NameValuePair language) {
		topUiPresenter.setLanguage(language);
	}

	/**
	 * Acts on the question presenter even when another card is visible.
	 */
	public void setQuestionMode() {
		qInputTabbedPaneController.setQuestionMode();
	}

	public void setDocumentationMode() {
		qInputTabbedPaneController.setDocumentationMode();
	}

	@Override
	public String getPanelMode() {
		throw new UnsupportedOperationException("Design Panel should not be queried for mode.");
	}

	/**
	 * Does nothing: this panel generates no updates.
	 */
	@Override
	public void generateUpdate() {
	}

	/**
	 * This panel handles no actions, so each generateAction overload throws.
	 */
	@Override
	public void generateAction(final String command) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public void generateAction(final SystemEvent event) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public void generateAction(final Object source, final String command) {
		throw new UnsupportedOperationException("Not supported");
	}
}
