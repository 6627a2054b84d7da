/*
 * Abstract base for the global setting panels: it lays out on a GridBagLayout and puts the
 * Overwrite and Append radio buttons in one ButtonGroup, so at most one is selected. Subclasses
 * set instrumentId and nodeType in buildGUI and read them in globalSetData, so buildGUI must run
 * before globalSetData.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Abstract class for each panel if global setting run
 *
 */

public abstract class GlobalSettingPanel extends JPanel {

	protected final ButtonGroup actionBG = new ButtonGroup();
	
	protected final JRadioButton overwriteRB = new JRadioButton("Overwrite ()");
	protected final JRadioButton appendRB = new JRadioButton("Append");
	
	/**
	 * Both stay at their defaults, 0 and null, until a subclass's buildGUI assigns them.
	 */
	protected int instrumentId;
	protected DesignerData nodeType;
	
	protected GlobalSettingPanel() {
		this.actionBG.add(overwriteRB);
		this.actionBG.add(appendRB);
		setLayout(new GridBagLayout());
	}
	
	public boolean getOverwriteFlag() {
		return overwriteRB.isSelected();
	}
	
	public boolean getAppendFlag() {
		return appendRB.isSelected();
	}
	
	protected abstract void buildGUI(int fragId, DesignerData nodeType);
	
    /**
     * Use the values from GlobalSettingsPanel controls   
     * and call different global setting methods
     */
	protected abstract List<String> globalSetData(GlobalSettingsClient globalSettingsClient,
			List<String> qNameList)
		throws ClientException;
	
}
