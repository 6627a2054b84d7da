/*
 * A dialog for system super users that lists users who hold assigned permissions and lets them
 * delete some. showDialog checks the privilege, fetches the list on a background GuiTask and
 * builds the dialog only when the fetch succeeds. Delete User removes a row from the table model
 * only; nothing reaches the server until Apply. Apply compares the list given at construction with
 * the rows left in the table, asks for confirmation and sends the missing names to DeleteClient in
 * one call. Cancel, or Apply with nothing removed, closes the dialog without a server call.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.datastore.ClientCurrentUser;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class UserManagerDialog extends JDialog {

	private final ListTableModel<String> userTableModel = new ListTableModel<>("User Name");
	private final JTable userTable = new JTable(userTableModel);

	private final DeleteClient deleteClient;
	/**
	 * The list received from the server, kept as the baseline against which removed rows are found
	 * when Apply is pressed.
	 */
	private final List<String> originalUserList;

	/**
	 * Users who are not system super users get a notice and no server call. The user list is
	 * fetched off the event thread while a please-wait status is shown.
	 */
	public static void showDialog(final SuperDataClient superDataClient, final DeleteClient deleteClient) {

		if (!ClientCurrentUser.isSystemSuper()) {
			GUI.notifyUser("You do not have privileges to work on 'User Management'.\nThis menu item is for system super users only.");
			return;
		}

		GuiTask.issueTask(MainFrame.getINSTANCE(), true, new GuiTask<List<String>>() {
			@Override
			protected List<String> doInBackground() throws Exception {
				PleaseWait.addStatusMessage("Fetching user data");
				return superDataClient.getUsersWithAssignedPermissions();
			}

			@Override
			protected TaskMessage done(final TaskResult<List<String>> result) {
				if (result.success()) {
					final UserManagerDialog userManagerDialog = new UserManagerDialog(MainFrame.getINSTANCE(), deleteClient,
							result.value());
					CenterFrame.setCenter(userManagerDialog);
				} else {
					return super.done(result);
				}
				return NO_MESSAGE;
			}

		});
	}

	private UserManagerDialog(final JFrame parent, final DeleteClient deleteClient,
			final List<String> userList) {
		super(parent);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.deleteClient = deleteClient;
		this.originalUserList = userList;

		userTableModel.setDataList(userList);

		try {
			guiInit();
		} catch (final Exception e) {
			GUI.log(e);
		}
	}

	/**
	 * For example, with an original list of [a, b, c] and [a, c] left in the table, the deleted
	 * list is [b]. If nothing was removed, the dialog simply closes.
	 */
	private void checkAndSaveChanges() {
		List<String> userInUiList = userTableModel.getDataList();

		// Users in the original list that were removed in the UI
		List<String> deletedUserList = originalUserList.stream()
				.filter(origUserName -> !userInUiList.contains(origUserName))
				.collect(Collectors.toList());

		if (deletedUserList.isEmpty()) {
			dispose();
			return;
		}

		// Ask user to confirm the data
		StringBuilder confirmMsg = new StringBuilder(256);

		if (confirmMsg.isEmpty()) {
			confirmMsg.append("Are you sure that you want to delete following user(s): \n");
		} else {
			confirmMsg.append("\nAnd delete following user(s): \n");
		}
		confirmMsg.append(StringUtil.buildStringFromList(deletedUserList, "\n"));

		// If the user declines, the dialog stays open with the removed rows still gone, so Apply
		// can be pressed again.
		if (!GUI.confirm(confirmMsg, UserManagerDialog.this))
			return;

		// Save to server
		try {
			// The dialog closes only after the delete call returns. On an exception the user is
			// told and the dialog stays open for another try.
			deleteClient.deleteDesignerUsers(deletedUserList);

			dispose();
		} catch (final Exception ex) {
			GUI.notifyUser(ex, UserManagerDialog.this);
		}
	}

	private void removeUser() {
		// With no row selected (-1), the user is asked to pick one and nothing is removed.
		int deleteRowIndex = userTable.getSelectedRow();

		if (deleteRowIndex < 0) {
			GUI.notifyUser("Please select one user name.", UserManagerDialog.this);
			return;
		}

		String deleteItem = NVL.nvlObj(userTableModel.getValueAt(deleteRowIndex, 0));

		// A confirmation is asked only for a non-empty name. A row whose value NVL turns into an
		// empty string is removed without asking.
		if (!deleteItem.isEmpty()
				&& !GUI.confirm("Are you sure you want to delete this user name?", "WARNING",
						UserManagerDialog.this)) {
			return;
		}

		// The view index is converted to a model index, so the right row is removed even if the
		// table is sorted or filtered.
		userTableModel.removeRow(userTable.convertRowIndexToModel(deleteRowIndex));

		userTable.clearSelection();
	}

	private void guiInit() {
		this.setTitle("User Management");
		this.setSize(new Dimension(320, 450));

		// Top msg label
		JLabel topMessage = new JLabel(
				"Deleting a user revokes all permissions previously assigned to him or her.");

		userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// User table part
		JScrollPane userScrollPane = new JScrollPane(userTable);
		userScrollPane.setPreferredSize(new Dimension(300, 400));

		// Apply/Cancel/Delete buttons panel
		final JButton applyButton = new GlassButton("Apply");
		final JButton cancelButton = new GlassButton("Cancel");
		final JButton deleteButton = new GlassButton("Delete User");

		// All three buttons take the preferred size of the Delete User button so they line up at
		// one width.
		Dimension buttonSize = deleteButton.getPreferredSize();
		deleteButton.setPreferredSize(buttonSize);
		applyButton.setPreferredSize(buttonSize);
		cancelButton.setPreferredSize(buttonSize);

		applyButton.addActionListener(e -> checkAndSaveChanges());
		cancelButton.addActionListener(e -> dispose());
		deleteButton.addActionListener(e -> removeUser());

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 0, 0, 0);

		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.PAGE_START;
		// Delete User takes nearly all of the panel's spare height and is anchored to the top,
		// which pushes Apply and Cancel down as a pair below it.
		gbc.weighty = 0.9;
		buttonPanel.add(deleteButton, gbc);

		gbc.weighty = 0;
		buttonPanel.add(applyButton, gbc);
		buttonPanel.add(cancelButton, gbc);

		// Set up jdialog
		Container pane = getContentPane();
		pane.setLayout(new GridBagLayout());

		GridBagConstraints paneGbc = new GridBagConstraints();

		paneGbc.insets = new Insets(5, 5, 5, 5);

		// North message
		paneGbc.fill = GridBagConstraints.HORIZONTAL;
		paneGbc.weightx = 1.0;
		// The message spans both grid columns; the rows below set gridwidth back to 1 for the
		// table and the button column.
		paneGbc.gridwidth = 2; // span 2 columns
		paneGbc.gridy = 0;
		pane.add(topMessage, paneGbc);

		// West scroll pane
		paneGbc.insets = new Insets(0, 5, 5, 0);
		paneGbc.fill = GridBagConstraints.BOTH;
		paneGbc.weighty = 1.0;
		paneGbc.gridwidth = 1;
		paneGbc.gridy = 1;
		pane.add(userScrollPane, paneGbc);

		// Right buttons
		paneGbc.insets = new Insets(0, 5, 5, 5);
		paneGbc.fill = GridBagConstraints.VERTICAL;
		// A horizontal weight of 0 keeps the button column at its preferred width, so extra width
		// goes to the user table.
		paneGbc.weightx = 0.0;
		pane.add(buttonPanel, paneGbc);
	}
}
