/*
 * Wraps a caller-supplied JList in a modal dialog made by JOptionPane, with custom Ok and Cancel
 * buttons in place of the standard options. Build it, optionally register a callback with setOnOk,
 * then call show. Ok runs the callback with the button's event and then disposes the dialog, while
 * Cancel only disposes. The callback must read the selection from the JList itself.
 */
package edu.telravel.designer.client.customComponent.dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The ListDialog class opens a dialog with a JList to choose from
 */
public class ListDialog {

    private final JDialog dialog;
    @Nullable
    private ActionListener okEvent;

    public ListDialog(final String message, final JList<?> listToDisplay) {
        final JButton okButton = new JButton("Ok");
        final JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(this::handleOkButtonClick);
        cancelButton.addActionListener(this::handleCancelButtonClick);

        // The cast requires the list's renderer to be a DefaultListCellRenderer; any other
        // renderer type throws ClassCastException here.
        final DefaultListCellRenderer renderer = (DefaultListCellRenderer) listToDisplay.getCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.LEFT); // left-aligned cell data

        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel(message), BorderLayout.NORTH );

        final JScrollPane jScrollPane = new JScrollPane(listToDisplay);
        panel.add(jScrollPane, BorderLayout.CENTER);

        // Because the options are plain buttons, JOptionPane does not close the dialog when they
        // are clicked, so both handlers dispose it themselves.
        final JOptionPane optionPane = new JOptionPane(panel);
        optionPane.setOptions(new Object[] {okButton, cancelButton});
        dialog = optionPane.createDialog("Select option");
    }

    /**
     * Only the last listener set is kept; with none set, Ok behaves like Cancel.
     */
    public void setOnOk(final ActionListener event) {
        okEvent = event;
    }

    private void handleOkButtonClick(final ActionEvent e) {
        if (okEvent != null)
            okEvent.actionPerformed(e);

        dispose();
    }

    private void handleCancelButtonClick(final ActionEvent e) {
        dispose();
    }

    /**
     * Show the dialog
     */
    public void show() {
        dialog.setVisible(true);
    }


    private void dispose() {
        dialog.dispose();
    }

}
