/*
 * Collects a universe text and an overwrite choice, then sends them to GlobalSettingsClient for
 * the chosen questions. buildGUI stores the instrument id and node type and relabels the inherited
 * radio buttons. globalSetData reads the text and the Overwrite button when the setting is
 * applied.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Universe panel, used when Global Setting/Add Universe question run
 *
 */

public class GlobalSettingUniversePanel extends GlobalSettingPanel {

 	/**
 	 * Free text; leading and trailing whitespace is trimmed before it is sent.
 	 */
 	private final JTextArea universeArea = new JTextArea();

 	@Override
	protected void buildGUI(int instrumentId, DesignerData nodeType) {
		this.instrumentId = instrumentId;
		this.nodeType = nodeType;

        JLabel universeLabel = new JLabel("Enter Universe:");
        universeLabel.setPreferredSize(new Dimension(130, 21));

        // The inherited buttons keep their base-class group; only their labels change here.
        overwriteRB.setText("Overwrite (warning: existing Universe will be overwritten)");
        appendRB.setText("Update questions with missing documentation Universe only");
        
        JScrollPane universeScrollPane = new JScrollPane(universeArea);

        add(universeLabel, 
        		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 5, 5, 5), 0, 0));
        // The only component with both weights set to 1.0, so the text area takes all extra space.
        add(universeScrollPane, 
        		new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(5, 5, 5, 5), 0, 0));
        add(overwriteRB, 
        		new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 0, 5, 5), 0, 0));
        add(appendRB, 
        		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(5, 0, 5, 5), 0, 0));
	}
	
    /**
     * Use the values from GlobalSettingsPanel controls   
     * and call different global setting methods
     */
 	@Override
	protected List<String> globalSetData(GlobalSettingsClient globalSettingsClient, List<String> qNameList)
			throws ClientException {
		// Only the Overwrite button is read; any other state, including neither button selected,
		// sends false.
		boolean overwriteFlag = overwriteRB.isSelected();
		String universe = universeArea.getText().trim();
		return globalSettingsClient.globalSetUniverse(
				instrumentId, qNameList, universe, overwriteFlag);
	}

}
