/*
 * A single shared dialog lists audio clips for an instrument and plays or stops them on click.
 * Either fillQuexAudioData, which builds one row per audio entry of a question in one language, or
 * fillPickRecordAudioData, which builds one row for a single clip, sets instrumentId and replaces
 * the table contents, so one of them must run before playback. Each row holds a line number, a
 * name, the MediaData to play in the Play column and a null Stop cell. The audioPlayer field is
 * shared by the mouse handler and the close listener, so closing the window also stops playback.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.customComponent.ClientMediaPlayer;
import edu.telravel.designer.client.customComponent.tables.ButtonLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.utility.ListUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AudioPlayerDialog extends JDialog {

    /**
     * Created on the first getAudioDialog call; every later call returns it and ignores its
     * argument, so the client passed first is the one kept.
     */
    private static AudioPlayerDialog INSTANCE = null;
    private final IndividualDataClient individualDataClient;

    private final ReadOnlyTableModel audioTableModel = new ReadOnlyTableModel("", "Audio Name", "Play", "Stop");

    private final JTable audioTable = new JTable(audioTableModel);
    private final JScrollPane audioScrollPane = new JScrollPane(audioTable);

    /**
     * Null until the first Play click; Stop clicks and window closing act on it.
     */
    private ClientMediaPlayer audioPlayer = null;
    private int instrumentId;

    public static AudioPlayerDialog getAudioDialog(final IndividualDataClient individualDataClient) {
        if (INSTANCE == null) {
            INSTANCE = new AudioPlayerDialog(individualDataClient);
        }
        return INSTANCE;
    }

    private AudioPlayerDialog(final IndividualDataClient individualDataClient) {
        super(MainFrame.getINSTANCE());
        this.individualDataClient = individualDataClient;
        // Closing goes through the listener below so playing audio is stopped before dispose.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                if (audioPlayer != null) {
                    audioPlayer.stopAudio();
                }
                ((JDialog) (e.getSource())).dispose();
            }
        });
        try {
            guiInit();
        } catch (final Exception ex) {
            GUI.log(ex);
        }

    }

    public void fillQuexAudioData(final int instrumentId, final String textString, final QuestionMediaLink qMediaLink, final int languageId) {
        this.instrumentId = instrumentId;
        List<String> textDividedList = null;
        try {
            // The text is split into lines by individualDataClient; a failure is logged and
            // handled the same as an empty result.
            textDividedList = individualDataClient.getBreakTextFromSurveyProgram(textString);
        } catch (final Exception ex) {
            GUI.log(ex);
        }
        if (textDividedList == null || textDividedList.isEmpty()) {
			// if the text could not be broken into lines, just use the text message as it is
            textDividedList = Collections.singletonList(textString);
        }
        Vector<Vector<?>> dataVec = new Vector<Vector<?>>();
        // A null link, or a language with no entry, yields an empty list and therefore an empty
        // table; the row count follows the audio list, not the number of text lines.
        Map<Integer, MediaDataListWrapper> audioLangDataMap = qMediaLink == null ? Collections.<Integer, MediaDataListWrapper>emptyMap() : qMediaLink.getAudioDataMap();
        MediaDataListWrapper audioDataListWrapper = audioLangDataMap.get(languageId);
        List<MediaData> audioDataList = audioDataListWrapper == null ? Collections.<MediaData>emptyList() : audioDataListWrapper.getMediaDataList();
        for (int i = 0; i < audioDataList.size(); i++) {
            Vector<Object> rowVec = new Vector<Object>();
            rowVec.add(i + 1);	// add line num
            MediaData mediaData = (MediaData) ListUtil.getObjectByIndex(audioDataList, i);
            // An entry counts as real audio only when it is non-null with mediaId above 0; then
            // its name and the MediaData itself fill the Name and Play cells.
            if (mediaData != null && mediaData.getMediaId() > 0) {
                rowVec.add(mediaData.getMediaName());
                rowVec.add(mediaData);
            } else {
                // Otherwise the matching text line decides the name: with lines Hi, {sym}, Bye and
                // entry 2 empty, row 2 shows {sym}, while an empty entry 1 shows an empty name;
                // the Play cell gets an empty string, so clicking it shows a message.
                String text = ListUtil.getStringByIndex(textDividedList, i);
                rowVec.add(text.startsWith("{") ? text : ""); // if corresponding question text is symbol text, display it
                rowVec.add("");
            }
            rowVec.add(null);		// add stop button as a last column
            dataVec.add(rowVec);
        }
		// sets the table data
        TableUtil.setData(audioTableModel, dataVec);
    }

    public void fillPickRecordAudioData(final int instrumentId, final MediaData mediaData) {
        // Unlike the question form, this always builds exactly one row, even when mediaData is
        // null.
        this.instrumentId = instrumentId;
		// single audio for pick/record format
        Vector<Vector<?>> dataVec = new Vector<Vector<?>>();
        Vector<Object> rowVec = new Vector<Object>();
        rowVec.add("1");	// add line num
        if (mediaData != null && mediaData.getMediaId() > 0) {
            rowVec.add(mediaData.getMediaName());
            rowVec.add(mediaData);
        } else {
            rowVec.add(mediaData);  // it is null or not a proper mediaData object
            // A null Play cell makes a click there show a message instead of playing.
            rowVec.add(null);
        }
		rowVec.add(null);		// add stop button as a last column
        dataVec.add(rowVec);
		// sets the table data
        TableUtil.setData(audioTableModel, dataVec);
    }

    private void initTableColumns() {
        TableColumnModel audioTableColumnModel = audioTable.getColumnModel();
        TableColumn column;
        // Column 0 is sized through the table-and-index overload; Play and Stop get 50 pixels each
        // and icon renderers.
        TableUtil.setColumnSizes(audioTable, 0, 50);	    // line num column
        column = audioTableColumnModel.getColumn(2);		// play
        TableUtil.setColumnSizes(column, 50);
        column.setCellRenderer(new ButtonLabelRenderer("mediaPlay.gif"));
        column = audioTableColumnModel.getColumn(3);        // stop
        TableUtil.setColumnSizes(column, 50);
        column.setCellRenderer(new ButtonLabelRenderer("mediaStop.gif"));
    }

    private void guiInit() {
        setTitle("Audio file(s)");
        setSize(new Dimension(800, 600));
        getContentPane().setLayout(new BorderLayout());
        add(audioScrollPane, BorderLayout.CENTER);
        audioTable.getTableHeader().setReorderingAllowed(false);	// no moving it from side to side
        audioTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent me) {
                JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                int row = table.rowAtPoint(p);
                // Column 2 plays the row's MediaData and column 3 stops the current player;
                // presses elsewhere only select.
                int col = table.columnAtPoint(p);
				// if the play button was clicked, play the sound
                if (col == 2) {
                    Object obj = table.getValueAt(row, 2);
                    // symbol text is shown in the name column
                    Object name = table.getValueAt(row, 1);
                    // Only a MediaData in the Play cell can be played; empty strings and nulls
                    // fall through to the messages below.
                    if (obj instanceof MediaData) {
                        try {
                            // Stops and replaces audioPlayer, so only the latest player plays.
                            if (audioPlayer != null) {
                                audioPlayer.stopAudio();
                            }
                            audioPlayer = new ClientMediaPlayer(instrumentId, ((MediaData) obj).getMediaId());
                            TaskExec.execute(audioPlayer);
                        } catch (final Exception ex) {
                            GUI.log(ex);
                            // Failures to create or start the player are logged and shown; the
                            // previous player has already been stopped by then.
                            JOptionPane.showMessageDialog(AudioPlayerDialog.this, ex.getMessage() + ". Cannot play audio file.");
                        }
                    } else if (name != null && name.toString().startsWith("{")) {
                        JOptionPane.showMessageDialog(AudioPlayerDialog.this, "There is no audio file for a symbol.");
                    } else {
                        JOptionPane.showMessageDialog(AudioPlayerDialog.this, "There is no audio file.");
                    }
                } else if (col == 3 && audioPlayer != null) {
                    audioPlayer.stopAudio();		// stop the sound
                }
            }
        });
        initTableColumns();
    }
}
