package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog showing a text area for viewing or editing a String value. An optional character
 * limit can be applied to the text area.
 */
public class TextAreaDialog extends JDialog implements ActionListener {
	
	// Use NO_LIMIT to allow unlimited characters
	public static final int NO_LIMIT = 0;

	private static final String OK = "OK";
	
	private final JTextArea textArea;
	private String value;
	
	
	/**
	 * Create a modal dialog containing an editable, empty text area.
	 * 
	 * @param owner		Owner of the JDialog
	 * @param message	Message to be shown in the dialog
	 * @param title		Title of the dialog
	 * 
	 * @return The edited text, or the initial text if the user canceled
	 */
	public static String showDialog(final Frame owner,
			final String message, final String title) {
		return showDialog(owner, message, title, "");
	}
	
	/**
	 * Create a modal dialog containing an editable text area with no character limit.
	 * 
	 * @param owner			Owner of the JDialog
	 * @param message		Message to be shown in the dialog
	 * @param title			Title of the dialog
	 * @param initialText	Initial text to show in the text area
	 * 
	 * @return The edited text, or the initial text if the user canceled
	 */
	public static String showDialog(final Frame owner, 	final String message,
			final String title, final String initialText) {
		return showDialog(owner, message, title, initialText, true, true);
	}

	/**
	 * Create a modal dialog containing a text area with no character limit.
	 * 
	 * @param owner			Owner of the JDialog
	 * @param message		Message to be shown in the dialog
	 * @param title			Title of the dialog
	 * @param initialText	Initial text to show in the text area
	 * @param allowEditing	Whether or not to allow editing of the text inside the dialog
	 * @param wrapText		Whether or not words will wrap to the next line in the textArea
	 * 
	 * @return The edited text, or the initial text if the user canceled
	 */
	public static String showDialog(final Frame owner, 	final String message,
			final String title, final String initialText,
			final boolean allowEditing, final boolean wrapText) {
		return showDialog(owner, message, title, initialText, NO_LIMIT, allowEditing, wrapText);
	}

	
	/**
	 * Create a modal dialog containing a text area that only allows characters to be added if
	 * the total number of characters in the text area does not exceed the given limit.
	 * 
	 * @param owner			Owner of the JDialog
	 * @param message		Message to be shown in the dialog
	 * @param title			Title of the dialog
	 * @param initialText	Initial text to show in the text area
	 * @param characterLimit	Maximum length of allowable text. Use NO_LIMIT for no limit.
	 * @param allowEditing	Whether or not to allow editing of the text inside the dialog
	 * @param wrapText		Whether or not words will wrap to the next line in the textArea
	 * 
	 * @return The edited text, or the initial text if the user canceled
	 */
	public static String showDialog(final Frame owner, 	final String message, final String title,
			final String initialText, final int characterLimit,
			final boolean allowEditing, final boolean wrapText) {
		TextAreaDialog dialog = new TextAreaDialog(owner, message, title, initialText, characterLimit, allowEditing, wrapText);
		dialog.setVisible(true);
		return dialog.value;
	}
	

	private TextAreaDialog(final Frame owner, final String message, final String title,
			final String initialText, final int characterLimit, final boolean allowEditing,
			final boolean wrapText) {
		super(owner, title, true);

		Insets insets = new Insets(5, 5, 5, 5);
		// Adjust button size
		Dimension buttonSize = new Dimension(55, 24);
		JButton saveButton = new GlassButton(OK);
		saveButton.setActionCommand(OK);
		saveButton.addActionListener(this);
		saveButton.setMargin(insets);
		saveButton.setPreferredSize(buttonSize);
		getRootPane().setDefaultButton(saveButton);

		// Initialize textArea, limiting its characters only if a limit is given
		textArea = new JTextArea();
		if (characterLimit > 0) {
			textArea.setDocument(new LimitCharactersDocument(characterLimit));
		}
		textArea.setLineWrap(wrapText);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(allowEditing);
		textArea.setText(initialText);
		PopupListener.register(textArea);
		
		value = initialText;
		
		// Create GUI
		JPanel mainPanel = new JPanel(new GridBagLayout());
		JScrollPane scrollPane = new JScrollPane(textArea);
		if (message != null && !message.isEmpty()) {
			JLabel messageLabel = new JLabel(message);
			messageLabel.setLabelFor(textArea);
			mainPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		}
		mainPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));

		// Panel at bottom
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		JCheckBox wrapTextCheckBox = new JCheckBox("Wrap text", wrapText);
		wrapTextCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				textArea.setLineWrap(wrapTextCheckBox.isSelected());
			}
		});
		bottomPanel.add(wrapTextCheckBox, gbc);

		// Center the buttons panel
		JPanel buttonPanel = new JPanel();
		gbc.weightx = 0.5;
		gbc.anchor = GridBagConstraints.CENTER;
		buttonPanel.add(saveButton);
		if (allowEditing) {
			// If text editable, buttons should be cancel & save
			JButton cancelButton = new GlassButton("Cancel");
			cancelButton.addActionListener(this);
			cancelButton.setMargin(insets);
			cancelButton.setPreferredSize(buttonSize);
			buttonPanel.add(cancelButton);
		}
		// Keep the buttons from shrinking below their preferred size
		buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
		bottomPanel.add(buttonPanel, gbc);

		// Filler to provide some blank space to the right of the center buttons
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.LINE_END;
		JComponent filler = new JPanel();
		filler.setPreferredSize(wrapTextCheckBox.getPreferredSize());
		bottomPanel.add(filler, gbc);

		// Create layout and add panels
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(mainPanel, BorderLayout.CENTER);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		setMinimumSize(new Dimension(550, 400));
		setLocationRelativeTo(owner);
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (OK.equals(e.getActionCommand())) {
			value = textArea.getText();
		}
		// If any button is pressed, function is done.
		setVisible(false);
		dispose();
	}
}
