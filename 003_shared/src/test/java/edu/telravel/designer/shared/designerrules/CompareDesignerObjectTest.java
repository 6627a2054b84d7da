/*
 * Pins the comparison rules in CompareDesignerObject that decide whether two designer values count
 * as the same. Strings, string lists, HTML, designer object lists and maps, plain maps, question
 * text, pick lists and roster question lists are each checked for how they treat null, blank,
 * order and length.
 */
package edu.telravel.designer.shared.designerrules;

import static edu.telravel.designer.shared.designerrules.CompareDesignerObject.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerobject.*;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class CompareDesignerObjectTest {
  /**
   * Plain text is "p" plus the HTML, so two pairs with the same HTML also have the same plain
   * text, and an empty HTML still has the non-empty plain text "p".
   */
  private static TextPair tp(String html) { return new TextPair(html, "p" + html); }

  @Nested
  class Values {
    @Test
    void stringsTreatNullAsEmptyAndAreCaseSensitive() {
      // Null and "" are equal, but comparison does not ignore case.
      assertTrue(compareStrings(null, ""));
      assertFalse(compareStrings("a", "A"));
    }

    @Test
    void stringListsTreatNullAsEmptyAndCompareByPosition() {
      assertTrue(compareStringLists(null, List.of()));
      // A null element matches an empty string in the same position, just as a null list matches
      // an empty list.
      assertTrue(compareStringLists(Arrays.asList("a", null), List.of("a", "")));
      assertFalse(compareStringLists(List.of("a", "b"), List.of("b", "a")));
      // The extra string argument does not change the result: a length mismatch is still unequal.
      assertFalse(compareStringLists(List.of("a"), List.of("a", "b"), "trace"));
    }

    @Test
    void htmlStringsCompareAfterNormalisation() {
      // An html/body wrapper is stripped and runs of spaces collapse before comparing. A null
      // value and a whitespace-only value are equal, but markup such as a bold tag is kept, so
      // "<b>x</b>" differs from "x".
      assertTrue(compareHtmlStrings("x", "<html><body>x</body></html>"));
      assertTrue(compareHtmlStrings("x  y", "x y"));
      assertTrue(compareHtmlStrings(null, "  "));
      assertFalse(compareHtmlStrings("<b>x</b>", "x"));
    }
  }

  @Nested
  class Collections {
    @Test
    void objectListsUseContentEqualsByPosition() {
      assertTrue(compareDesignerObjectLists(null, List.<TextPair>of(), null));
      // The two pairs differ only in plain text and are still equal, so contentEquals on TextPair
      // looks at the HTML alone.
      assertTrue(compareDesignerObjectLists(List.of(new TextPair("a", "p1")), List.of(new TextPair("a", "p2")), null));
      assertFalse(compareDesignerObjectLists(List.of(tp("a"), tp("b")), List.of(tp("b"), tp("a")), null));
      assertFalse(compareDesignerObjectLists(List.of(tp("a")), List.of(tp("a"), tp("b")), "trace"));
    }

    @Test
    void objectMapsCompareMissingKeysAsNullContentBothWays() {
      // The key is missing on the left but holds a pair with empty HTML on the right. That counts
      // as equal, because a missing key is compared as null content and empty HTML matches null.
      assertTrue(compareDesignerObjectMaps(null, Map.of(1, tp("")), null), "empty html equals absent");
      // A missing key compared with real content is unequal in either direction; the next
      // assertion swaps the sides.
      assertFalse(compareDesignerObjectMaps(Map.of(1, tp("a")), Map.of(), null));
      assertFalse(compareDesignerObjectMaps(Map.of(), Map.of(1, tp("a")), null));
      assertTrue(compareDesignerObjectMaps(Map.of(1, new TextPair("a", "x")), Map.of(1, new TextPair("a", "y")), null));
    }

    @Test
    void plainMapsUseEquals() {
      assertTrue(compareMaps(null, Map.of(), null));
      assertTrue(compareMaps(Map.of(1, "a"), new HashMap<>(Map.of(1, "a")), null));
      // Here the pairs differ only in plain text, which contentEquals ignored above, yet
      // compareMaps reports a difference because it uses equals.
      assertFalse(compareMaps(Map.of(1, new TextPair("a", "x")), Map.of(1, new TextPair("a", "y")), "trace"));
    }
  }

  @Nested
  class QuestionParts {
    /**
     * Builds a Text with one language entry. getTextEntry is used as if it creates the entry for
     * that language.
     */
    private Text text(int lang, String html, String plain) {
      Text t = new Text();
      t.getTextEntry(lang).setTextHtml(html);
      t.getTextEntry(lang).setTextPlain(plain);
      return t;
    }

    /**
     * A null argument adds a null record to the list, so callers can test how null records are
     * counted.
     */
    private PickData pick(Integer... values) {
      PickData p = new PickData();
      for (Integer v : values) {
        PickRecord r = null;
        if (v != null) {
          r = new PickRecord();
          r.setPickValue(v);
          r.getPickTextMap().put(1, tp("t" + v));
        }
        p.getPickRecordList().add(r);
      }
      return p;
    }

    private RosterNameData roster(String... names) {
      RosterNameData r = new RosterNameData();
      for (String n : names) {
        QuestionData q = new QuestionData();
        q.setQName(n);
        r.getRosterQuexList().add(q);
      }
      return r;
    }

    @Test
    void textFormatChangeOnlyComparesPlainTextOfEveryLanguage() {
      // Only the plain text is compared: HTML "<b>hi</b>" versus "hi" with the same plain text
      // "hi" is only a change of format.
      assertTrue(isTextFormatChangeOnly(text(1, "<b>hi</b>", "hi"), text(1, "hi", "hi")));
      assertFalse(isTextFormatChangeOnly(text(1, "hi", "hi"), text(1, "hi", "ho")));
      // A language present on just one side makes the change more than a format change, even
      // though the other side is empty.
      assertFalse(isTextFormatChangeOnly(new Text(), text(2, "hi", "hi")), "language only on the right");
      assertTrue(isTextFormatChangeOnly(null, new Text()));
    }

    @Test
    void pickValuesCompareAsSortedMultisets() {
      // Values are compared as sorted multisets: {1,2,2} matches {2,1,2}, but {1,2,2} does not
      // match {1,1,2}, because each count matters.
      assertTrue(isPickValuesEqual(pick(1, 2, 2), pick(2, 1, 2)));
      assertFalse(isPickValuesEqual(pick(1, 2, 2), pick(1, 1, 2)));
      assertFalse(isPickValuesEqual(pick(1), pick(1, 2)));
      assertTrue(isPickValuesEqual(null, pick()));
      // A null record is treated as pick value 0.
      assertTrue(isPickValuesEqual(pick((Integer) null), pick(0)), "null record counts as value 0");
    }

    @Test
    void pickHtmlTextComparesOnlyTheGivenLanguage() {
      PickData left = pick(1, 2);
      PickData right = pick(1, 2);
      // Adds language 2 text to the second record on the right only, so language 1 still matches
      // and language 2 differs.
      right.getPickRecordList().get(1).getPickTextMap().put(2, tp("other"));
      assertTrue(isPickHtmlTextContentEqual(left, right, 1));
      assertFalse(isPickHtmlTextContentEqual(left, right, 2));
    }

    @Test
    void pickLangTextIsPopulatedWhenAnyRecordHasNonBlankHtml() {
      PickData p = pick(1, 2);
      assertTrue(isPickLangTextPopulated(p, 1));
      assertFalse(isPickLangTextPopulated(p, 2));
      // A blank HTML text (" ") does not count as populated.
      p.getPickRecordList().get(0).getPickTextMap().put(2, tp(" "));
      assertFalse(isPickLangTextPopulated(p, 2));
      assertFalse(isPickLangTextPopulated(null, 1));
    }

    @Test
    void rosterOrderChangeMeansDifferentNamesByPositionOrLength() {
      assertFalse(isRosterQOrderChanged(roster("A", "B"), roster("A", "B")));
      // The same names in a new order count as changed.
      assertTrue(isRosterQOrderChanged(roster("A", "B"), roster("B", "A")));
      // A change in length counts as changed; null and an empty roster count as unchanged.
      assertTrue(isRosterQOrderChanged(roster("A"), roster("A", "B")));
      assertFalse(isRosterQOrderChanged(null, roster()));
    }
  }
}
