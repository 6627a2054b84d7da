/*
 * Supplies a file chooser set up with filters for case files ending in .zip or .pbz. The
 * no-argument getFileChooser adds both single-extension filters and selects the combined one. The
 * flagged overload then removes the filter that does not match, keeping pbz when encryption is
 * requested and zip otherwise. Every filter rejects a null file and accepts directories so the
 * user can still navigate folders.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.shared.utility.IOUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Maintains file filters and chooser options for .zip and .pbz (encrypted) case files. */
public class CaseFileChooser {

    /**
     * With encryptFlag true, zipCaseFilter is removed, leaving pbzCaseFilter plus the selected
     * combined filter; with false, pbzCaseFilter is removed instead.
     */
    public static JFileChooser getFileChooser(final boolean encryptFlag) {
        JFileChooser chooser = getFileChooser();
        chooser.removeChoosableFileFilter(encryptFlag ? zipCaseFilter : pbzCaseFilter);
        return chooser;
    }

    public static JFileChooser getFileChooser() {
        // The filters are added to whatever chooser MainFileChooser returns, and the combined
        // filter is made the active selection.
        JFileChooser chooser = MainFileChooser.getFileChooser();
        chooser.addChoosableFileFilter(zipCaseFilter);
        chooser.addChoosableFileFilter(pbzCaseFilter);
        chooser.setFileFilter(allCaseFilter);
        return chooser;
    }

    private CaseFileChooser() {}

    /**
     * Accepts a file when its name has either the pbz or the zip extension, as judged by
     * IOUtil.hasExt.
     */
    public static final FileFilter allCaseFilter = new FileFilter() {
        @Override
        public boolean accept(final File f) {
            return f != null && (f.isDirectory() ||
                    IOUtil.hasExt(f.getName(), "pbz", "zip"));
        }

        @Override
        public String getDescription() {
            return "Case Files";
        }
    };

    public static final FileFilter zipCaseFilter = new FileFilter() {
        @Override
        public boolean accept(final File f) {
            return f != null && (f.isDirectory() ||
                    IOUtil.hasExt(f.getName(), "zip"));
        }

        @Override
        public String getDescription() {
            return "Unencrypted Case Files";
        }
    };

    public static final FileFilter pbzCaseFilter = new FileFilter() {
        @Override
        public boolean accept(final File f) {
            return f != null && (f.isDirectory() ||
                    IOUtil.hasExt(f.getName(), "pbz"));
        }

        @Override
        public String getDescription() {
            return "Encrypted Case Files";
        }
    };
}
