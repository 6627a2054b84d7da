package edu.telravel.designer.shared.utility;

public class StringUtilAdaCompliance {
  /**
   * Get the ADA compliant form of an HTML string. Currently the string is returned unchanged.
   *
   * @param htmlString the htmlString to operate on
   * @return the string, unchanged
   */
  public static String getAdaCompliantHtmlString(final String htmlString) {
    return htmlString;
  }

  /**
   * Remove font tags.
   *
   * @param st the string to convert
   * @return the converted string
   */
  private static String removeFontTags(String st) {
    // Rewrites each <font ...>...</font> into <span style='...'>...</span> and converts <u> runs
    // both inside and outside the font tags. Every "<font" needs a later '>' and "</font>", or
    // substring throws on the -1 index.
    if (!st.contains("<font")) {
      return handleUnderline(st);
    }

    StringBuilder sb = new StringBuilder();
    int beginIndex = 0;
    int endIndex = st.indexOf("<font");
    if (endIndex < 0) {
      return st;
    }

    for (; endIndex > -1; endIndex = st.indexOf("<font", beginIndex)) {
      sb.append(handleUnderline(st.substring(beginIndex, endIndex)));

      // Deal with <font. We know this is a <font as it ends with 'font'
      beginIndex = endIndex;
      endIndex = st.indexOf('>', beginIndex);

      sb.append(handleFontTag(st.substring(beginIndex, endIndex)));

      // Deal with <font >. We know this is a <font > as it ends with '>'
      beginIndex = endIndex + 1;
      endIndex = st.indexOf("</font>", beginIndex);

      sb.append(handleUnderline(st.substring(beginIndex, endIndex)));

      sb.append("</span>");

      // Deal with </font>. We know this is a </font> as it ends with '>'
      beginIndex = st.indexOf('>', endIndex) + 1;
    }

    sb.append(handleUnderline(st.substring(beginIndex)));

    return sb.toString();
  }

  /**
   * Remove br tags.
   *
   * @param htmlString the htmlString to operate on
   * @return a br free string
   */
  private static String removeBrTags(String htmlString) {
    if (!htmlString.contains("<br>")) {
      return htmlString;
    }

    StringBuilder sb = new StringBuilder();
    int beginIndex = 0;

    // Each "<br>" becomes an empty paragraph with a 1em top margin, so "a<br>b" gives "a<p
    // style='margin-top:1em'></p>b".
    for (int endIndex = htmlString.indexOf("<br>"); endIndex > -1; endIndex =
            htmlString.indexOf("<br>", beginIndex)) {
      // This is the inside of the <br> tag and the spaces around it
      sb.append(htmlString, beginIndex, endIndex);

      //No need to to substring off of the resulting new string. Just grap the substring to concatinate
      sb.append("<p style='margin-top:1em'></p>");

      // Deal with <br>. We know this is a <br> as it ends with '>'
      beginIndex = htmlString.indexOf('>', endIndex) + 1;
    }

    sb.append(htmlString.substring(beginIndex));

    return sb.toString();
  }

  /**
   * Handle font tags.
   *
   * @param st the string to convert
   * @return the converted string
   */
  private static String handleFontTag(String st) {
    // Style rules are added in the order face, color, size. When none of these attributes is
    // present, the result is the empty "<span style=''>".
    StringBuilder sb = new StringBuilder("<span style='");
    if (st.contains("face=")) {
      sb.append(getFont(st));
    }
    if (st.contains("color=")) {
      sb.append(getColor(st));
    }
    if (st.contains("size=")) {
      sb.append(getSize(st));
    }

    // Close the quoted style attribute and the span tag
    sb.append("'>");
    return sb.toString();
  }

  /**
   * Handle the underline text formatting replacing it with span and defaulting to writing plain
   * text.
   *
   * @param st the string to convert
   * @return the converted string
   */
  private static String handleUnderline(String st) {
    if (!st.contains("<u>")) {
      return st;
    }

    StringBuilder sb = new StringBuilder();
    int beginIndex = 0;

    // Each underlined run becomes an underline span. Every opening tag needs a later "</u>".
    for (int endIndex = st.indexOf("<u>"); endIndex > -1; endIndex = st.indexOf("<u>", beginIndex)) {
      // Then I need to get stuff outside underline
      sb.append(st, beginIndex, endIndex);

      // Deal with inside <u>
      sb.append("<span style='text-decoration: underline;'>");

      // Deal with <u>. We know this is a <u> as it ends with '>'
      beginIndex = st.indexOf('>', endIndex) + 1;
      endIndex = st.indexOf("</u>", beginIndex);

      // Save inside text of <u>
      sb.append(st, beginIndex, endIndex);

      //Close underline tag
      sb.append("</span>");

      //Get past the closing tag
      beginIndex = st.indexOf('>', endIndex) + 1;
    }

    sb.append(st.substring(beginIndex));

    return sb.toString();
  }

  /**
   * Builds a Font.
   *
   * @param st the string to convert
   * @return the found font
   */
  private static String getFont(String st) {
    // Start at begin index
    int beginIndex = st.indexOf("face=");

    // Get to both ends of quote. Only 1 character beyond +1 (not +2.)
    // -2 would give us everything before the last quote
    beginIndex = st.indexOf('\"', beginIndex) + 1;
    // The value must be double-quoted. The text between the first pair of quotes after "face=" is
    // used.
    int endIndex = st.indexOf('\"', beginIndex);

    String fontStyle = "font-family:";
    return fontStyle + st.substring(beginIndex, endIndex) + ";";
  }

  /**
   * Builds a Color.
   *
   * @param st the string to convert
   * @return the found color
   */
  private static String getColor(String st) {
    // Start at begin index
    int beginIndex = st.lastIndexOf("color=");

    // Get to both ends of quote. Only 1 character beyond +1 (not +2.)
    // -2 would give us everything before the last quote
    beginIndex = st.indexOf('\"', beginIndex) + 1;
    // Uses the last "color=" in the tag, whereas getFont uses the first "face=".
    int endIndex = st.indexOf('\"', beginIndex);

    String fontStyle = "color:";
    return fontStyle + st.substring(beginIndex, endIndex) + ";";
  }

  /**
   * Get a size by font integer.
   *
   * @param st the sting to work with
   * @return the pt sizing in font size data
   */
  private static String getSize(String st) {
    int beginIndex = st.lastIndexOf("size=");

    // Get to both ends of quote. Only 1 character beyond +1 (not +2.)
    // -2 would give us everything before the last quote
    beginIndex = st.indexOf('\"', beginIndex) + 1;
    int endIndex = st.indexOf('\"', beginIndex);

    String sizeString;
    // HTML font sizes 1 through 7 map to 8, 10, 12, 14, 18, 24 and 36 pt. Other numbers add no
    // size rule. A non-numeric value throws NumberFormatException.
    switch (Integer.parseInt(st.substring(beginIndex, endIndex))) {
      case 1:
        sizeString = "font-size:8pt;";
        break;
      case 2:
        sizeString = "font-size:10pt;";
        break;
      case 3:
        sizeString = "font-size:12pt;";
        break;
      case 4:
        sizeString = "font-size:14pt;";
        break;
      case 5:
        sizeString = "font-size:18pt;";
        break;
      case 6:
        sizeString = "font-size:24pt;";
        break;
      case 7:
        sizeString = "font-size:36pt;";
        break;
      default:
        sizeString = "";
        break;
    }
    return sizeString;
  }
}
