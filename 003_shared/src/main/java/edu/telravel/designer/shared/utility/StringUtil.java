package edu.telravel.designer.shared.utility;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.equater.Equator;
import edu.telravel.designer.shared.utility.equater.StringEquator;

import java.awt.Color;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Untainted;
import javax.swing.JTextPane;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Slf4j
public class StringUtil {

  public static final String EMPTY_STRING = "";

  /**
   * Text pane for HTML conversion
   */
  private static final JTextPane TEXT_PANE;

  static {
    // A single pane is reused for every HTML round trip. Its text is shared state, so each user
    // locks on it.
    TEXT_PANE = new JTextPane();
  }

  /**
   * Script Pattern to use for Regex
   */
  private static final Pattern SCRIPT_PATTERN;
  private static final Pattern SCRIPT_ENT_PATTERN;
  private static final Pattern SCRIPT_COMMENT_PATTERN;

  static {
    // Matches only script bodies containing no '<'. $1 captures the attributes and $2 captures the
    // body.
    SCRIPT_PATTERN = Pattern.compile("<script([^>]*)>([^<]*)</script>", Pattern.CASE_INSENSITIVE);
    SCRIPT_ENT_PATTERN = Pattern.compile("</script>", Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
    SCRIPT_COMMENT_PATTERN =
            Pattern.compile("<script([^>]*)>\\s*<!--((?:(?!-->).)*)-->\\s*</script>",
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  }

  /**
   * Check for a null or empty string.
   *
   * @param string The string to check.
   *
   * @return {@code true} if the string is either {@code null} or has a length of 0, {@code false}
   *     otherwise.
   */
  public static boolean isNullOrEmpty(final String string) {
    return string == null || string.isEmpty();
  }

  /**
   * Check for a non-null, non-whitespace string.
   *
   * @param string The string to test.
   *
   * @return {@code true} if the string contains at least one character with a value greater than
   *     0x20 (a space), {@code false} otherwise.
   */
  public static boolean notNullOrWs(final String string) {
    return !isNullOrWs(string);
  }

  /**
   * Check for a null or whitespace string.
   *
   * @param string The string to test.
   *
   * @return {@code true} if the string is {@code null} or contains no characters with a value
   *     greater than 0x20 (a space), {@code false} otherwise.
   */
  public static boolean isNullOrWs(final String string) {
    if (string == null) {
      return true;
    }
    int length = string.length();
    for (int i = 0; i < length; i++) {
      // Any char at or below 0x20, control characters included, counts as whitespace. Characters
      // above it, such as U+00A0, count as content.
      if (string.charAt(i) > ' ') {
        return false;
      }
    }
    return true;
  }

  /**
   * Check null or whitespace on the string-value of an object.
   *
   * @param object The object to check.
   *
   * @return {@code true} if the object has a {@code null} string-value, or if the string-value is
   *     {@code null} or whitespace, {@code false} otherwise.
   *
   * @see #isNullOrWs(String)
   */
  public static boolean isNullOrWs(final Object object) {
    if (object == null) {
      return true;
    }
    // A toString() that returns null counts as whitespace.
    return isNullOrWs(object.toString());
  }

  /**
   * Check if a string is alphanumeric.
   *
   * @param string The string to test.
   *
   * @return {@code true} if the string is alphanumeric, {@code false} otherwise.
   *
   * @see Character#isLetterOrDigit(char)
   */
  public static boolean isAlphanumeric(final String string) {
    // Blank input is rejected up front, because the loop alone would accept an empty string.
    if (isNullOrWs(string)) {
      return false;
    }
    for (char c : string.toCharArray()) {
      if (!Character.isLetterOrDigit(c)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check if a string is a non-negative integer.
   *
   * @param string The string to test.
   *
   * @return {@code true} if the string represents a non-negative integer value, {@code false}
   *     otherwise.
   */
  public static boolean isNonNegativeInteger(final String string) {
    if (isNullOrWs(string)) {
      return false;
    }
    for (char c : string.toCharArray()) {
      // There is no length limit, so digit strings above Integer.MAX_VALUE still pass.
      if (!Character.isDigit(c)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Convert right single quotes to regular single quotes, then return the string.
   *
   * @param originalString the string that contains the right single quote characters to be replaced
   * @return the converted string
   */
  public static String replaceRightSingleQuote(final String originalString) {
    return NVL.nvl(originalString).replace("\u2019", "'");
  }

  /**
   * Patch an HTML string.
   *
   * @param bodyString The body string.
   *
   * @return The patched HTML complete with headers.
   */
  public static String patchHtmlString(final Object bodyString) {
    String htmlText = NVL.nvlObj(bodyString);
    return "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p>" + patchScriptTags(htmlText)
            + "</p></body></html>";
  }

  /**
   * Patch the string with script tags.
   *
   * @param htmlString the htmlString to operate on
   * @return the modified string
   */
  private static String patchScriptTags(String htmlString) {
    //Replace things with somewhat content.
    htmlString = SCRIPT_PATTERN.matcher(htmlString).replaceAll("<script$1> <!--$2--> </script>");

    //Replace things with no content.
    htmlString = SCRIPT_ENT_PATTERN.matcher(htmlString).replaceAll("</script> ");

    // Each script body is wrapped in an HTML comment, and a space follows every closing script
    // tag, including the ones just written. remove3PairTags unwraps the comment through
    // SCRIPT_COMMENT_PATTERN.
    return htmlString;
  }

  /**
   * Wrap an object in HTML tags.
   *
   * @param body The object to wrap.
   *
   * @return The body wrapped in HTML.
   */
  public static String html(final Object body) {
    return "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body>" + NVL.nvlObj(body) + "</body></html>";
  }

  /**
   * Compare the bodies of two HTML strings as normalized by an HTML text pane.
   *
   * @param left  The left side of the comparison.
   * @param right The right side of the comparison.
   *
   * @return {@code true} if the normalized bodies of the two HTML strings are equal, {@code
   *     false} otherwise.
   */
  public static boolean compareHtmlText(String left, String right) {

    // Two blank sides count as equal without touching the pane. A single blank side is still
    // normalized and compared.
    if (isNullOrWs(left) && isNullOrWs(right)) {
      return true;
    }

    synchronized (TEXT_PANE) {
      TEXT_PANE.setContentType("text/html");

      // Text with no "<HTML>" tag, checked case-insensitively, is wrapped in a full document
      // first.
      if (left == null || !toUpper(left).contains("<HTML>")) {
        left = html(left);
      }

      if (right == null || !toUpper(right).contains("<HTML>")) {
        right = html(right);
      }

      // A literal "<>" is escaped to entities so it survives parsing as visible text.
      TEXT_PANE.setText(left.replace("<>", "&lt;&gt;"));
      // Only the body of the pane's regenerated HTML is compared, so differences the pane
      // normalizes away, and head content, are not counted.
      String leftHtml = getBodyString(TEXT_PANE.getText());
      TEXT_PANE.setText(right.replace("<>", "&lt;&gt;"));
      String rightHtml = getBodyString(TEXT_PANE.getText());

      // Resets the shared pane so the compared text is not kept in it.
      TEXT_PANE.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");

      return leftHtml.equals(rightHtml);
    }
  }

  /**
   * Get an HTML representation of plain text.
   *
   * @param plainText the text to represent
   * @return the text with HTML tags applied
   */
  public static String getHtmlText(final String plainText) {
    if (isNullOrWs(plainText)) {
      return "";
    }

    synchronized (TEXT_PANE) {
      TEXT_PANE.setContentType("text/html");
      TEXT_PANE.setText(plainText.replace("<>", "&lt;&gt;"));

      String textHtml = "";
      try {
        textHtml = remove3PairTags(TEXT_PANE.getText().replaceAll(">[\\s]*<", "><"));
      } catch (Exception ex) {
        log.warn(ex.getMessage(), ex);
      } finally {
        // The reset sits in finally so the pane is cleared even when conversion throws.
        TEXT_PANE.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
      }

      // A failed or blank conversion falls back to returning the original plain text unchanged.
      if (isNullOrWs(textHtml)) {
        textHtml = plainText;
      }
      return textHtml;
    }
  }

  /**
   * Get the plain-text representation of an HTML string.
   *
   * @param htmlText The HTML string to convert.
   *
   * @return The plain-text representation (the visual text).
   */
  public static String getPlainText(final String htmlText) {
    if (isNullOrWs(htmlText)) {
      return "";
    }
    synchronized (TEXT_PANE) {
      TEXT_PANE.setContentType("text/html");
      TEXT_PANE.setText(htmlText);

      String textPlain = "";
      try {
        // Reads the document model's text, which is the visible characters without markup. Any
        // failure leaves "".
        textPlain = TEXT_PANE.getDocument().getText(0, TEXT_PANE.getDocument().getLength()).trim();
      } catch (Exception ex) {
        log.warn(ex.getMessage(), ex);
      } finally {
        TEXT_PANE.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
      }
      return textPlain;
    }
  }

  /**
   * Remove 3rd pair tags.
   *
   * @param htmlString the string on which to operate
   * @return the string less 3rd pair tags
   */
  public static String remove3PairTags(final String htmlString) {
    return remove3PairTags(htmlString, false);
  }

  /**
   * Remove new lines from the html string.
   *
   * @param htmlString   input html string
   * @param saveNewLines flag indicating if we should save new lines
   *
   * @return value of the new repleaced html string
   */
  public static String remove3PairTags(String htmlString, final boolean saveNewLines) {
    if (htmlString == null) {
      return null;
    }

    //Fix <script>
    htmlString = SCRIPT_COMMENT_PATTERN.matcher(htmlString).replaceAll("<script$1>$2</script>");

    htmlString = getBodyString(htmlString);

    if (saveNewLines) {
      // With saveNewLines, every control character except '\n' (0x0A) becomes a space and runs of
      // spaces collapse. Otherwise all control characters, newlines included, become spaces.
      htmlString = htmlString.replaceAll("[\\x00-\\x09\\x0B-\\x1F]", " ").replaceAll("[ ]{2,}", " ");
    } else {
      htmlString = replaceInvisibleChars(htmlString);
    }

    //Remove all opening <p ...> / <P ...> tags and normalize </P> to </p>
    htmlString = htmlString.replaceAll("<[pP](?=[\\s>/])[^>]*>", "");
    // Only the exact forms "</p>" and "</P>" are normalized, so mixed-case closing tags stay as
    // they are.
    htmlString = htmlString.replace("</P>", "</p>").trim();

    if (htmlString.contains("</p>")) {
      // Paragraph ends become <br> between segments. "a</p>b</p>" splits to [a, b], because split
      // drops trailing empty strings, and yields "a<br>b".
      String[] segments = htmlString.split("</p>");
      StringBuilder sb = new StringBuilder(htmlString.length());

      //split by </p> replace with <br>
      for (String seg : segments) {
        sb.append(seg).append("<br>");
      }

      //remove extra added <br>
      if (!sb.isEmpty()) { // leave the empty string unchanged.
        // Removes the 4-character "<br>" added after the last segment. The guard keeps an empty
        // builder from getting a negative length.
        sb.setLength(sb.length() - 4);
      }

      htmlString = sb.toString();
    }

    StringBuilder unicodeSB = new StringBuilder(htmlString.length());

    // Decode numeric character references (&#NNN; and &#xHH;)
    for (int pos = 0; pos < htmlString.length(); pos++) {
      // Each pass copies text up to the next "&#" and decodes up to the following ';'. pos is left
      // on the ';' so the loop's pos++ steps past it. For example, "A&#66;C" gives "ABC" and
      // "&#x41;" gives "A". Only a lowercase 'x' marks hex, so "&#X41;" fails to parse.
      int entityStart = htmlString.indexOf("&#", pos);
      if (entityStart == -1) {
        unicodeSB.append(htmlString.substring(pos));
        break;
      }
      unicodeSB.append(htmlString, pos, entityStart);
      pos = htmlString.indexOf(';', entityStart);
      // An "&#" with no later ';' is copied through verbatim and decoding stops.
      if (pos == -1) {
        unicodeSB.append(htmlString.substring(entityStart));
        break;
      }
      try {
        int value;
        String valueString = htmlString.substring(entityStart + 2, pos);
        if (valueString.startsWith("x")) {
          value = Integer.parseInt(valueString.substring(1), 16);
        } else {
          value = Integer.parseInt(valueString, 10);
        }
        // Values above 0xFFFF would need a surrogate pair, so they become "??" instead.
        if (value <= 65535) {
          unicodeSB.append((char) value);
        } else {
          unicodeSB.append('?').append('?');
        }
      } catch (NumberFormatException ex) {
        // Reference text that does not parse, for example "&#abc;", is replaced by "??" and the
        // original text is dropped.
        unicodeSB.append('?').append('?');
      }
    }

    // The walk goes backwards so that deleting at i never shifts characters not yet examined. Runs
    // of spaces collapse to one, so "a   b" becomes "a b".
    for (int i = unicodeSB.length() - 1; i > 0; i--) {
      char ch = unicodeSB.charAt(i);
      if (ch == unicodeSB.charAt(i - 1) && ch == ' ') {
        unicodeSB.deleteCharAt(i);
      }
    }

    return StringUtilAdaCompliance.getAdaCompliantHtmlString(unicodeSB.toString().trim());
  }

  /**
   * Replace invisible characters with spaces.
   *
   * @param origString the string to convert
   * @return the converted string
   */
  private static String replaceInvisibleChars(final String origString) {
    if (isNullOrWs(origString)) {
      return "";
    }

    char c;
    StringBuilder sb = new StringBuilder(origString);
    // Every character below 0x20, including '\n' and '\t', becomes a space before the trim.
    for (int i = sb.length() - 1; i > -1; i--) {
      c = sb.charAt(i);
      if (c < ' ') {
        sb.setCharAt(i, ' ');
      }
    }

    return sb.toString().trim();
  }

  /**
   * Get the body of an HTML string.
   *
   * @param htmlString the htmlString to operate on
   * @return the body of the string
   */
  static String getBodyString(final String htmlString) {
    if (isNullOrWs(htmlString)) {
      return "";
    }

    // Only the exact tags "<BODY>" and "</BODY>" are found, in any case. A body tag with
    // attributes is not matched. The +6 skips the six characters of "<BODY>".
    int bodyStartIndex = toUpper(htmlString).indexOf("<BODY>");
    int bodyEndIndex = toUpper(htmlString).lastIndexOf("</BODY>");

    if (bodyStartIndex >= 0 && (bodyStartIndex + 6) <= bodyEndIndex) {
      return htmlString.substring(bodyStartIndex + 6, bodyEndIndex).trim();
    }

    return htmlString.trim();
  }

  /**
   * Get the dat extension for the specified data entry record.
   *
   * @param pickValue The specified data entry record.
   *
   * @return The data entry extension for the record.
   *
   * @throws IllegalArgumentException If the pick value is not in a valid range.
   */
  public static String getDataExtension(final int pickValue) throws IllegalArgumentException {
    // The range 0 to 999999 fits the six-digit mask, so 42 becomes "~000042".
    if (pickValue < 0 || pickValue > 999999) {
      throw new IllegalArgumentException("Pick value is " + pickValue + ".");
    }
    return "~" + applyMask("000000", pickValue);
  }

  /**
   * Get the instruction extension for the specified instrument ID.
   *
   * @param instrumentId The ID of the instrument.
   *
   * @return The instruction extension for the record.
   *
   * @throws IllegalArgumentException If the instrument ID is not in a valid range.
   */
  public static @Untainted String getInstrExtension(final int instrumentId) {
    // The range 0 to 99999 fits the five-digit mask, so 7 becomes "00007".
    if (instrumentId < 0 || instrumentId > 99999) {
      throw new IllegalArgumentException("Invalid instrument ID (" + instrumentId + ")");
    }
    return applyMask("00000", instrumentId);
  }

  /**
   * Apply a mask to a number.
   *
   * @param mask  The mask to apply.
   * @param value The value to mask.
   *
   * @return The masked value.
   */
  @Untainted
  private static String applyMask(@Untainted final String mask, final int value) {
    // Zero is handled separately because Math.log10(0) is negative infinity.
    if (value == 0) {
      return mask;
    }
    // The digit count is floor(log10(value)) + 1, and that many mask characters are dropped before
    // the value is appended. For example, mask "00000" and value 123 give log10 2.09, so 3
    // characters are dropped, giving "00" + "123" = "00123". Callers keep the value within the
    // mask length, because a longer value would make substring throw.
    return mask.substring((int) Math.log10(value) + 1) + value;
  }

  /**
   * Get a string from a string array by index.
   *
   * @param stringArray The string array.
   * @param index       The index to find.
   *
   * @return The string in the array at an index, or {@code ""} if it doesn't exist.
   */
  public static String getStringByIndex(final String[] stringArray, final int index) {
    // A null array or an out-of-range index yields "" instead of throwing.
    if (stringArray == null || index < 0 || index >= stringArray.length) {
      return "";
    }
    return NVL.nvl(stringArray[index]);
  }

  /**
   * Return the index of a string found within a string array.
   *
   * @param targetString          The potential match.
   * @param stringArray           The array of potential matches.
   * @param caseSensitiveIndicand True if the case matters in the search, false otherwise.
   *
   * @return The index in the list of the searched string, or -1 if it is not found.
   */
  static int getStringIndexInArray(final Object targetString, final Object[] stringArray,
          final boolean caseSensitiveIndicand) {
    if (targetString == null || targetString.toString() == null || stringArray == null
            || stringArray.length == 0) {
      return -1;
    }

    String searchString = targetString.toString();
    Equator<String> equator = new StringEquator(caseSensitiveIndicand);

    for (int i = 0; i < stringArray.length; i++) {
      if (equator.equates(searchString, NVL.nvlObj(stringArray[i]))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Return the index of a string found within a string list.
   *
   * @param targetString   The potential match.
   * @param stringList     The list of potential matches.
   *
   * @return The index in the list of the searched string, or -1 if it is not found.
   */
  private static int getStringIndexInList(final Object targetString, final Collection<?> stringList) {
    if (stringList == null) {
      return -1;
    }
    return getStringIndexInArray(targetString, stringList.toArray(), false);
  }

  /**
   * Return the index of a string found within a string array.
   *
   * @param targetString The potential match.
   * @param stringArray  The array of potential matches.
   *
   * @return The index in the list of the searched string, or -1 if it is not found.
   */
  public static int getStringIndexInArray(final Object targetString, final Object[] stringArray) {
    return getStringIndexInArray(targetString, stringArray, false);
  }

  /**
   * Check if a string value is found within an array.
   *
   * @param string The string to match.
   * @param array  The array of objects to search.
   *
   * @return {@code true} if there is a string value in the array equal to the specified string
   *     value, {@code false} otherwise.
   */
  public static boolean stringInArray(final Object string, final Object[] array) {
    return string != null && array != null && getStringIndexInArray(string, array) > -1;
  }

  /**
   * Check if a string value is found within a list.
   *
   * @param string The string to match.
   * @param list   The list of objects to search.
   *
   * @return {@code true} if there is a string value in the list equal to the specified string
   *     value, {@code false} otherwise.
   */
  public static boolean stringInList(final Object string, final List<?> list) {
    return string != null && list != null && getStringIndexInList(string, list) > -1;
  }

  /**
   * Convert a hex representation of an RGB color to a Color.
   *
   * @param colorString The hex RGB color string.
   *
   * @return The corresponding Color or null.
   */
  public static Color convertStringToColor(final String colorString) {
    // Accepts exactly six hex digits with no '#' prefix. Any other input, including invalid
    // digits, returns null.
    if (colorString == null || colorString.length() != 6) {
      return null;
    }
    String rString = colorString.substring(0, 2);
    String gString = colorString.substring(2, 4);
    String bString = colorString.substring(4);
    try {
      return new Color(Integer.parseInt(rString, 16), Integer.parseInt(gString, 16),
              Integer.parseInt(bString, 16));
    } catch (NumberFormatException ex) {
      return null;
    }
  }

  /**
   * Converts a Color into a hex representation of its RGB values.
   *
   * @param color value to convert
   * @return a hex representation of the RGB values of the color
   */
  public static String convertColorToString(final Color color) {
    if (color == null) {
      return null;
    }

    // Each channel becomes two uppercase hex digits, so Color(255, 8, 0) gives "FF0800", the form
    // convertStringToColor reads back.
    return intToHexString(color.getRed()) + intToHexString(color.getGreen()) + intToHexString(
            color.getBlue());
  }

  /**
   * Converts an int from 0 to 255 to a hex representation which is padded
   *
   * @param intVal the int to convert
   * @return the int converted to a 2-place hex value
   * @see Integer#toHexString(int)
   */
  static String intToHexString(final int intVal) {
    String hexString = toUpper(Integer.toString(intVal, 16));
    // Padding only reaches two digits: 10 gives "0A", while values above 255 give longer strings.
    return (hexString.length() > 1) ? hexString : "0" + hexString;
  }

  /**
   * Parse an input string into a list of trimmed, non-empty string elements separated by the given
   * delimiter character.
   *
   * @param string The string to parse.
   * @param delim  The delimiter character to use.
   *
   * @return The list of elements from the specified string that are separated by delimiter
   *     characters.
   */
  public static List<String> parseStringElements(final String string, final char delim) {
    List<String> elementList;
    if (string == null || string.isEmpty()) {
      elementList = new ArrayList<>(0);
    } else {
      elementList = new ArrayList<>(string.length() / 12 + 1);
      // The delimiter is quoted so characters like '|' or '.' split literally. Pieces that are
      // empty after trimming are dropped, so "a, ,b," with ',' gives [a, b].
      for (String element : string.split(Pattern.quote("" + delim))) {
        element = element.trim();
        if (!element.isEmpty()) {
          elementList.add(element);
        }
      }
    }
    return elementList;
  }

  /**
   * Build a delimited string from a list of elements.
   *
   * @param elements  The elements to use.
   * @param delimiter The delimiter to add between each element.
   *
   * @return The string list of elements separated by the delimiter.
   */
  public static String buildStringFromList(final Collection<?> elements, final Object delimiter) {
    if (elements == null || elements.isEmpty()) {
      return "";
    }
    return buildStringFromArray(elements.toArray(), delimiter);
  }

  /**
   * Build a delimited string from a list of elements.
   *
   * @param elements  The elements to use.
   * @param delimiter The delimiter to add between each element.
   *
   * @return The string list of elements separated by the delimiter.
   */
  static String buildStringFromArray(final Object[] elements, final Object delimiter) {
    return buildStringFromArray(elements, delimiter, true);
  }

  /**
   * Build a delimited string from a list of elements.
   *
   * @param elements  The elements to use.
   * @param delimiter The delimiter to add between each element.
   * @param trimFlag  trim or don't.
   *
   * @return The string list of elements separated by the delimiter.
   */
  public static String buildStringFromArray(final Object[] elements, final Object delimiter,
          final boolean trimFlag) {
    if (elements == null || elements.length == 0) {
      return "";
    }
    String element;
    String delim = NVL.nvlObj(delimiter);
    StringBuilder builder = new StringBuilder((elements.length + delim.length()) * 12 + 1);
    for (Object objElement : elements) {
      // Null elements, and elements empty after the optional trim, are skipped with no delimiter.
      // ["a", null, " ", "b"] with "," gives "a,b".
      if (objElement != null) {
        element = NVL.nvlObj(objElement);
        if (trimFlag) {
          element = element.trim();
        }
        if (!element.isEmpty()) {
          builder.append(element).append(delim);
        }
      }
    }
    if (!builder.isEmpty()) { // remove the trailing delimiter
      // Each kept element is followed by one delimiter, so exactly one trailing delimiter is
      // removed.
      builder.setLength(builder.length() - delim.length());
    }
    return builder.toString();
  }

  /**
   * Convert a string list into a list of NameValuePairs.
   *
   * @param nameList The strings to convert.
   *
   * @return A new list of NameValuePairs built from the string elements.
   */
  public static List<NameValuePair> convertToNameValuePairList(final List<String> nameList) {
    if (nameList == null || nameList.isEmpty()) {
      return new ArrayList<>(0);
    }
    int size = nameList.size();

    List<NameValuePair> nameValuePairList = new ArrayList<>(size);
    for (String name : nameList) {
      // Every pair is given the value 0.
      nameValuePairList.add(new NameValuePair(NVL.nvl(name), 0));
    }
    return nameValuePairList;
  }

  /**
   * Convert a list of NameValuePairs into a string list.
   *
   * @param nameValuePairList The list of pairs to convert.
   *
   * @return A new String list of the strings from the NameValuePairs.
   */
  public static List<String> convertToStringList(final Collection<NameValuePair> nameValuePairList) {
    if (nameValuePairList == null) {
      return new ArrayList<>(0);
    }
    int size = nameValuePairList.size();
    List<String> nameList = new ArrayList<>(size);
    for (NameValuePair nameValuePair : nameValuePairList) {
      // Null pairs map to "" so the output size always equals the input size.
      nameList.add(nameValuePair == null ? "" : nameValuePair.getName());
    }
    return nameList;
  }

  /*
   * STATIC defaults for getGeneratedPassword()
   */
  static final int DEFAULT_PASSWORD_LENGTH = 16;
  private static final String DEFAULT_PASSWORD_SOURCE_STRING =
          "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNPQRSTUVWXYZ123456789";

  private static final Supplier<Random> RNG_SUPPLIER = CachingSupplier.memoize(SecureRandom::new);

  /**
   * Get a randomly generated password. The DEFAULTS are used:<br/>
   * Default String: "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNPQRSTUVWXYZ123456789"<br/>
   * String Length: 16
   *
   * @return the generated default password.
   */
  public static String getGeneratedPassword() {
    return getGeneratedPassword(DEFAULT_PASSWORD_SOURCE_STRING, DEFAULT_PASSWORD_LENGTH);
  }

  /**
   * Get a randomly generated password consisting of the characters of the specified string. This
   * will use a default string if not specified or empty.
   *
   * @param sourceString the string with characters to use
   * @param length       the length of the resulting password
   * @return the generated password
   */
  static String getGeneratedPassword(String sourceString, int length) {
    // A null or empty source, or a non-positive length, falls back to the defaults instead of
    // failing.
    if (sourceString == null || sourceString.isEmpty()) {
      sourceString = DEFAULT_PASSWORD_SOURCE_STRING;
    }

    if (length <= 0) {
      length = DEFAULT_PASSWORD_LENGTH;
    }

    StringBuilder password = new StringBuilder(length);
    Random generator = RNG_SUPPLIER.get();
    int index;
    for (int i = 0; i < length; i++) {
      // Characters are drawn independently, so repeated characters in sourceString are chosen more
      // often.
      index = generator.nextInt(sourceString.length());
      password.append(sourceString.charAt(index));
    }
    return password.toString();
  }

  /**
   * Upper case the first letter of each word in the string
   *
   * @param string the string with characters to modify
   * @return the modified string where first letter is upper case for word
   */
  public static String upperFirstLetter(final String string) {
    if (isNullOrWs(string)) {
      return string;
    }

    StringBuilder sb = new StringBuilder(string.length());
    // Only ASCII lowercase letters after a word boundary are raised, so "it's world-wide" becomes
    // "It'S World-Wide". The replacement is a single letter, so appendReplacement finds no '$' or
    // '\\' to interpret.
    final Pattern pattern = Pattern.compile("\\b([a-z])");
    final Matcher matcher = pattern.matcher(string);

    while (matcher.find()) {
      matcher.appendReplacement(sb, toUpper(matcher.group(1)));
    }
    matcher.appendTail(sb);
    return sb.toString();
  }

  /**
   * Convert a string to upper case using English rules.
   *
   * @param string the string to convert
   * @return the string in upper case
   * @see String#toUpperCase(Locale)
   */
  public static String toUpper(final String string) {
    if (isNullOrWs(string)) {
      return string;
    } else {
      // The fixed locale keeps results independent of the default locale, for example Turkish
      // dotted and dotless i. Null and blank input are returned as given.
      return string.toUpperCase(Locale.ENGLISH);
    }
  }

  /**
   * Convert a string to lower case using English rules.
   *
   * @param string the string to convert
   * @return the string in lower case
   * @see String#toLowerCase(Locale)
   */
  public static String toLower(final String string) {
    if (isNullOrWs(string)) {
      return string;
    } else {
      return string.toLowerCase(Locale.ENGLISH);
    }
  }

  /**
   * Count the occurrences of an expression within a string, searching backwards from the end.
   *
   * @param searchExpression   the expression to count
   * @param expressionSearched the string to search
   * @return the number of occurrences found
   */
  public static int occurs(@NonNull final String searchExpression, @NonNull final String expressionSearched) {
    int count = 0;
    int index = expressionSearched.length();
    // The search steps back one char after each match, so overlapping matches count: "aa" in "aaa"
    // gives 2. An empty search expression counts length + 1.
    while ((index = expressionSearched.lastIndexOf(searchExpression, index)) != -1) {
      count++;
      index--;
    }
    return count;
  }

}
