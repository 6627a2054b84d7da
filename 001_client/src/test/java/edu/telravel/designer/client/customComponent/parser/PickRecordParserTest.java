/*
 * Tests how PickRecordParser turns pasted text into one PickRecord per non-blank line. Each
 * record's pick value comes from a leading number, or else from the line's place among the
 * non-blank lines, and its text is filed under the language id given to the constructor.
 */
package edu.telravel.designer.client.customComponent.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.TextPair;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * How pasted lines become pick records: value from a number prefix, otherwise from position.
 */
class PickRecordParserTest {
    /**
     * 7 is the language id the texts are filed under, so text() looks records up by it.
     */
    private final PickRecordParser parser = new PickRecordParser(7);

    /**
     * Reads the plain half of the TextPair stored under language 7.
     */
    private static String text(final PickRecord record) {
        return record.getPickTextMap().get(7).getPlain();
    }

    @Test
    void numberPrefixGivesValueAndIsCutFromText() {
        // The number may be followed by a dot and a space, a space alone or a dot alone; each
        // separator is cut away with the number.
        final List<PickRecord> records = parser.parseList("3. Apples\n4 Pears\n5.Plums");
        assertEquals(List.of(3, 4, 5), records.stream().map(PickRecord::getPickValue).toList());
        assertEquals(List.of("Apples", "Pears", "Plums"), records.stream().map(PickRecordParserTest::text).toList());
    }

    @Test
    void lineWithoutNumberTakesItsPositionAmongNonBlankLines() {
        // Blank and whitespace-only lines make no record, so Dr. Smith is the second non-blank
        // line and gets value 2, and its Dr. is not taken as a number prefix.
        final List<PickRecord> records = parser.parseList("9 Yes\n\n   \nDr. Smith");
        assertEquals(2, records.size());
        assertEquals(2, records.get(1).getPickValue());
        assertEquals("Dr. Smith", text(records.get(1)));
    }

    @Test
    void textIsStoredAsHtmlAndPlainUnderPrimaryLanguageOnly() {
        final Map<Integer, TextPair> textMap = parser.parseList("1 <b>Yes</b>").get(0).getPickTextMap();
        // Markup is kept: both halves of the pair hold the same tagged text, and the map has the
        // single key 7.
        assertEquals(Map.of(7, new TextPair("<b>Yes</b>", "<b>Yes</b>")), textMap);
    }
}
