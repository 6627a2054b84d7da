/*
 * Runs a bulk update of one setting over many questions of an instrument. The constructor picks
 * the setting's panel, lays out the two-step form, and fills a read-only list with the questions
 * implied by the tree selection; for folders, sections and rosters it fetches those names from the
 * server. Run validates the chosen action and question source, asks for confirmation, closes the
 * dialog and hands a GlobalSettingTask to TaskExec. The task calls the panel's globalSetData,
 * refreshes the tree and reports any questions that failed.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.dialog.TextAreaDialog;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class GlobalSettingDialog extends DesignerDialog {

	private final JLabel header = new JLabel("A header place holder");
	private final JPanel centerPanel = new JPanel(new GridBagLayout());
	private final JPanel southPanel = new JPanel();

	private final JPanel step1Panel = new JPanel(new GridBagLayout());

	/**
	 * Created in setUiToUpdateType. guiInit and applyGlobalSetting both dereference it, so it must
	 * be set before either of them runs.
	 */
	private GlobalSettingPanel globalSettingPanel = null;


	//-- Step 1 items
	private final ButtonGroup selectedQuestionBG = new ButtonGroup();
	private final JRadioButton selectedQuexRB = new JRadioButton("Select question(s) from the CAPI tree", true);
	private final JTextArea selectedQuexArea = new JTextArea();
	private final JScrollPane selectedQuexScrollPane = new JScrollPane(selectedQuexArea);
	private final JRadioButton enteredQuexRB = new JRadioButton("Enter question name(s) below", false);
	private final JTextArea enteredQuexArea = new JTextArea();
	private final JScrollPane enteredQuexScrollPane = new JScrollPane(enteredQuexArea);

	private final JButton runButton = new JButton("Run");
	private final JButton cancelButton = new JButton("Cancel");

	/**
	 * Stays null when the instrument is not cached or the server fetch fails, and
	 * applyGlobalSetting then rejects a Run that uses the selection.
	 */
	private List<String> selectedQNameList;
	/**
	 * Rebuilt from the text area on each Run that uses typed names.
	 */
	private List<String> enteredQNameList;

	private final String cohortRoundInstrumentName;

	private final MainDesignerFrame mainFrame;

	private final int instrumentId;

	private final DesignerTreeNode parentNode;

	private final DesignerData nodeType;

	private final List<NameValuePair> selectedDataNvpList;

	private final GlobalSetting globalSetting;

	private final DesignerDataClient designerDataClient;

	private final GroupDataClient groupDataClient;

	private final GlobalSettingsClient globalSettingsClient;

	/**
	 *
	 * @param selectedDataNvp list of selected (id,name) Designer data, which is section (for instrument & section type), or roster (for roster type),
	 *                           or question (for question type)
	 */
	public GlobalSettingDialog(MainDesignerFrame mainFrame, int instrumentId, DesignerTreeNode parentNode, DesignerData nodeType, List<NameValuePair> selectedDataNvp, GlobalSetting globalSetting, GlobalSettingsClient globalSettingsClient, DesignerDataClient designerDataClient, GroupDataClient groupDataClient) {
		super(mainFrame, "Global Setting: " + StringUtil.upperFirstLetter(globalSetting.uiString));

		this.mainFrame = mainFrame;
		this.instrumentId = instrumentId;
		this.parentNode = parentNode;
		this.nodeType = nodeType;
		this.selectedDataNvpList = selectedDataNvp;
		this.globalSetting = globalSetting;

		this.globalSettingsClient = globalSettingsClient;
		this.designerDataClient = designerDataClient;
		this.groupDataClient = groupDataClient;


		InstrumentData instrumentData = InstrumentStore.getInstrumentData(this.instrumentId);
		// Produces an empty string when InstrumentStore has no entry for the id; otherwise
		// "cohort/round/instrument", which appears in the header.
		cohortRoundInstrumentName = instrumentData == null ? "" : instrumentData.getCohortName() + "/" + instrumentData.getRoundName() + "/" + instrumentData.getInstrumentName();


		// The order matters: guiInit sizes and borders globalSettingPanel, so setUiToUpdateType
		// must run first. A failure in any step is only logged, which can leave the dialog partly
		// built.
		try {
			setUiToUpdateType();
			guiInit();
			populateSelectQuexArea();
		}

		catch (Exception e) {
			GUI.log(e);
		}
	}



	/**
	 * Performs the update after the dialog is disposed. It shows the wait indicator over the
	 * dialog, applies the setting, refreshes the tree, and then shows either a completion message
	 * or a text dialog with one line per failed question.
	 */
	private class GlobalSettingTask implements Runnable {

		final JDialog dialog;

		final List<String> qNameList;

		private GlobalSettingTask(JDialog dialog, List<String> qNameList) {
			this.dialog = dialog;
			this.qNameList = qNameList;
		}

		@Override
		public void run() {
			try {
				PleaseWait.start(dialog, false);
				PleaseWait.setWaitMessage("Performing Global Updates<br>Please Wait");
				List<String> errorMsgList = globalSettingPanel.globalSetData(globalSettingsClient, qNameList);

				// Stopped here so the result dialogs appear without the wait indicator; the
				// finally block stops it again when an exception skips this line.
				PleaseWait.stop();

				// Only question-level selections reload the current tree node; folder, section and
				// roster selections do not.
				if (nodeType == DesignerData.QUESTION || nodeType == DesignerData.ROSTER_QUESTION) {
					mainFrame.reloadCurrentTreeNode();
				}

				if (globalSetting == GlobalSetting.QUESTION_TYPE) {
					// Question type changes are pushed to the tree under the parent node, queued
					// on the Swing event dispatch thread.
					SwingUtilities.invokeLater(() -> mainFrame.getTree().updateTreeNode(parentNode));
				}

				// A null or empty list from the panel means every question was updated.
				if (errorMsgList == null || errorMsgList.isEmpty()) {
					JOptionPane.showMessageDialog(mainFrame, "Global setting operation is complete.");
					return;
				}

				final StringBuilder sb = new StringBuilder(255);
				sb.append("Global setting operation is complete, except for the following question(s):\n\n");
				errorMsgList.forEach(msg -> sb.append(msg).append(ConstantValues.LINEFEED));
				sb.append("\n\n");
				sb.append("The error may be caused by invalid question names, question types, or duplicate values.");

				TextAreaDialog.showDialog(mainFrame, "Errors", "", sb.toString(), false, false);
			}

			catch (Exception ex) {
				GUI.notifyUser(ex, mainFrame);
			}

			finally {
				PleaseWait.stop();
			}
		}
	}


	/**
	 * The INTERESTQ and USERGUIDEQ panels take a server client in their constructors. Every other
	 * setting is instantiated from its enum panelClass.
	 */
	private void setUiToUpdateType() throws Exception {
		header.setText(StringUtil.html("<font size=4><b>" + globalSetting.uiString + " assignment for selected question(s) in<br>" + cohortRoundInstrumentName + ":<br><br></b></font>"));
		
		switch (globalSetting) {
			case INTERESTQ:
				globalSettingPanel = new GlobalSettingInterestQPanel(designerDataClient);
				break;

			case USERGUIDEQ:
				globalSettingPanel = new GlobalSettingUserGuideQPanel(groupDataClient);
				break;

			default:
				globalSettingPanel = globalSetting.panelClass.getConstructor().newInstance();
				break;
		}


		// Each panel's buildGUI shown here stores instrumentId and nodeType, and its globalSetData
		// later reads them.
		globalSettingPanel.buildGUI(instrumentId, nodeType);
	}


	/**
	 * Fills the read-only area with a header for the selection type, an exclusion note, and a
	 * numbered list of question names. If the instrument is not cached, it returns at once,
	 * leaving the area blank and selectedQNameList null.
	 */
	private void populateSelectQuexArea() {
		final InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
		if (instrumentData == null) {
			return; // instrument name cannot be obtained from the cache
		}

		String resultHeader = null;

		// Only folder, section, roster and question node types are accepted. Any other type
		// throws, the constructor catches and logs it, and the list area stays empty.
		switch (nodeType) {
			case INSTRUMENT:
			case SECTION_FOLDER:
				if (globalSetting == GlobalSetting.DEFAULTNEXTQ) {
					resultHeader = "All questions in the instrument are selected.";
				}

				else {
					resultHeader = "All questions and roster questions in the instrument are selected.";
				}

				break;

			case ROSTER_FOLDER:
				resultHeader = "You selected all roster questions in the instrument.";
				break;

			case SECTION:
				resultHeader = "The following questions in the section(s) are selected.";
				break;

			case ROSTER:
				resultHeader = "You selected the following questions in the roster(s).";
				break;

			case QUESTION:
				resultHeader = "You selected the following questions.";
				break;

			case ROSTER_QUESTION:
				resultHeader = "You selected the following roster questions.";
				break;

			default:
				throw new UnsupportedOperationException("Unsupported selectionion type " + nodeType);
		}

		// The ids of the selected nodes are used only for the server fetch below.
		final List<Integer> idList = ListUtil.getValueList(selectedDataNvpList);

		// Folder, section and roster selections are expanded into question names by the server
		// using their ids. Question nodes already carry their names. If the fetch fails, the error
		// is shown to the user, the list stays null, and the "no selected question" text is shown.
		if (nodeType != DesignerData.QUESTION && nodeType != DesignerData.ROSTER_QUESTION) {
			try {
				selectedQNameList = globalSettingsClient.getAllQNameList(instrumentId, globalSetting == GlobalSetting.DEFAULTNEXTQ, nodeType, idList);
			}

			catch (Exception ex) {
				GUI.log(ex);
				GUI.notifyUser(ex, mainFrame);
			}
		}

		else {
			selectedQNameList = ListUtil.getNameList(selectedDataNvpList);
		}

		final StringBuilder msg = new StringBuilder();
		msg.append(resultHeader);
		msg.append(ConstantValues.LINEFEED);

		// The default-next-question setting gets no exclusion note, matching its "All questions"
		// header for folder selections.
		if (globalSetting != GlobalSetting.DEFAULTNEXTQ) {
			msg.append("(Dummy, roster-present-only, roster-add-line, roster-delete-line \n");
			msg.append("and roster-edit-line questions are not included.)");
			msg.append(ConstantValues.LINEFEED);
		}

		if (selectedQNameList != null && !selectedQNameList.isEmpty()) {
			final int myLength = selectedQNameList.size();

			for (int i = 0; i < myLength; i++) {
				msg.append(ConstantValues.LINEFEED);

				// Pads each number so the periods line up. Example: with 12 names,
				// Integer.toString(13) has 2 digits, so item 1 gets one leading space (" 1. ") and
				// item 10 gets none ("10. ").
				final int skipLength = Integer.toString(myLength + 1).length() - Integer.toString(i + 1).length();
				msg.append(" ".repeat(skipLength));
				msg.append(i + 1).append(". ");
				msg.append(selectedQNameList.get(i));
			}
		}

		else {
			msg.append("There is no selected question.\n");
			msg.append("Please select again or enter question names below.");
		}

		selectedQuexArea.setText(msg.toString());
	}


	/**
	 * Checks the input in a fixed order: question type data first, then the overwrite/append
	 * choice, then the question source. Each problem throws a ClientException whose message the
	 * catch shows to the user while the dialog stays open.
	 */
	private void applyGlobalSetting() {
		final boolean selectQnameFlag = selectedQuexRB.isSelected();
		final boolean overwriteFlag = globalSettingPanel.getOverwriteFlag();
		final boolean appendFlag = globalSettingPanel.getAppendFlag();

		final String enteredQNameString = enteredQuexArea.getText().trim();

		try {
			// Any exception from checkData stops the Run before the other checks.
			if (globalSetting == GlobalSetting.QUESTION_TYPE) {
				((GlobalSettingQTypePanel) globalSettingPanel).checkData();
			}

			// Default next question and question type have no action choice. The other settings
			// require one, and the message names "append" for INTERESTQ and USERGUIDEQ and
			// "missing values only" for the rest.
			if (globalSetting != GlobalSetting.DEFAULTNEXTQ && globalSetting != GlobalSetting.QUESTION_TYPE) {
				if (!overwriteFlag && !appendFlag) {
					if (globalSetting == GlobalSetting.INTERESTQ || globalSetting == GlobalSetting.USERGUIDEQ) {
						throw new ClientException("Do you want to overwrite the existing data or append a new entry? \nPlease select an action first.");
					}

					else {
						throw new ClientException("Do you want to overwrite the existing data or only apply to records with missing values? \nPlease select an action first.");
					}
				}
			}

			if (selectQnameFlag) {
				if (selectedQNameList == null || selectedQNameList.isEmpty()) {
					throw new ClientException("Please select questions from the CAPI tree or enter question names in the text area.");
				}
			}

			else {
				if (enteredQNameString.isEmpty()) {
					throw new ClientException("Please enter question names in the text area.");
				}

				// The trimmed text is split on newlines, and only empty lines are dropped. For
				// example, "A\n\nB" yields [A, B], while a line holding only spaces is kept as
				// typed.
				final String[] qnameArray = enteredQNameString.split("\n");
				enteredQNameList = new ArrayList<>(qnameArray.length);

				for (String qname: qnameArray) {
					if (qname != null && !qname.isEmpty()) {
						enteredQNameList.add(qname);
					}
				}
			}

			final String additionalInfo = "If you want to update question(s) you have entered, please click on 'Enter question names below' radio button.\n";
			// The hint about the other radio button appears only when the selection is used but
			// the trimmed typed text is longer than one character. The overwrite warning is added
			// only when overwrite is chosen.
			final String confirmMsg = (!selectQnameFlag ? "" : (enteredQNameString.length() > 1 ? additionalInfo : "")) + "Do you want to continue the global setting operation on the " + (selectQnameFlag ? "selected" : "entered") + " questions?\n" + (overwriteFlag ? "Your existing data will be overwritten." : "");

			if (!GUI.confirm(confirmMsg, "WARNING", this)) {
				return;
			}

			final List<String> qNameList = selectQnameFlag ? selectedQNameList : enteredQNameList;
			// Disposal happens only after every check and the confirmation pass, so any earlier
			// failure leaves the dialog open for correction.
			dispose();

			TaskExec.execute(new GlobalSettingTask(this, qNameList));
		}

		catch (Exception ex) {
			GUI.notifyUser(ex, this);
		}
	}




	private void guiInit() {
		setSize(new Dimension(550,650));
		setPreferredSize(new Dimension(500,650));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		centerPanel.add(step1Panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The panel's height is fixed at 225, and its row has weighty 0, so all extra vertical
		// space goes to step 1, split evenly between its two text areas at weighty 0.5 each.
		globalSettingPanel.setPreferredSize(new Dimension(4, 225));
		globalSettingPanel.setMinimumSize(new Dimension(4, 225));
		centerPanel.add(globalSettingPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The button group makes the two question sources mutually exclusive; applyGlobalSetting
		// reads only selectedQuexRB to decide which one applies.
		selectedQuestionBG.add(selectedQuexRB);
		selectedQuestionBG.add(enteredQuexRB);

		selectedQuexArea.setEditable(false);

		final Border myBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		final Font titleFont = new Font("Dialog", Font.BOLD, 14);

		final TitledBorder step1Title = BorderFactory.createTitledBorder(myBorder, "Step 1: Question selection", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, titleFont, Color.black);
		final TitledBorder step2Title = BorderFactory.createTitledBorder(myBorder, "Step 2: Action selection", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, titleFont, Color.black);
		step1Panel.setBorder(step1Title);
		globalSettingPanel.setBorder(step2Title);

		step1Panel.add(selectedQuexRB, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		step1Panel.add(selectedQuexScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 5), 0, 0));
		step1Panel.add(enteredQuexRB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		step1Panel.add(enteredQuexScrollPane, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 5), 0, 0));

		runButton.setMargin(new Insets(2,2,2,2));
		cancelButton.setMargin(new Insets(2,2,2,2));

		runButton.setPreferredSize(new Dimension(60, 25));
		cancelButton.setPreferredSize(new Dimension(60, 25));


		getContentPane().add(southPanel, BorderLayout.SOUTH);
		southPanel.add(runButton, null);
		southPanel.add(cancelButton, null);

		runButton.addActionListener(ae -> applyGlobalSetting());

		cancelButton.addActionListener(ae -> dispose());
	}


}
