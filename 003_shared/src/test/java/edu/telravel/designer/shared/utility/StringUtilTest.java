package edu.telravel.designer.shared.utility;

import static edu.telravel.designer.shared.utility.StringUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class StringUtilTest {
  @Nested
  class Checks {
    @Test
    void whitespaceMeansNoCharAboveSpace() {
      assertTrue(isNullOrWs(" \t\n\u0001") && isNullOrWs((String) null) && isNullOrEmpty(""));
      assertFalse(isNullOrWs("\u00A0"));
    }

    @Test
    void alphanumericAndNonNegativeIntegerRejectBlankAndOtherChars() {
      assertTrue(isAlphanumeric("é1b"));
      assertFalse(isAlphanumeric("a b"));
      assertFalse(isAlphanumeric(""));
      assertTrue(isNonNegativeInteger("0099999999999"));
      assertFalse(isNonNegativeInteger("-1"));
      assertFalse(isNonNegativeInteger(" "));
    }
  }

  @Nested
  class Html {
    @Test
    void remove3PairTagsTurnsParagraphsIntoBreaksAndFlattensWhitespace() {
      assertEquals("a<br>b", remove3PairTags("<html><body><P class='x'>a</P><p>b</p></body></html>"));
      assertEquals("a b", remove3PairTags("a \n\t  b"));
      assertEquals("a\nb", remove3PairTags("a\n\tb", true).replace(" ", ""));
      assertEquals("<pre>x</pre>", remove3PairTags("<pre>x</pre>"), "only p tags are paragraphs");
    }

    @Test
    void remove3PairTagsDecodesNumericEntities() {
      assertEquals("ABCD", remove3PairTags("A&#66;C&#x44;"));
      assertEquals("a??b??", remove3PairTags("a&#zz;b&#70000;"));
      assertEquals("a &# b", remove3PairTags("a &# b"), "no terminating ;");
    }

    @Test
    void patchedScriptsSurviveRemove3PairTags() {
      String patched = patchHtmlString("<script>var a=1;</script>");
      assertTrue(patched.contains("<script> <!--var a=1;--> </script> "), patched);
      assertEquals("<script>var a=1;</script>", remove3PairTags(patched));
      assertFalse(remove3PairTags(patchHtmlString("<script>var a=1;\nvar b=2;</script>")).contains("<!--"), "a script of two lines");
    }

    @Test
    void bodyStringIsTheTrimmedBodyOrTheWholeText() {
      assertEquals("x", getBodyString("<HTML><body> x </BODY></html>"));
      assertEquals("<p>x</p>", getBodyString(" <p>x</p> "));
    }

    @Test
    void plainAndHtmlTextConversions() {
      assertEquals("Hello world & co", getPlainText("<html><body><b>Hello</b> world &amp; co</body></html>"));
      assertEquals("Hello <b>w</b>", getHtmlText("Hello <b>w</b>"));
      assertEquals("it's", replaceRightSingleQuote("it\u2019s"));
    }
  }

  @Nested
  class Conversions {
    @Test
    void extensionsArePaddedAndRangeChecked() {
      assertEquals("~000000", getDataExtension(0));
      assertEquals("~000010", getDataExtension(10));
      assertEquals("~999999", getDataExtension(999999));
      assertThrows(IllegalArgumentException.class, () -> getDataExtension(-1));
      assertThrows(IllegalArgumentException.class, () -> getDataExtension(1_000_000));
      assertEquals("00007", getInstrExtension(7));
      assertThrows(IllegalArgumentException.class, () -> getInstrExtension(100_000));
    }

    @Test
    void parseAndBuildDelimitedStringsDropBlankElements() {
      assertEquals(List.of("a", "b"), parseStringElements("a, ,b,", ','));
      assertEquals(List.of("a", "b"), parseStringElements("a|b", '|'));
      assertEquals("a,b", buildStringFromList(Arrays.asList("a", null, " ", " b "), ","));
      assertEquals("a, , b ", buildStringFromArray(new Object[] {"a", null, " ", " b "}, ",", false));
    }

    @Test
    void nameValuePairListConversions() {
      assertEquals(List.of(new NameValuePair("x", 0), new NameValuePair("", 0)),
          convertToNameValuePairList(Arrays.asList("x", null)));
      assertEquals(List.of("x", ""), convertToStringList(Arrays.asList(new NameValuePair("x", 3), null)));
    }

    @Test
    void colorsConvertToAndFromSixHexDigits() {
      assertEquals(new Color(255, 8, 0), convertStringToColor("ff0800"));
      assertEquals("FF0800", convertColorToString(new Color(255, 8, 0)));
      assertNull(convertStringToColor("#FF080"));
      assertNull(convertStringToColor("GG0000"));
    }

    @Test
    void generatedPasswordsUseTheAlphabetAndLength() {
      String pw = getGeneratedPassword();
      assertTrue(pw.matches("[a-zA-NP-Z1-9]{16}"), pw);
      assertEquals(16, getGeneratedPassword(null, 0).length());
      assertTrue(getGeneratedPassword("ab", 5).matches("[ab]{5}"));
    }
  }

  @Nested
  class Case {
    @Test
    void upperFirstLetterRaisesLettersAfterWordBoundaries() {
      assertEquals("It'S World-Wide", upperFirstLetter("it's world-wide"));
    }

    @Test
    void upperAndLowerUseEnglishRulesAndKeepBlank() {
      Locale saved = Locale.getDefault();
      try {
        Locale.setDefault(Locale.forLanguageTag("tr"));
        assertEquals("TITLE", toUpper("title"));
        assertEquals("title", toLower("TITLE"));
      } finally {
        Locale.setDefault(saved);
      }
      assertNull(toUpper(null));
    }

    @Test
    void occursCountsOverlappingMatches() {
      assertEquals(2, occurs("aa", "aaa"));
      assertEquals(0, occurs("x", "abc"));
      assertEquals(4, occurs("", "abc"));
    }
  }
}
