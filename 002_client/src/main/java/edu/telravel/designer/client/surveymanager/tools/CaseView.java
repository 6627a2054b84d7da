/*
 * Shows the contents of a case file picked from disk in a text dialog. The file's bytes go to the
 * case client together with its encryption flag, and the client returns them compressed. The
 * result is inflated and decoded as UTF-8 before it is displayed.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.customComponent.dialog.TextAreaDialog;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import javax.swing.JFileChooser;

public class CaseView {
	private CaseView() {}

	public static void viewCaseOnDisk(
			final ManagerContext context,
			final CaseDataClient caseDataClient) {
		JFileChooser fc = CaseFileChooser.getFileChooser();
		if (fc.showOpenDialog(MainFrame.getINSTANCE()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File caseFile = fc.getSelectedFile();
		if (caseFile == null) {
			return;
		}

		try {
			// Only a pbz extension marks the file as encrypted. For such files the instrument mode
			// is read from the file; otherwise the context's mode is used.
			boolean isEncrypted = IOUtil.hasExt(caseFile, "pbz");
			String caseInstrumentMode =
					isEncrypted
							? CaseFileUtils.getInstrumentMode(context, caseFile, caseDataClient)
							: context.getInstrumentMode();
			// A null mode from the file ends the action quietly, without an error dialog.
			if (caseInstrumentMode == null) {
				return;
			}
			byte[] compressedCaseString =
					caseDataClient.readCaseFile(
							context.getInstrumentId(),
							caseInstrumentMode,
							context.isInternalFlag(),
							getFileBytes(caseFile),
							isEncrypted);
			String caseText = getCaseText(compressedCaseString);
			TextAreaDialog.showDialog(
					MainFrame.getINSTANCE(),
					null,
					"Case Viewer",
					caseText,
					false,
					false);
		} catch (Exception ex) {
			// Any failure, from reading the file through the client call to decoding, is shown to
			// the user instead of being thrown.
			GUI.errorWhile("attempting to read case file", ex);
		}
	}

	/**
	 * Reads the whole file into memory. The stream is closed even when copying fails.
	 */
	private static byte[] getFileBytes(File caseFile) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (InputStream fileStream = new FileInputStream(caseFile)) {
			IOUtil.writeStreamToStream(fileStream, baos);
		}
		return baos.toByteArray();
	}

	private static String getCaseText(byte[] compressedCaseString) throws ClientException {
		// Collect all bytes first so multi-byte characters are not split across buffer reads
		ByteArrayOutputStream caseBytes = new ByteArrayOutputStream(1024);
		// The data is read as a zlib (deflate) stream. Corrupt input surfaces as an IOException
		// and is rethrown as a ClientException.
		try (
				ByteArrayInputStream byteInputStream = new ByteArrayInputStream(compressedCaseString);
				InflaterInputStream zipInStream = new InflaterInputStream(byteInputStream)
		) {
			byte[] buffer = new byte[8192];
			int readLen;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((readLen = zipInStream.read(buffer)) > 0) {
				caseBytes.write(buffer, 0, readLen);
			}
		} catch (IOException ex) {
			throw new ClientException("Failed to read case data stream.", ex);
		}
		return caseBytes.toString(StandardCharsets.UTF_8);
	}
}
