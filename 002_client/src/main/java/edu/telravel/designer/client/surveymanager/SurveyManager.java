/*
 * Abstract Swing panel that shows one card per ManagerStub, with a header describing the selected
 * instrument and, when there are several modes, a row of toggle buttons for switching modes.
 * Commands leave as ActionEvents posted to the ManagerEventBus. Incoming events reach
 * handleManagerAction, which either switches the current mode and refreshes it, or passes the
 * event to the current handler. Each ManagerActionHandler rebuilds its ManagerContext from the
 * main frame's instrument and mode on every call, redraws the header, runs its access checks and
 * then shows its own panel or the shared error card. The cached mode and the last loaded mode list
 * are shared by all handlers. init builds the GUI on the event dispatch thread and then selects
 * the first mode.
 */
package edu.telravel.designer.client.surveymanager;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.gradient.GlassToggleButton;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.rightSide.MainPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ErrorMessagePanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerPanel;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public abstract class SurveyManager extends JPanel implements ManagerListener, UpdateActionAgent {
    /**
     * Placeholder text that the value labels show until setLabels fills them for a selected
     * instrument.
     */
    public static final String REQUIRES_INIT = "<requires init>";
    private final JLabel instrumentLabel = new JLabel("<Survey Label Holder>");
    private final JLabel surveyTitleLabelLabel = new JLabel("Survey Title:");
    private final JLabel surveyTitleLabel = new JLabel(REQUIRES_INIT);
    private final JLabel instrumentIdLabelLabel = new JLabel("Instrument ID:");
    private final JLabel instrumentIdLabel = new JLabel(REQUIRES_INIT);
    private final JLabel instrumentModeLabelLabel = new JLabel("Runtime Mode:");
    private final TypedComboBox<String> instrumentModeCombo = new TypedComboBox<>();
    private final JLabel instrumentModeWarningLabel = new JLabel(REQUIRES_INIT);
    private final JLabel exportInfoLabelLabel = new JLabel("Export Info:");
    private final JLabel exportInfoLabel = new JLabel(REQUIRES_INIT);
    private final JPanel northPanel = new JPanel(new GridBagLayout());
    /**
     * Only SELECTED events count, so the DESELECTED event fired for the previous item on each
     * change is ignored. repopulateInstrumentModeCombo detaches this listener while it edits the
     * combo, so only user choices reach setSelectedInstrumentMode.
     */
    private final ItemListener instrumentModeComboListener = e -> {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            setSelectedInstrumentMode(e.getItem().toString());
        }
    };
    /**
     * Holds one card per manager panel, keyed by its action string, plus the error card;
     * CardUtil.show switches between them.
     */
    private final JPanel managerCards = new JPanel(new CardLayout());
    /**
     * Card key for errorMessagePanel; a stub whose action string equals it would share the key
     * with the error card.
     */
    private static final String DISPLAY_ERROR_MESSAGE = "Error";
    private final ErrorMessagePanel errorMessagePanel = new ErrorMessagePanel();
    private final List<JToggleButton> managerButtons = new ArrayList<>();
    private final List<ManagerActionHandler> managerModes;
    private ManagerActionHandler currentManagerMode;
    /**
     * Cached info mode, written by setSelectedInstrumentMode and getInstrumentMode. It starts
     * empty, which handleManagerAction treats as no mode chosen for stubs that require one.
     */
    private String instrumentMode = "";
    /**
     * Last mode list loaded into the combo, shared by all handlers. repopulateInstrumentModeCombo
     * compares against it to skip reloading, and handleManagerUpdate checks the chosen mode
     * against it.
     */
    private List<String> lastKnownModes = Collections.emptyList();
    @NonNull private final ManagerEventBus eventBus;
    @NonNull private final DesignerDataClient designerDataClient;
    @NonNull private final UpdateInfoClient updateInfoClient;
    @NonNull private final CaseDataClient caseDataClient;

    /**
     * Wraps each stub, in list order, in a handler bound to this instance; the first becomes both
     * current and home mode, so handlerStubs must hold at least one stub or get(0) throws
     * IndexOutOfBoundsException. No GUI is built until init.
     */
    protected SurveyManager(final ManagerEventBus eventBus,
                            final DesignerDataClient designerDataClient,
                            final UpdateInfoClient updateInfoClient,
                            final CaseDataClient caseDataClient,
                            final List<ManagerStub> handlerStubs) {
        super(new GridBagLayout());
        this.eventBus = eventBus;
        this.designerDataClient = designerDataClient;
        this.updateInfoClient = updateInfoClient;
        this.caseDataClient = caseDataClient;
        managerModes = handlerStubs.stream()
                .map(stub -> this.new ManagerActionHandler(stub))
                .toList();
        this.currentManagerMode = managerModes.get(0);
    }

    /**
     * Builds the panel and posts the home command on the event dispatch thread. Failures there are
     * logged rather than thrown to the caller, so this body does not raise the declared
     * ClientException.
     */
    @Override
    public void init() throws ClientException {
        GUI.runOnEdt(() -> {
            try {
                guiInit();
                goHome();
            } catch (Exception ex) {
                GUI.log(ex);
            }
        });
    }

    /**
     * Posts a null command, which handleManagerAction treats as a refresh of the current mode
     * without switching.
     */
    @Override
    public void generateUpdate() {
        generateAction((String)null);
    }

    @Override
    public void generateAction(@Nullable final String command) {
        generateAction(this, command);
    }

    /**
     * The event itself becomes the source, so isManagerButton rejects it and the current mode's
     * action string is routed to the handler's handleManagerAction; there, for example, a missing
     * info mode is not reported when the event is CLOSE.
     */
    @Override
    public void generateAction(final MainPanel.SystemEvent event) {
        generateAction(event, currentManagerMode.getManagerAction());
    }

    /**
     * Every generateAction overload ends here; the event is handed to the bus instead of being
     * processed directly.
     */
    @Override
    public void generateAction(final Object source, @Nullable final String command) {
        eventBus.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * Posts the first mode's action with this panel as source, which handleManagerAction treats as
     * a mode switch followed by a refresh.
     */
    public final void goHome() {
        if (!managerModes.isEmpty()) {
            generateAction(managerModes.get(0).getManagerAction());
        }
    }

    public String getCurrentManagerMode() {
        return currentManagerMode.getManagerAction();
    }

    /**
     * Reached only from the combo listener, so only user selections update the cache and the tree
     * highlight.
     */
    private void setSelectedInstrumentMode(final String instrumentMode) {
        this.instrumentMode = instrumentMode;
        MainDesignerFrame.getInstance().highlightInfoMode(getInstrumentId(), instrumentMode);
    }

    /*
        Adapts ManagerContext to the ManagerStub.
     */
    private class ManagerActionHandler {
        private final ManagerStub managerStub;
        /**
         * One context per handler, reused and overwritten by each setContext call rather than
         * recreated.
         */
        private final ManagerContext context = new ManagerContext();

        private ManagerActionHandler(final ManagerStub managerStub) {
            this.managerStub = managerStub;
        }

        @Override
        public String toString() {
            return "ManagerActionHandler: " + getManagerAction()
                    + " / " + context;
        }

        /**
         * Used for refreshes: a BasicActionEvent with this handler as source takes the place of a
         * user action.
         */
        protected void setContext() {
            setContext(new BasicActionEvent(this));
        }

        /**
         * Pulls instrument id, mode and internal flag from the enclosing panel on each call, so
         * the context follows the current selection; the repository flag is always cleared here.
         * The stub is handed the same context object each time.
         */
        protected void setContext(final ActionEvent action) {
            context.setAction(action);
            context.setInstrumentId(getInstrumentId());
            context.setInstrumentMode(getInstrumentMode());
            context.setInternalFlag(isInternal());
            context.setRepositoryFlag(false);
            managerStub.setContext(context);
        }

        protected String getManagerAction() {
            return managerStub.getManagerAction();
        }

        /**
         * Must follow setContext, since it reads everything from the context. Texts are only
         * rewritten when an instrument is selected (id above zero); otherwise the old texts remain
         * but are hidden below.
         */
        private void setLabels() {
            instrumentLabel.setText(Manager.getHeaderString(managerStub.getManagerAction(),
                    context.isInternalFlag()));
            boolean hasId = context.getInstrumentId() > 0;
            if (hasId) {
                surveyTitleLabel.setText(Manager.getTitleString(context.getInstrumentId(), designerDataClient));
                instrumentIdLabel.setText(Integer.toString(context.getInstrumentId()));
                // Export info is fetched only for external contexts; for internal ones the label
                // keeps its previous text.
                if (!context.isInternalFlag()) {
                    exportInfoLabel.setText(StringUtil.html(getExportInfoString(context.getInstrumentId())));
                }

                // For stubs that manage the info mode, the warning shows internal or external and
                // flags REAL modes in red; other stubs show only REPAIR, or nothing.
                if (managerStub.managesInfoMode()) {
                    if (context.isInternalFlag()) {
                        instrumentModeWarningLabel.setForeground(Color.BLACK);
                        instrumentModeWarningLabel.setText("Internal");
                    } else if (InstrumentModes.isRealMode(context.getInstrumentMode())) {
                        instrumentModeWarningLabel.setForeground(Color.RED);
                        instrumentModeWarningLabel.setText("External - Alert: Accessing REAL data.");
                    } else {
                        instrumentModeWarningLabel.setForeground(Color.BLACK);
                        instrumentModeWarningLabel.setText("External");
                    }
                    // Also refreshes lastKnownModes, which the info-mode check in
                    // handleManagerUpdate relies on.
                    repopulateInstrumentModeCombo();
                } else if (InstrumentModes.isRepairMode(context.getInstrumentMode())) {
                    instrumentModeWarningLabel.setForeground(Color.BLACK);
                    instrumentModeWarningLabel.setText("REPAIR");
                } else {
                    instrumentModeWarningLabel.setText("");
                }
            }
            surveyTitleLabelLabel.setVisible(hasId);
            surveyTitleLabel.setVisible(hasId);
            instrumentIdLabelLabel.setVisible(hasId);
            instrumentIdLabel.setVisible(hasId);
            // The mode caption shows whenever the combo or a REPAIR warning is shown.
            instrumentModeLabelLabel.setVisible(hasId && (managerStub.managesInfoMode() || InstrumentModes.isRepairMode(context.getInstrumentMode())));
            instrumentModeCombo.setVisible(hasId && managerStub.managesInfoMode());
            // An empty warning text hides the label, so the empty string stands for no warning.
            instrumentModeWarningLabel.setVisible(hasId && !instrumentModeWarningLabel.getText().isEmpty());

            // Export info visibility is left entirely to the stub and does not depend on hasId.
            boolean showExportInfo = managerStub.showsExportInfo(context);
            exportInfoLabelLabel.setVisible(showExportInfo);
            exportInfoLabel.setVisible(showExportInfo);
        }

        private void repopulateInstrumentModeCombo() {
            // Detaching the listener keeps the programmatic changes below from calling
            // setSelectedInstrumentMode and overwriting the cached mode.
            instrumentModeCombo.removeItemListener(instrumentModeComboListener);

            try {
                final List<String> currentModes = managerStub.getModeList(context, caseDataClient);
                boolean updateComboBox = false;
                // A null list leaves the combo untouched. The item-count test also catches a combo
                // emptied elsewhere while the list is unchanged, for example two remembered modes
                // but a combo with no items.
                if (currentModes != null) {
                    updateComboBox = !currentModes.equals(lastKnownModes)
                            || instrumentModeCombo.getItemCount() != currentModes.size();
                }
                if (updateComboBox) {
                    instrumentModeCombo.removeAllItems();
                    currentModes.forEach(instrumentModeCombo::addItem);
                    MainDesignerFrame.getInstance()
                            .highlightInfoMode(context.getInstrumentId(), context.getInstrumentMode());
                    lastKnownModes = currentModes;
                }
            } catch (Exception ex) {
                GUI.log(ex);
            }

            // The context's mode is selected only when it differs from the current selection, and
            // a null mode is never pushed into the combo.
            if (context.getInstrumentMode() != null &&
                    (instrumentModeCombo.getSelectedItem() == null ||
                            !instrumentModeCombo.getSelectedItem().equals(context.getInstrumentMode())) ) {
                instrumentModeCombo.setSelectedItem(context.getInstrumentMode());
            }
            // Reattached on every path, including after an exception above.
            instrumentModeCombo.addItemListener(instrumentModeComboListener);
        }

        /**
         * Handles commands that are not mode switches: refreshes the context from the action, then
         * delegates to the stub's panel. Errors are shown to the user rather than logged.
         */
        public void handleManagerAction(final ActionEvent action) {
            try {
                setContext(action);

                // No notification when the request comes from closing.
                if (managerStub.requiresInfoMode() && context.getInstrumentMode().isEmpty()) {
                    if (action.getSource() != MainPanel.SystemEvent.CLOSE) {
                        GUI.notifyUser("You must select an info mode.");
                    }
                    // Stops before the panel ever sees a context without a mode.
                    return;
                }

                ManagerPanel activeManager = managerStub.getManagerPanel();
                activeManager.handleManagerAction(context);
            } catch (Exception ex) {
                GUI.notifyUser(ex);
            }
        }

        /**
         * Configures the manager UI based on the current context and access
         * permissions, then updates the displayed card to show the correct
         * manager panel or an error message.
         *
         * <p>Performs a series of access checks:
         * <ul>
         *   <li>Instrument ID presence</li>
         *   <li>User access level</li>
         *   <li>Minimum InfoPrivilegeLevel (for "Manage Cases")</li>
         *   <li>Info mode requirements</li>
         *   <li>Laptop export availability</li>
         *   <li>Zone-based access</li>
         * </ul>
         *
         * <p>If any required condition fails, an appropriate error message is shown.
         * Otherwise, the selected {@link ManagerPanel}
         * is activated and made visible.
         */
        public void handleManagerUpdate() {
            try {
                // Order matters: the context must be current before labels are drawn, and
                // setLabels refreshes the lastKnownModes that the info-mode check below reads.
                setContext();
                setLabels();
                // Checks run in order, and the first failure shows the error card and returns. Id
                // 0 means no instrument is selected and is accepted only in the Investigator mode;
                // the test reads the panel's current mode, not this handler's stub.
                if (context.getInstrumentId() == 0 && !"Investigator".equals(currentManagerMode.getManagerAction())) {
                    errorMessagePanel.setErrorMessage("Please select an instrument node.");
                    CardUtil.show(managerCards, DISPLAY_ERROR_MESSAGE);
                    return;
                }
                if (!managerStub.userHasMinimumAccess(context)) {
                    errorMessagePanel.setMinimumAccessNeededMessage();
                    CardUtil.show(managerCards, DISPLAY_ERROR_MESSAGE);
                    return;
                }

                // Once minimum access is established, InfoPrivilegeLevels can be checked.
                if ("Manage Cases".equals(currentManagerMode.getManagerAction())) {
                    // A null level counts as no privilege at all.
                    InfoPrivilegeLevel ipl = ClientConstantValues.getInfoPrivilegeLevel(context.getInstrumentId(), context.getInstrumentMode());
                    if (ipl == null || ipl.isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_READ)) {
                        errorMessagePanel.setMinimumAccessNeededMessage();
                        CardUtil.show(managerCards, DISPLAY_ERROR_MESSAGE);
                        return;
                    }
                }

                if (managerStub.requiresInfoMode()) {
                    // First requires the mode to be among the modes last loaded into the combo;
                    // for external contexts the server is then asked too. If that call fails, the
                    // error is logged and the list-based answer stands.
                    boolean infoModeExists = StringUtil.stringInList(context.getInstrumentMode(), lastKnownModes);

                    // check to make sure mode exists
                    if (infoModeExists && !context.isInternalFlag()) {
                        try {
                            infoModeExists = Manager.getExternalInfoModeExistFlag(context.getInstrumentId(),
                                    context.getInstrumentMode(), caseDataClient);
                        } catch (Exception ex) {
                            GUI.log(ex);
                        }
                    }
                    if (!infoModeExists) {
                        errorMessagePanel.setInfoModeNeededMessage();
                        CardUtil.show(managerCards, DISPLAY_ERROR_MESSAGE);
                        return;
                    }
                }

                // Matches the "none" result of getExportInfoString as it appears in the label; the
                // label only holds current export info for external contexts, which this check
                // also requires.
                if (!context.isInternalFlag() && "Laptop Cases".equals(currentManagerMode.getManagerAction())
                        && exportInfoLabel.getText().contains("none<")) {
                    errorMessagePanel.setErrorMessage("External instrument data not found. Please export the instrument first.");
                    CardUtil.show(managerCards, DISPLAY_ERROR_MESSAGE);
                    return;
                }

                if (!managerStub.userHasZoneAccess(context)) {
                    errorMessagePanel.setZoneAccessNeededMessage();
                    CardUtil.show(managerCards, DISPLAY_ERROR_MESSAGE);
                    return;
                }

                // All checks passed: the panel refreshes itself, then its card is shown under the
                // same action string used as its key in buildManagerCards.
                ManagerPanel activeManager = managerStub.getManagerPanel();
                activeManager.handleManagerUpdate(context);
                CardUtil.show(managerCards, currentManagerMode.getManagerAction());
            } catch (Exception ex) {
                GUI.notifyUser(ex);
            }
        }
    }

    /**
     * Sets the active manager mode based on the given mode string and selects the corresponding button.
     * Throws an exception if no registered manager matches the provided mode.
     *
     * @param actionString the command string representing the desired manager mode (e.g., "Investigator", "Manage Cases").
     */
    private void setCurrentManagerMode(final String actionString) {
        // Linear search in which the first matching handler wins. An unknown string throws, so an
        // unregistered non-empty command posted with a manager-button source, such as this panel,
        // ends in UnsupportedOperationException.
        boolean found = false;
        for (ManagerActionHandler managerHandler : managerModes) {
            if (managerHandler.getManagerAction().equals(actionString)) {
                currentManagerMode = managerHandler;
                syncManagerButtonsToAction(actionString);
                found = true;
                break;
            }
        }
        if (!found) {
            throw new UnsupportedOperationException("No ManagerActionHandler registered for Manager Mode " + actionString);
        }
    }

    /**
     * Produces the export info text: "Error: " plus the message when the lookup fails, empty for a
     * null or empty result, otherwise the part after the first colon, or "none" when there is no
     * colon.
     */
    private String getExportInfoString(final int instrumentId) {
        String exportString;
        try {
            exportString = updateInfoClient.getExportInfoString(instrumentId);
        } catch (Exception ex) {
            GUI.log(ex);
            return "Error: " + ex.getMessage();
        }
        if (exportString == null || exportString.isEmpty()) {
            return "";
        }
        String exportDateString = exportString.contains(":")
                ? exportString.substring(exportString.indexOf(':') + 1)
                : "none";
        // Example: "Exported: A\nB" becomes " A\nB" after the colon, then "A<br>B" once trimmed
        // and converted for the HTML-wrapped label.
        return exportDateString.trim()
                .replace("\n", "<br>");
    }

    @Override
    public void handleManagerAction(final ActionEvent ae) {
        // A manager-button source with a command switches mode first. Then a switch, a null
        // command or an empty command refreshes the current mode and the frame title; any other
        // command goes to the current handler as an action. For example, generateUpdate posts this
        // panel with a null command, so the mode stays and is refreshed.
        boolean isManagerButton = isManagerButton(ae.getSource());
        String command = ae.getActionCommand();
        if (isManagerButton && command != null) {
            setCurrentManagerMode(command);
        }

        if (isManagerButton || command == null || command.isEmpty()) {
            currentManagerMode.handleManagerUpdate();
            MainDesignerFrame.getInstance().setTitle();
        } else {
            currentManagerMode.handleManagerAction(ae);
        }
    }

    /**
     * Returns 0, meaning no instrument, when the main frame does not exist yet.
     */
    public int getInstrumentId() {
        MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
        if (mainFrame != null) {
            return mainFrame.getCurrentInstrumentId();
        }
        return 0;
    }

    /*
        Resolves the info mode from the selected tree node, falling back to the reachable modes.
     */
    @Nonnull
    public String getInstrumentMode() {
        // For nodes other than a mode folder or an infosheet, the order is: the cached mode if
        // still reachable, then the visible combo's selection, then TEST, then the first reachable
        // mode, else the cached mode. Only the folder, infosheet and TEST cases overwrite the
        // cache.
        DesignerTreeNode currentTreeNode = MainDesignerFrame.getInstance().getTree().getLastSelectTreeNode();
        if (currentTreeNode != null) {
            UserObject uo = currentTreeNode.getUserObject();
            if (uo.getType() == DesignerData.INFO_MODE_FOLDER) {
                instrumentMode = uo.toString();
                return instrumentMode;
            } else if (uo.getType() == DesignerData.INFOSHEET) {
                instrumentMode = ((InfoNode) uo).getInfoMode();
                return instrumentMode;
            } else {
                // A ClientException is logged and the method falls through to return the cached
                // mode.
                try {
                    final List<String> reachableModes = ClientConstantValues.getReachableModeList(uo.getInstrumentId(), caseDataClient);
                    if (reachableModes.contains(instrumentMode)) {
                        return instrumentMode;
                    }  else if (instrumentModeCombo.isVisible()
                            && instrumentModeCombo.getSelectedIndex() != -1) {
                        return instrumentModeCombo.getSelectedItem().toString();
                    } else if (reachableModes.contains("TEST")) {
                        instrumentMode = "TEST";
                        return instrumentMode;
                    } else if (!reachableModes.isEmpty()) {
                        return reachableModes.get(0);
                    } else {
                        return instrumentMode;
                    }
                } catch (ClientException e) {
                    GUI.trace(instrumentMode, " ", uo.getInstrumentId());
                    GUI.log(e);
                }
            }
        }
        // Reached when no node is selected or after a ClientException; the cached mode is
        // normalised with NVL.nvl before it is returned.
        instrumentMode = NVL.nvl(instrumentMode);
        return instrumentMode;
    }

    /**
     * Sources whose command means switching to that mode: the buttons, and events posted by this
     * panel, the bus or the main frame.
     */
    private boolean isManagerButton(final Object source) {
        return source instanceof ManagerButton
            || source == this
            || source == eventBus
            || source == MainDesignerFrame.getInstance();
    }

    /**
     * Fixed at true here; subclasses can override it. The value sets the context's internal flag
     * and the tab colour, and decides which labels and access checks apply.
     */
    public boolean isInternal() {
        return true;
    }

    /**
     * Selects the first button carrying the command; the ButtonGroup from buildButtonPanel
     * deselects the rest. With fewer than two modes no buttons exist and this does nothing.
     */
    private void syncManagerButtonsToAction(final String command) {
        for (AbstractButton button : managerButtons) {
            if (button.getActionCommand().equals(command)) {
                button.setSelected(true);
                break;
            }
        }
    }

    /*
        Permanent GUI elements.
     */
    private void buildNorthPanel() {
        // One GridBag row per header line: the title spans three columns in row 0, then caption
        // and value pairs fill rows 1 to 4, each added left to right within its row.
        GridBagConstraints labelGbc = new GridBagConstraints();
        labelGbc.gridy = 0;
        labelGbc.gridwidth = 3;
        labelGbc.weightx = 1;
        labelGbc.fill = GridBagConstraints.HORIZONTAL;
        labelGbc.anchor = GridBagConstraints.LINE_START;
        labelGbc.insets = new Insets(2, 8, 2, 5);
        Dimension labelLabelSize = new Dimension(90, 15);

        instrumentLabel.setVerticalAlignment(SwingConstants.TOP);
        instrumentLabel.setFont(new Font("Arial", Font.BOLD, 22));
        Color headerColor = getTabColor().darker();
        instrumentLabel.setForeground(headerColor);
        instrumentLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, headerColor));
        northPanel.add(instrumentLabel, labelGbc);

        labelGbc.gridwidth = 1;

        labelGbc.gridy++;
        labelGbc.weightx = 0;
        labelGbc.fill = GridBagConstraints.NONE;
        Font boldFont = surveyTitleLabelLabel.getFont().deriveFont(Font.BOLD);
        surveyTitleLabelLabel.setFont(boldFont);
        surveyTitleLabelLabel.setPreferredSize(labelLabelSize);
        northPanel.add(surveyTitleLabelLabel, labelGbc);
        northPanel.add(surveyTitleLabel, labelGbc);

        labelGbc.gridy++;
        instrumentIdLabelLabel.setFont(boldFont);
        instrumentIdLabelLabel.setPreferredSize(labelLabelSize);
        northPanel.add(instrumentIdLabelLabel, labelGbc);
        northPanel.add(instrumentIdLabel, labelGbc);

        labelGbc.gridy++;
        instrumentModeLabelLabel.setFont(boldFont);
        instrumentModeLabelLabel.setPreferredSize(labelLabelSize);
        northPanel.add(instrumentModeLabelLabel, labelGbc);
        // The combo and the warning label share the mode row; the warning takes the spare width.
        instrumentModeCombo.setFont(instrumentIdLabel.getFont());
        instrumentModeCombo.setPreferredSize(new Dimension(130, 18));
        instrumentModeCombo.addItemListener(instrumentModeComboListener);
        northPanel.add(instrumentModeCombo, labelGbc);
        instrumentModeWarningLabel.setFont(boldFont);
        instrumentModeWarningLabel.setForeground(Color.RED);
        labelGbc.weightx = 1;
        northPanel.add(instrumentModeWarningLabel, labelGbc);
        labelGbc.weightx = 0;

        labelGbc.gridy++;
        exportInfoLabelLabel.setFont(boldFont);
        exportInfoLabelLabel.setPreferredSize(labelLabelSize);
        northPanel.add(exportInfoLabelLabel, labelGbc);
        labelGbc.gridwidth = 2;
        // The export info cell takes all spare vertical space, so the rows above stay packed at
        // the top.
        labelGbc.weighty = 1.0;
        labelGbc.weightx = 1;
        labelGbc.fill = GridBagConstraints.HORIZONTAL;
        exportInfoLabel.setMinimumSize(new Dimension(280, 32));
        northPanel.add(exportInfoLabel, labelGbc);
    }

    private void buildManagerCards() {
        // Each panel is added under its mode's action string, the key handleManagerUpdate shows;
        // the error card stays visible until the first update.
        managerModes.forEach(managerMode -> managerCards.add(
                managerMode.managerStub.getManagerPanel(),
                managerMode.getManagerAction()));
        managerCards.add(errorMessagePanel, DISPLAY_ERROR_MESSAGE);

        CardUtil.show(managerCards, DISPLAY_ERROR_MESSAGE);
    }

    /*
        Buttons are only built when there is more than one manager mode.
     */
    public void buildButtonPanel(final JPanel buttonPanel) {
        // The background is set even when no buttons are built.
        buttonPanel.setBackground(getHighlightTabColor());
        if (managerModes.size() < 2) {
            return;
        }
        ButtonGroup buttonGroup = new ButtonGroup();
        for (ManagerActionHandler managerMode : managerModes) {
            ManagerButton button = new ManagerButton(managerMode.getManagerAction());
            // Clicks go to the bus with the button as source, which handleManagerAction treats as
            // a mode switch.
            button.addActionListener(eventBus);
            buttonPanel.add(button);
            buttonGroup.add(button);
            managerButtons.add(button);
        }
        // Posts the current mode's action so that, once routed back to handleManagerAction, its
        // button is selected and its panel refreshed.
        generateAction(currentManagerMode.getManagerAction());
    }


    private Color getTabColor() {
        final Color tabColor;
        // With the default isInternal, only this first branch is taken; external panels use the
        // external colour when there are several modes and the investigator colour when there is
        // one.
        if (isInternal()) {
            tabColor = ColorUtil.internalColor;
        } else if (managerModes.size() > 1) {
            tabColor = ColorUtil.externalColor;
        } else {
            tabColor = ColorUtil.investigatorColor;
        }
        return tabColor;
    }

    private Color getHighlightTabColor() {
        // Blends the pressed variant of the tab colour with white, using a factor of 0.4, for the
        // button panel background.
        return ColorUtil.mix(ColorUtil.getPressColor(getTabColor()), Color.WHITE, 0.4F);
    }

    /**
     * Shared by all manager buttons.
     */
    private static final Font MANAGER_BUTTON_FONT = new Font("Arial", Font.BOLD, 12);
    private static class ManagerButton extends GlassToggleButton {
        private ManagerButton(final String text) {
            super(text);
            setFont(MANAGER_BUTTON_FONT);
            // The action command identifies the manager mode this button selects.
            setActionCommand(text);
        }
    }

    private void guiInit() {
        buildNorthPanel();
        buildManagerCards();

        // The north panel keeps its preferred height at the top, while the cards in row 1 take all
        // extra space in both directions.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(northPanel, gbc);

        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(managerCards, gbc);
    }
}
