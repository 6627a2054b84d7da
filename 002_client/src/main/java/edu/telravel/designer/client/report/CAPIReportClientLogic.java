package edu.telravel.designer.client.report;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.ReportType;

/**
 * A utility class for checking which selected data items support a report.
 */
public class CAPIReportClientLogic {
  /**
   * private constructor to prevent instantiation of a utility class
   */
  private CAPIReportClientLogic(){}

  /**
   * Indicates whether the selected object supports creating the report.
   *
   * @param reportType The report type that might be supported.
   * @param selectedDataType The designer data item that was selected when the
   *        action was initiated.
   * @return Whether the report is supported for the selected data item.
   */
  public static boolean isDataTypeSupported(final ReportType reportType, final DesignerData selectedDataType) {
    // Checked before the switch, so an instrument is accepted for every report type, including
    // QUEX_STATISTICS and types not listed below.
    if (selectedDataType == DesignerData.INSTRUMENT) {
      return true; //instrument report is supported for all report types
    }
    final boolean supported;

    // Reached only for non-instrument selections. A null reportType throws NullPointerException
    // here.
    switch(reportType) {
      case DESIGNER_QUEX:
      case FULL_CONTENT_QUEX:
      case QTEXT_ONLY:
      case PUBLIC_QUEX:
      case PUBLIC_QTEXT_ONLY:
      case PUBLIC_BLS:
        supported = (selectedDataType == DesignerData.SECTION_FOLDER ||
                      selectedDataType == DesignerData.SECTION ||
                      selectedDataType == DesignerData.QUESTION);
          break;
      case PICK:
        supported = (selectedDataType == DesignerData.PICK_FOLDER ||
                      selectedDataType == DesignerData.PICK);
        break;
      case RANGE:
        supported = (selectedDataType == DesignerData.RANGE_FOLDER ||
                      selectedDataType == DesignerData.RANGE);
        break;
      case HELP:
        supported = (selectedDataType == DesignerData.HELP_FOLDER ||
                      selectedDataType == DesignerData.HELP);
        break;
      case INTEREST:
        supported = (selectedDataType == DesignerData.AOI_FOLDER ||
                      selectedDataType == DesignerData.AOI);
        break;
      case USERGUIDE:
        supported = (selectedDataType == DesignerData.USERGUIDE_FOLDER ||
                      selectedDataType == DesignerData.USERGUIDE);
        break;
      // QUEX_STATISTICS has no folder-level support, so it can only run on an instrument.
      case QUEX_STATISTICS:
        supported = false;
        break;
      // Any other report type falls back to instrument-only instead of failing.
      default:
        supported = false;
        break;
    }
    return supported;
  }

  /**
   * Gets a message that can be shown to the user to help them choose an
   * appropriate data item to run a report.
   *
   * @param reportType The report type to look up.
   * @return The appropriate message for the user.
   */
  public static String getSupportedDataTypeMessage(final ReportType reportType) {
    // Each case adds the selectable items from the matching case in isDataTypeSupported. PICK, for
    // example, gives "Please select an instrument or pick folder to generate this report."
    final StringBuilder userMessage = new StringBuilder();
    userMessage.append("Please select an instrument");
    switch(reportType) {
      case DESIGNER_QUEX:
      case FULL_CONTENT_QUEX:
      case QTEXT_ONLY:
      case PUBLIC_QUEX:
      case PUBLIC_QTEXT_ONLY:
      case PUBLIC_BLS:
        userMessage.append(", sections, or questions");
        break;
      case PICK:
        userMessage.append(" or pick folder");
        break;
      case RANGE:
        userMessage.append(" or range folder");
        break;
      case HELP:
        userMessage.append(" or help folder");
        break;
      case INTEREST:
        userMessage.append(" or area of interest folder");
        break;
      case USERGUIDE:
        userMessage.append(" or user guide folder");
        break;
      // Leaves only the instrument in the message, which matches that this type is
      // instrument-only.
      case QUEX_STATISTICS:
        //do nothing
        break;
      // Unlike isDataTypeSupported, an unlisted type throws here instead of producing an
      // instrument-only message.
      default:
        throw new UnsupportedOperationException("Unsupported report type " + reportType);
    }
    userMessage.append(" to generate this report.");
    return userMessage.toString();
  }
}
