/*
 * Holds one instrument's display, media and language settings as a mutable bean with generated
 * getters and setters. contentEquals checks a chosen subset of fields in a fixed order and stops
 * at the first difference; compare helpers in CompareDesignerObject take a label for trace output.
 * A null argument is compared as if it were a freshly built instance with default values. clone
 * gives the copy its own language set so the two objects can change independently.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Getter
@Setter
public class InstrumentData extends DesignerObject {
	private int instrumentId;
	private String instrumentName;
	private String instrumentHtml;
	private String firstQName;
	private String surveyTitle;
	private boolean surveyQNameDisplay;
	private String logoFilename;
	private String displayScheme;
	private boolean audioAutoPlay;
	private boolean enableAudio;
	private boolean enableImage;
	private boolean enableVideo;
	private boolean commentDisplay;
	private boolean helpDisplay;
	private int webFirstLangId;
	private int parentInstrumentId;
	private String parentInstrumentName;
	private boolean availableExt;
	private String roundName;
	private String cohortName;
	private boolean oldInstrumentFlag;
	private boolean sectionNameDisplay;	
	private boolean surveyControlQuestionList;	

	@NonNull
	@Setter(AccessLevel.NONE)
	private Set<Integer> langEnabledSet = CollectionUtils.newHashSet();

	/**
	 * Checks fields one by one and returns false at the first mismatch, so the trace names only
	 * that field; instrumentId, parentInstrumentName, roundName, cohortName and oldInstrumentFlag
	 * are never checked.
	 */
	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		// A null argument is replaced by a new default instance, so null matches only when every
		// checked field matches the defaults.
		if (obj == null) {
			CompareDesignerObject.compareTrace("comparing to empty instance");
			obj = new InstrumentData();
		}
		
		// Exact class check, so a subclass instance never matches a plain InstrumentData.
		if (this.getClass() != obj.getClass()) {
			CompareDesignerObject.compareTrace(this.getClass() + " != " + obj.getClass());
			return false;
		}
		
		InstrumentData other = (InstrumentData)obj;

		if (!CompareDesignerObject.compareStrings(this.instrumentName, other.instrumentName, "instrument name")) return false;
		if (!CompareDesignerObject.compareHtmlStrings(this.instrumentHtml, other.instrumentHtml, "instrument html")) return false;
		if (!CompareDesignerObject.compareStrings(this.firstQName, other.firstQName, "first qname")) return false;
		if (!CompareDesignerObject.compareStrings(this.surveyTitle, other.surveyTitle, "survey title")) return false;
		if (!CompareDesignerObject.compareBooleans(this.surveyQNameDisplay, other.surveyQNameDisplay, "surveyQNameDisplay flag")) return false;
		if (!CompareDesignerObject.compareStrings(this.logoFilename, other.logoFilename, "logo filename")) return false;
		if (!CompareDesignerObject.compareStrings(this.displayScheme, other.displayScheme, "display scheme")) return false;
		if (!CompareDesignerObject.compareBooleans(this.audioAutoPlay, other.audioAutoPlay, "audioAutoPlay flag")) return false;
		if (!CompareDesignerObject.compareBooleans(this.enableAudio, other.enableAudio, "enableAudio flag")) return false;
		if (!CompareDesignerObject.compareBooleans(this.enableImage, other.enableImage, "enableImage flag")) return false;
		if (!CompareDesignerObject.compareBooleans(this.enableVideo, other.enableVideo, "enableVideo flag")) return false;
		if (!CompareDesignerObject.compareBooleans(this.commentDisplay, other.commentDisplay, "enable comments flag")) return false;
		if (!CompareDesignerObject.compareBooleans(this.helpDisplay, other.helpDisplay, "enable help flag")) return false;
		if (!CompareDesignerObject.compareInts(this.webFirstLangId, other.webFirstLangId, "webFirstLangId")) return false;
		if (!CompareDesignerObject.compareInts(this.parentInstrumentId, other.parentInstrumentId, "parent instrument id")) return false;
		if (!CompareDesignerObject.compareBooleans(this.availableExt, other.availableExt, "available ext flag")) return false;
		
		Set<Integer> thisEnabledSet = this.langEnabledSet;
		Set<Integer> otherEnabledSet = other.langEnabledSet;
		// Set.equals ignores order, so {1, 2} and {2, 1} match but {1} and {1, 2} do not.
		if (!thisEnabledSet.equals(otherEnabledSet)) {
			CompareDesignerObject.compareTrace(thisEnabledSet + "/" + otherEnabledSet + " - lang enabled flag set changed.");
			return false;
		}
		
		if (!CompareDesignerObject.compareBooleans(this.surveyControlQuestionList, other.surveyControlQuestionList, "survey control flag")) return false;
		if (!CompareDesignerObject.compareBooleans(this.sectionNameDisplay, other.sectionNameDisplay, "section name display flag")) return false;		

		return true;
	}
	
	/**
	 * The copy gets a new HashSet filled from this one, so adding an id to the clone's set leaves
	 * the original unchanged.
	 */
	@Override
	public InstrumentData clone() {

		InstrumentData clone = (InstrumentData)super.clone();

		// clone the enabled language set
		clone.langEnabledSet = new HashSet<>(this.langEnabledSet);
		
		return clone;
	}
}
