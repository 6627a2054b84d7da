/*
 * Gives a manager panel that launches the survey simulator in the browser, either for a number of
 * new cases or for one existing case ID. A radio-button pair decides which input counts, and its
 * listeners enable one input and disable the other. The run button forwards its click to the
 * shared listener, and the event returns through handleManagerAction. That method checks the
 * input, caps the count, makes sure the internal survey tables exist, and then opens the URL that
 * LinkBuilder generates.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.tools.LinkBuilder;
import edu.telravel.designer.client.surveymanager.tools.LinkParam;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class SimulatorPanel extends ManagerPanel {
    public static final String DETAIL_TEXT = "Run the Survey Simulator to test cases and identify survey errors.";
    /**
     * The combo box is editable, so typed counts can exceed the preset choices; for example,
     * typing 12000 is reduced to 5000.
     */
    private static final int MAX_SIMULATOR_RUN_COUNT = 5000;

    /*
     * Manager action buttons
     */
    private final TypedComboBox<String> newCasesNumberCB = new TypedComboBox<>(Arrays.asList("1", "5", "10", "50", "100"));
    private final JRadioButton enterCaseIdRadioButton = new JRadioButton("Or enter case ID:");
    private final JTextField simulatorCaseIdTextField = new JTextField();
    private final JButton runSimulatorButton = new GradientButton("Run Simulator");

    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final SuperDataClient superDataClient;
    @NonNull
    private final CaseDataClient caseDataClient;

    public SimulatorPanel(final ActionListener listener, final DesignerDataClient designerDataClient, final SuperDataClient superDataClient,
                          final CaseDataClient caseDataClient) {
        super("Simulate Cases", listener, new GridBagLayout());

        this.designerDataClient = designerDataClient;
        this.superDataClient = superDataClient;
        this.caseDataClient = caseDataClient;

        final JRadioButton newCasesNumberRadioButton = new JRadioButton("Cases to simulate:");
        newCasesNumberRadioButton.setPreferredSize(new Dimension(130, 21));

        simulatorCaseIdTextField.setPreferredSize(new Dimension(200, 21));

        final ButtonGroup simulatorButtonGroup = new ButtonGroup();
        simulatorButtonGroup.add(newCasesNumberRadioButton);
        simulatorButtonGroup.add(enterCaseIdRadioButton);

        // Starts in count mode; the text field is disabled to match, because the radio listeners
        // below only run when a radio button is clicked.
        newCasesNumberRadioButton.setSelected(true);
        simulatorCaseIdTextField.setEnabled(false);

        // Panel
                // Add components to GridBagLayout
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridy = 0;
        gbc.insets = new Insets(20, 5, 5, 5);
        gbc.anchor = GridBagConstraints.LINE_START;
        add(newCasesNumberRadioButton, gbc);
        add(newCasesNumberCB, gbc);
        // Lets the user type any count; handleManagerAction parses the text and caps it.
        newCasesNumberCB.setEditable(true);

        // enterCaseIdRadioButton section
        gbc.gridy++;
        gbc.insets = new Insets(5, 5, 5, 5);
        add(enterCaseIdRadioButton, gbc);
        add(simulatorCaseIdTextField, gbc);

        // Register listeners

        // Enable and disable components when radio button selected
        enterCaseIdRadioButton.addActionListener(e -> {
            simulatorCaseIdTextField.setEnabled(true);
            newCasesNumberCB.setEnabled(false);
        });

        newCasesNumberRadioButton.addActionListener(e -> {
            simulatorCaseIdTextField.setEnabled(false);
            newCasesNumberCB.setEnabled(true);
        });

        runSimulatorButton.addActionListener(listener);
        // Sets the command string the shared listener receives for this button.
        runSimulatorButton.setActionCommand("Simulate Cases");

        gbc.gridy++;
        gbc.insets = new Insets(20, 5, 5, 5);
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.gridwidth = 2;
        // The run button takes all spare height below the inputs and stays pinned to the top of
        // its cell, spanning both columns.
        gbc.weighty = 1;
        add(runSimulatorButton, gbc);
    }

    @Override
    public void handleManagerAction(final ManagerContext context) {
        if (context.getAction().getSource() != runSimulatorButton) {
            return;
        }

        // Stays 1 in case ID mode, so a single run is requested for the given case.
        int numberOfNewCases = 1;
        String caseId;
        if (enterCaseIdRadioButton.isSelected()) {
            caseId = simulatorCaseIdTextField.getText().trim();
            if (caseId.isEmpty()) {
                GUI.notifyUser("Please enter a case id.");
                return;
            }
        } else {
            // An empty case ID in count mode tells the link to generate new cases instead of
            // replaying one.
            caseId = "";
            numberOfNewCases = Integer.parseInt(Objects.requireNonNull((String) newCasesNumberCB.getSelectedItem()));

            if (numberOfNewCases > MAX_SIMULATOR_RUN_COUNT) {
                GUI.notifyUser("Number of simulator cases has been limited to " + MAX_SIMULATOR_RUN_COUNT + ".");
                numberOfNewCases = MAX_SIMULATOR_RUN_COUNT;
                // Writes the capped value back into the combo box so the field shows the count
                // that was actually used.
                newCasesNumberCB.setSelectedItem(String.valueOf(MAX_SIMULATOR_RUN_COUNT));
            }
        }

        try {
            // Runs before the link is built; if it throws, the catch reports the error and the
            // browser is not opened.
            Manager.createInternalSurveyTablesIfNeeded(context, caseDataClient);

            final String simulatorURL = new LinkBuilder(context, "Simulate Cases", designerDataClient, superDataClient, caseDataClient)
                    .set(LinkParam.CASE_ID, caseId)
                    .set(LinkParam.NUMBER_OF_CASES, numberOfNewCases)
                    .set(LinkParam.INCLUDE_PASSWORD, true)
                    .generateLinks();

            DesktopProxy.browse(simulatorURL);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
        }
    }

    @Override
    public void handleManagerUpdate(final ManagerContext context) {
        // Recolors the panel from the context's internal flag whenever the manager pushes an
        // update.
        ColorUtil.setColor(this, ColorUtil.getColor(context.isInternalFlag()));
    }
}
