/*
 * Builds and centers an error dialog that shows an icon, an HTML-formatted message and, when a
 * Throwable is given, a collapsible stack trace. The displayMessage overloads choose the owner
 * window and hand the empty dialog to buildDialog, which lays it out in three GridBag rows: the
 * icon and message, the hidden trace panel, and the buttons. The details button toggles the trace
 * and resizes the dialog to fit.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Reusable class that makes an error dialog, modal by default.
 * <p>
 * Native Java Dialog creation is fairly verbose.  This will create a message box with the passed parameters.
 */
public class ErrorDialog {
    /**
     * Only static methods are offered, so no instances are created.
     */
    private ErrorDialog() {
    }

    /**
     * Defaults to a modal dialog.
     */
    public static void displayMessage(final Component parent, final String title, final String message, final Throwable th) {
        ErrorDialog.displayMessage(parent, title, message, th, true);
    }

    public static void displayMessage(final Component parent, final String title, final String message, final Throwable th, final boolean modal) {
        JDialog dialog;

        // A Frame or Dialog parent becomes the owner; any other component, including null, gives
        // an ownerless dialog.
        if (parent instanceof Frame) {
            dialog = new JDialog((Frame) parent, title, modal);
        } else if (parent instanceof Dialog) {
            dialog = new JDialog((Dialog) parent, title, modal);
        } else {
            dialog = new JDialog((Frame) null, title, modal);
        }

        buildDialog(dialog, message, th);
        CenterFrame.setCenter(dialog);
    }

    private static void buildDialog(final JDialog dialog, final String message, final Throwable th) {
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        //setup basic layout
        Container pane = dialog.getContentPane();
        pane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 0, 5);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        // Row 0: the error icon sits in column 0, anchored top-left, and the message label takes
        // column 1 with all horizontal weight.
        JLabel ico = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
        pane.add(ico, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JLabel messageLabel = new JLabel(GUI.getHtmlFormattedErrorMessage(message));
        pane.add(messageLabel, gbc);

        // Row 1 spans both columns, fills both ways and takes all vertical weight, so the stack
        // trace absorbs any extra height.
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        //add the stack trace.
        JPanel detailPanel = new JPanel(new BorderLayout());

        StringWriter stackTraceWriter = new StringWriter();

        // With no Throwable the writer stays empty, so neither the details panel nor its toggle
        // button is added.
        if (th != null) {
            th.printStackTrace(new PrintWriter(stackTraceWriter, true));
        }

        // Tabs in the trace are replaced by two spaces each.
        String detailText = stackTraceWriter.toString().replace("\t", "  ");
        if (!detailText.isEmpty()) {
            JTextArea detailTextArea = new JTextArea(detailText);
            detailTextArea.setMargin(new Insets(2, 3, 2, 3));
            detailTextArea.setFont(new Font("Arial", Font.PLAIN, 11));
            detailTextArea.setEditable(false);

            JScrollPane detailScrollPane = new JScrollPane(detailTextArea);
            detailPanel.add(detailScrollPane, BorderLayout.CENTER);
            // The trace starts hidden and is revealed only through the details button.
            detailPanel.setVisible(false);

            pane.add(detailPanel, gbc);
        }

        // The last row keeps the two-column span and anchors the buttons to the bottom-right
        // without stretching them.
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.LAST_LINE_END;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0.01;

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

        if (!detailText.isEmpty()) {
            JButton detailButton = new GlassButton("Show Details");
            detailButton.addActionListener(e -> {
                detailPanel.setVisible(!detailPanel.isVisible());
                detailButton.setText(detailPanel.isVisible() ? "Hide Details" : "Show Details");

                // resize the dialog so the content pane fits its new preferred size
                Dimension delta = new Dimension(dialog.getWidth() - pane.getWidth(), dialog.getHeight() - pane.getHeight());

                Dimension panePrefSize = pane.getPreferredSize();
                Dimension newDialogSize = new Dimension(panePrefSize.width + delta.width, panePrefSize.height + delta.height);

                dialog.setSize(newDialogSize);
            });
            buttonPanel.add(detailButton);
        }

        JButton closeButton = new GlassButton("Close");
        // Closing disposes the dialog, just as the window's own close action does under
        // DISPOSE_ON_CLOSE.
        closeButton.addActionListener(e -> dialog.dispose());
        buttonPanel.add(closeButton);

        pane.add(buttonPanel, gbc);
    }


}
