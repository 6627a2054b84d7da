/*
 * A modal dialog in which the user pastes plain-text questions or picks and sends them to the
 * server in one upload. The constructor records the target: the instrument and, for questions, the
 * section and the question number to insert after. guiInit chooses the title, button label and
 * template help from the data type. The load button sends the trimmed text through UploadClient,
 * refreshes the affected tree node in the main frame and appends the server's reply, or a stack
 * trace, to the message pane. For any type other than QUESTION or PICK the title and help are
 * empty, and loading only prints the start and end markers.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.UploadClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.exceptions.Exceptions;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class UploadDataDialog extends JDialog {

	private final JPanel contentPane = new JPanel(new BorderLayout());
	private final JSplitPane jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	private final JPanel northPanel = new JPanel(new BorderLayout());
	private final JLabel infoLabel = new JLabel();

	private final JTextArea textArea = new JTextArea();
	private final JScrollPane textPanel = new JScrollPane(textArea);

	private final JPanel buttonPanel = new JPanel();
	/**
	 * The label "Loading..." is replaced in guiInit with the type-specific title.
	 */
	private final JButton loadButton = new JButton("Loading...");
	private final JButton exitButton = new JButton("Exit");

	private final JTextArea msgArea = new JTextArea();
	private final JScrollPane msgPane = new JScrollPane(msgArea);

	/**
	 * Only QUESTION and PICK are acted on in guiInit and loadButtonAction.
	 */
	private final DesignerData uploadDataType;
	private final int instrumentId;
	private final int sectionId;
	private final int previousQNum;

	private final UploadClient uploadClient = new UploadClient();

	/**
	 * The dialog is owned by the main frame's single instance. If building the GUI fails, the
	 * exception text is also written into the message area, so it shows in the dialog itself as
	 * well as in the log.
	 */
	public UploadDataDialog(final DesignerData uploadDataType, final int instrumentId,
			final int sectionId, final int previousQNum, final String infoMsg) {
		super(MainFrame.getINSTANCE());

		this.instrumentId = instrumentId;
		this.uploadDataType = uploadDataType;
		this.sectionId = sectionId;
		this.previousQNum = previousQNum;
		this.infoLabel.setText(infoMsg);

		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
			msgArea.append(ex.toString());
			msgArea.append("\n\n");
		}
	}

	private void guiInit() {

		this.setModal(true);
		this.setSize(new Dimension(800, 700));
		this.setMinimumSize(new Dimension(800, 700));
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(jSplitPane, BorderLayout.CENTER);

		String title = "";
		String helpText = "";
		// The help text goes into the message pane and shows the input format the upload expects;
		// the user types into textArea, not into this pane.
		if (this.uploadDataType == DesignerData.QUESTION) {
			title = "Loading Questions";
			helpText = "-----------------------  Template of a question text file  ------------------------\nIt requires at least 3 blank lines between 2 questions. Each question contains question name, question text and other optional data. \nFirst line contains question name and optional data (question type, hardmin, harmax, mask etc), starting from second line will be question text. An example of how the file looks like\n\nQ1A. \nWhat language would you like to see the next question in?\n\n\nQ2 \nWelcome to the survey.\n\n\nQ5. QTYPE:DATE, MASK:MDY, HARDMIN:01311990, HARDMAX:12312014\n What is your birthday?--------------------------------------------------------------------------------------------\n\n";
		} else if (this.uploadDataType == DesignerData.PICK) {
			title = "Loading Picks";
			helpText = "-----------------------  Template of a pick file  ------------------------\nIt requires at least 3 blank lines between 2 picks. Each pick  contains pick Name, pick value and pick text." +
					"An example of how the file looks like\n\nPick1.\n1. English (there is a period between pick value and pick text)\n2 Chinese (there is a blank space between pick value and pick text)\n3. Spanish.\n\n\nPick2 (pick name may or may not end with period)  \n1. Yes\n2. No\n--------------------------------------------------------------------------------------------\n\n";
		}

		// Then set GUI elements
		this.setTitle(title);
		this.loadButton.setText(title);

		msgArea.setLineWrap(true);
		msgArea.setWrapStyleWord(true);

		msgArea.setText(helpText);
		textPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		textPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		msgPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		msgPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		contentPane.add(northPanel, BorderLayout.NORTH);
		contentPane.add(textPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		msgPane.setBorder(BorderFactory.createTitledBorder("Message"));

		jSplitPane.add(contentPane, JSplitPane.TOP);
		jSplitPane.add(msgPane, JSplitPane.BOTTOM);
		// The divider starts at 380 pixels, splitting the 700-pixel-high dialog between the input
		// area on top and the message log below.
		jSplitPane.setDividerLocation(380);
		jSplitPane.setDividerSize(10);
		jSplitPane.setOneTouchExpandable(true);

		northPanel.add(infoLabel);

		buttonPanel.add(loadButton);
		buttonPanel.add(exitButton);

		loadButton.addActionListener(e -> loadButtonAction());
		exitButton.addActionListener(e -> dispose());
	}

	private void loadButtonAction() {

		// It happens on both question and pick upload screens
		final String uploadString = textArea.getText().trim();
		msgArea.append("\n");
		msgArea.append("*** Loading starts ***");
		msgArea.append("\n");

		String msg = "";
		// The wait cursor is reset in finally, so a failed upload does not leave the dialog
		// showing a busy cursor.
		GUI.setWaitCursor(this);
		try {
			if (this.uploadDataType == DesignerData.QUESTION) {
				msg = uploadClient.uploadQuexDataWithPrimaryQText(instrumentId, sectionId, previousQNum, uploadString);
				// After a question upload the section node is refreshed to show the new questions.
				// After a pick upload the pick folder is refreshed, with -1 as its id.
				MainFrame.getINSTANCE().getTree().updateTreeNode(instrumentId, DesignerData.SECTION, sectionId);
			} else if (this.uploadDataType == DesignerData.PICK) {
				msg = uploadClient.uploadPicks(instrumentId, uploadString);
				MainFrame.getINSTANCE().getTree().updateTreeNode(instrumentId, DesignerData.PICK_FOLDER, -1);
			}
		} catch (final Exception ex) {
			GUI.log(ex);
			// On failure the full stack trace replaces the server message, so it is printed
			// between the start and end markers.
			msg = Exceptions.generateStackTraceString(ex);
		} finally {
			GUI.setDefaultCursor(UploadDataDialog.this);
		}

		msgArea.append(msg);
		msgArea.append("*** Loading is complete ***");
		msgArea.append("\n");
		// The caret is moved to the end so the message pane scrolls to the newest output.
		msgArea.setCaretPosition(msgArea.getDocument().getLength());
	}
}
