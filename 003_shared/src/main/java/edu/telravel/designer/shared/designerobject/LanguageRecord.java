/*
 * Mutable language entry with an id, a text, name and country codes and a translated text. Content
 * comparison checks only the four strings, so two records that differ only in languageId count as
 * equal.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LanguageRecord extends DesignerObject {
	private int languageId;
	private String languageText;
	private String languageNameCode;
	private String languageCountryCode;
	private String languageTextTranslated;
	
	/**
	 * Returns false at the first differing string, so the trace from CompareDesignerObject names
	 * only that field.
	 */
	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		// A null argument is replaced by a new instance whose strings are unset, so null matches
		// only a record whose four strings compare equal to unset ones.
		if (obj == null) obj = new LanguageRecord();
		
		// Exact class check, so a subclass instance never matches a plain LanguageRecord.
		if (this.getClass() != obj.getClass()) return false;
		
		LanguageRecord other = (LanguageRecord)obj;

		if (!CompareDesignerObject.compareStrings(this.languageText, other.languageText, "languageText")) return false;
		if (!CompareDesignerObject.compareStrings(this.languageNameCode, other.languageNameCode, "languageNameCode")) return false;
		if (!CompareDesignerObject.compareStrings(this.languageCountryCode, other.languageCountryCode, "languageCountryCode")) return false;
		if (!CompareDesignerObject.compareStrings(this.languageTextTranslated, other.languageTextTranslated, "languageTextTranslated")) return false;

		// ignore languageId
		
		return true;
	}

}
