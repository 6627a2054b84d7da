/*
 * Holds one translator comment for a language, with a public flag, author and timestamp.
 * contentEquals checks only the flag, the language id and the comment text.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class TranslatorCommentsRecord extends DesignerObject {

	@Getter
	@Setter
	private boolean publicComments;
	@Getter
	@Setter
	private int languageId;
	@Getter
	@Setter
	private String transComments;
	@Getter
	@Setter
	private String userName;
	@Getter
	@Setter
	private Date commentTs;

	@Override
	public String toString() {
		// Returns the raw comment text, which may be null.
		return transComments;
	}

	@Override
	public boolean contentEquals(DesignerObject obj) {
		if (obj == null) {
			obj = new TranslatorCommentsRecord(); // use empty object instead of null, keep other's class type
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TranslatorCommentsRecord transCommentsRecord = (TranslatorCommentsRecord) obj;
		// The flag is compared with ==, while the language id and the text go through the tracing
		// helpers. If the flag differs, the method returns false without calling those helpers.
		return (publicComments == transCommentsRecord.isPublicComments())
				&& CompareDesignerObject.compareInts(languageId, transCommentsRecord.getLanguageId(), "Language ID")
				&& CompareDesignerObject.compareStrings(transComments, transCommentsRecord.getTransComments(),
						"Translator Comments");
	}
}
