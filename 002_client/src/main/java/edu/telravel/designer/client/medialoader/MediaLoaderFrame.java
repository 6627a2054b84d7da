/*
 * Swing window that copies media files between a local directory and the media stored for one
 * instrument, and renames or deletes the stored ones. showDialog builds the frame, the constructor
 * creates every widget, guiInit lays them out and wires listeners, and setInstrumentId then sets
 * the title and the button permissions and loads both tables through updateMediaType. The button
 * actions and refresh methods share instrumentId, mediaType and currentDirectory. All server work
 * goes through MediaLoaderAgent. Upload and download also receive a Runnable that refreshes the
 * table on the receiving side and scrolls the message area.
 */
package edu.telravel.designer.client.medialoader;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.gradient.GlassToggleButton;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.IOUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Left pane lists local files of the current type, right pane lists stored media of that type, and
 * the middle buttons move selected rows between them; the south text area collects every status
 * message.
 */
@SuppressWarnings("serial")
public final class MediaLoaderFrame extends JFrame {
	/**
	 * Every lookup, transfer, rename and delete for the stored media goes through this agent.
	 */
	private final MediaLoaderAgent mediaLoaderAgent;

	//Center panel
	private final JPanel centerPanel;

	//Center-North panel
	private final JTextArea msgArea;
	/**
	 * Holding the three toggle buttons in one group makes them exclusive, so setSelected on one in
	 * updateMediaSelection deselects the others.
	 */
	private final ButtonGroup buttonGroup;	
	private final JToggleButton audioButton;
	private final JToggleButton imageButton;
	private final JToggleButton videoButton;

	//Center-Center-West panel
	private final JTextField localDirField;
	private final JButton browseButton;

	//Center-Center-Center panel
	private final JButton toDBButton;
	private final JButton fromDBButton;

	//Center-Center-East panel
	private final JButton dbRenameButton;
	private final JButton dbDeleteButton;

	//Center-Center: two selection panes
	private final JLabel toLabel;
	private final JLabel typeLabel;

	private final JFileChooser fileChooser;
	private final DefaultTableModel localMediaTableModel;
	private final JTable localMediaTable;	
	private final DefaultTableModel dbMediaTableModel;
	private final JTable dbMediaTable;

	/**
	 * Stays 0 until setInstrumentId runs at the end of the constructor; the privilege checks and
	 * every agent call read it.
	 */
	private int instrumentId;
	/**
	 * Null until the first updateMediaType call, then "A", "I" or "V"; starting at null makes that
	 * first call count as a change and load both tables.
	 */
	private String mediaType;
	/**
	 * Never null once set, because setCurrentDirectory falls back to the home directory; both
	 * transfers and the local listing read it.
	 */
	private File currentDirectory;
	
	/**
	 * Opens a window only when the tree has a selection and the current instrument id is positive;
	 * an id of 0 or no selected node gives a notice instead.
	 */
	public static void showDialog(
			final MainDesignerFrame mainFrame,
			final MediaClient mediaClient,
			final UpdateDataClient updateDataClient) {
		int currentInstrumentId = mainFrame.getCurrentInstrumentId();
		if (mainFrame.getTree().getSelectedNodeCount() != 0 && currentInstrumentId > 0) {
			MediaLoaderFrame mediaLoaderFrame = new MediaLoaderFrame(currentInstrumentId, mediaClient, updateDataClient);
			CenterFrame.setCenter(mediaLoaderFrame);

		} else {
			GUI.notifyUser("Please select an instrument from left pane.");
		}
	}

	/**
	 * Every final field is assigned before guiInit, which adds listeners to them and places them
	 * in panels, and setInstrumentId runs last because it writes to labels and buttons that must
	 * already exist.
	 */
	private MediaLoaderFrame(final int instrumentId, final MediaClient mediaClient, final UpdateDataClient updateDataClient) {
		centerPanel = new JPanel(new BorderLayout());
		msgArea = new JTextArea();
		buttonGroup = new ButtonGroup();

		audioButton = new GlassToggleButton("Audio");
		imageButton = new GlassToggleButton("Image");
		videoButton = new GlassToggleButton("Video");

		localDirField = new JTextField();
		browseButton = new GlassButton("Browse");

		toDBButton = new GlassButton(">>");
		// Upload, rename and delete stay disabled until setInstrumentId has checked the user's
		// privilege for the instrument.
		toDBButton.setEnabled(false);
		fromDBButton = new GlassButton("<<");

		dbRenameButton = new GlassButton("Rename");
		dbRenameButton.setEnabled(false);
		dbDeleteButton = new GlassButton("Delete");
		dbDeleteButton.setEnabled(false);

		toLabel = new JLabel("To: instrument");
		typeLabel = new JLabel("Type: Audio");

		fileChooser = new JFileChooser() {
			//The property changed event of JFileChooser is fired *AFTER* the values of its file and current-directory are updated.
			//The flag is set when a selected file lies outside the current directory, so that the next directory change is skipped.
			private boolean dirFlag = false;

			//Add custom file filters
			{				
				addChoosableFileFilter(MediaFilter.AudioMediaFilter);
				addChoosableFileFilter(MediaFilter.ImageMediaFilter);
				addChoosableFileFilter(MediaFilter.VideoMediaFilter);
				setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				// When the user steps into a directory, that directory also becomes the selected
				// file, so pressing open without picking a file still returns the directory.
				addPropertyChangeListener(e -> {
					if (e.getPropertyName().equals("directoryChanged")) {
						File newDir = (File) e.getNewValue();
						if (!dirFlag && newDir != null) {
							setSelectedFile(newDir); //Force declared file to change when selecting a directory
						}
					}
				});
			}

			@Override
			public void setSelectedFile(final File file) {
				if (file != null && file.isAbsolute()) {
					// JFileChooser.setSelectedFile moves the current directory to the file's
					// parent when the file is not inside it. Example: stepping into /home/u/music
					// selects /home/u/music itself, isParent is false, the flag is set, and the
					// move back to /home/u is skipped, so the view stays in music.
					if (!getFileSystemView().isParent(getCurrentDirectory(), file)) {
						dirFlag = true; //Skip the next directory change
					}
				}
				super.setSelectedFile(file);
			}

			@Override
			public void setCurrentDirectory(final File dir) {
				//When dirFlag is set, the change is skipped once and the flag is reset.
				if (!dirFlag) {
					super.setCurrentDirectory(dir); 
				}
				// Clearing the flag on every call, skipped or not, limits its effect to a single
				// directory change.
				dirFlag = false;
			}
		};

		localMediaTableModel = new ReadOnlyTableModel(new String[] {"Name", "Size", "Modified"});
		localMediaTable = new JTable(localMediaTableModel);

		// The single column holds NameValuePair cells, which getSelectedDBMedia and
		// dbRenameButtonAction cast back, so rows built in updateDBMedia must keep the pair object
		// in column 0.
		dbMediaTableModel = new ReadOnlyTableModel(new String[] {"Media Name"});
		dbMediaTable = new JTable(dbMediaTableModel);

		this.instrumentId = 0;
		this.mediaType = null;
		this.currentDirectory = ClientConstantValues.USER_HOME_DIRECTORY;

		this.mediaLoaderAgent = new MediaLoaderAgent(mediaClient, updateDataClient);

		try {
			guiInit();
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		} catch (Exception e) {
			GUI.log(e);
		}

		setInstrumentId(instrumentId);
	}
	
	/**
	 * Download needs READ_ONLY or any higher level for the current instrument.
	 */
	private boolean userMayDownload() {
		return InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isAtLeast(PrivilegeLevel.READ_ONLY);
	}
	
	/**
	 * Upload, rename and delete need FULL.
	 */
	private boolean userMayUpload() {
		return InstrumentStore.getUserInstrumentPrivLevel(instrumentId).isAtLeast(PrivilegeLevel.FULL);
	}

	/**
	 * An id of 0 or less, or one without stored data, only gives a notice and leaves the title,
	 * labels and buttons unchanged. On the first valid call mediaType is null, so updateMediaType
	 * treats it as audio and fills both tables. A later call whose type is already set refreshes
	 * neither table.
	 */
	public void setInstrumentId(final int newInstrumentId) {
		this.instrumentId = newInstrumentId;
		InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);

		if (instrumentId <= 0 || instrumentData == null) {
			GUI.notifyUser("Please check the instrument (" + instrumentId + ")", this);

		} else {
			this.setTitle(
					"Media Loading into " 
							+ instrumentData.getCohortName() + "/" 
							+ instrumentData.getRoundName() + "/" 
							+ instrumentData.getInstrumentName() + ":");

			this.toLabel.setText("To: " + instrumentData.getInstrumentName());
			boolean userMayUpload = userMayUpload();
			this.toDBButton.setEnabled(userMayUpload);
			this.dbRenameButton.setEnabled(userMayUpload);
			this.dbDeleteButton.setEnabled(userMayUpload);
			this.fromDBButton.setEnabled(userMayDownload());
			updateMediaType(mediaType);
		}
	}

	private void browseButtonAction() {
		// The master filter is applied before every opening, whatever filter the user picked last
		// time.
		fileChooser.setFileFilter(MediaFilter.MasterMediaFilter);
		fileChooser.setCurrentDirectory(currentDirectory);
		int option = fileChooser.showOpenDialog(MediaLoaderFrame.this);
		if (option != JFileChooser.APPROVE_OPTION) {
			return; //Cancelled action
		}

		File selectedFile = fileChooser.getSelectedFile();
		//When user simply clicks "OK", selected file becomes null.
		if (selectedFile == null) {
			selectedFile = fileChooser.getCurrentDirectory();
		}

		// A picked file sends the listing to its parent directory, and a picked directory is
		// listed itself.
		File selectedDirectory;
		if (selectedFile.isDirectory()) {
			selectedDirectory = selectedFile;
		} else {
			selectedDirectory = selectedFile.getParentFile();
		}
		setCurrentDirectory(selectedDirectory);

		// The table must be filled before highlightFile searches its rows. highlightFile may
		// switch the media type first, which reloads the table with that type's filter so the
		// chosen file can appear in it.
		updateLocalMedia(); //First, update the current local media pane to show existing files in the given directory.
		if (selectedFile.isFile()) {
			highlightFile(selectedFile); //Then, highlight the selected value.
		}
	}

	/**
	 * A null directory, such as a parent that getParentFile cannot supply, falls back to the
	 * user's home directory.
	 */
	private void setCurrentDirectory(final File directory) {
		if (directory != null) {
			currentDirectory = directory;
		} else {
			currentDirectory = ClientConstantValues.USER_HOME_DIRECTORY;
		}
		localDirField.setText(currentDirectory.getPath()); //For display purposes, use path.
	}

	/**
	 * Updates media type and highlights the given file in the local files pane.
	 * @param file File to highlight
	 */
	private void highlightFile(final File file) {
		// Switching to the file's own type first makes the listing use a filter that can include
		// the file.
		updateMediaType(MediaFilter.getFileMediaType(file));
		if (localMediaTable.getRowCount() <= 0) { //Sanity check
			return;
		}

		String filename = file.getName();	
		// File names in one directory are unique, so at most one row matches. changeSelection with
		// both flags false replaces any earlier selection with that row.
		for (int i = localMediaTable.getRowCount() - 1; i >= 0; i--) {
			if (localMediaTable.getValueAt(i, 0).toString().equals(filename)) {				
				localMediaTable.changeSelection(i, 0, false, false);
				break;
			}			
		}	
	}

	/**
	 * Updates GUI for current media type, updates db and local media panes accordingly.
	 * @param selectedMediaType Media type code; audio is used when null
	 */
	private void updateMediaType(String selectedMediaType) {
		// Null stands for audio, the same type guiInit preselects on the toggle buttons.
		if (selectedMediaType == null) {
			selectedMediaType = "A";
		}
		// Nothing is reloaded when the type is unchanged, so pressing the already active toggle
		// button does no work.
		if (!selectedMediaType.equals(mediaType)) {
			mediaType = selectedMediaType;
			updateMediaSelection();
			updateLocalMedia();
			updateDBMedia();
		}
	}

	/**
	 * Updates label and button for current media type.
	 */
	private void updateMediaSelection() {
		// Codes other than "A", "I" and "V" leave the label and buttons as they are, though the
		// tables are still reloaded.
		switch (mediaType) {
		case "A":
			typeLabel.setText("Type: Audio");
			audioButton.setSelected(true);
			break;
		case "I":
			typeLabel.setText("Type: Image");
			imageButton.setSelected(true);
			break;
		case "V":
			typeLabel.setText("Type: Video");
			videoButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The whole table is rebuilt each time. A missing directory, or a listing that returns null,
	 * leaves it empty, and the filter limits rows to the current media type.
	 */
	private synchronized void updateLocalMedia() {
		localDirField.setText(currentDirectory.toString());

		Vector<Vector<?>> localData = new Vector<>();
		if (currentDirectory.exists()) {
			FilenameFilter filter = MediaFilter.getFileFilter(mediaType); //uses mediatype

			NumberFormat mask = NumberFormat.getInstance();

			File[] fileListing = currentDirectory.listFiles(filter);
			if (fileListing != null) { //Null if not a directory (or an I/O error)
				addLocalFileEntries(fileListing, mask, localData);
			}			
		}
		TableUtil.setData(localMediaTableModel, localData);
	}

	//fileListing shouldn't be null
	private static void addLocalFileEntries(final File[] fileListing, final NumberFormat mask, final Vector<Vector<?>> localData) {
		for (File file : fileListing) {
			// Subdirectories that pass the filter are left out, so only plain files can be
			// selected for upload.
			if (file.isFile()) {
				Vector<String> row = new Vector<>(3);
				row.add(file.getName());
				// Integer division rounds down to whole kilobytes: 1536 bytes shows as 1 KB,
				// anything under 1024 bytes as 0 KB, and 2097152 bytes as 2,048 KB where the
				// locale groups digits with commas.
				row.add(mask.format(file.length() / 1024) + " KB");
				// java.sql.Date prints only yyyy-mm-dd, so the time of day is dropped from the
				// column.
				row.add(new Date(file.lastModified()).toString());	
				localData.add(row);
			}
		}
	}

	private synchronized void updateDBMedia() {
		// The agent returns the stored media of this instrument and type as name/value pairs. Each
		// pair becomes a one-cell row, replacing the whole table.
		List<NameValuePair> dbMediaNvpList = mediaLoaderAgent.getMediaNvpList(this.instrumentId, this.mediaType);
		Vector<Vector<?>> dbData = dbMediaNvpList
				.stream()
				.map(nvp -> TableUtil.asVector(nvp))
				.collect(TableUtil.toVector());
		
		TableUtil.setData(dbMediaTableModel, dbData);
	}

	private void forceMessageScroll() {
		// Moving the caret to the last character makes the enclosing scroll pane show the newest
		// message.
		msgArea.setCaretPosition(msgArea.getText().length() - 1);
	}

	private void toDBButtonAction() {		
		if (localMediaTable.getRowCount() == 0 || localMediaTable.getSelectedRowCount() == 0) {
			msgArea.append("Please select at least one file to upload.\n");
			return;
		}

		final List<String> selectedMediaNames = getSelectedLocalMedia();
		// The returned flags line up with the names by index; flag i tells whether name i is
		// already stored for this instrument and type.
		final List<Boolean> existingFilesFlags = mediaLoaderAgent.checkMediaName(instrumentId, selectedMediaNames, mediaType);		
		
		//Check for existing names
		StringBuilder message = new StringBuilder("The following media name(s) already exist:\n");		
		boolean existingFilesFlag = false; //True if any of the selected files exist in DB
		for (int i = 0; i < existingFilesFlags.size(); i++) {
			if (existingFilesFlags.get(i)) { //name.exists
				existingFilesFlag = true;
				message.append(selectedMediaNames.get(i)).append('\n');
			}
		}

		// The upload goes ahead when no name is taken or the user agrees to overwrite. The flags
		// go to the agent with the names, so it has the same per-name information.
		if (existingFilesFlag && !overwriteConfirmed(message)) {
			msgArea.append("File transfer cancelled.\n");

		} else {
			//On success, a new media should be added to mediaTable
			final Runnable postResultTask = () -> {
				updateDBMedia();
				forceMessageScroll();
			};
			mediaLoaderAgent.uploadMedia(instrumentId, currentDirectory, selectedMediaNames, existingFilesFlags, mediaType, MediaLoaderFrame.this, msgArea, postResultTask);			
		}
	}

	private void fromDBButtonAction() {
		if (dbMediaTable.getRowCount() == 0 || dbMediaTable.getSelectedRowCount() == 0) {
			msgArea.append("Please select at least one file to download.\n");
			return;
		}

		List<NameValuePair> selectedMedia = getSelectedDBMedia();

		StringBuilder message = new StringBuilder("The following media name(s) already exist:\n");
		boolean existingFilesFlag = false;
		for (NameValuePair selection : selectedMedia) {
			String selectedMediaName = selection.getName();
			// A conflict here means a file with the stored name already exists in the current
			// local directory, where downloads are written.
			if (IOUtil.fileExists(currentDirectory, selectedMediaName)) {
				message.append(selectedMediaName).append('\n');
				existingFilesFlag = true;
			}
		}

		if (existingFilesFlag && !overwriteConfirmed(message)) {
			msgArea.append("Download cancelled.\n");

		} else {
			//On success, selected media should be added to localMediaTable
			final Runnable postResultTask = () -> {
				updateLocalMedia();
				forceMessageScroll();
			};
			mediaLoaderAgent.downloadMedia(instrumentId, selectedMedia, currentDirectory, MediaLoaderFrame.this, msgArea, postResultTask);			
		}
	}

	private boolean overwriteConfirmed(final StringBuilder message) {
		return GUI.confirm(message, "Overwrite?", this);
	}

	/**
	 * Column 0 of the local table is the file name. Column reordering is turned off in guiInit so
	 * that stays true.
	 */
	private List<String> getSelectedLocalMedia() {
		int[] selectedRows = localMediaTable.getSelectedRows();	
		List<String> selectedMedia = new ArrayList<>(selectedRows.length);
		for (int selectedRow : selectedRows) {
			selectedMedia.add(((String) localMediaTable.getValueAt(selectedRow, 0)));
		}
		return selectedMedia;
	}

	private List<NameValuePair> getSelectedDBMedia() {
		int[] selectedRows = dbMediaTable.getSelectedRows();
		List<NameValuePair> selectedMedia = new ArrayList<>(selectedRows.length);
		for (int selectedRow : selectedRows) {
			selectedMedia.add((NameValuePair) dbMediaTable.getValueAt(selectedRow, 0));
		}
		return selectedMedia;
	}

	private void dbRenameButtonAction() {
		if (dbMediaTable.getRowCount() == 0) {
			msgArea.append("There is no media of the selected type in database.\n");
		} else if (dbMediaTable.getSelectedRowCount() != 1) {
			msgArea.append("Please select only one media name first.\n");
		} else {
			// The row check above guarantees exactly one selected row, so getSelectedRow is a
			// valid index.
			int row = dbMediaTable.getSelectedRow();
			NameValuePair mediaNVP = (NameValuePair) dbMediaTable.getValueAt(row, 0);

			String newMediaName = JOptionPane.showInputDialog(this, "Please enter a new name for '" + mediaNVP.getName() + "'.");
			// Cancel returns null from the dialog and an empty entry returns "", and both stop the
			// rename before any agent call.
			if (newMediaName == null || newMediaName.isEmpty()) {
				msgArea.append("Rename cancelled.\n");
				return;
			}

			// Extension rule, e.g. for "clip.mp3": "intro" becomes "intro.mp3", "intro.MP3" is
			// accepted because case is ignored, and "intro.wav" is refused. A stored name without
			// an extension accepts any new name.
			String oldExt = IOUtil.getFileExt(mediaNVP.getName());
			String newExt = IOUtil.getFileExt(newMediaName);
			if (!oldExt.isEmpty()) {
				if (newExt.isEmpty()) {
					//No extension given in new name
					newMediaName += "." + oldExt;
				} else if (!newExt.equalsIgnoreCase(oldExt)) {
					msgArea.append("Rename failed. Please keep '." + oldExt + "' as the media file extension.\n"); //Let's disallow changing file extensions.
					return;			
				}
			}

			// The list is reloaded after the agent call whatever message comes back, so the table
			// shows the stored state.
			String resultMessage = mediaLoaderAgent.renameMedia(instrumentId, mediaNVP, newMediaName);
			updateDBMedia();
			msgArea.append(resultMessage);
		}
	}

	private void dbDeleteButtonAction() {
		if (dbMediaTable.getRowCount() == 0) {
			msgArea.append("There is no media of the selected type in database.\n");
			return;
		}

		String resultMessage;
		// Any number of selected rows can be deleted at once; an empty selection only produces a
		// message.
		List<NameValuePair> selectedMedia = getSelectedDBMedia();

		if (selectedMedia.isEmpty()) {
			msgArea.append("Please select at least one row first.\n");

		} else if (GUI.confirm("Are you sure you want to delete the selected media file(s)?", this)) {
			// The stored list is reloaded right after the delete, before the agent's message is
			// appended.
			resultMessage = mediaLoaderAgent.deleteMedia(instrumentId, selectedMedia);
			updateDBMedia();
			msgArea.append(resultMessage);

		} else {
			msgArea.append("Deletion cancelled.\n");
		}
	}

	/**
	 * Builds a north strip with the type toggles, a centre row with the local pane, the transfer
	 * buttons and the stored-media pane, and a south message area. Listeners are attached here, so
	 * every action method is reachable only after this runs.
	 */
	private void guiInit() {
		Container contentPane = this.getContentPane();

		//Center panel components
		JPanel panel1;
		JPanel toFromPanel;
		JPanel panel3;
		Insets buttonInsets;

		this.setSize(new Dimension(730, 650));
		this.setTitle("Media Loading into Cohort/Round/Instrument:");			
		contentPane.setLayout(new BorderLayout());

		Border panelBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		panel1 = new JPanel(new BorderLayout());
		toFromPanel = new JPanel();
		panel3 = new JPanel(new BorderLayout());

		panel1.setBorder(panelBorder);
		Dimension panelSize = new Dimension(186, 114);
		panel1.setMinimumSize(panelSize);
		panel1.setPreferredSize(panelSize);
		panel3.setBorder(panelBorder);

		audioButton.addActionListener(e -> updateMediaType("A"));
		imageButton.addActionListener(e -> updateMediaType("I"));
		videoButton.addActionListener(e -> updateMediaType("V"));

		contentPane.add(centerPanel, BorderLayout.CENTER);

		//message text area inside south panel.
		JScrollPane southSP = new JScrollPane();
		southSP.setPreferredSize(new Dimension(4, 100));

		//Right-click popup for clearing the messages
		msgArea.setEditable(false);
		// A new popup is built on each right press; its single item empties the message area.
		msgArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me)) { //Show popup only for right clicks					
					JPopupMenu popup = new JPopupMenu();
					JMenuItem clearAllMenuItem = new JMenuItem("Clear All");						
					clearAllMenuItem.addActionListener(ae -> msgArea.setText(""));						
					popup.add(clearAllMenuItem);
					popup.show(me.getComponent(), me.getX(), me.getY());
				}
			}
		});
		southSP.getViewport().add(msgArea, null);
		contentPane.add(southSP, BorderLayout.SOUTH);	

		//Center-Center panel
		JPanel cCenterPanel = new JPanel(new GridBagLayout());

		//Center-North
		JPanel nCenterPanel = new JPanel(new GridLayout(1,2));		
		nCenterPanel.setBorder(panelBorder);
		JPanel topMediaTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		//Center		
		centerPanel.add(cCenterPanel, BorderLayout.CENTER);
		// The two side panes get weightx 1.0 and the button column 0.0, so extra width is shared
		// between the two tables only.
		cCenterPanel.add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 149, 172));		
		cCenterPanel.add(toFromPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 10, 284));		
		cCenterPanel.add(panel3, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 1), 178, 194));

		//Center-North
		centerPanel.add(nCenterPanel, BorderLayout.NORTH);

		topMediaTypePanel.setPreferredSize(new Dimension(4, 30));
		topMediaTypePanel.add(new JLabel("Load: "), null);
		topMediaTypePanel.add(audioButton, null);
		topMediaTypePanel.add(imageButton, null);
		topMediaTypePanel.add(videoButton, null);

		//Grouping of media type buttons
		nCenterPanel.add(topMediaTypePanel);
		buttonGroup.add(audioButton);
		buttonGroup.add(imageButton);
		buttonGroup.add(videoButton);
		// Starting with audio selected matches the initial "Type: Audio" label and the audio
		// default in updateMediaType.
		audioButton.setSelected(true);

		//Center-West		
		buttonInsets = new Insets(1, 1, 1, 1);
		JPanel nPanel1 = new JPanel(new GridBagLayout());

		nPanel1.add(new JLabel("From:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));
		nPanel1.add(localDirField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, buttonInsets, 0, 0));		
		localDirField.setEditable(false); //So that an invalid string can't be entered in the field.
		nPanel1.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));

		JPanel cPanel1 = new JPanel(new BorderLayout());
		// JTable.getValueAt uses view columns, so forbidding reordering keeps the name in column 0
		// for the lookups that read it.
		localMediaTable.getTableHeader().setReorderingAllowed(false);

		JScrollPane aSP = new JScrollPane(localMediaTable);
		cPanel1.add(aSP, BorderLayout.CENTER);

		panel1.add(nPanel1, BorderLayout.NORTH);
		panel1.add(cPanel1, BorderLayout.CENTER);

		//Center-Center-Center
		toFromPanel.setLayout(new GridBagLayout());
		toFromPanel.add(toDBButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));
		toFromPanel.add(fromDBButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));


		//Action listeners for button group
		browseButton.addActionListener(e -> browseButtonAction());
		toDBButton.addActionListener(e -> toDBButtonAction());
		fromDBButton.addActionListener(e -> fromDBButtonAction());

		//Center-Center-East
		JPanel nPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nPanel3.add(toLabel, null);
		nPanel3.add(Box.createHorizontalStrut(20), null);
		nPanel3.add(typeLabel, null);

		JPanel cPanel3 = new JPanel(new BorderLayout());
		// Same reason as the local table: the NameValuePair cell must stay at view column 0 for
		// the casts in the rename and selection code.
		dbMediaTable.getTableHeader().setReorderingAllowed(false);
		dbMediaTable.setIntercellSpacing(new Dimension(2, 2));

		JScrollPane bSP = new JScrollPane(dbMediaTable);
		JPanel eCPanel3 = new JPanel(new GridBagLayout());

		cPanel3.add(bSP, BorderLayout.CENTER);
		cPanel3.add(eCPanel3, BorderLayout.EAST);

		eCPanel3.add(dbRenameButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.NONE, new Insets(30, 5, 0, 5), 0, 0));
		// Only the delete button takes vertical weight, which pushes both buttons to the top of
		// the column with rename above delete.
		eCPanel3.add(dbDeleteButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		//Action listeners for button group
		dbRenameButton.addActionListener(e -> dbRenameButtonAction());
		dbDeleteButton.addActionListener(e -> dbDeleteButtonAction());

		//Equalize widths of rename and delete buttons
		dbDeleteButton.setPreferredSize(dbRenameButton.getPreferredSize());

		//Assemble 
		panel3.add(nPanel3, BorderLayout.NORTH);
		panel3.add(cPanel3, BorderLayout.CENTER);
	}
}
