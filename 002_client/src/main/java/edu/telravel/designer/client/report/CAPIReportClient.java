package edu.telravel.designer.client.report;

import edu.telravel.designer.client.proxy.ReportClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.shared.designerobject.ReportArgs;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.utility.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Nonnull;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This thread will take care of communicating with the back end report
 * generator class to get a completed report.
 */
public class CAPIReportClient extends Thread {
  private final ReportClient reportClient = new ReportClient();
  private final String outputName;
  private final ReportArgs reportArgs;
  private final JFrame parentFrame;

  public CAPIReportClient(final String outputName, final ReportArgs reportArgs, final JFrame parentFrame) {
    this.outputName = outputName;
    this.reportArgs = reportArgs;
    this.parentFrame = parentFrame;
  }

  @Override
  public void run() {
    try {
      // The record count is fetched and shown before any report is generated, so the user can
      // cancel a large run. A failure fetching the count arrives wrapped and is reported by the
      // generic handler.
      if (confirmContinue(getObjectCount())) {
        processReport();
      }
    } catch (IOException ex) {
      GUI.errorWhile("trying to write the report to disk: " + ex.getMessage() + " Please be sure that the path or file is not write protected, and try again.", ex, parentFrame);
    } catch (Exception ex) {
      GUI.errorWhile("attempting to run the report", ex, parentFrame);
    }
  }

  /**
   * Helper method to encapsulate recovering the object count.
   */
  private int getObjectCount() throws ExecutionException {
    try {
      PleaseWait.start(parentFrame, true);
      PleaseWait.addStatusMessage("Fetching object count");
      return reportClient.getReportObjectCount(reportArgs);
    } catch (Exception ex) {
      throw new ExecutionException(ex);
    } finally {
      // The wait dialog is stopped even on failure, so it is closed before run() shows the error.
      PleaseWait.stop();
    }
  }

  /**
   * Helper method to encapsulate asking the user whether to continue.
   *
   * @return Whether it's OK to continue.
   */
  private boolean confirmContinue(final int objectCount) {
    // provide item count and confirm continuing
    return GUI.confirm("About to process " + objectCount + " records. Continue?",
                       parentFrame,
                       JOptionPane.YES_NO_OPTION);
  }

  /**
   * Helper method to encapsulate the task of generating the report and then
   * opening the result.
   */
  private void processReport() throws ExecutionException, IOException {
    final List<File> reportFileList;
    try {
      PleaseWait.start(parentFrame, true);
      PleaseWait.addStatusMessage("Generating report");
      reportFileList = writeReportToDiskAndGetFileList();
    } catch (IOException e) {
      throw e;
    } catch (Exception ex) {
      throw new ExecutionException(ex);
    } finally {
      PleaseWait.stop();
    }
    // Runs after PleaseWait.stop(), so the open prompt never appears while the wait dialog is up.
    openReportFiles(reportFileList);
  }

  /**
   * Helper method to encapsulate the task of passing the reportArgs to the
   * back end code and writing the returned zipped report to disk.
   *
   * @return the list of report files written to disk
   */
  private List<File> writeReportToDiskAndGetFileList() throws ClientProxyException, IOException {
    // The whole zipped report is held in memory as one byte array before it is unpacked.
    try (final InputStream reportStream = new ByteArrayInputStream(reportClient.getReport(reportArgs))) {
      return writeReportToDisk(reportStream);
    }
  }

  /**
   * Without the individual files flag, each entry is written to outputName.
   * With the individual files flag, each entry gets its own file:
   * HTML files will obtain extension .html while non HTML .txt.
   *
   * @return the list of report files written to disk
   */
  @Nonnull
  private List<File> writeReportToDisk(final InputStream returnedStream) throws IOException {
    PleaseWait.addStatusMessage("Writing report to disk");
    final boolean htmlFlag = reportArgs.getFlag(ReportFlags.HTML);
    final boolean individualFilesFlag = reportArgs.getFlag(ReportFlags.INDIVIDUAL_FILES);
    final List<File> reportFileList = new ArrayList<>();
    try (final ZipInputStream zipInStream = new ZipInputStream(returnedStream)) {
      ZipEntry zipEntry;
      while ((zipEntry = zipInStream.getNextEntry()) != null) {
        // Without the individual files flag, every entry targets the same outputName, and that
        // File is added to the list once per entry.
        String outFileName = outputName;
        if (individualFilesFlag) {
          // outputName is a plain prefix, with no separator added. For example, outputName
          // "C:\out\" and entry "Sec 1/A" with HTML give "C:\out\Sec 1_A.html".
          outFileName += filterIllegalFilenameCharacters(zipEntry.getName()) + (htmlFlag ? ".html" : ".txt");
        }
        final File outFile = new File(outFileName);
        // This reads only the current entry's bytes. The next getNextEntry() call then moves to
        // the following entry.
        IOUtil.writeStreamToFile(zipInStream, outFile);
        reportFileList.add(outFile);
      }
    }
    // An archive with no entries gives an empty list, which confirmOpen reports as "0 files" and
    // openReportFiles treats like a multi-file report.
    return reportFileList;
  }

  /**
   * Characters that are not allowed in file names. Entry names may contain
   * them, so they are replaced before individual files are written.
   */
  private static final char[] illegalCharacters = "/?<>\\:*|\"".toCharArray();

  /** Replaces illegal for file name characters with '_'.
   *
   * @param filename to verify.
   * @return valid filename for the file system.
   */
  private static String filterIllegalFilenameCharacters(String filename) {
    // Each listed character becomes '_', one at a time. Dots, spaces and other characters are
    // kept.
    for (final char c : illegalCharacters) {
      filename = filename.replace(c, '_');
    }
    return filename;
  }

  /**
   * Helper method that encapsulates opening the report files if needed.
   * For a multi-file report it opens the output location instead.
   */
  private void openReportFiles(final List<File> reportFileList) {
    if (confirmOpen(reportFileList)) {
      // Only a single-file report is opened directly. Zero or several files open outputName
      // instead.
      if (reportFileList.size() == 1) {
        DesktopProxy.open(reportFileList.get(0));
      } else
        DesktopProxy.open(outputName);
    }
  }

  /**
   * Helper method that encapsulates asking the user whether to open the report
   * files.
   *
   * @return Whether it is OK to open the report.
   */
  private boolean confirmOpen(final List<File> reportFileList) {
    StringBuilder message = new StringBuilder();
    if (reportFileList.size() == 1)
      message.append("The file ").append(reportFileList.get(0)).append(" has");
    else
      message.append(reportFileList.size()).append(" files have");

    message.append(" been generated.  Would you like to open ").append(reportFileList.size() == 1 ? "it" : "their containing folder").append(" now?");
    return GUI.confirm(message,
                       "Open Reports",
                       parentFrame,
                       JOptionPane.YES_NO_OPTION);
  }
}
