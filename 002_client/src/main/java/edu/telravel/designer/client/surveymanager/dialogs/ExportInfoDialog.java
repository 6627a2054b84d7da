/*
 * Shows a dialog where the user picks one info mode for an instrument and then exports that mode's
 * information sheets. The constructor stores the instrument id, the preselected mode and the mode
 * list, then builds one radio button per mode, and clicking a button overwrites the shared
 * selectedMode field. The OK action needs a non-null mode and a passing check of the current zone
 * against the instrument's zone, and then hands an ExportInfoCallable to GuiTask. The callable
 * closes the dialog, calls exportInfoToExternalDB twice for the same mode (first with false, then
 * with true) and returns a text report of the outcome.
 */
package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.designerrules.DesignerRulesException;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import lombok.NonNull;

import oracle.jdeveloper.layout.VerticalFlowLayout;

@ParametersAreNonnullByDefault
public class ExportInfoDialog extends DesignerDialog {

    @NonNull
    private final CaseDataClient caseDataClient;
    private final JPanel centerPanel = new JPanel(new BorderLayout());
    private final JPanel cCenterPanel = new JPanel(new VerticalFlowLayout(1));
    private final JScrollPane cCenterScrollPane = new JScrollPane();
    private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");

    private final int instrumentId;
    private final List<String> modeList;

    /**
     * Starts as the mode passed to the constructor, so OK can go ahead without any click if that
     * value is non-null; after a click it holds the action command of the clicked radio button.
     */
    private String selectedMode;

    public ExportInfoDialog(final JFrame parent, final CaseDataClient caseDataClient, final int instrumentId,
                            final String selectedMode,
                            final List<String> modeList) {
        super(parent, "Export Information Sheets");
        this.caseDataClient = caseDataClient;
        this.instrumentId = instrumentId;
        this.selectedMode = selectedMode;
        this.modeList = modeList;

        // A failure while building the components is only logged, so the dialog is still
        // constructed, possibly with a partial layout.
        try {
            guiInit();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    private void okButtonAction() {
        // Null only when no mode was passed in and no radio button has been clicked yet.
        if (selectedMode == null) {
            JOptionPane.showMessageDialog(this, "Please select an info mode.");
            return;
        }
        DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);

        // Compares the running zone with this instrument's zone; on a DesignerRulesException the
        // message is shown and no export task is issued.
        try {
            ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), zone);
        } catch (DesignerRulesException ex) {
            GUI.log(ex);
            JOptionPane.showMessageDialog(this, ex.toString());
            return;
        }

        // The selected mode is copied into the task now, so later clicks cannot change what this
        // task exports.
        GuiTask.issueTask(getParent(), false,
                          new ExportInfoCallable(selectedMode));

    }

    private void guiInit() {
        Container contentPane = getContentPane();
        setSize(new Dimension(300, 180));

        contentPane.setLayout(new BorderLayout());

        // Lower Panel GUI components

        GUI.setAllSizes(okButton, new Dimension(60, 27));
        okButton.setMargin(new Insets(2, 2, 2, 2));
        okButton.addActionListener(e -> okButtonAction());

        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        cancelButton.setPreferredSize(new Dimension(60, 27));
        cancelButton.addActionListener(e -> dispose());

        // North Panel GUI components
        JLabel label = new JLabel(StringUtil.html(
                "'Export Infosheets', for a specified mode, copies the current infosheets from the internal server (CAPIMS) to the external server (*LIVE). <br> " +
                        "Note that the infosheets on the external server will be  <B>DELETED</B> before the new ones are copied. <br><br> " +
                        "In order to generate cases based on your infosheets, please use the SurveyManager. The infosheets will not be usable until cases are generated<br>" +
                        "based on the infosheets.<br><br> " +
                        "Subsequent changes you make via the Designer will not be reflected in the external server until you 'Export Infosheets' again. <br><br> " +
                        "When infosheets are exported, you will be destroying the previous versions in the external server (*LIVE) before the new ones are copied. <br><br> " +
                        "If you are exporting <B>REAL</B> data, please be very" +
                        "" + "carefu" +
                        "l, especially regarding LIVE surveys. To further protect your data and infosheets, <br> " +
                        "please email Software Help if you need the InterviewerID changed from \"I1\" for a given instrument/mode. <br><br> " +
                        " Please select an info mode to process."));
        JPanel labelPanel = new JPanel();
        labelPanel.add(label);

        // Center Panel GUI components
        contentPane.add(labelPanel, BorderLayout.NORTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);

        centerPanel.setPreferredSize(new Dimension(300, 150));
        centerPanel.add(cCenterScrollPane, BorderLayout.CENTER);
        ButtonGroup bg = new ButtonGroup();
        // One listener is shared by all buttons, and each button's action command is its mode
        // text, so selectedMode receives the list entry unchanged.
        ActionListener radioButtonListener = (e -> selectedMode = e.getActionCommand());

        modeList.forEach(infoMode -> {
            JRadioButton button = new JRadioButton(infoMode);
            button.setActionCommand(infoMode);
            button.addActionListener(radioButtonListener);
            bg.add(button);
            cCenterPanel.add(button);
            // The match ignores case, and setSelected fires no ActionEvent, so selectedMode keeps
            // the caller's spelling rather than the list entry's until a button is clicked.
            if (infoMode.equalsIgnoreCase(selectedMode)) {
                button.setSelected(true);
            }
        });

        // The radio button panel becomes the scroll pane's view, so a long mode list scrolls
        // inside the 300 by 150 centre area.
        cCenterScrollPane.getViewport().add(cCenterPanel);

        // South Panel GUI components
        contentPane.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(okButton, null);
        southPanel.add(cancelButton, null);
    }

    private class ExportInfoCallable implements Callable<String> {

        private final String infoMode;

        private ExportInfoCallable(final String infoMode) {
            this.infoMode = infoMode;
        }

        @Override
        public String call() {
            // The dialog is closed before either export runs.
            dispose();
            StringBuilder msg = new StringBuilder();
            DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
            try {
                // The two calls differ only in the last flag. If the first throws, the second is
                // skipped and the message holds only the exception text; if the second throws, the
                // first success line stays in front of the error text.
                caseDataClient.exportInfoToExternalDB(zone, instrumentId, infoMode, false);
                msg.append(infoMode)
                   .append(" Information sheets have been successfully exported to live database.\n");
                caseDataClient.exportInfoToExternalDB(zone, instrumentId, infoMode, true);
                msg.append(infoMode)
                   .append(" Information sheets have been successfully exported to Repository.\n");
            } catch (Exception ex) {
                GUI.log(ex);
                msg.append(GuiExceptions.getExceptionMessage(ex));
            }
            return msg.toString();
        }
    }
}
