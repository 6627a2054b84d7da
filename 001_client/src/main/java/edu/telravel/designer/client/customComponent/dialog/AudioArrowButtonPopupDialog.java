/*
 * Lets the user pick one audio item for an instrument from a table, preview it, and write the
 * choice into one row of another table. The caller sets instrumentId, selectedMediaId,
 * targetAudioTable, rowNum and fromSymbolMediaUI through the setters, then calls fillData, which
 * loads the list and preselects the current item. Clicks on the Play and Stop columns start and
 * stop a ClientMediaPlayer handed to TaskExec. The audioPlayer field is shared by the mouse
 * handler, the three buttons and the close listener, so each of them can stop playback. OK may
 * write the selection into column 1 of the target row, None clears that cell, Cancel leaves it
 * alone, and all three then dispose the dialog.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.customComponent.ClientMediaPlayer;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ButtonLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import lombok.Setter;

public final class AudioArrowButtonPopupDialog extends JDialog {

    private final MediaClient mediaClient = new MediaClient();
    private final JPanel northPanel = new JPanel(new BorderLayout());
    private final JPanel southPanel = new JPanel(new BorderLayout());
    private final JPanel wSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel eSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel label = new JLabel("Please select one audio to play");
    /**
     * The name column holds each NameValuePair itself, which the mouse and OK handlers read back
     * from column 0; columns 1 and 2 are drawn as Play and Stop buttons.
     */
    private final DefaultTableModel audioTableModel = new ReadOnlyTableModel("Audio Name", "Play", "Stop");
    private final JTable audioTable = new JTable(audioTableModel);
    private final JButton okButton = new GlassButton("OK");
    private final JButton cancelButton = new GlassButton("Cancel");
    private final JButton noneButton = new GlassButton("None");

    /**
     * Read by fillData and by each Play click, so it must be set before fillData is called.
     */
    @Setter private int instrumentId = 0;
    /**
     * targetAudioTable and rowNum name the row that OK and None write to; if rowNum is not below
     * the target's row count, nothing is written and the dialog just closes.
     */
    @Setter private JTable targetAudioTable;
    @Setter private int selectedMediaId;
    @Setter private int rowNum;
    /**
     * Chooses what OK writes: true stores a MediaData with id and name, false stores the
     * NameValuePair, but only after the question-text check passes.
     */
    @Setter private boolean fromSymbolMediaUI;
    private ClientMediaPlayer audioPlayer;

    public AudioArrowButtonPopupDialog(final JDialog owner) {
        super(owner);
        // Closing is handled by the listener below instead, so any playing audio is stopped before
        // the dialog is disposed.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                if (audioPlayer != null) {
                    audioPlayer.stopAudio();
                }
                dispose();
            }
        });
        // A failure while building the GUI is only logged; the constructor still completes,
        // possibly with an incomplete dialog.
        try {
            guiInit();
        } catch (final Exception e) {
            GUI.log(e);
        }
    }

    public void fillData() {
        List<NameValuePair> audioNvpList = null;
        try {
            // On a failed fetch the list stays null and the table is filled with no rows.
            audioNvpList = mediaClient.getMediaNvpList(instrumentId, "A");
        } catch (final Exception ex) {
            GUI.log(ex);
        }
        Vector<Vector<?>> dataVec = new Vector<Vector<?>>();
        int index = -1;
        if (audioNvpList != null) {
            for (int i = 0; i < audioNvpList.size(); i++) {
                NameValuePair audioNvp = audioNvpList.get(i);
                // Example: values 5, 9, 12 with selectedMediaId 9 give index 1; if several rows
                // match, the last one wins, and with no match index stays -1 and no row is
                // selected.
                if (audioNvp != null && audioNvp.getValue() == selectedMediaId) {
                    index = i;
                }
                dataVec.add(TableUtil.asVector(audioNvp, " ", " "));
            }
        }
		// sets the table data
        TableUtil.setData(audioTableModel, dataVec);
        if (index > -1) {
            // Both flags false, so this replaces any earlier selection with just this row.
            audioTable.changeSelection(index, 0, false, false);
        }
    }

    /**
     * Both button columns get a 38-pixel size and an icon renderer.
     */
    private void initColumnSizes() {
        TableColumn column = audioTable.getColumnModel().getColumn(1);
        TableUtil.setColumnSizes(column, 38);
        column.setCellRenderer(new ButtonLabelRenderer("mediaPlay.gif"));
        column = audioTable.getColumnModel().getColumn(2);
        TableUtil.setColumnSizes(column, 38);
        column.setCellRenderer(new ButtonLabelRenderer("mediaStop.gif"));
    }

    private void guiInit() {
        setSize(new Dimension(600, 600));
        setTitle("Media Assignment");
        audioTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Reordering is off because the handlers find the Play and Stop cells by view column index
        // 1 and 2.
        audioTable.getTableHeader().setReorderingAllowed(false);
        audioTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                // Column 1 starts playback of that row's item, column 2 stops the current player,
                // and a press elsewhere only changes the selection.
                int row = table.rowAtPoint(p);
                int col = table.columnAtPoint(p);
				// if the play button was clicked, play the sound
                if (col == 1) {
                    Object obj = table.getValueAt(row, 0);
                    if (obj instanceof NameValuePair) {
                        try {
                            int mediaId = ((NameValuePair) obj).getValue();
                            // Each Play stops and replaces audioPlayer, so only one player runs
                            // and Stop, OK, Cancel and closing reach it.
                            if (audioPlayer != null) {
                                audioPlayer.stopAudio();
                            }
                            audioPlayer = new ClientMediaPlayer(instrumentId, mediaId);
                            TaskExec.execute(audioPlayer);
                        } catch (final Exception ex) {
                            GUI.log(ex);
                            // A failure to create or start the player is logged and shown to the
                            // user; by then the previous player has already been stopped.
                            GUI.notifyUser("Cannot play audio file. " + GuiExceptions.getExceptionMessage(ex), AudioArrowButtonPopupDialog.this);
                        }
                    }
                } else if (col == 2 && audioPlayer != null) {
                    audioPlayer.stopAudio();		// stop the sound
                }
            }
        });
        JScrollPane audioSP = new JScrollPane(audioTable);
        northPanel.add(label, BorderLayout.CENTER);
        getContentPane().add(northPanel, BorderLayout.NORTH);
        getContentPane().add(audioSP, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // None stops playback and sets column 1 of the target row to null, dropping any
        // assignment.
        noneButton.addActionListener(ae -> {
            if (audioPlayer != null) {
                audioPlayer.stopAudio();
            }
			// clear the audio value of the target row
            if (targetAudioTable != null && targetAudioTable.getRowCount() > rowNum) {
                targetAudioTable.setValueAt(null, rowNum, 1);
            }
            dispose();
        });

        okButton.setPreferredSize(new Dimension(60, 25));
        okButton.setMargin(new Insets(2, 2, 2, 2));
        // OK with no selected row, or with no valid target row, changes nothing and just closes.
        okButton.addActionListener(ae -> {
            if (audioPlayer != null) {
                audioPlayer.stopAudio();
            }
            if (targetAudioTable != null && targetAudioTable.getRowCount() > rowNum) {
                if (audioTable.getSelectedRow() >= 0) {
                    Object obj = audioTable.getValueAt(audioTable.getSelectedRow(), 0);
                    MediaData mediaData = new MediaData();
                    if (obj instanceof NameValuePair) {
						// use media id &  name
                        mediaData.setMediaId(((NameValuePair) obj).getValue());
                        mediaData.setMediaName(((NameValuePair) obj).getName());
                    }
                    // Column 0 of the target row holds the question text checked below.
                    String qText = NVL.nvlObj(targetAudioTable.getValueAt(rowNum, 0));
                    if (!fromSymbolMediaUI) {
						// question audio - show message if there is no question text or question text is symbol text
                        if (!qText.isEmpty() && !qText.startsWith("{")) {
                            targetAudioTable.setValueAt(obj, rowNum, 1);
                        } else {
                            JOptionPane.showMessageDialog(AudioArrowButtonPopupDialog.this, "An audio file cannot be assigned to a symbol.\n "
									+ "Or an audio file is dangling w/o corresponding question text.");
                        }
                    } else {
						// symbol audio - set the whole object - to capture the mediaId and mediaName
                        targetAudioTable.setValueAt(mediaData, rowNum, 1);
                    }
                }
            }
            dispose();
        });

        initColumnSizes();
        eSouthPanel.add(okButton, null);
        cancelButton.setPreferredSize(new Dimension(60, 25));
        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        // Cancel stops playback and closes without touching the target table.
        cancelButton.addActionListener(ae -> {
            if (audioPlayer != null) {
                audioPlayer.stopAudio();
            }
            dispose();
        });
        eSouthPanel.add(cancelButton, null);
        wSouthPanel.add(noneButton, null);
        southPanel.add(eSouthPanel, BorderLayout.EAST);
        southPanel.add(wSouthPanel, BorderLayout.WEST);
    }

}
