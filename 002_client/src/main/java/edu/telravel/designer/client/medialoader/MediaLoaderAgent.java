/*
 * Runs the media loader window's server actions for one instrument through MediaClient and
 * UpdateDataClient. Upload and download are GuiTasks that loop over the files in the background
 * and keep going past single failures. Each builds a success and failure summary, appends it to
 * the caller's text area in done, then runs the caller's callback. Listing, renaming and deleting
 * run on the calling thread; instead of throwing, they log errors and return an empty list or a
 * message. checkMediaName uses the listing to flag which chosen names already exist on the server
 * for a media type.
 */
package edu.telravel.designer.client.medialoader;

import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.beans.ConstructorProperties;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import lombok.RequiredArgsConstructor;

/**
 * MediaLoaderAgent provides the Media Loader GUI with actions against its back
 * end server code.
 */
@ParametersAreNonnullByDefault
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"mediaClient", "updateDataClient"})))
public class MediaLoaderAgent {
    // Both clients come from the Lombok-generated constructor, whose ConstructorProperties names
    // match these two fields.
    private final MediaClient mediaClient;
    private final UpdateDataClient updateDataClient;

    @Nonnull
    public List<NameValuePair> getMediaNvpList(int instrumentId, String mediaType) {
        // If the call throws, the error is logged and null is passed to ListUtil.nvlList; the
        // method is marked Nonnull.
        List<NameValuePair> data = null;
        try {
            data = mediaClient.getMediaNvpList(instrumentId, mediaType);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        return ListUtil.nvlList(data);
    }

    // overwriteFlags is read by position, one entry per selected name in the same order. That read
    // sits outside the per-file try, so a shorter list ends the whole task instead of recording
    // one failure.
    public void uploadMedia(int instrumentId, File directory,
                            List<String> selectedMediaNames,
                            List<Boolean> overwriteFlags,
                            String mediaType,
                            JFrame parentFrame, JTextArea msgArea, Runnable postResultTask) {
        GuiTask.issueTask(parentFrame, true, new GuiTask<String>() {
            @Override
            protected String doInBackground() {
                int i = 0;
                List<String> successList = new ArrayList<>(selectedMediaNames.size());
                List<String> failList = new ArrayList<>(selectedMediaNames.size());
                for (String mediaName : selectedMediaNames) {
                    boolean overwriteFlag = overwriteFlags.get(i++);
                    try {
                        uploadSingleMedia(instrumentId, directory, mediaName, overwriteFlag, mediaType);
                        GUI.trace(mediaName, " has been uploaded.");
                        successList.add(mediaName);
                    } catch (Exception ex) { //catches any and all exceptions
                        GUI.trace(mediaName + " uploading failed.", ex);
                        failList.add(mediaName + " (" + GuiExceptions.getExceptionMessage(ex) + ").");
                    }
                }
                return buildResponseMessage("upload", successList, failList);
            }

            @Override
            protected TaskMessage done(TaskResult<String> result) {
                // Appends rather than replaces, so summaries from repeated actions pile up in the
                // same text area.
                msgArea.append(result.value());
                postResultTask.run();
                return super.done(result);
            }
        });
    }

    private void uploadSingleMedia(int instrumentId, File directory, String mediaName,
                                   boolean overwriteFlag, String mediaType) throws ClientException {
        // The name is resolved against the chosen directory, so names are expected relative to it.
        File file = new File(directory, mediaName);
        byte[] mediaBytes;
        // Reads the whole file into memory before sending it; both streams close even when reading
        // fails.
        try (InputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            IOUtil.writeStreamToStream(inputStream, baos);
            mediaBytes = baos.toByteArray();
        } catch (IOException ex) {
            // Wrapping the IOException as a ClientException lets the caller's loop report it like
            // any server error.
            throw new ClientException("Failed to read media file " + file, ex);
        }
        // Sends the full local path as well as the bare name.
        mediaClient.uploadMedia(instrumentId, overwriteFlag, mediaType, file.getPath(), mediaName, mediaBytes);
    }

    public void downloadMedia(int instrumentId, List<NameValuePair> mediaNvpList, File directory,
                              JFrame parentFrame, JTextArea msgArea, Runnable postResultTask) {
        GuiTask.issueTask(parentFrame, true, new GuiTask<String>() {
            @Override
            protected String doInBackground() {
                List<String> successList = new ArrayList<>(mediaNvpList.size());
                List<String> failList = new ArrayList<>(mediaNvpList.size());
                for (NameValuePair mediaNvp : mediaNvpList) {
                    try {
                        downloadSingleMedia(instrumentId, directory, mediaNvp);
                        successList.add(mediaNvp.getName());
                    } catch (Exception ex) { //catches any and all exceptions
                        GUI.log(ex);
                        failList.add(mediaNvp.getName() + " (" + GuiExceptions.getExceptionMessage(ex) + ").");
                    }
                }
                return buildResponseMessage("download", successList, failList);
            }

            @Override
            protected TaskMessage done(TaskResult<String> result) {
                msgArea.append(result.value());
                postResultTask.run();
                return super.done(result);
            }
        });
    }

    private void downloadSingleMedia(int instrumentId, File directory, NameValuePair mediaNvp) throws ClientException {
        // The pair's value is the server media id and its name is the local file name, the same
        // mapping renameMedia uses.
        byte[] mediaData = mediaClient.downloadMedia(instrumentId, mediaNvp.getValue());
        if (mediaData == null) {
            throw new ClientException("Expected attachments missing.");
        }
        // The name comes from the server, so it is checked before anything is written.
        File mediaFile = new File(directory, mediaNvp.getName());
        boolean insideDirectory;
        try {
            // Canonical paths resolve "..", links and relative parts. For example, directory
            // /tmp/out with name "../a.mp3" resolves to /tmp/a.mp3, which lies outside and is
            // rejected.
            insideDirectory = isInsideDirectory(directory, mediaFile);
        } catch (IOException ex) {
            throw new ClientException("Failed to resolve media file " + mediaFile, ex);
        }
        if (!insideDirectory) {
            throw new ClientException("Invalid media file name " + mediaNvp.getName());
        }
        try {
            IOUtil.writeBytesToFile(mediaData, mediaFile);
        } catch (IOException ex) {
            throw new ClientException("Failed to write media to file " + mediaFile, ex);
        }
    }

    // Path.startsWith compares whole name elements, so /tmp/outx is not treated as inside
    // /tmp/out.
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        java.nio.file.Path base = directory.getCanonicalFile().toPath();
        java.nio.file.Path target = file.getCanonicalFile().toPath();
        // A name that resolves to the directory itself, such as "." or an empty name, is also
        // refused.
        return target.startsWith(base) && !target.equals(base);
    }

    @Nonnull
    private String buildResponseMessage(String action, List<String> successList, List<String> failList) {
        StringBuilder msg = new StringBuilder(64);
        if (!successList.isEmpty()) {
            msg.append(successList.size()).append(" media file(s) have been ").append(action).append("ed successfully.");
        } else {
            msg.append("Failed to ").append(action).append(" file(s).");
        }
        if (!failList.isEmpty()) {
            msg.append("  The following media file(s) failed to ").append(action).append(":\n");
            failList.forEach(filename -> msg.append("    ").append(filename).append('\n'));
        }
        msg.append('\n');
        return msg.toString();
    }

    @Nonnull
    public String renameMedia(int instrumentId, NameValuePair mediaNvp, String newMediaName) {
        try {
            MediaData media = new MediaData();
            media.setMediaId(mediaNvp.getValue());
            media.setMediaName(mediaNvp.getName());
            updateDataClient.renameMediaData(instrumentId, newMediaName, media);
            return "Media file " + mediaNvp.getName() + " has been renamed to " + newMediaName + "\n";
        } catch (Exception ex) {
            GUI.log(ex);
            return GuiExceptions.getExceptionMessage(ex) + "\n";
        }
    }

    @Nonnull
    public String deleteMedia(int instrumentId, List<NameValuePair> mediaNvpList) {
        try {
            mediaClient.deleteMedia(instrumentId, mediaNvpList);
            // The count reported is the number of pairs requested, not a number returned by the
            // server.
            return mediaNvpList.size() + " media file(s) have been deleted.\n";
        } catch (Exception ex) {
            GUI.log(ex);
            return GuiExceptions.getExceptionMessage(ex) + "\n";
        }
    }

    @Nonnull
    public List<Boolean> checkMediaName(int instrumentId, List<String> selectedMediaNames, String mediaType) {
        List<NameValuePair> dbMediaList = getMediaNvpList(instrumentId, mediaType);
        List<String> mediaNameList = StringUtil.convertToStringList(dbMediaList);
        return selectedMediaNames.stream()
                .map(mediaName -> StringUtil.stringInList(mediaName, mediaNameList))
                .collect(Collectors.toList());
    }
}
