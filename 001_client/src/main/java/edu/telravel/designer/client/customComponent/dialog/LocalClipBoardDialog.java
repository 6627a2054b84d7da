/*
 * Offers a dialog with an editable text area whose contents, on OK, are trimmed, turned into
 * DesignerObject records by the supplied parser, and handed to the supplied consumer. OK then
 * clears the text and disposes the dialog, while Cancel only disposes it. If building the
 * interface fails, the error is shown to the user and the dialog is disposed inside the
 * constructor.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.parser.DesignerObjectParser;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Local clipboard manager for data input
 */
public class LocalClipBoardDialog<DO extends DesignerObject> extends JDialog {
    private final JLabel messageLabel = new JLabel();
    private final JTextArea dataArea = new JTextArea();
    private final JScrollPane dataPanel = new JScrollPane(dataArea);
    private final JPanel buttonPanel = new JPanel();

    private final JButton loadButton = new GlassButton("OK");
    private final JButton cancelButton = new GlassButton("Cancel");

    /**
     * Both are supplied by the caller and used only when OK is pressed: the parser turns the whole
     * text into a list, and the consumer receives that list.
     */
    private final DesignerObjectParser<DO> recordParser;
    private final Consumer<List<DO>> parseResultsAction;

    /**
     * Constructor for LocalClipBoardDialog.
     *
     * @param recordParser the record parser to parse clip board
     * @param parseResultsAction the action to deal with parsed result
     */
    public LocalClipBoardDialog(final DesignerObjectParser<DO> recordParser,
            final Consumer<List<DO>> parseResultsAction) {
        super();
        this.recordParser = recordParser;
        this.parseResultsAction = parseResultsAction;
        // A failure here is reported and the dialog disposed, but the constructor still returns
        // normally, so the caller gets an instance that has already been disposed.
        try {
            guiInit();
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        } catch (Exception e) {
            GUI.notifyUser(e);
            dispose();
        }
    }

    private void guiInit() {
        setTitle("Local clipboard");
        setSize(300, 300);
        messageLabel.setText("Content in the clipboard. You may edit in the text area.");
        getContentPane().add(messageLabel, BorderLayout.NORTH);

        dataPanel.setPreferredSize(new Dimension(300, 250));
        dataPanel.setBorder(BorderFactory.createTitledBorder("Data in clipboard"));
        getContentPane().add(dataPanel, BorderLayout.CENTER);

        // If parsing or the consumer throws, the rest of this listener does not run, so the text
        // is neither cleared nor the dialog disposed and the user's input remains.
        loadButton.addActionListener(e -> {
            final List<DO> loadedRecords = getRecordsFromTextArea();
            parseResultsAction.accept(loadedRecords);

            dataArea.setText("");
            dispose();
        });

        cancelButton.addActionListener(e -> dispose());

        // Both buttons get the same fixed 52x24 preferred size so they line up in the flow layout.
        final Dimension buttonSize = new Dimension(52, 24);
        loadButton.setPreferredSize(buttonSize);
        cancelButton.setPreferredSize(buttonSize);

        buttonPanel.add(loadButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    private List<DO> getRecordsFromTextArea() {
        // Trimming drops leading and trailing whitespace, such as a trailing newline from a paste,
        // before the parser sees the text.
        return recordParser.parseList(dataArea.getText().trim());
    }
}
