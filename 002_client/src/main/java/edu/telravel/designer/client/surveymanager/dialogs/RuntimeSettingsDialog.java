package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.ClientUpdateData;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.tools.CaseFileUtils;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.ConstantFuture;
import edu.telravel.designer.shared.concurrent.EmptyFuture;
import edu.telravel.designer.shared.concurrent.Task;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerobject.CaseEncryptConfig;
import edu.telravel.designer.shared.designerobject.CaseProcessConfig;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Dialog window that allows runtime settings to be configured.
 */
@ParametersAreNonnullByDefault
public class RuntimeSettingsDialog extends DesignerDialog {

    /**
     * True if the current user is a Survey Administrator and may edit I/O settings. False otherwise.
     */
    private final boolean userMayMakeIOChanges;

    /**
     * True if the current user is a Survey Administrator and may edit encryption settings. False otherwise.
     */
    private final boolean userMayMakeEncChanges;

    /**
     * The instrument runtime being configured.
     */
    private final TypedComboBox<String> instrumentModeCombo;

    // Case I/O

    /**
     * List of CaseProcessConfig panels that have runtime-specific values.
     *
     * All {@link JPanel} in this {@link List} are hidden when the internal (Testing) database is being configured.
     */
    private final List<JPanel> caseConfigPanelList = new ArrayList<>();

    /**
     * CheckBox to enable External I/O.
     */
    private final JCheckBox enableIoCheck = new JCheckBox("Enable Case I/O");

    /**
     * CheckBox to enable Writing ANS Table.
     */
    private final JCheckBox writeAnsCheck = new JCheckBox("Write ANS Table");

    /**
     * CheckBox to enable Writing Metadata Table.
     */
    private final JCheckBox writeMetaCheck = new JCheckBox("Write Metadata Table");

    /**
     * CheckBox to enable Writing Mock Report.
     */
    private final JCheckBox writeMockReportCheck = new JCheckBox("Write Mock Report");

    /**
     * CheckBox to enable Writing RTE Table.
     */
    private final JCheckBox writeRteCheck = new JCheckBox("Write RTE Table");

    /**
     * {@link JTextField} to store I/O email addresses.
     */
    private final JTextField ioEmailField = new JTextField();

    /**
     * {@link JTextField} indicating the path of incoming files.
     */
    private final JTextField pathLoadField = new JTextField();

    /**
     * {@link JTextField} indicating the path of storage files.
     */
    private final JTextField pathMoveField = new JTextField();

    /**
     * {@link JTextField} indicating the path of outgoing files.
     */
    private final JTextField pathWriteField = new JTextField();

    /**
     * List of {@link Component}s that should be enabled when external I/O is enabled.
     */
    private final List<Component> ioComponentList = new ArrayList<>();

    /**
     * {@link JTextField} containing post processing emails.
     */
    private final JTextField ppEmailField = new JTextField();

    /**
     * {@link JTextField} to store the field name that external systems should modify for a case reset.
     */
    private final JTextField resetQnameField = new JTextField();

    /**
     * {@link JTextField} to store emails used to monitor case resets.
     */
    private final JTextField resetEmailField = new JTextField();

    // Laptop Encryption

    /**
     * Laptop encryption algorithm.
     */
    public enum LaptopEnc {
        /**
         * The first constant is the combo's initial selection before any record is loaded.
         */
        NONE,
        AES,
        DES
    }

    /**
     * {@link JPanel} that stores laptop encryption settings.
     */
    private final JPanel laptopEncPanel = new JPanel(new GridBagLayout());

    /**
     * {@link TypedComboBox} for selecting the desired {@link LaptopEnc}.
     */
    private final TypedComboBox<LaptopEnc> encTypeCombo = new TypedComboBox<>(LaptopEnc.values());

    /**
     * {@link JTextField} for entering the laptop encryption password.
     */
    private final JTextField laptopEncPasswordField = new JTextField();

    /**
     * {@link JTextField} for entering the DES salt.
     */
    private final JTextField laptopEncSaltField = new JTextField();

    // External Missing Runtime

    /**
     * Panel used to notify users that laptop encryption is unavailable.
     */
    private final JPanel extRuntimeMissingPanel = new JPanel(new BorderLayout());

    /**
     * The ID of the instrument whose runtime is being configured.
     */
    private final int instrumentId;

    /**
     * Whether the user will be configuring the Testing or Live settings.
     */
    private final boolean internalFlag;

    /**
     * Map containing the original stored Case Processing Configurations.
     */
    private final Map<String, CaseProcessConfig> originalProcessMap = new HashMap<>();

    /**
     * Map containing updated Case Processing Configurations.
     */
    private final Map<String, CaseProcessConfig> updatedProcessMap = new HashMap<>();

    /**
     * Map containing original locally-encrypted runtime records.
     */
    private final Map<String, CaseEncryptConfig> originalEncryptMap = new HashMap<>();

    /**
     * Map containing updated locally-encrypted runtime records.
     */
    private final Map<String, CaseEncryptConfig> updatedEncryptMap = new HashMap<>();

    /**
     * Creates and shows a new RuntimeSettingsDialog, centered relative to the specified parent frame.
     *
     * @param parent the parent frame dialog for this dialog
     * @param instrumentId the instrument ID of the instrument to configure
     * @param instrumentMode the initial mode to configure
     * @param internalFlag whether to edit Testing or Live settings for external instrument runtimes
     * @param designerDataClient the data client to retrieve general instrument settings
     * @param caseDataClient the data client to retrieve case data
     */
    public static void showDialog(final JFrame parent, final int instrumentId, final String instrumentMode,
            final boolean internalFlag, final DesignerDataClient designerDataClient, final CaseDataClient caseDataClient)
    {
        RuntimeSettingsDialog dialog = null;
        try {
            // A repair mode shows (and saves) the "TEST" runtime's settings.
            final String mode = InstrumentModes.isRepairMode(instrumentMode) ? "TEST" : instrumentMode;
            dialog = new RuntimeSettingsDialog(parent, instrumentId, mode, internalFlag,
                    designerDataClient, caseDataClient);
            dialog.fillData(mode, designerDataClient, caseDataClient);
            CenterFrame.setCenter(dialog, false, parent);
        } catch (Exception ex) {
            // The dialog may already exist when fillData fails. Dispose it so no half-filled
            // window is left behind.
            if (dialog != null) {
                dialog.dispose();
            }
            GUI.notifyUser(ex);
        }
    }

    /**
     * Creates a new RuntimeSettingsDialog with a Save button enabled accordingly.
     *
     * @param parent the parent frame dialog for this dialog
     * @param instrumentId the instrument ID of the instrument to configure
     * @param instrumentMode the initial mode to configure
     * @param internalDb true if the Testing database is being configured instead of Live
     * @param designerDataClient the data client to retrieve general instrument settings
     * @param caseDataClient the data client to retrieve case data
     * @throws ClientException on error, such as the inability to retrieve valid runtime modes
     */
    private RuntimeSettingsDialog(final JFrame parent, final int instrumentId, final String instrumentMode,
            final boolean internalDb, final DesignerDataClient designerDataClient, final CaseDataClient caseDataClient)
            throws ClientException
    {
        super(parent, "Runtime Settings");
        this.instrumentId = instrumentId;
        this.internalFlag = internalDb;

        // Retrieve mode list and permissions
        final List<String> modeList = ClientConstantValues.getReachableModeList(instrumentId, caseDataClient);
        final boolean userHasPrivs = InstrumentStore.getUserInstrumentPrivLevel(instrumentId)
                .isAtLeast(PrivilegeLevel.INSTRUMENT_SUPER);
        // User must be a Survey Administrator but only externally may user configure case processing
        this.userMayMakeIOChanges = !internalDb && userHasPrivs;
        // User must be a Survey Administrator but only internally may user configure laptop encryption
        this.userMayMakeEncChanges = internalDb && userHasPrivs;

        // Initialize GUI components
        final Container pane = getContentPane();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;

        // Panel GridBagConstraints
        // Intended for use with iteratively added components and explicitly increments gridy beforehand
        GridBagConstraints panelGbc = new GridBagConstraints();
        panelGbc.gridy = 0;
        // -1 is GridBagConstraints.RELATIVE, so each add goes to the right of the previous
        // component in the row. gridy is bumped by hand before each new row and reset to 0 for
        // each new panel, since this object is shared by all panels.
        panelGbc.gridx = -1;
        panelGbc.insets = gbc.insets;
        panelGbc.anchor = GridBagConstraints.LINE_START;

        // Mode combo
        final JPanel modeSelectPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
        modeSelectPanel.add(new JLabel("Instrument Runtime:"));
        instrumentModeCombo = new TypedComboBox<>(modeList);
        // The item is selected before the listener is attached, so setting it here neither caches
        // nor fills anything. showDialog calls fillData explicitly instead.
        instrumentModeCombo.setSelectedItem(instrumentMode);
        // On a selection change the combo fires DESELECTED for the old item before SELECTED for
        // the new one. That order lets the old mode's UI values be cached before fillData
        // overwrites the shared fields.
        instrumentModeCombo.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                // Cache any changes made by the user before the selected item changes
                checkAndCacheChanges((String) e.getItem());
            } else if (e.getStateChange() == ItemEvent.SELECTED) {
                // Update the panel with the selected runtime's information
                try {
                    // If a mode cannot be loaded the whole dialog closes, because its fields would
                    // no longer match the selected mode.
                    fillData(Objects.requireNonNull((String) instrumentModeCombo.getSelectedItem()), designerDataClient,
                            caseDataClient);
                } catch (Exception ex) {
                    GUI.notifyUser(ex);
                    dispose();
                }
            }
        });
        modeSelectPanel.add(instrumentModeCombo);
        pane.add(modeSelectPanel, gbc);

        // Case I/O panel
        final JPanel caseIoPanel = new JPanel(new GridBagLayout());
        caseIoPanel.setBorder(BorderFactory.createTitledBorder("Case I/O"));
        caseConfigPanelList.add(caseIoPanel);

        enableIoCheck.setEnabled(userMayMakeIOChanges);
        enableIoCheck.setBorder(null);
        caseIoPanel.add(enableIoCheck, panelGbc);

        // Write Table checks
        panelGbc.gridy++;
        writeAnsCheck.setEnabled(userMayMakeIOChanges);
        writeAnsCheck.setBorder(null);
        // Components in ioComponentList are enabled only while enableIoCheck is selected and the
        // user may make I/O changes. enableIoCheck itself is not in the list, so it never disables
        // itself.
        ioComponentList.add(writeAnsCheck);
        caseIoPanel.add(writeAnsCheck, panelGbc);

        writeMetaCheck.setEnabled(userMayMakeIOChanges);
        writeMetaCheck.setBorder(null);
        ioComponentList.add(writeMetaCheck);
        caseIoPanel.add(writeMetaCheck, panelGbc);

        panelGbc.gridy++;
        writeMockReportCheck.setEnabled(userMayMakeIOChanges);
        writeMockReportCheck.setBorder(null);
        ioComponentList.add(writeMockReportCheck);
        caseIoPanel.add(writeMockReportCheck, panelGbc);

        writeRteCheck.setEnabled(userMayMakeIOChanges);
        writeRteCheck.setBorder(null);
        ioComponentList.add(writeRteCheck);
        caseIoPanel.add(writeRteCheck, panelGbc);

        // Email
        panelGbc.gridy++;
        final JLabel ioEmailLabel = new JLabel("IO Emails:");
        ioComponentList.add(ioEmailLabel);
        caseIoPanel.add(ioEmailLabel, panelGbc);
        ioEmailField.setEditable(userMayMakeIOChanges);
        ioComponentList.add(ioEmailField);
        addTextField(caseIoPanel, ioEmailField, panelGbc);
        final JButton editIoEmailButton = new GlassButton("Edit");
        editIoEmailButton.setEnabled(userMayMakeIOChanges);
        addEditEmailListener(editIoEmailButton, instrumentId, ioEmailField, ManageEmailDialog.EmailType.IO_EMAILS);
        ioComponentList.add(editIoEmailButton);
        caseIoPanel.add(editIoEmailButton, panelGbc);

        // Paths (non-editable)
        panelGbc.gridy++;
        final JLabel pathLoadLabel = new JLabel("Incoming Directory:");
        ioComponentList.add(pathLoadLabel);
        caseIoPanel.add(pathLoadLabel, panelGbc);
        // The path fields are always disabled and are not in ioComponentList, so
        // setIoFieldsEnabled only toggles their labels.
        pathLoadField.setEnabled(false);
        addTextField(caseIoPanel, pathLoadField, panelGbc);

        panelGbc.gridy++;
        final JLabel pathMoveLabel = new JLabel("Storage Directory:");
        ioComponentList.add(pathMoveLabel);
        caseIoPanel.add(pathMoveLabel, panelGbc);
        pathMoveField.setEnabled(false);
        addTextField(caseIoPanel, pathMoveField, panelGbc);

        panelGbc.gridy++;
        final JLabel pathWriteLabel = new JLabel("Outgoing Directory:");
        ioComponentList.add(pathWriteLabel);
        caseIoPanel.add(pathWriteLabel, panelGbc);
        pathWriteField.setEnabled(false);
        addTextField(caseIoPanel, pathWriteField, panelGbc);

        pane.add(caseIoPanel, gbc);

        // Post processing panel
        final JPanel postProcessPanel = new JPanel(new GridBagLayout());
        postProcessPanel.setBorder(BorderFactory.createTitledBorder("Post Processing"));
        caseConfigPanelList.add(postProcessPanel);

        panelGbc.gridy = 0;
        final JLabel postProcessEmailLabel = new JLabel("Post Process Emails:");
        // The post processing and reset controls are not in ioComponentList. Only the permission
        // flag governs them, not the Enable Case I/O check.
        postProcessEmailLabel.setEnabled(userMayMakeIOChanges);
        postProcessPanel.add(postProcessEmailLabel, panelGbc);
        ppEmailField.setEnabled(userMayMakeIOChanges);
        addTextField(postProcessPanel, ppEmailField, panelGbc);
        final JButton editPpEmailButton = new GlassButton("Edit");
        editPpEmailButton.setEnabled(userMayMakeIOChanges);
        addEditEmailListener(editPpEmailButton, instrumentId, ppEmailField, ManageEmailDialog.EmailType.PP_EMAILS);
        postProcessPanel.add(editPpEmailButton, panelGbc);

        pane.add(postProcessPanel, gbc);

        // Case reset panel
        final JPanel caseResetPanel = new JPanel(new GridBagLayout());
        caseResetPanel.setBorder(BorderFactory.createTitledBorder("Case Resets"));
        caseConfigPanelList.add(caseResetPanel);

        panelGbc.gridy = 0;
        final JLabel resetQNameLabel = new JLabel("Reset Question Name:");
        resetQNameLabel.setEnabled(userMayMakeIOChanges);
        caseResetPanel.add(resetQNameLabel, panelGbc);
        resetQnameField.setEnabled(userMayMakeIOChanges);
        addTextField(caseResetPanel, resetQnameField, panelGbc);

        panelGbc.gridy++;
        final JLabel resetEmailLabel = new JLabel("Reset Emails:");
        resetEmailLabel.setEnabled(userMayMakeIOChanges);
        caseResetPanel.add(resetEmailLabel, panelGbc);
        resetEmailField.setEnabled(userMayMakeIOChanges);
        addTextField(caseResetPanel, resetEmailField, panelGbc);
        final JButton editResetEmailButton = new GlassButton("Edit");
        editResetEmailButton.setEnabled(userMayMakeIOChanges);
        addEditEmailListener(editResetEmailButton, instrumentId, resetEmailField, ManageEmailDialog.EmailType.RESET_EMAILS);
        caseResetPanel.add(editResetEmailButton, panelGbc);

        pane.add(caseResetPanel, gbc);

        // Laptop encryption panel
        laptopEncPanel.setBorder(BorderFactory.createTitledBorder("Laptop Case Encryption"));
        panelGbc.gridy = 0;
        // REMAINDER lets the info label span the whole row above the encryption controls.
        panelGbc.gridwidth = GridBagConstraints.REMAINDER;
        final JLabel runtimeInfoLabel = new JLabel();
        runtimeInfoLabel.setText(StringUtil.html(internalDb ? "Laptop encryption settings will be copied to Live upon" +
                " the next instrument export." : "External encryption settings are read-only. These settings are" +
                " copied from Testing during instrument export."));
        laptopEncPanel.add(runtimeInfoLabel, panelGbc);

        panelGbc.gridy++;
        panelGbc.gridwidth = 1;
        final JLabel encTypeLabel = new JLabel("Encryption Type:");
        encTypeLabel.setEnabled(userMayMakeEncChanges);
        laptopEncPanel.add(encTypeLabel, panelGbc);
        encTypeCombo.setEnabled(userMayMakeEncChanges);
        laptopEncPanel.add(encTypeCombo, panelGbc);
        panelGbc.gridwidth = GridBagConstraints.REMAINDER;
        final JLabel aesRecommendedLabel = new JLabel("(Recommended: AES)");
        aesRecommendedLabel.setEnabled(userMayMakeEncChanges);
        laptopEncPanel.add(aesRecommendedLabel, panelGbc);

        panelGbc.gridy++;
        panelGbc.gridwidth = 1;
        final JLabel passwordLabel = new JLabel("Password:");
        passwordLabel.setEnabled(userMayMakeEncChanges && encTypeCombo.getSelectedItem() != LaptopEnc.NONE);
        laptopEncPanel.add(passwordLabel, panelGbc);
        panelGbc.gridwidth = 2;
        laptopEncPasswordField.setEnabled(userMayMakeEncChanges && encTypeCombo.getSelectedItem() != LaptopEnc.NONE);
        passwordLabel.setLabelFor(laptopEncPasswordField);
        // Fix an 80 pixel preferred width and keep the default height. A JTextField with no text
        // or columns would otherwise be laid out almost zero wide.
        laptopEncPasswordField.setPreferredSize(new Dimension(80, laptopEncPasswordField.getPreferredSize().height));
        laptopEncPanel.add(laptopEncPasswordField, panelGbc);

        panelGbc.gridwidth = 1;
        // The strut is added with default constraints, not panelGbc.
        laptopEncPanel.add(Box.createHorizontalStrut(30));
        final JLabel saltLabel = new JLabel("DES Salt:");
        saltLabel.setEnabled(userMayMakeEncChanges && encTypeCombo.getSelectedItem() == LaptopEnc.DES);
        laptopEncPanel.add(saltLabel, panelGbc);
        panelGbc.gridwidth = GridBagConstraints.REMAINDER;
        panelGbc.weightx = 0.5;
        laptopEncSaltField.setEnabled(userMayMakeEncChanges && encTypeCombo.getSelectedItem() == LaptopEnc.DES);
        saltLabel.setLabelFor(laptopEncSaltField);
        laptopEncSaltField.setPreferredSize(new Dimension(80, laptopEncSaltField.getPreferredSize().height));
        laptopEncPanel.add(laptopEncSaltField, panelGbc);

        pane.add(laptopEncPanel, gbc);

        // External Missing Runtime panel
        extRuntimeMissingPanel.setBorder(BorderFactory.createTitledBorder("Laptop Case Encryption"));
        final JLabel missingRuntimeLabel = new JLabel(StringUtil.html("<font color='red'>Runtime record not found" +
                " in Live database.<br><br>This runtime mode will be copied from Testing the next time an export is" +
                " performed.</font>"));
        extRuntimeMissingPanel.add(missingRuntimeLabel, BorderLayout.CENTER);
        pane.add(extRuntimeMissingPanel, gbc);
        // Hidden until fillData finds no runtime record for the selected mode.
        extRuntimeMissingPanel.setVisible(false);

        // Listeners for un-enabling I/O fields
        enableIoCheck.addItemListener(e -> setIoFieldsEnabled());

        // Listener for changing laptop encryption type
        encTypeCombo.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                final LaptopEnc encType = (LaptopEnc) e.getItem();
                // A password is needed for any encryption type, but a salt only for DES. Both stay
                // disabled for users who may not make encryption changes.
                laptopEncPasswordField.setEnabled(userMayMakeEncChanges && (encType != LaptopEnc.NONE));
                passwordLabel.setEnabled(laptopEncPasswordField.isEnabled());
                laptopEncSaltField.setEnabled(userMayMakeEncChanges && (encType == LaptopEnc.DES));
                saltLabel.setEnabled(laptopEncSaltField.isEnabled());
            }
        });

        // Save and cancel buttons
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        // Users who may change neither group get only the Cancel button.
        if (userMayMakeIOChanges || userMayMakeEncChanges) {
            final JButton saveButton = new GlassButton("Save");
            saveButton.addActionListener(e -> checkAndSaveSettings());
            buttonPanel.add(saveButton);
        }

        final JButton cancelButton = new GlassButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        buttonPanel.add(cancelButton);
        pane.add(buttonPanel, gbc);

        // Packed before any data is filled. fillData resizes again once panel visibility is known.
        pack();
    }

    /**
     * Adds a listener to the given {@link AbstractButton} that will display a {@link ManageEmailDialog} upon click,
     * centered relative to {@link MainFrame}.
     *
     * @param button the button that will open the {@link ManageEmailDialog}
     * @param instrumentId the instrument of the email
     * @param textComponent the text component with the entry
     * @param emailType the email type
     */
    private static void addEditEmailListener(final AbstractButton button, final int instrumentId,
            final JTextComponent textComponent, final ManageEmailDialog.EmailType emailType) {
        button.addActionListener(e -> {
            final String emailString = ManageEmailDialog.showDialog(MainFrame.getINSTANCE(), instrumentId, emailType,
                    textComponent.getText());
            // A null result leaves the field unchanged.
            if (emailString != null) {
                textComponent.setText(emailString);
            }
        });
    }

    /**
     * Adds a text field to the specified {@code parent} panel and resets the constraints afterwards.
     *
     * @param parent the container to add the text field to
     * @param textField the {@link JTextField} to add
     * @param gbc the {@link GridBagConstraints} to be used when inserting the components
     */
    private static void addTextField(final Container parent, final JTextField textField,
            final GridBagConstraints gbc) {
        // The field spans two columns and takes the extra width. The constraints are then reset to
        // fill NONE, weightx 0 and gridwidth 1, so later components in the row do not inherit the
        // stretch.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.8f;
        gbc.gridwidth = 2;
        parent.add(textField, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
    }

    /**
     * Fills all relevant data fields for {@code instrumentMode}.
     *
     * @param instrumentMode the instrument runtime to fill
     * @param designerDataClient the {@link DesignerDataClient} to retrieve the instrument settings
     * @param caseDataClient the {@link CaseDataClient} to retrieve any necessary case or encryption records
     * @throws ClientException on failed retrieval of case or encryption records
     */
    private void fillData(final String instrumentMode, final DesignerDataClient designerDataClient,
            final CaseDataClient caseDataClient) throws ClientException {
        // Get runtime record
        final Future<CaseEncryptConfig> runtimeFuture = getRuntimeRecordFuture(instrumentId, instrumentMode, internalFlag,
                caseDataClient);

        // Case processing panels only apply to the Live (external) settings and stay hidden while
        // Testing is configured.
        caseConfigPanelList.forEach(caseConfigPanel -> caseConfigPanel.setVisible(!internalFlag));
        if (!internalFlag) {
            // The runtime record fetch was submitted above, so it overlaps with this case
            // processing fetch. Both are awaited only after this point.
            final Future<CaseProcessConfig> processConfigFuture = getCaseProcessConfigFuture(instrumentId,
                    instrumentMode, designerDataClient);

            final CaseProcessConfig caseProcessConfig = getCaseProcessConfig(processConfigFuture,
                    () -> getDefaultCaseProcessConfig(instrumentMode));
            // putIfAbsent keeps the first value fetched for this mode as the baseline. On later
            // visits the future returns the cached copy, which may be an edited one from
            // updatedProcessMap, and that must not replace the original. When nothing is stored,
            // the default config becomes the baseline, so an untouched default is never saved.
            originalProcessMap.putIfAbsent(instrumentMode, caseProcessConfig);

            enableIoCheck.setSelected(caseProcessConfig.getEnableExternalIo() != 0);
            // Called directly because setSelected fires no item event when the check box already
            // had that state, so the listener would not refresh the I/O fields.
            setIoFieldsEnabled();
            writeAnsCheck.setSelected(caseProcessConfig.getEnableWriteAns() != 0);
            writeMetaCheck.setSelected(caseProcessConfig.getEnableWriteMeta() != 0);
            writeMockReportCheck.setSelected(caseProcessConfig.getEnableWriteMockReport() != 0);
            writeRteCheck.setSelected(caseProcessConfig.getEnableWriteRte() != 0);
            ioEmailField.setText(caseProcessConfig.getIoEmail());
            pathLoadField.setText(caseProcessConfig.getPathLoad());
            pathMoveField.setText(caseProcessConfig.getPathMove());
            pathWriteField.setText(caseProcessConfig.getPathWrite());
            ppEmailField.setText(caseProcessConfig.getPpEmail());
            resetQnameField.setText(caseProcessConfig.getResetQName());
            resetEmailField.setText(caseProcessConfig.getResetEmail());
        }

        final CaseEncryptConfig runtimeRecord = getRuntimeRecord(runtimeFuture, internalFlag);
        // Cache fetched runtime
        if (runtimeRecord != null) {
            // Same rule as the processing baseline: only the first fetch is kept. A null Live
            // record is not cached, so that mode is fetched again each time it is shown.
            originalEncryptMap.putIfAbsent(instrumentMode, runtimeRecord);
        }

        // Exactly one of the two encryption panels is shown. The missing-runtime notice appears
        // only when no Live record exists, because a null Testing record throws in
        // getRuntimeRecord.
        laptopEncPanel.setVisible(runtimeRecord != null);
        extRuntimeMissingPanel.setVisible(!laptopEncPanel.isVisible());
        if (runtimeRecord != null) {
            // The flags map to the UI like this: encLaptopCase 0 means NONE whatever the AES flag
            // is, case with AES 1 means AES, and case with any other AES value means DES.
            // getRuntimeRecordInUI writes NONE as (0,0), AES as (1,1) and DES as (1,0).
            if (runtimeRecord.getEncLaptopCase() == 0) {
                encTypeCombo.setSelectedItem(LaptopEnc.NONE);
            } else if (runtimeRecord.getEncLaptopAes() == 1) {
                encTypeCombo.setSelectedItem(LaptopEnc.AES);
            } else {
                encTypeCombo.setSelectedItem(LaptopEnc.DES);
            }
            laptopEncPasswordField.setText(runtimeRecord.getEncLaptopPwd());
            laptopEncSaltField.setText(runtimeRecord.getEncLaptopSalt());
        }

        // Resize to fit the visible panels
        setMinimumSize(getPreferredSize());
        setSize(new Dimension(getSize().width, getPreferredSize().height));
    }

    /**
     * Sets all external I/O {@link Component}s to enabled if the check box is checked and the current user is a Survey
     * Administrator, and disabled otherwise.
     */
    private void setIoFieldsEnabled() {
        // Both the check box and the I/O permission are needed. Users without the permission never
        // get these fields enabled.
        final boolean enabled = enableIoCheck.isSelected() && userMayMakeIOChanges;
        ioComponentList.forEach(comp -> comp.setEnabled(enabled));
    }

    /**
     * Retrieves the case processing configuration {@link Future} for the specified {@code instrumentId} and
     * {@code instrumentMode}.
     * 
     * @param instrumentId the instrument ID of the instrument for which the case processing configuration will be
     *     retrieved
     * @param instrumentMode the instrument runtime for which the case processing configuration will be retrieved
     * @param designerDataClient the {@link DesignerDataClient} used to retrieve the {@link CaseProcessConfig}
     * @return the {@link Future} containing the case processing configuration for the provided instrument
     */
    private Future<CaseProcessConfig> getCaseProcessConfigFuture(final int instrumentId, final String instrumentMode,
            final DesignerDataClient designerDataClient) {
        // Prefer an edited or previously fetched copy so switching back to a mode shows its
        // pending edits and skips another server round trip.
        final CaseProcessConfig localConfig = getCachedCaseProcessConfig(instrumentMode);
        if (localConfig != null) {
            return new ConstantFuture<>(localConfig);
        }

        return TaskExec.submit(() -> {
            final OpContext context = OpContext.makeContext(instrumentId, instrumentMode);
            final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
            return designerDataClient.getDesignerObject(zone, context, CaseProcessConfig.class);
        });
    }

    /**
     * Retrieves the case processing configuration represented by the specified {@code processConfigFuture}. If the
     * retrieved {@link CaseProcessConfig} is {@code null}, then the case processing configuration will be retrieved from
     * {@code defaultConfigSupplier} instead.
     *
     * @param processConfigFuture the {@link CaseProcessConfig} to retrieve
     * @param defaultConfigSupplier the {@link Supplier} for the default case processing configuration if
     *     {@code processConfigFuture} does not return a valid {@link CaseProcessConfig}
     * @return the {@link CaseProcessConfig} retrieved from {@code processConfigFuture} or {@code defaultConfigSupplier}
     * @throws ClientException if an {@link Exception} occurs retrieving the {@link CaseProcessConfig}
     */
    private CaseProcessConfig getCaseProcessConfig(final Future<CaseProcessConfig> processConfigFuture,
            final Supplier<CaseProcessConfig> defaultConfigSupplier) throws ClientException
    {
        final CaseProcessConfig caseProcessConfig;
        try {
            // Any failure, including interruption, is wrapped so callers deal only with
            // ClientException.
            caseProcessConfig = processConfigFuture.get();
        } catch (Exception ex) {
            throw new ClientException("Failed to retrieve case processing configuration.", ex);
        }
        // A null result, meaning nothing is stored for this mode, falls back to a new config with
        // only the instrument ID and mode set.
        return Objects.requireNonNullElseGet(caseProcessConfig, defaultConfigSupplier);
    }

    /**
     * Retrieves the runtime record {@link Future} for the specified {@code instrumentId} and {@code instrumentMode}.
     *
     * @param instrumentId the instrument ID of the instrument for which the runtime record will be retrieved
     * @param instrumentMode the instrument runtime for which the runtime record will be retrieved
     * @param internalFlag whether to retrieve the record from the Testing or Live database
     * @param caseDataClient the {@link CaseDataClient} used to retrieve the {@link CaseEncryptConfig}
     * @return the {@link Future} containing the runtime record for the provided instrument
     */
    private Future<CaseEncryptConfig> getRuntimeRecordFuture(final int instrumentId, final String instrumentMode,
            final boolean internalFlag, final CaseDataClient caseDataClient)
    {
        // Prefer the cached copy, whether edited or original, so returning to a mode shows its
        // pending encryption edits.
        final CaseEncryptConfig localRuntime = getCachedRuntimeRecord(instrumentMode);
        if (localRuntime != null) {
            return new ConstantFuture<>(localRuntime);
        }

        return TaskExec.submit(() -> CaseFileUtils.getCaseEncryptConfig(instrumentId, instrumentMode, internalFlag,
                false, caseDataClient));
    }

    /**
     * Retrieves the runtime record represented by the specified {@code runtimeFuture}.
     *
     * @param runtimeFuture the {@link Future} containing the {@link CaseEncryptConfig} to retrieve
     * @param internalFlag whether a null case encryption configuration is valid
     * @return the {@link CaseEncryptConfig} retrieved from {@code runtimeFuture}. Null is returned if the {@link Future}
     *     returns {@code null} and {@code internalFlag} is false.
     * @throws ClientException if an {@link Exception} occurs retrieving the {@link CaseEncryptConfig}, or if
     *     {@code runtimeFuture} returns {@code null} and {@code internalFlag} is true
     */
    private CaseEncryptConfig getRuntimeRecord(final Future<CaseEncryptConfig> runtimeFuture, final boolean internalFlag)
            throws ClientException
    {
        final CaseEncryptConfig runtimeRecord;
        try {
            runtimeRecord = runtimeFuture.get();
        } catch (Exception ex) {
            throw new ClientException("Failed to retrieve instrument runtime information.", ex);
        }
        // A null record is accepted only for Live, where the runtime may not have been copied from
        // Testing yet. fillData then shows the missing-runtime panel.
        if (runtimeRecord == null && internalFlag) {
            // Internal table should not be null and external null is expected
            throw new ClientException("Failed to retrieve instrument runtime information.");
        }
        return runtimeRecord;
    }

    /**
     * Checks the updated values in the UI and caches them.
     *
     * @param instrumentMode the mode to be checked against the UI
     */
    private void checkAndCacheChanges(final String instrumentMode) {
        // Check and cache changes to Case Processing
        if (!internalFlag) {
            final CaseProcessConfig uiCPC = getCaseProcessConfigInUI(instrumentMode);
            final CaseProcessConfig dbCPC = originalProcessMap.get(instrumentMode);
            // The comparison is against the stored original, so undoing an edit removes the mode
            // from updatedProcessMap instead of saving identical values.
            if (!uiCPC.contentEquals(dbCPC)) {
                updatedProcessMap.put(instrumentMode, uiCPC);
            } else {
                updatedProcessMap.remove(instrumentMode);
            }
        }

        // Check and cache changes to CaseEncryptConfig
        final CaseEncryptConfig uiRuntime = getRuntimeRecordInUI(instrumentMode);
        final CaseEncryptConfig dbRuntime = originalEncryptMap.get(instrumentMode);
        // A null UI record means no runtime record is cached for this mode, as with a missing Live
        // record, so there is nothing to save. The comparison is against the original rather than
        // the last edit, so reverting a change drops the mode from the pending saves.
        if (uiRuntime == null || uiRuntime.contentEquals(dbRuntime)) {
            updatedEncryptMap.remove(instrumentMode);
        } else {
            updatedEncryptMap.put(instrumentMode, uiRuntime);
        }
    }

    /**
     * Returns the cached case processing configuration of {@code instrumentMode}. If no case processing configuration
     * found in cache, {@code null} is returned.
     *
     * @param instrumentMode the runtime of the instrument
     * @return the cached {@link CaseProcessConfig} of {@code instrumentMode}
     */
    private CaseProcessConfig getCachedCaseProcessConfig(final String instrumentMode) {
        CaseProcessConfig localConfig = updatedProcessMap.get(instrumentMode);
        if (localConfig == null) {
            localConfig = originalProcessMap.get(instrumentMode);
        }
        return localConfig;
    }

    /**
     * Returns the cached runtime record of {@code instrumentMode}. If no runtime record found in cache, {@code null} is
     * returned.
     *
     * @param instrumentMode the runtime of the instrument
     * @return the cached {@link CaseEncryptConfig} of {@code instrumentMode}
     */
    private CaseEncryptConfig getCachedRuntimeRecord(final String instrumentMode) {
        CaseEncryptConfig localRuntime = updatedEncryptMap.get(instrumentMode);
        if (localRuntime == null) {
            localRuntime = originalEncryptMap.get(instrumentMode);
        }
        return localRuntime;
    }

    /**
     * Retrieves the case processing configuration of {@code instrumentMode} from the UI. If no case processing
     * configuration is cached for the runtime, a new one is created for it.
     *
     * @param instrumentMode the runtime of the instrument
     * @return the case processing configuration of {@code instrumentMode} from the UI
     */
    private CaseProcessConfig getCaseProcessConfigInUI(final String instrumentMode) {
        CaseProcessConfig caseProcessConfig = getCachedCaseProcessConfig(instrumentMode);
        if (caseProcessConfig == null) {
            // No cached config exists, so a new one is built from the instrument ID and mode with
            // the UI values on top.
            caseProcessConfig = new CaseProcessConfig();
            caseProcessConfig.setInstrumentId(instrumentId);
            caseProcessConfig.setInstrumentMode(instrumentMode);
        } else {
            // Work on a clone so the cached original keeps its stored values. checkAndCacheChanges
            // compares the UI copy against originalProcessMap, and editing the cached object in
            // place would make every edit look unchanged.
            caseProcessConfig = (CaseProcessConfig) DesignerObject.clone(caseProcessConfig);
        }
        caseProcessConfig.setEnableExternalIo(enableIoCheck.isSelected() ? 1 : 0);
        caseProcessConfig.setEnableWriteAns(writeAnsCheck.isSelected() ? 1 : 0);
        caseProcessConfig.setEnableWriteMeta(writeMetaCheck.isSelected() ? 1 : 0);
        caseProcessConfig.setEnableWriteMockReport(writeMockReportCheck.isSelected() ? 1 : 0);
        caseProcessConfig.setEnableWriteRte(writeRteCheck.isSelected() ? 1 : 0);
        caseProcessConfig.setIoEmail(ioEmailField.getText());
        caseProcessConfig.setPathLoad(pathLoadField.getText());
        caseProcessConfig.setPathMove(pathMoveField.getText());
        caseProcessConfig.setPathWrite(pathWriteField.getText());
        caseProcessConfig.setPpEmail(ppEmailField.getText());
        caseProcessConfig.setResetQName(resetQnameField.getText());
        caseProcessConfig.setResetEmail(resetEmailField.getText());
        return caseProcessConfig;
    }

    /**
     * Retrieves the default case processing configuration for {@code instrumentMode}.
     *
     * @param instrumentMode the runtime of the instrument
     * @return the default case processing configuration for {@code instrumentMode}
     */
    private CaseProcessConfig getDefaultCaseProcessConfig(final String instrumentMode) {
        final CaseProcessConfig caseProcessConfig = new CaseProcessConfig();
        caseProcessConfig.setInstrumentId(instrumentId);
        caseProcessConfig.setInstrumentMode(instrumentMode);
        return caseProcessConfig;
    }

    /**
     * Returns the runtime record of {@code instrumentMode} from the UI. If no runtime record found in cache, null is
     * returned.
     *
     * @param instrumentMode the runtime of the instrument
     * @return the runtime record according to the UI. {@code null} is returned if no runtime record can be found.
     */
    private CaseEncryptConfig getRuntimeRecordInUI(final String instrumentMode) {
        CaseEncryptConfig runtimeRecord = getCachedRuntimeRecord(instrumentMode);
        if (runtimeRecord != null) {
            // Clone before applying the UI values so the cached record in originalEncryptMap still
            // holds the stored values to compare against.
            runtimeRecord = (CaseEncryptConfig) DesignerObject.clone(runtimeRecord);
            final LaptopEnc selectedEnc = (LaptopEnc) encTypeCombo.getSelectedItem();
            if (selectedEnc == LaptopEnc.NONE) {
                runtimeRecord.setEncLaptopCase(0);
                runtimeRecord.setEncLaptopAes(0);
            } else if (selectedEnc == LaptopEnc.AES) {
                runtimeRecord.setEncLaptopCase(1);
                runtimeRecord.setEncLaptopAes(1);
            } else if (selectedEnc == LaptopEnc.DES) {
                runtimeRecord.setEncLaptopCase(1);
                runtimeRecord.setEncLaptopAes(0);
            } else {
                // Reached only when no item is selected, since every LaptopEnc constant is handled
                // above.
                throw new UnsupportedOperationException("Unsupported encryption type: " + selectedEnc);
            }
            runtimeRecord.setEncLaptopPwd(laptopEncPasswordField.getText());
            runtimeRecord.setEncLaptopSalt(laptopEncSaltField.getText());
        }
        return runtimeRecord;
    }

    /**
     * Caches the changes of the selected runtime and saves all changed case processing configurations and runtime
     * records the user may modify, then closes the dialog.
     */
    private void checkAndSaveSettings() {
        // Check settings
        checkAndCacheChanges(Objects.requireNonNull((String) instrumentModeCombo.getSelectedItem()));
        // Save settings
        GuiTask.issueTask(this, true, () -> {
            Future<?> processSave = new EmptyFuture<>();
            // The permission check keeps a group the user may not change from being written,
            // whatever its update map holds.
            if (userMayMakeIOChanges && !updatedProcessMap.isEmpty()) {
                GUI.trace("Updating case process config");
                GUI.trace(updatedProcessMap);
                processSave = saveCaseProcessConfigs();
            }
            Future<?> encryptSave = new EmptyFuture<>();
            if (userMayMakeEncChanges && !updatedEncryptMap.isEmpty()) {
                GUI.trace("Updating runtime config");
                GUI.trace(updatedEncryptMap);
                encryptSave = saveRuntimeRecords();
            }
            // The nested finally blocks wait for both saves even if the first one fails, and
            // always dispose the dialog. If both fail, the encryption save's exception replaces
            // the processing save's.
            try {
                processSave.get();
            } finally {
                try {
                    encryptSave.get();
                } finally {
                    dispose();
                }
            }
        });
    }

    /**
     * Saves the instrument case processing configurations.
     *
     * @return the {@link Future} that will return once the save is complete
     */
    private Future<?> saveCaseProcessConfigs() {
        return saveRecords(updatedProcessMap);
    }

    /**
     * Saves the instrument runtime records.
     *
     * @return the {@link Future} that will return once the save is complete
     */
    private Future<?> saveRuntimeRecords() {
        return saveRecords(updatedEncryptMap);
    }

    /**
     * Saves the specified {@code doMap} to the current database. Note that a map is used instead of a list to map the
     * record to its respective instrument runtime.
     *
     * @param doMap the {@link Map} that maps {@link DesignerObject}s to instrument runtimes.
     * @param <DO> the concrete {@link DesignerObject} type
     * @return the {@link Future} that will return once the save is complete
     */
    private <DO extends DesignerObject> Future<?> saveRecords(final Map<String, DO> doMap) {
        return TaskExec.submit(() -> {
            // Every record save is submitted before any is awaited, so they run concurrently. The
            // first failure in iteration order is rethrown, and the remaining saves are not
            // awaited.
            final List<Future<?>> updateTaskList = new ArrayList<>(doMap.size());
            doMap.entrySet().forEach(caseEncryptEntry -> updateTaskList.add(spawnSaveRecordTask(caseEncryptEntry)));
            for (Future<?> updateTask: updateTaskList) {
                updateTask.get();
            }
        });
    }

    /**
     * Spawns a save task for the specified {@link DesignerObject} record.
     *
     * @param caseProcessEntry the {@link Map.Entry} containing the instrument runtime and the {@link DesignerObject}
     * @return the {@link Future} that will return once the save is complete
     */
    private Future<?> spawnSaveRecordTask(final Map.Entry<String, ? extends DesignerObject> caseProcessEntry) {
        // The cast passes the lambda as a Task to TaskExec.submit. The map key is the runtime mode
        // the record belongs to.
        return TaskExec.submit((Task) () -> ClientUpdateData.updateTableDataObject(instrumentId,
                caseProcessEntry.getKey(), caseProcessEntry.getValue()));
    }
}
