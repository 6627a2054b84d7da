/*
 * Lets a user assign audio, image and video media to a piece of question or symbol text and
 * returns the choices as MediaData lists. Callers set the instrument id first, which loads the
 * image and video choices and resets the tables. They then optionally set the question-UI flag,
 * show the text with fillText and load existing assignments through the fill methods. When OK is
 * pressed they read back through the get methods, some of which throw ClientException to reject an
 * invalid assignment. Three radio buttons switch a card layout between the audio, image and video
 * tables, and the question-UI flag controls text splitting, popup mode and the one-image limit.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ButtonLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import lombok.NonNull;

/**
 * Column 1 of each table holds the assignment: a NameValuePair or placeholder string for audio,
 * and a Boolean check flag for image and video, whose column 0 holds the NameValuePair.
 */
public final class MediaAssignDialog extends DesignerDialog {

    private final IndividualDataClient individualDataClient;
    private final MediaClient mediaClient;
    /**
     * Read-only view of the question HTML set through fillText; it sits above the media tables.
     */
    private final DesignerJTextPane qTextPane = DesignerJTextPane.multiLineInstance();
    private final JScrollPane qTextScrollPane = new JScrollPane(qTextPane);

    private final JPanel southPanel = new JPanel();
    private final JButton okButton = new GlassButton("OK");
    private final JButton cancelButton = new GlassButton("Cancel");

    private final JPanel mainCenterPanel = new JPanel(new BorderLayout());
    private static final String AUDIO = "Audio";
    private static final String IMAGE = "Image";
    private static final String VIDEO = "Video";
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private final JRadioButton audioButton = new JRadioButton(AUDIO, true);
    private final JRadioButton imageButton = new JRadioButton(IMAGE, false);
    private final JRadioButton videoButton = new JRadioButton(VIDEO, false);
    private final JPanel centerPanel = new JPanel(new CardLayout());

    private final JPanel imagePanel = new JPanel(new java.awt.BorderLayout());
    private final JPanel videoPanel = new JPanel(new java.awt.BorderLayout());
    /**
     * Audio rows are text piece, assigned media and a narrow arrow column; clicking the arrow
     * column opens the audio popup for that row.
     */
    private final DefaultTableModel audioTableModel = new ReadOnlyTableModel("Audio Text", "Audio Name", "");
    private final DefaultTableModel imageTableModel = new MediaTableModel("Image Name", "Assign");
    private final DefaultTableModel videoTableModel = new MediaTableModel("Video Name", "Assign");
    private final JTable audioTable = new JTable(audioTableModel);
    private final JTable imageTable = new JTable(imageTableModel);
    private final JTable videoTable = new JTable(videoTableModel);
    /**
     * Kept only to pass to the audio popup each time it opens.
     */
    private int instrumentId;

    /**
     * Created on the first arrow click and then reused, so every setting it needs is pushed again
     * before each use.
     */
    private AudioArrowButtonPopupDialog audioPopupDialog;

    /**
     * True when the dialog serves question text: the text is then split through the individual
     * data client, the popup is not in symbol mode, and several images may be returned.
     */
    private boolean isFromQuesUI;

    /**
     * Table model for image and video: column 0 holds the NameValuePair and column 1 a Boolean
     * that JTable shows as a check box.
     */
    private static class MediaTableModel extends DefaultTableModel {

        private MediaTableModel(final String... columnNames) {
            // A null data vector starts the model with no rows.
            super(null, columnNames);
        }

        @Override
        public boolean isCellEditable(final int row, final int col) {
            // Only the check column can be edited; names stay fixed.
            return col == 1;
        }

        @Override
        public Class<?> getColumnClass(final int col) {
            return col == 1 ? Boolean.class : String.class;
        }
    }

    /**
     * Cached so clearImage can rebuild unchecked rows without another fetch; it starts as an empty
     * list and is only assigned through nvlList.
     */
    @NonNull
    private List<NameValuePair> imageNvpList = Collections.emptyList();

    @NonNull
    private List<NameValuePair> videoNvpList = Collections.emptyList();

    public MediaAssignDialog(final JFrame owner,
            final IndividualDataClient individualDataClient, final MediaClient mediaClient) {
        // A failure while building the GUI is only logged, so the dialog can exist with an
        // incomplete layout.
        super(owner, "Media Assignment for Cohort/Round/Instrument/Quex or Pick:");
        this.individualDataClient = individualDataClient;
        this.mediaClient = mediaClient;
        try {
            guiInit();
        } catch (final Exception e) {
            GUI.log(e);
        }
    }

    /**
     * Loads the image ("I") and video ("V") choices for the instrument and rebuilds both tables
     * with every row unchecked; the audio table is emptied. A list whose fetch throws is left
     * empty, and a failing image fetch also skips the video fetch, leaving both lists empty.
     */
    public void setInstrumentId(final int instrumentId) {
        this.instrumentId = instrumentId;
        // Reset before fetching so a thrown fetch leaves empty lists rather than the previous
        // instrument's choices.
        imageNvpList = Collections.emptyList();
        videoNvpList = Collections.emptyList();
        try {
            imageNvpList = ListUtil.nvlList(mediaClient.getMediaNvpList(instrumentId, "I"));
            videoNvpList = ListUtil.nvlList(mediaClient.getMediaNvpList(instrumentId, "V"));
        } catch (final Exception ex) {
            GUI.log(ex);
        }

        final Vector<Vector<?>> imageDataVec = new Vector<>();
        final Vector<Vector<?>> videoDataVec = new Vector<>();

        // Null pairs get no row; each row holds the pair in column 0 and FALSE in column 1.
        for (final NameValuePair imageNvp : imageNvpList) {
            if (imageNvp != null) {
                imageDataVec.add(TableUtil.asVector(imageNvp, Boolean.FALSE));
            }
        }

        for (final NameValuePair videoNvp : videoNvpList) {
            if (videoNvp != null) {
                videoDataVec.add(TableUtil.asVector(videoNvp, Boolean.FALSE));
            }
        }

        // The audio table is tied to the old text, so it is emptied rather than kept.
        TableUtil.removeAll(audioTableModel);
        TableUtil.setData(imageTableModel, imageDataVec);
        TableUtil.setData(videoTableModel, videoDataVec);

    }


    public void setFromQuesUIFlag(final boolean flag) {
        this.isFromQuesUI = flag;
    }

    private void initTableColumns() {
        // The arrow column is fixed at 15 and drawn with an arrow renderer, and the check columns
        // of the other two tables get 45.
        final TableColumn audioColumn2 = audioTable.getColumnModel().getColumn(2);
        TableUtil.setColumnSizes(audioColumn2, 15);
        audioColumn2.setCellRenderer(new ButtonLabelRenderer("comboArrow.gif"));

        TableUtil.setColumnSizes(imageTable, 1, 45);

        TableUtil.setColumnSizes(videoTable, 1, 45);
    }

    /**
     * Null or empty text just empties the table; otherwise each text piece gets a row with null
     * media and arrow cells.
     */
    public void clearAudio(final String text) {
        if (text == null || text.isEmpty()) {
            TableUtil.removeAll(audioTableModel);
            return;
        }

        List<String> textList = null;
        // Only question text is split by the service; a failing call is logged and, like an empty
        // result, falls back to a single row holding the whole text.
        if (isFromQuesUI) {
            try {
                textList = individualDataClient.getBreakTextFromSurveyProgram(text);
            } catch (final Exception ex) {
                GUI.log(ex);
            }
        }

        if (textList == null || textList.isEmpty()) {
            textList = Collections.singletonList(text);
        }

        final Vector<Vector<?>> dataVec = new Vector<>();
        for (final String string : textList) {
            dataVec.add(TableUtil.asVector(NVL.nvl(string), null, null));
        }

        TableUtil.setData(audioTableModel, dataVec);
    }

    /**
     * Rebuilds the image rows from the cached list with every flag false, which clears checks and
     * undoes any row moves.
     */
    public void clearImage() {
        final Vector<Vector<?>> imageDataVec = new Vector<>();

        for (final NameValuePair imageNvp : imageNvpList) {
            imageDataVec.add(TableUtil.asVector(imageNvp, false));
        }

        TableUtil.setData(imageTableModel, imageDataVec);
    }

    /**
     * Same as clearImage for the video table.
     */
    public void clearVideo() {
        final Vector<Vector<?>> videoDataVec = new Vector<>();

        for (final NameValuePair videoNvp : videoNvpList) {
            videoDataVec.add(TableUtil.asVector(videoNvp, false));
        }

        TableUtil.setData(videoTableModel, videoDataVec);
    }

    public void fillText(final String textHtml) {
        qTextPane.setText(StringUtil.patchHtmlString(textHtml));
    }

    /**
     * OK has no action of its own; the listener added here is expected to read the get methods and
     * close the dialog.
     */
    public void addOkListener(final ActionListener listener) {
        okButton.addActionListener(listener);
    }

    /**
     * Pairs the i-th text piece with the i-th MediaData. Example with pieces "Hello", "{X}",
     * "World" and media [A id 5, null]: rows become ["Hello", A pair, null], ["{X}", "NOT
     * APPLICABLE", ""], ["World", "", ""].
     */
    public void fillAudioData(final String text, List<MediaData> mediaDataList) {
        // clearAudio already fills the table; the rows built below replace it when setData runs at
        // the end.
        clearAudio(text);
        mediaDataList = ListUtil.nvlList(mediaDataList);

        List<String> textList = null;
        if (isFromQuesUI) {
            try {
                textList = individualDataClient.getBreakTextFromSurveyProgram(text);
            } catch (final Exception ex) {
                // Unlike clearAudio, a failed split here is shown to the user, and then the whole
                // text is used as one row.
                GUI.notifyUser(ex);
            }
        }

        if (textList == null || textList.isEmpty()) {
            textList = Collections.singletonList(text);
        }

        final Vector<Vector<?>> audioDataVec = new Vector<>();
        for (int i = 0; i < textList.size(); i++) {
            final Vector<Object> rowVec = new Vector<>();

            final String textString = NVL.nvl(textList.get(i));
            rowVec.add(textString);

            // This branch runs for pieces that have a MediaData at the same index; a missing or
            // non-positive id gets no pair.
            if (i < mediaDataList.size()) {
                final MediaData mData = mediaDataList.get(i);

                if (mData != null && mData.getMediaId() > 0) {
                    rowVec.add(new NameValuePair(mData.getMediaName(), mData.getMediaId()));

                } else if (textString.startsWith("{")) {
                    rowVec.add("NOT APPLICABLE");
                } else {
                    rowVec.add("");
                }

                if (textString.startsWith("{")) {
                    rowVec.add("");
                } else {
                    rowVec.add(null);
                }

                audioDataVec.add(rowVec);

            } else {

                // Pieces past the end of the media list get the same placeholders; the arrow cell
                // is null for empty or symbol text.
                if (textString.startsWith("{")) {
                    rowVec.add("NOT APPLICABLE");
                } else {
                    rowVec.add("");
                }

                if (textString.isEmpty() || textString.startsWith("{")) {
                    rowVec.add(null);
                } else {
                    rowVec.add("");
                }

                audioDataVec.add(rowVec);
            }

        }


        // Audio files beyond the question text elements get rows without text
        if (textList.size() < mediaDataList.size()) {
            // Each surplus media item gets a row with empty text; a null item becomes a pair named
            // "" with id 0, which isGoodNvp rejects.
            for (int i = textList.size(); i < mediaDataList.size(); i++) {
                final Vector<Object> rowVec = new Vector<>();
                final MediaData mediaData = mediaDataList.get(i);

                final String mediaName = mediaData == null ? "" : NVL.nvl(mediaData.getMediaName());
                final int mediaId = mediaData == null ? 0 : mediaData.getMediaId();

                rowVec.add("");
                rowVec.add(new NameValuePair(mediaName, mediaId));
                rowVec.add(null);
                audioDataVec.add(rowVec);
            }
        }

        TableUtil.setData(audioTableModel, audioDataVec);
    }

    /**
     * Checks rows whose pair value equals a given media id, then reorders so the matched rows come
     * first in list order, followed by the unchecked rows in table order. Example with rows A(1),
     * B(2), C(3) and media [C]: C is checked and the rows become C, A, B.
     */
    public void fillImageData(final List<MediaData> mediaDataList) {
        clearImage();

        // With a null list or no image choices, the table stays as clearImage left it.
        if (mediaDataList == null || imageTableModel.getRowCount() < 1) {
            return;
        }
        final Vector<Vector<?>> imageDataVec = new Vector<>();

        for (final MediaData mediaData : mediaDataList) {
            if (mediaData == null) {
                continue;
            }

            for (int x = 0; x < imageTableModel.getRowCount(); x++) {
                final NameValuePair imageNvp = (NameValuePair) imageTableModel.getValueAt(x, 0);

                if (imageNvp != null && imageNvp.getValue() == mediaData.getMediaId()) {
                    // The model listener unchecks other rows on each single-row check, so when
                    // several ids match only the last matched row stays checked.
                    imageTableModel.setValueAt(true, x, 1);
                    // The row Vector itself is kept, so the identity test below can tell which
                    // rows were already taken.
                    imageDataVec.add((Vector<Object>) imageTableModel.getDataVector().get(x));
                    break;
                }
            }
        }
        if (imageDataVec.size() < imageTableModel.getRowCount()) {
            for (int i = 0; i < imageTableModel.getRowCount(); i++) {
                final Vector<Object> row = (Vector<Object>) imageTableModel.getDataVector().get(i);
                // Skips checked rows and rows already taken by identity, so no row appears twice
                // in the new data.
                if (!nvlFlag(imageTableModel.getValueAt(i, 1)) && imageDataVec.stream().noneMatch(v -> v == row)) {
                    imageDataVec.add(row);
                }
            }
        }

        TableUtil.setData(imageTableModel, imageDataVec);

    }

    /**
     * Same matching as fillImageData without reordering: rows keep their positions and only flags
     * change.
     */
    public void fillVideoData(final List<MediaData> mediaDataList) {
        clearVideo();

        if (mediaDataList == null || videoTableModel.getRowCount() < 1) {
            return;
        }

        // check the video table rows whose media ids match the given media data
        for (final MediaData m : mediaDataList) {
            int tempId;

            // A null entry becomes id 0 and can only match a pair whose value is 0.
            if (m == null) {
                tempId = 0;
            } else {
                tempId = m.getMediaId();
            }

            for (int x = 0; x < videoTableModel.getRowCount(); x++) {
                final NameValuePair videoNvp = (NameValuePair) videoTableModel.getValueAt(x, 0);
                if (videoNvp != null && videoNvp.getValue() == tempId) {
                    videoTableModel.setValueAt(true, x, 1);
                    break;
                }
            }
        }
    }

    /**
     * Wraps each single item in a one-element list; a null item is handled by each fill method's
     * null checks.
     */
    public void fillTextMediaData(final String text, final MediaData audio, final MediaData image, final MediaData video) {
        fillAudioData(text, Collections.singletonList(audio));

        fillImageData(Collections.singletonList(image));

        fillVideoData(Collections.singletonList(video));
    }

    @Nonnull
    public MediaDataListWrapper getAudioDataList() throws ClientException {
        final MediaDataListWrapper audioDataList = new MediaDataListWrapper();
        final List<MediaData> audioList = audioDataList.getMediaDataList();

        boolean assignFlag = false;
        // Any row with a real assignment is enough to continue; scanning backwards only changes
        // which row is found first.
        for (int i = audioTable.getRowCount() - 1; i >= 0; i--) {
            final Object audioData = audioTable.getValueAt(i, 1);
            if (isGoodNvp(audioData)) {
                assignFlag = true;
                break;
            }
        }
        if (!assignFlag) {
            return new MediaDataListWrapper(); // No media attached
        }

        int count = 0;

        for (int i = 0; i < audioTable.getRowCount(); i++) {
            final String text = NVL.nvlObj(audioTable.getValueAt(i, 0));
            final Object audioData = audioTable.getValueAt(i, 1);

            if (isGoodNvp(audioData) && (text.isEmpty() || text.startsWith("{"))) {
                //Audio file attached to symbol or without text
                audioButtonActionPerformed();
                audioTable.changeSelection(i, 1, false, false);
                throw new ClientException("An audio file cannot be assigned to a symbol.\n"
                        + "Or an audio file is dangling w/o corresponding question text.");
            }

            if (!text.isEmpty()) {
                count++;
            }
        }

        if (count > 0) {
            for (int i = 0; i < audioTable.getRowCount(); i++) {
                final String text = NVL.nvlObj(audioTable.getValueAt(i, 0));
                final Object audioData = audioTable.getValueAt(i, 1);

                // Rows with empty text and no real pair add nothing, so list positions follow only
                // the text and symbol rows.
                if (isGoodNvp(audioData)) {
                    final MediaData mediaData = makeMediaData((NameValuePair) audioData);
                    audioList.add(mediaData);

                } else if (text.startsWith("{")) {
                    //Put null as a symbol
                    audioList.add(null);

                } else if (!text.isEmpty()) {
                    // Placeholder with id -1 for text without an audio file
                    final MediaData mediaData = new MediaData();
                    mediaData.setMediaId(-1);
                    audioList.add(mediaData);
                }
            }
        }
        return audioDataList;
    }

    // Any good nvp's have positive media-ids. Negative values are used as placeholders
    // to keep audio files synced proper w/ question/symbol texts.
    private static boolean isGoodNvp(final Object obj) {
        // Strings such as "NOT APPLICABLE", nulls and pairs with id 0 all fail this test.
        return obj instanceof NameValuePair && ((NameValuePair) obj).getValue() > 0;
    }

    @NonNull
    public MediaDataListWrapper getImageDataList() throws ClientException {
        final MediaDataListWrapper imageDataListWrapper = new MediaDataListWrapper();
        final List<MediaData> imageDataList = imageDataListWrapper.getMediaDataList();
        for (int i = 0; i < imageTableModel.getRowCount(); i++) {
            final Object flag = imageTable.getValueAt(i, 1);
            if (nvlFlag(flag)) {
                final NameValuePair imageNameValuePair = (NameValuePair) imageTable.getValueAt(i, 0);
                final MediaData imageData = makeMediaData(imageNameValuePair);
                imageDataList.add(imageData);
            }
        }
        // Outside the question UI more than one checked image is rejected after showing the image
        // card.
        if (!isFromQuesUI && imageDataList.size() > 1) {
            imageButtonActionPerformed();
            throw new ClientException("You may select only one image for each pick item.");
        }
        return imageDataListWrapper;
    }

    @NonNull
    public MediaDataListWrapper getVideoDataList() {
        final MediaDataListWrapper videoDataList = new MediaDataListWrapper();
        final List<MediaData> videoList = videoDataList.getMediaDataList();
        for (int i = 0; i < videoTable.getRowCount(); i++) {
            final Object flag = videoTable.getValueAt(i, 1);
            if (nvlFlag(flag)) {
                final NameValuePair videoNameValuePair = (NameValuePair) videoTable.getValueAt(i, 0);
                final MediaData videoData = makeMediaData(videoNameValuePair);
                videoList.add(videoData);
            }
        }
        return videoDataList;
    }

    @Nullable
    public MediaData getAudioData() {
        for (int i = 0; i < audioTable.getRowCount(); i++) {
            final Object audioData = audioTable.getValueAt(i, 1);
            if (audioData instanceof MediaData && ((MediaData) audioData).getMediaId() > 0) {
                return (MediaData) audioData;
            }

            if (isGoodNvp(audioData)) {
                assert (audioData instanceof NameValuePair);
                return makeMediaData((NameValuePair) audioData);
            }
        }
        return null;
    }

    @Nullable
    public MediaData getImageData() {
        for (int i = 0; i < imageTableModel.getRowCount(); i++) {
            final Object flag = imageTable.getValueAt(i, 1);
            if (nvlFlag(flag)) {
                final NameValuePair imageNameValuePair = (NameValuePair) imageTable.getValueAt(i, 0);
                return makeMediaData(imageNameValuePair);
            }
        }
        return null;
    }

    public MediaData getVideoData() {
        for (int i = 0; i < videoTable.getRowCount(); i++) {
            final Object flag = videoTable.getValueAt(i, 1);
            if (nvlFlag(flag)) {
                final NameValuePair videoNameValuePair = (NameValuePair) videoTable.getValueAt(i, 0);
                return makeMediaData(videoNameValuePair);
            }
        }
        return null;
    }

    private static boolean nvlFlag(final Object flag) {
        // Null or any non-Boolean counts as unchecked.
        return flag instanceof Boolean ? (Boolean) flag : false;
    }

    /**
     * The pair's value becomes the media id and its name the media name; the pair must not be
     * null.
     */
    private static MediaData makeMediaData(final NameValuePair nvp) {
        final MediaData mediaData = new MediaData();
        mediaData.setMediaId(nvp.getValue());
        mediaData.setMediaName(nvp.getName());
        return mediaData;
    }

    /**
     * Used both by the radio buttons and by validation failures to bring the right table into
     * view.
     */
    private void audioButtonActionPerformed() {
        CardUtil.show(centerPanel, AUDIO);
    }

    private void imageButtonActionPerformed() {
        CardUtil.show(centerPanel, IMAGE);
    }

    private void videoButtonActionPerformed() {
        CardUtil.show(centerPanel, VIDEO);
    }

    private void guiInit() {
        this.setSize(720, 600);
        getContentPane().setLayout(new BorderLayout());

        qTextPane.setEditable(false);
        qTextScrollPane.setPreferredSize(new Dimension(720, 150));
        qTextScrollPane.setMaximumSize(new Dimension(720, 150));
        getContentPane().add(qTextScrollPane, BorderLayout.NORTH);

        // Both buttons take Cancel's preferred size so they match.
        final Dimension buttonSize = cancelButton.getPreferredSize();
        okButton.setPreferredSize(buttonSize);
        okButton.setMargin(new Insets(2, 2, 2, 2));
        southPanel.add(okButton);
        cancelButton.setPreferredSize(buttonSize);
        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        southPanel.add(cancelButton);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        // Cancel only disposes; no media is read back.
        cancelButton.addActionListener(ae -> dispose());

        audioButton.addActionListener(ae -> audioButtonActionPerformed());
        imageButton.addActionListener(ae -> imageButtonActionPerformed());
        videoButton.addActionListener(ae -> videoButtonActionPerformed());

        final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        northPanel.add(new JLabel("Assign:   "), null);
        northPanel.add(audioButton);
        northPanel.add(imageButton);
        northPanel.add(videoButton);

        buttonGroup.add(audioButton);
        buttonGroup.add(imageButton);
        buttonGroup.add(videoButton);
        mainCenterPanel.add(northPanel, BorderLayout.NORTH);
        mainCenterPanel.add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(mainCenterPanel, BorderLayout.CENTER);

        audioTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        audioTable.getTableHeader().setReorderingAllowed(false);
        audioTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(final MouseEvent me) {
                final JTable table = (JTable) me.getSource();
                final Point p = me.getPoint();
                final int row = table.rowAtPoint(p);
                final int col = table.columnAtPoint(p);
                // Only the arrow column opens the popup; clicks elsewhere just select the row.
                if (col == 2) {

                    if (audioPopupDialog == null) {
                        audioPopupDialog = new AudioArrowButtonPopupDialog(MediaAssignDialog.this);
                    }

                    // The popup runs in symbol mode whenever the dialog is not serving question
                    // text.
                    audioPopupDialog.setFromSymbolMediaUI(!isFromQuesUI);
                    audioPopupDialog.setInstrumentId(instrumentId);
                    audioPopupDialog.setTargetAudioTable(table);
                    audioPopupDialog.setRowNum(row);

                    // A current pair in the media cell preselects its id in the popup.
                    final Object tableValue = table.getValueAt(row, 1);

                    if (tableValue instanceof NameValuePair) {
                        audioPopupDialog.setSelectedMediaId(((NameValuePair) tableValue).getValue());
                    }

                    audioPopupDialog.fillData();
                    CenterFrame.setCenter(audioPopupDialog);
                }
            }
        });

        // After a single-row update that sets column 1 to TRUE, every other checked row is set to
        // FALSE. Those updates fire events that carry FALSE, so the listener does not loop. It
        // relies on every row holding a non-null value in column 1.
        imageTableModel.addTableModelListener(tableEvent -> {
            if (tableEvent.getType() == TableModelEvent.UPDATE && tableEvent.getColumn() == 1
                    && tableEvent.getLastRow() == tableEvent.getFirstRow()) {
                if (imageTableModel.getValueAt(tableEvent.getLastRow(), 1).equals(Boolean.TRUE)) {

                    for (int i = 0; i < imageTableModel.getRowCount(); i++) {
                        if (i != tableEvent.getLastRow() && imageTableModel.getValueAt(i, 1).equals(Boolean.TRUE)) {
                            imageTableModel.setValueAt(false, i, 1);
                        }
                    }
                }

            }
        });

        imageTable.getTableHeader().setReorderingAllowed(false);

        imageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Left-side strip, 52 wide, holding the row move buttons beside the table.
        final Dimension westSizing = new Dimension(52, 160);
        final JPanel wImagePanel = new JPanel(new GridBagLayout());
        wImagePanel.setPreferredSize(westSizing);
        final GridBagConstraints wImageGbc = new GridBagConstraints();

        // With gridx fixed and gridy left relative, each added component lands below the previous
        // one.
        wImageGbc.gridx = 0;
        final JScrollPane audioSP = new JScrollPane(audioTable);
        final JScrollPane videoSP = new JScrollPane(videoTable);
        final JScrollPane imageSP = new JScrollPane(imageTable);
        imagePanel.add(imageSP, java.awt.BorderLayout.CENTER);
        imagePanel.add(wImagePanel, java.awt.BorderLayout.WEST);

        final JButton imageTopButton = new GlassButton(ImageIconStore.getImageIcon("top.gif"));
        final JButton imageUpButton = new GlassButton(ImageIconStore.getImageIcon("up.gif"));
        final JButton imageDownButton = new GlassButton(ImageIconStore.getImageIcon("down.gif"));
        final JButton imageBottomButton = new GlassButton(ImageIconStore.getImageIcon("bottom.gif"));

        final JButton videoTopButton = new GlassButton(ImageIconStore.getImageIcon("top.gif"));
        final JButton videoUpButton = new GlassButton(ImageIconStore.getImageIcon("up.gif"));
        final JButton videoDownButton = new GlassButton(ImageIconStore.getImageIcon("down.gif"));
        final JButton videoBottomButton = new GlassButton(ImageIconStore.getImageIcon("bottom.gif"));

        final Insets buttonMargins = new Insets(2, 2, 2, 2);
        imageTopButton.setMargin(buttonMargins);
        imageUpButton.setMargin(buttonMargins);
        imageDownButton.setMargin(buttonMargins);
        imageBottomButton.setMargin(buttonMargins);
        wImagePanel.add(Box.createVerticalStrut(22), wImageGbc);
        wImagePanel.add(imageTopButton, wImageGbc);
        wImagePanel.add(imageUpButton, wImageGbc);
        wImagePanel.add(imageDownButton, wImageGbc);
        wImagePanel.add(imageBottomButton, wImageGbc);
        // Only the filler gets vertical weight, so it takes the spare height and keeps the buttons
        // at the top.
        wImageGbc.weighty = 1.0;
        wImagePanel.add(GUI.createVerticalFiller(), wImageGbc);

        // Row order set with these buttons is the order getImageDataList and getVideoDataList
        // return.
        TableUtil.addMoveActions(imageTable, imageTopButton, imageUpButton, imageDownButton, imageBottomButton);
        TableUtil.addMoveActions(videoTable, videoTopButton, videoUpButton, videoDownButton, videoBottomButton);

        // Same one-check rule as the image table.
        videoTableModel.addTableModelListener(tableEvent -> {
            if (tableEvent.getType() == TableModelEvent.UPDATE && tableEvent.getColumn() == 1
                    && tableEvent.getLastRow() == tableEvent.getFirstRow()) {
                if (videoTableModel.getValueAt(tableEvent.getLastRow(), 1).equals(Boolean.TRUE)) {
                    for (int i = 0; i < videoTableModel.getRowCount(); i++) {
                        if (i != tableEvent.getLastRow() && videoTableModel.getValueAt(i, 1).equals(Boolean.TRUE)) {
                            videoTableModel.setValueAt(false, i, 1);
                        }
                    }
                }
            }
        });

        videoTable.getTableHeader().setReorderingAllowed(false);

        final JPanel wVideoPanel = new JPanel(new GridBagLayout());
        wVideoPanel.setPreferredSize(westSizing);
        final GridBagConstraints wVideoGbc = new GridBagConstraints();

        wVideoGbc.gridx = 1;
        videoPanel.add(videoSP, java.awt.BorderLayout.CENTER);
        videoPanel.add(wVideoPanel, java.awt.BorderLayout.WEST);

        videoTopButton.setMargin(buttonMargins);
        videoUpButton.setMargin(buttonMargins);
        videoDownButton.setMargin(buttonMargins);
        videoBottomButton.setMargin(buttonMargins);
        wVideoPanel.add(Box.createVerticalStrut(22), wVideoGbc);
        wVideoPanel.add(videoTopButton, wVideoGbc);
        wVideoPanel.add(videoUpButton, wVideoGbc);
        wVideoPanel.add(videoDownButton, wVideoGbc);
        wVideoPanel.add(videoBottomButton, wVideoGbc);
        wVideoGbc.weighty = 1.0;
        wVideoPanel.add(GUI.createVerticalFiller(), wVideoGbc);

        videoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Column sizes can be set here because each JTable built its columns from its model when
        // it was created.
        initTableColumns();

        // Card names match the constants passed to CardUtil.show; the audio card is added first,
        // so CardLayout shows it initially, in step with the preselected audio radio button.
        centerPanel.add(audioSP, AUDIO);
        centerPanel.add(imagePanel, IMAGE);
        centerPanel.add(videoPanel, VIDEO);
    }

}
