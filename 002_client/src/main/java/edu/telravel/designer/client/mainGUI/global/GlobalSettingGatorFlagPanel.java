/*
 * Sets an investigator flag on the chosen questions, either overwriting existing values or filling
 * only those not yet specified. buildGUI fills a combo box from Masks.INVESTIGATOR_FLAGS and
 * relabels the inherited radio buttons. globalSetData converts the combo's selected position into
 * a numeric flag and sends it with the overwrite choice to the server, which returns the questions
 * it could not update.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.Masks;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class GlobalSettingGatorFlagPanel extends GlobalSettingPanel {

    private final JComboBox<String> investigatorFlagCombo = new JComboBox<>();

    private final JLabel investigatorLabel = new JLabel("Investigator:");


    @Override
    protected void buildGUI(int instrumentId, DesignerData nodeType) {
        this.instrumentId = instrumentId;
        this.nodeType = nodeType;

        investigatorLabel.setPreferredSize(new Dimension(68, 21));
        investigatorFlagCombo.setPreferredSize(new Dimension(80, 21));
        // The item order in Masks.INVESTIGATOR_FLAGS determines the number sent, since
        // globalSetData uses the selected position rather than the text.
        Masks.INVESTIGATOR_FLAGS.forEach(investigatorFlagCombo::addItem);

        overwriteRB.setText("Overwrite (warning: existing investigator flag value will be overwritten)");
        appendRB.setText("Update documentation if the investigator flag value is not specified");


        add(investigatorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(investigatorFlagCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(overwriteRB, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        add(appendRB, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

    }


    @Override
    protected List<String> globalSetData(GlobalSettingsClient globalSettingsClient, List<String> qNameList) throws ClientException {
        // A false flag means the append button (or neither) is selected; its label here means
        // updating only questions whose flag is unspecified.
        final boolean overwriteFlag = overwriteRB.isSelected();
        final int gatorFlag;

        // The flag number is the zero-based position plus one. For example, the first item sends 1
        // and the third sends 3, and with nothing selected the index is -1, so the else branch
        // also sends 1.
        if (investigatorFlagCombo.getSelectedIndex() >= 0) {
            gatorFlag = investigatorFlagCombo.getSelectedIndex() + 1;
        }

        else {
            gatorFlag = 1;
        }

        return globalSettingsClient.globalSetInvestigatorFlag(instrumentId, qNameList, gatorFlag, overwriteFlag);
    }



}
