/*
 * Holds a named message text with two fields. contentEquals checks the name, then the text, and
 * treats a null argument as an instance with both fields unset.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class LanguageMessage extends DesignerObject {
	String messageName;
	String messageText;

	/**
	 * Sets both fields; the no-args constructor leaves them null, which is the form contentEquals
	 * builds for a null argument.
	 */
	public LanguageMessage(String messageName, String messageText) {
		this.messageName = messageName;
		this.messageText = messageText;
	}

	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		// Replacing null with an empty instance lets the string comparisons below decide the
		// result, rather than an early return.
		if (obj == null) obj = new LanguageMessage();
		
		if (this.getClass() != obj.getClass()) return false;
		
		LanguageMessage other = (LanguageMessage)obj;

		if (!CompareDesignerObject.compareStrings(this.messageName, other.messageName, "messageName")) return false;
		if (!CompareDesignerObject.compareStrings(this.messageText, other.messageText, "messageText")) return false;

		return true;
	}

}
