/*
 * Collects a documentation year and an overwrite-or-missing-only choice, then asks the server to
 * set that year on the chosen questions. buildGUI fills the panel's grid with a label, a year
 * field and the two inherited radio buttons, relabelled for this setting. globalSetData reads the
 * field and the overwrite button at run time and returns the server's list of failed questions,
 * which the dialog displays.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.customComponent.document.UpperCaseDigitsNoSpaceDocument;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class GlobalSettingDocYearPanel extends GlobalSettingPanel {

    private final JLabel docYearLabel = new JLabel("Enter Documentation Year:");

    private final JTextField yearField = new JTextField();



    @Override
    protected void buildGUI(int instrumentId, DesignerData nodeType) {
        this.instrumentId = instrumentId;
        this.nodeType = nodeType;

        docYearLabel.setPreferredSize(new Dimension(130, 21));

        yearField.setPreferredSize(new Dimension(60, 21));
        // Typed text goes through UpperCaseDigitsNoSpaceDocument, constructed with 6, instead of
        // the default document.
        yearField.setDocument(new UpperCaseDigitsNoSpaceDocument(6));

        overwriteRB.setText("Overwrite (warning: existing documentation year will be overwritten)");

        appendRB.setText("Update questions with missing documentation year only");


        add(docYearLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(yearField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(overwriteRB, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        // Weights of 1.0 on the last row push the surplus space below it, keeping the controls in
        // the top-left corner.
        add(appendRB, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    }


    @Override
    protected List<String> globalSetData(GlobalSettingsClient globalSettingsClient, List<String> qNameList) throws ClientException {
        // A false flag covers the append button, whose label here means updating only questions
        // with no year.
        final boolean overwriteFlag = overwriteRB.isSelected();
        // Only surrounding spaces are removed; this method passes an empty year on to the server
        // without checking it.
        String year = yearField.getText().trim();

        return globalSettingsClient.globalSetYear(instrumentId, qNameList, year, overwriteFlag);
    }




}
