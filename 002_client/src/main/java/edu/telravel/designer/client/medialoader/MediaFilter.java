/*
 * Filters files by name extension, and each filter serves both as a Swing file chooser filter and
 * as a java.io FilenameFilter. Three static filters carry the type codes "A", "I" and "V", and
 * mediaFilterList holds them in that order. MasterMediaFilter accepts the union of their
 * extensions. getFileFilter finds a filter by its type code, and getFileMediaType returns the code
 * of the first filter in the list that accepts a file.
 */
package edu.telravel.designer.client.medialoader;

import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.filechooser.FileFilter;

public class MediaFilter extends FileFilter implements FilenameFilter {
    private final String mediaType;
    private final String desc;
    private final List<String> exts;

    public MediaFilter(String type, String desc, String... exts) {
        this.mediaType = type;
        this.desc = desc;
        // List.of copies the varargs into an immutable list and rejects null elements.
        this.exts = List.of(exts);
    }

    @Override
    public boolean accept(File file) {
        // Directories are accepted so a file chooser can still browse into folders; a null file is
        // rejected.
        if (file == null) return false;
        return file.isDirectory() || accept(file.getName());
    }

    @Override
    public boolean accept(File dir, String name) {
        return accept(name);
    }

    public boolean accept(String filename) {
        // Goes through getAcceptedExtensions rather than the field, so a subclass that overrides
        // the getter changes what matches.
        return StringUtil.stringInList(IOUtil.getFileExt(filename), getAcceptedExtensions());
    }

    public List<String> getAcceptedExtensions() {
        return exts;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    public static final MediaFilter AudioMediaFilter = new MediaFilter(
            "A", "MP3, WMA, and WAV audio files",
            "mp3", "wma", "wav", "au");

    public static final MediaFilter ImageMediaFilter = new MediaFilter(
            "I", "GIF, JPG, and PNG image files",
            "jpg", "gif", "png", "tiff", "jpeg", "svg");

    public static final MediaFilter VideoMediaFilter = new MediaFilter(
            "V", "MP4 and MPEG video files",
            "mpeg", "mp4");

    /**
     * List order decides getFileMediaType's answer when more than one filter accepts a file.
     */
    public static final List<MediaFilter> mediaFilterList = List.of(MediaFilter.AudioMediaFilter,
            MediaFilter.ImageMediaFilter, MediaFilter.VideoMediaFilter);

    /**
     * Must be declared after mediaFilterList, because static fields initialize in order and this
     * initializer reads that list. No extensions are passed, so the inherited list is empty and
     * the override below supplies the real one.
     */
    public static final MediaFilter MasterMediaFilter = new MediaFilter(null, "All Media Types") {
        // Shadows the parent's field; distinct() drops any extension listed by more than one
        // filter.
        private final List<String> exts = Collections.unmodifiableList(mediaFilterList.stream()
                .flatMap(filter -> filter.getAcceptedExtensions().stream())
                .distinct()
                .collect(Collectors.toList()));

        @Override
        public List<String> getAcceptedExtensions() {
            return exts;
        }
    };

    public static FilenameFilter getFileFilter(String mediaType) {
        for (MediaFilter filter : mediaFilterList) {
            // Listed filters all have non-null codes, so a null or unknown code falls through to
            // null; MasterMediaFilter is not in the list and is never returned.
            if (filter.mediaType.equals(mediaType)) {
                return filter;
            }
        }
        return null;
    }

    public static String getFileMediaType(File file) {
        for (MediaFilter filter : mediaFilterList) {
            if (filter.accept(file)) {
                return filter.mediaType;
            }
        }
        return null;
    }
}
