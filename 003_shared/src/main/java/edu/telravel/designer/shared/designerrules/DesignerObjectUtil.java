package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.designerobject.MediaDataListWrapper;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Utility methods that are related to the designer model.
 */
@Slf4j
public class DesignerObjectUtil
{
  /** Checks for media data in this {@link QuestionData} for a given {@link DesignerData} media type and a given language ID. */
  public static boolean quexHasMedia(QuestionData qData, DesignerData mediaType, int languageId)
  {
    if (qData != null && qData.getQuestionMediaLink() != null)
    {
      Map<Integer, MediaDataListWrapper> mediaDataMap = null;

      QuestionMediaLink qMediaLink = qData.getQuestionMediaLink();
      if (mediaType == DesignerData.AUDIO)
      {
        mediaDataMap = qMediaLink.getAudioDataMap();
      } else if (mediaType == DesignerData.IMAGE)
      {
        mediaDataMap = qMediaLink.getImageDataMap();
      } else if (mediaType == DesignerData.VIDEO)
      {
        mediaDataMap = qMediaLink.getVideoDataMap();
      } else
      {
        // Any other media type is rejected here, so a new DesignerData media value needs its own
        // branch.
        throw new IllegalArgumentException("Unknown media type: " + mediaType + ".");
      }

      // A language with no entry in the map gives null, which is passed on to hasMedia as is.
      MediaDataListWrapper mediaDataList = mediaDataMap.get(languageId);
      return MediaDataListWrapper.hasMedia(mediaDataList);

    } else
    {
      // A null question or missing media link counts as no media, and the media type is not
      // checked on this path.
      return false;
    }
  }

  private DesignerObjectUtil()
  {
  }

}
