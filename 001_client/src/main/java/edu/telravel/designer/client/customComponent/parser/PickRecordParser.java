package edu.telravel.designer.client.customComponent.parser;

import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.TextPair;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PickRecordParser implements DesignerObjectParser<PickRecord> {

	private final int primaryLanguageId;

	/**
	 * Parses the text and creates a list of pick records.
	 */
	@Override
	@Nonnull
	public List<PickRecord> parseList(final String text) {
		// the list to return
		List<PickRecord> pickRecordList = new ArrayList<>();
		// Empty text gives an empty list; null text throws here.
		if (text.isEmpty()) {
			return pickRecordList;
		}

		// the index specified, if none, this value is used.
		int recordCount = 1;

		// Each non-blank line becomes one record, in line order.
		for (String string : text.split("\n")) {
			string = string.trim();
			if (string.isEmpty()) {
				continue;
			}

			// parse index
			int index = string.indexOf(' ');
			// The number prefix ends at the first space, or at the first period when the line has
			// no space.
			if (index == -1) {
				index = string.indexOf('.');
			}
			String pickValueString = "";
			// If the string has a predecessor
			if (index > 0) {
				pickValueString = string.substring(0, index);
				// A prefix like "3." is cut to "3", so "3. Apples" gives value 3 and text
				// "Apples".
				if (pickValueString.contains(".")) {
					pickValueString = pickValueString.substring(0, pickValueString.indexOf('.'));
				}
				index++;
			} else {
				// With no separator, or one at position 0, the whole line is text.
				index = 0;
			}

			int pickValue;
			String pickTextString;
			
			// A prefix that is not an integer, such as "Dr." in "Dr. Smith", keeps the whole line
			// as text and uses the line's position as the value.
			try {
				pickValue = Integer.parseInt(pickValueString.trim());
				pickTextString = string.substring(index);
			} catch (Exception ex) {
				pickValue = recordCount;
				pickTextString = string;
			}

			// create and add the record
			PickRecord pickRecord = new PickRecord();
			pickRecord.setPickValue(pickValue);
			// Both halves of the pair get the same text, stored only under the primary language.
			TextPair pickText = new TextPair(pickTextString, pickTextString);
			pickRecord.getPickTextMap().put(primaryLanguageId, pickText);
			pickRecordList.add(pickRecord);

			// Counts every non-blank line, numbered or not, so "Yes\nNo" gives values 1 and 2.
			recordCount++;
		}

		return pickRecordList;
	}
}
