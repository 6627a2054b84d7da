package edu.telravel.designer.shared.utility;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@ParametersAreNonnullByDefault
public class IOUtil {

	public static boolean fileExists(final String filename) {
		// The cast picks the String overload; a bare null would be ambiguous between the File and
		// String overloads.
		return fileExists((String)null, filename);
	}

	/**
	 * Check if file exists using the <code>exists()</code> method in the {@link File}
	 * object.
	 * @param directory parent directory, may be null
	 * @param filename file name
	 * @return true if the file exists
	 */
	public static boolean fileExists(@Nullable final File directory, final String filename) {
		// With a null directory, filename is resolved on its own.
		return new File(directory, filename).exists();
	}

	public static boolean fileExists(@Nullable final String directory, final String filename) {
		return new File(directory, filename).exists();
	}

	public static File getSystemTempDir() {
		return new File(System.getProperty("java.io.tmpdir"));
	}

	/**
	 * Attempt to create a file in the location the system deems the same as the write target.
	 * If successfully created the filed is later deleted.
	 *
	 * @param writeTarget - the file intended to be written
	 * @throws IOException - located file has write access issues.
	 */
	public static void testWriteLocation(final File writeTarget) throws IOException {
		File tempFile = null;
		try {
			if (writeTarget.exists() && !writeTarget.canWrite()) {
				throw new IOException(
						"Unable to write to specified file " + writeTarget + ". File may be Read-only.");
			}

			// A target name without '.' is created as a directory itself (see
			// createParentFolders).
			createParentFolders(writeTarget);

			File tempDir = findExistingParent(writeTarget.getAbsoluteFile());
			if (tempDir == null) {
				throw new IOException(
						"Unable to determine location specified. Please check that " + writeTarget + " is a valid path.");
			}

			// The suffix has no dot, so probe names end in "dtf".
			tempFile = File.createTempFile("temp", "dtf", tempDir);

			// Rejects a probe file that was created somewhere other than tempDir.
			if (tempFile.exists() && !tempFile.getParentFile().equals(tempDir)) {
				throw new IOException("Unable to create new file along path " + tempDir);
			}

		} finally {
			// Runs even when a check above throws. A failed delete is only logged and does not
			// fail the test.
			if (tempFile != null) {
				if (tempFile.exists() && !tempFile.delete()) {
					log.warn("Failed to delete "+tempFile);
				}
			}
		}
	}


	/**
	 * Traverse up any "parent files" until a directory that exists is reached, or null.
	 *
	 * @param path Starting file to look for an existing parent
	 * @return An existing parent directory, null if nothing above exists
	 */
	public static File findExistingParent(@Nullable final File path) {
		// An existing regular file does not count; the walk moves on to its parent. Recursion
		// depth equals the path depth.
		if (path == null) {
			return null;
		}
		if (path.isDirectory()) {
			return path;
		}
		return findExistingParent(path.getParentFile());
	}

	/**
	 * A file object is passed in, and unless the last portion is verified to be a "file" with a filename with extension
	 * the code assumes that the last portion is a folder. After verifying there's no extension, all folders including the
	 * last part will be created.
	 */
	public static void createParentFolders(final File file) throws IOException {
		// "out/report" makes out/report itself a directory, while "out/report.txt" makes only
		// "out".
		File dir;
		// If the file we are trying to create has an extension in its name, it's not a folder
		if (file.getName().indexOf('.') == -1) {
			dir = file;
		} else {
			dir = file.getAbsoluteFile().getParentFile();
		}
		// mkdirs() returns false when the directory already exists, including when another thread just created it
		if (!dir.mkdirs()) {
			if (dir.exists()) {
				// Directory already exists
			} else {
				throw new IOException("Failed to create directory " + dir);
			}
		}
	}

	/**
	 * Write given bytes to given file using Java 7 try-with-resources.
	 */
	public static void writeBytesToFile(final byte[] fileBytes, final File file) throws IOException {
		try (InputStream inStream = new ByteArrayInputStream(fileBytes)) {
			writeStreamToFile(inStream, file);
		}
	}

	/**
	 * Write input stream to file.
	 */
	public static void writeStreamToFile(final InputStream inStream, final File file) throws IOException {
		// The mkdirs result is ignored. If the folder is still missing, opening the stream fails
		// instead. An existing file is overwritten.
		file.getAbsoluteFile().getParentFile().mkdirs(); // ensure parent folders exist
		try (OutputStream outStream = new FileOutputStream(file)) {
			writeStreamToStream(inStream, outStream);
		}
	}

	public static void writeStreamToStream(final InputStream inStream, final OutputStream outStream) throws IOException {
		// 8192-byte buffer. The caller keeps ownership of both streams; neither is closed here.
		byte[] buffer = new byte[8192];
		// Holding the lock on outStream keeps this copy from interleaving with other writers that
		// lock the same stream.
		synchronized (outStream) {
			int byteCount;
			while ((byteCount = inStream.read(buffer)) > -1) {
				outStream.write(buffer, 0, byteCount);
			}
			outStream.flush();
		}
	}

	/**
	 * Write from readable channel to writable channel
	 *
	 * @param inChan  Readable ByteChannel
	 * @param outChan Writable ByteChannel
	 * @throws IOException if reading or writing fails
	 */
	public static void writeChannelToChannel(final ReadableByteChannel inChan, final WritableByteChannel outChan) throws IOException {
		// 8192-byte direct buffer. The caller keeps ownership of both channels.
		ByteBuffer buffer = ByteBuffer.allocateDirect(8192); //Use "Direct" buffer
		synchronized (outChan) {
			while (inChan.read(buffer) > -1) {
				// flip/write/compact keeps any bytes a partial write left behind, ahead of the
				// next read.
				buffer.flip();
				outChan.write(buffer);
				buffer.compact();
			}
			// After end of stream, drains the bytes still held from earlier partial writes.
			buffer.flip();
			while (buffer.hasRemaining()) {
				outChan.write(buffer);
			}
		}
	}


	/**
	 * Truncates a path name to a specified length, breaking on a file separator where appropriate.
	 *
	 * @param path   Full pathname
	 * @param length Desired maximum length
	 * @return Truncated pathname
	 */
	public static String truncPathName(final String path, final int length) {
		// Keeps the last length characters, then starts at the next File.separator if there is
		// one. E.g. "/a/bcd/ef.txt" with length 8 gives cutoff 5, then separator 6, so "/ef.txt".
		// The result may be shorter than length.
		if (path.length() > length) {
			int cutoff = path.length() - length;
			int sepIndx = path.indexOf(File.separator, cutoff);
			if (sepIndx > cutoff) {
				cutoff = sepIndx;
			}
			return path.substring(cutoff);
		}
		return path;
	}


	/**
	 * Return the file extension from a file's name, or the empty string if not exists.
	 *
	 * @param file File to get the extension of
	 */
	public static String getFileExt(final File file) {
		return getFileExt(file.getName());
	}

	public static String getFileExt(final String filename) {
		// Uses the last dot ("a.tar.gz" gives "gz"), while getBaseName uses the first ("a"). So
		// base + "." + ext need not rebuild the name. "file." gives "".
		int pos = filename.lastIndexOf('.');
		if (pos > -1) {
			return filename.substring(pos + 1);
		}
		return "";
	}


	/**
	 * Return the base name for a file with a file extension, falling back to the filename in the case of no extension
	 *
	 * @param file File to get the base name of
	 */
	public static String getBaseName(final File file) {
		return getBaseName(file.getName());
	}

	public static String getBaseName(final String filename) {
		// Splits on the first dot, so "a.tar.gz" gives "a".
		int dotIndex = filename.indexOf('.');
		if (dotIndex > -1) {
			return filename.substring(0, dotIndex);
		}
		return filename;
	}


	/**
	 * Return the "cleaned" version of an array of extensions. multi arg convenience of {@link #cleanExt(String) cleanExt}.
	 */
	public static String[] cleanExts(final String... exts) {
		String[] cleanExts = new String[exts.length];
		for (int i = 0; i < exts.length; i++) {
			cleanExts[i] = cleanExt(exts[i]);
		}
		return cleanExts;
	}

	/**
	 * Handle a filename or full path filename that has an extension. Split by the last '.' and
	 * return rear half. No '.' will return the ext with no further manipulation.
	 */
	public static String cleanExt(final String ext) {
		// ".txt", "txt" and "dir/a.txt" all give "txt".
		int pos = ext.lastIndexOf('.');
		if (pos > -1) {
			return ext.substring(pos + 1);
		}
		return ext;
	}


	/**
	 * Verify whether a filename has a certain extension or not
	 *
	 * @param file       File to check
	 * @param extensions Extension(s) to test for the presence of; can be numerous and are compared without regard to case
	 * @return True if yes, false if not
	 */
	public static boolean hasExt(final File file, final String... extensions) {
		return hasExt(file.getName(), extensions);
	}

	public static boolean hasExt(final String filename, @Nullable final String... extensions) {
		// A null filename counts as empty, and surrounding spaces are trimmed. Matching ignores
		// case. Extensions are given without the dot, because "." is prepended. Null extensions
		// give false.
		String lowerFileName = StringUtil.toLower(NVL.nvl(filename).trim());
		if (extensions != null) {
			for (String ext : extensions) {
				if (lowerFileName.endsWith("." + StringUtil.toLower(ext))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * If the filename's extension is not in the set passed in, one will be added to the filename. The
	 * first extension parameter is used.
	 *
	 * @param filename   Filename to check
	 * @param extensions Extension(s) to test for the presence of
	 * @return The filename
	 */
	public static String ensureExt(final String filename, final String... extensions) {
		// At least one extension is required, since cleanExtensions[0] is read when there is no
		// match. ".csv" and "csv" both append as "name.csv".
		String ext = IOUtil.getFileExt(filename);
		String[] cleanExtensions = IOUtil.cleanExts(extensions);
		if (!StringUtil.stringInArray(ext, cleanExtensions)) {
			return filename + "." + cleanExtensions[0];
		}
		return filename;
	}

	/**
	 * Close a list of closable objects, logging errors thrown by {@code close()}
	 */
	public static void close(final Closeable... closeableArray) {
		// An IOException from one resource is logged, and the rest are still closed.
		for (Closeable c : closeableArray) {
			close(c);
		}
	}

	/**
	 * Close a single object, logging any errors thrown by {@code close()}.
	 *
	 * @param c the object to close
	 */
	public static void close(@Nullable final Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Only IOException is caught; runtime exceptions from close() propagate.
				log.error("Failed to close resource:", e);
			}
		}
	}

	private IOUtil(){}
}
