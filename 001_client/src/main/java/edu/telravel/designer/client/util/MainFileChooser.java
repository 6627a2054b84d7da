package edu.telravel.designer.client.util;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * This lazy singleton creates a single shared file chooser for the entire program.
 * 
 */
public final class MainFileChooser {

	private MainFileChooser() {
	}

	// The file chooser is cached in a SoftReference, so it may be garbage
	// collected when memory is low and is then recreated on demand.
	private static SoftReference<JFileChooser> fileChooserRef = new SoftReference<JFileChooser>(null);

	/**
	 * Get the shared <code>JFileChooser</code>. The file chooser is created or
	 * recreated if needed, then cleaned of changes from any previous use.
	 * Synched so that only one thread can retrieve the file chooser at time.
	 * 
	 * @return The shared file chooser component.
	 */
	public static synchronized JFileChooser getFileChooser() {
		// Null when the chooser was never made or has been collected.
		JFileChooser fileChooser = fileChooserRef.get();

		// On reuse only selection mode, filters and multi-selection are reset; other state, such
		// as the current directory, carries over from the last use.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			// The local variable holds a strong reference until it is returned, so the new chooser
			// cannot be collected before the caller has it.
			fileChooserRef = new SoftReference<JFileChooser>(fileChooser);
			setFileSystemView(fileChooser);
		} else {
			// Reset to default functionality.
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.resetChoosableFileFilters();
			fileChooser.setMultiSelectionEnabled(false);
		}

		return fileChooser;
	}

	/**
	 * If the chooser's default filesystem view is the Windows one, replace it
	 * with a new instance created through reflection and clear the file view.
	 * 
	 * @param fc
	 *            The <code>JFileChooser</code> to equip with the filesystem view.
	 */
	@SuppressWarnings("unchecked")
	private static <F extends FileSystemView> void setFileSystemView(final JFileChooser fc) {

		// Exact class-name match; with any other view the default is kept.
		if (!"javax.swing.filechooser.WindowsFileSystemView".equals(fc.getFileSystemView().getClass().getName())) {
			return; // not the Windows filesystem view
		}

		try {
			// Attempt to load Windows-specific implementation with reflection.
			final Class<F> winFSVclass = (Class<F>) Class.forName("javax.swing.filechooser.WindowsFileSystemView");
			// The first declared constructor is taken and called with no arguments.
			final Constructor<F> con = (Constructor<F>) winFSVclass.getDeclaredConstructors()[0];
			con.setAccessible(true);
			fc.setFileSystemView(con.newInstance());
			fc.setFileView(null);
		} catch (Exception ex) {
			// On any failure the chooser keeps its default view and the exception is logged at
			// info level.
			GUI.log(ex);
		}
	}

}
