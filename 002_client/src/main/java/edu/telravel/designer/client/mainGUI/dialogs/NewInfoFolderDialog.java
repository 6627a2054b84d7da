/*
 * Reads a runtime mode name, checks it against the naming rule and against the mode list fetched
 * from the server for the instrument, then checks the zone and inserts the mode. Pressing Enter in
 * the field and pressing OK both run insertNewMode, which does the whole sequence. A bad name
 * becomes a ClientException, so it reaches the user through the same catch as a failed server call
 * or zone check. The constructor only stores its arguments and builds the form; it never makes the
 * dialog visible.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.customComponent.document.UpperCaseDigitsNoSpaceDocument;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.designerrules.ValueCheck;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.ListUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that creates a new runtime (info) mode for an instrument in the given zone, then
 * reloads the instrument's info folder in the tree and selects the new mode.
 */
public class NewInfoFolderDialog extends JDialog {

	/**
	 * These three values are fixed for the dialog's lifetime and identify where the new mode is
	 * created; the zone also appears in the hint label.
	 */
	private final int instrumentId;
	private final DesignerZone zone;
	private final CaseDataClient caseDataClient;

	private final JTextField modeNameField = new JTextField();

	public NewInfoFolderDialog(final JFrame parent, final int instrumentId, final DesignerZone zone,
			final CaseDataClient caseDataClient) {
		super(parent, "Create a new runtime mode", true);
		this.instrumentId = instrumentId;
		this.zone = zone;
		this.caseDataClient = caseDataClient;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// A failure while building the form is only logged, so the dialog can still open with a
		// partial layout.
		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	private void guiInit() {
		// Typing is filtered to upper-case letters and digits, capped at the longest mode name.
		modeNameField.setDocument(new UpperCaseDigitsNoSpaceDocument(InstrumentModes.MAX_MODE_NAME_LENGTH));
		modeNameField.setPreferredSize(new Dimension(120, 22));
		// Enter in the field submits the same way as OK.
		modeNameField.addActionListener(e -> insertNewMode());

		final JPanel centerPanel = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.LINE_START;
		centerPanel.add(new JLabel("Runtime mode name:"), gbc);
		centerPanel.add(modeNameField, gbc);
		// The constraints object is reused, so the hint text goes on the second row and spans the
		// label and field columns above it.
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		centerPanel.add(new JLabel("Up to " + InstrumentModes.MAX_MODE_NAME_LENGTH
				+ " upper-case letters and digits, in zone " + zone + "."), gbc);

		final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton okButton = new GlassButton("OK");
		okButton.addActionListener(e -> insertNewMode());
		final JButton cancelButton = new GlassButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		southPanel.add(okButton);
		southPanel.add(cancelButton);

		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * Checks the name against the naming rule and the instrument's existing modes (the list the
	 * tree shows).
	 */
	private String getModeNameInUi() throws ClientException {
		// Outer whitespace is trimmed so that it never counts against the length limit or the
		// duplicate check.
		final String modeName = modeNameField.getText().trim();
		try {
			ValueCheck.checkInfoName(modeName);
		} catch (final IllegalArgumentException ex) {
			// The rule's IllegalArgumentException is replaced by a message that states the allowed
			// length and characters.
			throw new ClientException("The runtime mode name must be 1 to " + InstrumentModes.MAX_MODE_NAME_LENGTH
					+ " upper-case letters or digits.");
		}

		// The list is fetched again on every attempt, so a mode added elsewhere since the dialog
		// opened is still caught. The comparison ignores case, so an existing "Ab1" blocks "AB1".
		final List<String> existingModeList = ListUtil.nvlList(caseDataClient.getInstrumentModeList(instrumentId));
		for (final String existingMode : existingModeList) {
			if (existingMode.equalsIgnoreCase(modeName)) {
				throw new ClientException("Runtime mode " + existingMode + " already exists.");
			}
		}
		return modeName;
	}

	/**
	 * The dialog closes only after the insert succeeded; after an error it stays open with the
	 * name, so it can be corrected.
	 */
	private void insertNewMode() {
		GUI.setWaitCursor(this);
		try {
			final String modeName = getModeNameInUi();
			// This runs only after the name has passed, and it runs before the insert, so a zone
			// mismatch never reaches the server.
			ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), zone);
			caseDataClient.insertNewInfoMode(zone, instrumentId, modeName);

			final MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
			// The info folder is reloaded before the highlight so that the new mode's node already
			// exists to be selected.
			mainFrame.getTree().updateTreeNode(instrumentId, DesignerData.INFO_FOLDER);
			mainFrame.highlightInfoMode(instrumentId, modeName);
			dispose();
		} catch (final Exception ex) {
			// Validation, zone, insert and tree-refresh errors all land here, and the dialog stays
			// open with the typed name.
			GUI.notifyUser(ex, this);
		} finally {
			GUI.setDefaultCursor(this);
		}
	}
}
