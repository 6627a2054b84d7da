package edu.telravel.designer.client.surveymanager.dialogs;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.dialog.DesignerDialog;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import lombok.RequiredArgsConstructor;

/**
 * JDialog to manage e-mail addresses for automated e-mail mailings such as
 * post-process, IO mailings, etc. This dialog presents a list of e-mails
 * for editing, plus an entry for entering a new e-mail address.
 */
@ParametersAreNonnullByDefault
public final class ManageEmailDialog extends DesignerDialog {

    /** The dialog's text-named buttons. */
    private final JButton addButton = new GlassButton("Add"),
                          delButton = new GlassButton("Delete"),
                          applyButton = new GlassButton("Apply"),
                          cancelButton = new GlassButton("Cancel");

    /** Note that is displayed at the top of this dialog. */
    private final JLabel msgLabel = new JLabel("System super user, cohort owner and instrument super user may manage e-mail contacts below.\n");

    /** Field used to enter new e-mail address. */
    private final JTextField newAddressField = new JTextField();

    /** The data model for the list of e-mail addresses. */
    private final DefaultListModel<String> emailListModel = new DefaultListModel<>();

    /** Displays list of e-mail addresses. Users may select one to delete. */
    private final JList<String> emailList = new JList<>(emailListModel);

    /**
     * Set once in the constructor, before guiInit(). It decides whether Apply, Add, Delete and the
     * new-address field are wired up or disabled, and whether Cancel asks before discarding.
     */
    private final boolean userMayMakeChanges;

    /** The type of e-mail addresses being edited with this dialog. */
    @RequiredArgsConstructor
    public enum EmailType {
        PP_EMAILS("Post-Process"),
        IO_EMAILS("IO"),
        RESET_EMAILS("Reset");

        /**
         * Inserted into the dialog title. For example, PP_EMAILS gives "Case Post-Process E-mail
         * Management:".
         */
        final String title;
    }

    /** If user clicks apply button, this field holds the newly added address list. */
    private String emailString = null;

    /**
     * The addresses as parsed on open. Cancel compares the current list to this with List.equals,
     * so reordering alone also counts as a change.
     */
    private final List<String> origAddressList;

    /**
     * Returns null unless Apply stored a joined list before this read. Cancel, closing the window
     * and unprivileged users all leave it null.
     */
    public static String showDialog(final JFrame parent, final int instrumentId, final EmailType mailingType, final String emailString) {
        final ManageEmailDialog dialog = new ManageEmailDialog(parent, instrumentId, mailingType, emailString);
        CenterFrame.setCenter(dialog);
        return dialog.emailString;
    }

    /** Used only by factory method showDialog().
     * @param parent
     * @param iId
     * @param mailingType
     * @param emailString configuration field containing e-mail addresses
     */
    private ManageEmailDialog(final JFrame parent, final int iId, final EmailType mailingType, final String emailString) {
        super(parent, "Case " + mailingType.title + " E-mail Management:");
        // Must run before guiInit(), which enables or disables controls based on this flag.
        userMayMakeChanges = InstrumentStore.getUserInstrumentPrivLevel(iId).isAtLeast(PrivilegeLevel.INSTRUMENT_SUPER);
        guiInit();
        // Parsed on ',' only. Apply later joins with ", ", and each entry goes through NVL.nvlTrim
        // first.
        this.origAddressList = StringUtil.parseStringElements(emailString, ',');
        origAddressList.forEach(emailListModel::addElement);
    }

    /**
     * The button is already disabled for unprivileged users; this check guards the action itself
     * as well.
     */
    private void applyButtonAction() {
        if (!userMayMakeChanges) {
            JOptionPane.showMessageDialog(this, "Only system super users, cohort owners and instrument super users can change e-mail contacts.");
            return;
        }
        final List<String> newAddressList = getAddressListInUi();
        // Order follows the list on screen. For example, entries "a@x" and "b@y" are joined with
        // ", " as the separator.
        emailString = StringUtil.buildStringFromList(newAddressList, ", ");
        this.dispose();
    }

    private List<String> getAddressListInUi() {
        final int count = emailListModel.getSize();
        final List<String> newAddressList = new ArrayList<>(count);
        for (int i = 0; i < count; i++)
            newAddressList.add(NVL.nvlTrim(emailListModel.get(i)));

        return newAddressList;
    }

    private void addNewAddress() {
        String address = newAddressField.getText().trim();
        if (!address.isEmpty()) {
            if (address.indexOf('@') == -1)
                address += "@mail.example";
            // Exact, case-sensitive match after the suffix is added. A duplicate is not added, and
            // its text stays in the field.
            if (!emailListModel.contains(address)) {
                emailListModel.addElement(address);
                newAddressField.setText("");
            }
        } else
            newAddressField.requestFocusInWindow();
    }

    /**
     * Builds the GUI for this Dialog.
     */
    private void guiInit() {
        // Use a GridBagLayout to allow the list to grow when
        // the dialog is enlarged.
        final Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());

        final GridBagConstraints gbc = new GridBagConstraints();

        // Column 0 stacks label, field and list, because gridy stays RELATIVE while gridx is
        // fixed.
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.insets = new Insets(5, 5, 0, 0);
        contentPane.add(msgLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = .80f;
        newAddressField.setPreferredSize(new Dimension(500, 24));
        contentPane.add(newAddressField, gbc);

        emailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JScrollPane centerSP = new JScrollPane(emailList);
        // Only the list gets vertical weight, so extra height goes to it and not to the field.
        gbc.weighty = .80f;
        gbc.fill = GridBagConstraints.BOTH;
        centerSP.setPreferredSize(new Dimension(500, 250));
        contentPane.add(centerSP, gbc);        // center, sp w/ e-mail list

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0f;
        gbc.weighty = 0.0f;
        final Insets buttonMargin = new Insets(2, 2, 2, 2);
        gbc.insets = new Insets(5, 5, 0, 5);

        final Dimension addDelButtonSize = new Dimension(54, 24);
        gbc.gridx = 1;
        final Component spacer = Box.createGlue();
        // Glue sits beside the label row, so Add lines up with the field and Delete with the list.
        contentPane.add(spacer, gbc);          // one-cell height "glue" on 1st line

        addButton.setMargin(buttonMargin);
        GUI.setAllSizes(addButton, addDelButtonSize);

        contentPane.add(addButton, gbc);            // right button #1
        delButton.setMargin(buttonMargin);
        GUI.setAllSizes(delButton, addDelButtonSize);
        contentPane.add(delButton, gbc);            // right button #2

        final Dimension buttonSize = new Dimension(77, 27);
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        // Spans both columns, so the Apply/Cancel bar sits centered below everything.
        gbc.gridwidth = 2;
        gbc.insets = new Insets(0, 0, 0, 0);
        final JPanel applyCancelPanel = new JPanel();
        applyButton.setMargin(buttonMargin);
        GUI.setAllSizes(applyButton, buttonSize);
        applyCancelPanel.add(applyButton);               // bar of buttons
        cancelButton.setMargin(buttonMargin);
        GUI.setAllSizes(cancelButton, buttonSize);
        applyCancelPanel.add(cancelButton);              // bar of buttons
        contentPane.add(applyCancelPanel, gbc);

        if (userMayMakeChanges)
            applyButton.addActionListener(e -> applyButtonAction());
        else
            applyButton.setEnabled(false);

        // Ask User for confirmation on Cancel action, if he made any changes. (And made changes allowed.)
        cancelButton.addActionListener((final ActionEvent e) -> {
            // Only privileged users are asked, and only when the list differs from the original.
            // Otherwise the dialog closes at once.
            if (userMayMakeChanges && !getAddressListInUi().equals(origAddressList)
                    && !GUI.confirm("Changes will be lost. Discard changes?"))
                return;
            this.dispose();
        });

        if (userMayMakeChanges) {
            // Call new address method when user enters a new e-mail address.
            addButton.addActionListener(e -> addNewAddress());

            newAddressField.addActionListener(e -> addNewAddress());

            // Single selection mode means at most one row is removed per click.
            delButton.addActionListener(e -> {
                final int selectedRow = emailList.getSelectedIndex();
                if (selectedRow == -1)
                    JOptionPane.showMessageDialog(this, "Please select a row.");
                else
                    emailListModel.removeElementAt(selectedRow);
            });
        } else {
            addButton.setEnabled(false);
            newAddressField.setEditable(false);
            newAddressField.setEnabled(false);
            delButton.setEnabled(false);
        }

        pack();
        // The packed size becomes the floor: the dialog can grow but not shrink below its layout.
        this.setMinimumSize(this.getPreferredSize());
    }
}
