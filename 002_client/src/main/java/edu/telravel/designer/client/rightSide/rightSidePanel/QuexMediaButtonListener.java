/*
 * Opens a media-assignment dialog for the current question and writes the user's choices back into
 * the presenter's QuestionMediaLink. The dialog and its OK handler are built on the first click
 * and reused afterwards, so later clicks only refresh its instrument, question text and media
 * lists. Media is stored per language: the OK handler changes only the current language's entry in
 * the audio, image and video maps, and enables or disables the matching view buttons.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.dialog.MediaAssignDialog;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class QuexMediaButtonListener implements ActionListener {

    private final QuestionUiPresenter controller;
    private final IndividualDataClient individualDataClient;
    private final MediaClient mediaClient;

    /**
     * Null until the first action creates it, then kept and reused for the rest of this listener's
     * lifetime.
     */
    private MediaAssignDialog mediaAssignDialog;

    QuexMediaButtonListener(final QuestionUiPresenter controller, final IndividualDataClient individualDataClient, final MediaClient mediaClient) {
        this.controller = controller;
        this.individualDataClient = individualDataClient;
        this.mediaClient = mediaClient;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Applied below on every click, because the reused dialog may still hold the id from its
        // previous opening.
        int instrumentId = controller.getInstrumentId();

        if (mediaAssignDialog == null) {
            mediaAssignDialog = new MediaAssignDialog(MainDesignerFrame.getInstance(), individualDataClient, mediaClient);
            mediaAssignDialog.setInstrumentId(controller.getInstrumentId());
            mediaAssignDialog.setFromQuesUIFlag(true);

            // Registered only inside the creation branch, so repeated clicks never add more
            // handlers to the reused dialog.
            mediaAssignDialog.addOkListener(ae -> {
                try {
                    MediaDataListWrapper audioDataListInUI = mediaAssignDialog.getAudioDataList();
                    MediaDataListWrapper imageDataListInUI = mediaAssignDialog.getImageDataList();
                    MediaDataListWrapper videoDataListInUI = mediaAssignDialog.getVideoDataList();

                    // create a new QuestionMediaLink object when this is an add record, otherwise keep
                    QuestionMediaLink questionMediaLink = (QuestionMediaLink) NVL.nvl(controller.getQuestionMediaLink(), new QuestionMediaLink());
                    // Checked on the presenter, not on the local variable, because NVL returns
                    // either the existing link or the fresh one. A fresh link is handed to the
                    // presenter only at the end, after its maps are filled.
                    boolean isNewQuestion = controller.getQuestionMediaLink() == null;

                    Map<Integer, MediaDataListWrapper> audioLangDataMap = questionMediaLink.getAudioDataMap();
                    Map<Integer, MediaDataListWrapper> imageLangDataMap = questionMediaLink.getImageDataMap();
                    Map<Integer, MediaDataListWrapper> videoLangDataMap = questionMediaLink.getVideoDataMap();

                    // put the audio/image/video data list to map
                    int languageId = controller.getLanguageId();

                    // Empty or missing media for this language removes the map entry rather than
                    // storing an empty list, and the view button is disabled to match. For
                    // example, clearing all audio while language 2 is active drops only key 2 from
                    // the audio map.
                    boolean hasAssignedAudio = MediaDataListWrapper.hasMedia(audioDataListInUI);
                    ((QuestionUiView) controller.getUi()).audioButton.setEnabled(hasAssignedAudio);
                    if (hasAssignedAudio)
                        audioLangDataMap.put(languageId, audioDataListInUI);
                    else
                        audioLangDataMap.remove(languageId);

                    boolean hasAssignedImage = MediaDataListWrapper.hasMedia(imageDataListInUI);
                    ((QuestionUiView) controller.getUi()).imageButton.setEnabled(hasAssignedImage);
                    if (hasAssignedImage)
                        imageLangDataMap.put(languageId, imageDataListInUI);
                    else
                        imageLangDataMap.remove(languageId);

                    boolean hasAssignedVideo = MediaDataListWrapper.hasMedia(videoDataListInUI);
                    ((QuestionUiView) controller.getUi()).videoButton.setEnabled(hasAssignedVideo);
                    if (hasAssignedVideo)
                        videoLangDataMap.put(languageId, videoDataListInUI);
                    else
                        videoLangDataMap.remove(languageId);

                    if (isNewQuestion)
                        controller.setQuestionMediaLink(questionMediaLink);

                    mediaAssignDialog.dispose();
                } catch (Exception ex) {
                    GUI.log(ex);
                    // If the user confirms, the dialog stays open so the edits are not lost;
                    // declining closes it. Map changes made before the failure stay in place.
                    if (!GUI.confirm(ex + "\nDo you want to continue working on media assignment?", "WARNING", mediaAssignDialog,
                            0))
                        mediaAssignDialog.dispose();
                }
            });
        }

        mediaAssignDialog.setInstrumentId(instrumentId);

        // Two forms of the question text go to the dialog: the HTML with remove3PairTags applied,
        // and the plain document text for the audio section.
        String textHtml = StringUtil.remove3PairTags(((QuestionUiView) controller.getUi()).qTextPane.getText());

        String textPlain;
        int textLength = ((QuestionUiView) controller.getUi()).qTextPane.getDocument().getLength();
        try {
            // An empty document gives an empty string without calling getText, and any read
            // failure also falls back to empty text.
            if (textLength == 0) {
                textPlain = "";
            } else
                textPlain = ((QuestionUiView) controller.getUi()).qTextPane.getDocument().getText(0, textLength).trim();
        } catch (Exception ex) {
            textPlain = "";
            GUI.log(ex);
        }

        try {
            QuestionMediaLink questionMediaLink = controller.getQuestionMediaLink();
            // With no link yet, empty maps make every lookup return null, so all three media
            // sections are filled with null lists.
            Map<Integer, MediaDataListWrapper> audioLangDataMap = questionMediaLink == null ? Collections.emptyMap() : questionMediaLink.getAudioDataMap();
            Map<Integer, MediaDataListWrapper> imageLangDataMap = questionMediaLink == null ? Collections.emptyMap() : questionMediaLink.getImageDataMap();
            Map<Integer, MediaDataListWrapper> videoLangDataMap = questionMediaLink == null ? Collections.emptyMap() : questionMediaLink.getVideoDataMap();

            int languageId = controller.getLanguageId();
            MediaDataListWrapper audioDataList = audioLangDataMap.get(languageId);
            MediaDataListWrapper imageDataList = imageLangDataMap.get(languageId);
            MediaDataListWrapper videoDataList = videoLangDataMap.get(languageId);

            List<MediaData> audioList = audioDataList == null ? null : audioDataList.getMediaDataList();
            List<MediaData> imageList = imageDataList == null ? null : imageDataList.getMediaDataList();
            List<MediaData> videoList = videoDataList == null ? null : videoDataList.getMediaDataList();

            mediaAssignDialog.fillText(textHtml);
            mediaAssignDialog.fillAudioData(textPlain, audioList);
            mediaAssignDialog.fillImageData(imageList);
            mediaAssignDialog.fillVideoData(videoList);

        } catch (Exception ex) {
            // A fill failure is only logged and does not stop the dialog from being centred below.
            GUI.log(ex);
        }

        CenterFrame.setCenter(mediaAssignDialog);
    }
}
