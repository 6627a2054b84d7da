/*
 * Checks the extension rules of the media filters, one per type plus a master filter that takes
 * every media extension. It also covers the lookup of a file's type code from the first filter
 * that accepts it, and the lookup of a filter from a code.
 */
package edu.telravel.designer.client.medialoader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MediaFilter's rules, which decide what Media Loading lists and uploads as audio, image or video.
 */
class MediaFilterTest {

    /**
     * JUnit makes a fresh temporary directory for each test.
     */
    @TempDir
    File dir;

    @Test
    void eachTypeAcceptsItsOwnExtensionsOnlyAndTheMasterFilterAllOfThem() {
        assertTrue(MediaFilter.AudioMediaFilter.accept("tone.wav"));
        assertTrue(MediaFilter.ImageMediaFilter.accept("logo.png"));
        assertTrue(MediaFilter.VideoMediaFilter.accept("clip.mp4"));
        assertFalse(MediaFilter.AudioMediaFilter.accept("logo.png"));
        assertFalse(MediaFilter.ImageMediaFilter.accept("notes.txt"));
        assertFalse(MediaFilter.VideoMediaFilter.accept("clip"));
        // Extensions from all three types, including ones the type tests above do not try, all
        // pass the master filter.
        for (String name : new String[] {"a.mp3", "a.wma", "a.au", "a.jpeg", "a.svg", "a.tiff", "a.mpeg"}) {
            assertTrue(MediaFilter.MasterMediaFilter.accept(name), name);
        }
        assertFalse(MediaFilter.MasterMediaFilter.accept("notes.txt"));
        // The directory and name form judges by the name alone, so the file does not have to
        // exist.
        assertTrue(MediaFilter.AudioMediaFilter.accept(dir, "tone.wav"));
    }

    @Test
    void typeOfAFileFromItsExtensionAndFiltersByTypeCode() throws Exception {
        final File png = new File(dir, "logo.png");
        final File text = new File(dir, "notes.txt");
        // Both files are written before they are classified, so the checks run on real files and
        // not just on names.
        Files.writeString(png.toPath(), "x");
        Files.writeString(text.toPath(), "x");
        // "I" is the image code, the same letter that getFileFilter and the uploads in the other
        // tests use for images.
        assertEquals("I", MediaFilter.getFileMediaType(png));
        assertNull(MediaFilter.getFileMediaType(text));
        assertEquals("A", MediaFilter.getFileMediaType(dir)); // directories pass every filter, audio first
        assertTrue(MediaFilter.AudioMediaFilter.accept(dir));
        // A null file is refused and does not throw.
        assertFalse(MediaFilter.AudioMediaFilter.accept((File) null));
        // The filter for a code is the shared instance itself, and an unknown code gives null
        // rather than a default filter.
        assertSame(MediaFilter.VideoMediaFilter, MediaFilter.getFileFilter("V"));
        assertNull(MediaFilter.getFileFilter("X"));
    }
}
