/*
 * Keeps an instrument's languages as an ordered list of ids plus a map from id to
 * InstrumentLanguage. The list sets the order and the map supplies details, so both getters walk
 * the id list and look up each id in the map. contentEquals compares only the id lists, in order,
 * and clone rebuilds a new object with the same ids and map entries.
 */
package edu.telravel.designer.shared.designerobject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@RequiredArgsConstructor
public class LanguageData extends DesignerObject {
	/**
	 * Set once by the required-args constructor; neither contentEquals nor any setter uses it.
	 */
	private final int instrumentId;
	@NonNull
	private final List<Integer> languageIdList = new ArrayList<>();
	@NonNull
	private final Map<Integer, InstrumentLanguage> languageMap = new HashMap<>();
	
	@JsonIgnore
	public @NonNull List<InstrumentLanguage> getLanguageList() {
		return this.languageIdList.stream()
				.map(this.languageMap::get)
				.collect(Collectors.toList());
	}
	
	/**
	 * Every listed id needs an entry in languageMap, since a null lookup result cannot be
	 * converted to a pair.
	 */
	@JsonIgnore
	public @NonNull List<NameValuePair> getLanguageNvpList() {
		return this.languageIdList.stream()
				.map(this.languageMap::get)
				.map(InstrumentLanguage::toNameValuePair)
				.collect(Collectors.toList());
	}

	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		// Null counts as equal only when no language ids are listed.
		if (obj == null) return this.languageIdList.isEmpty();

		// Exact class check, so subclasses never match.
		if (this.getClass() != obj.getClass()) return false;
		
		LanguageData other = (LanguageData)obj;
		
		List<Integer> thisLanguageIdList = ListUtil.nvlList(this.languageIdList);
		List<Integer> otherLanguageIdList = ListUtil.nvlList(other.languageIdList);
		
		if (thisLanguageIdList.size() != otherLanguageIdList.size()) {
			CompareDesignerObject.compareTrace(thisLanguageIdList.size() + "/" + otherLanguageIdList.size() + " - lang id list size changed.");
			return false;
		}
		
		// Compares by position, so ids [1, 2] and [2, 1] differ at index 0 even though they hold
		// the same languages.
		for (int i = 0; i < thisLanguageIdList.size(); i++) {
			int thisLangId = NVL.nvlInt(thisLanguageIdList.get(i));
			int otherLangId = NVL.nvlInt(otherLanguageIdList.get(i));
			if (!CompareDesignerObject.compareInts(thisLangId, otherLangId, "lang id")) return false;
		}
		
		return true;
	}
	
	/**
	 * Builds a new object rather than calling super.clone, because the final list and map can only
	 * be filled; InstrumentLanguage records are shared between copies.
	 */
	@Override
	public LanguageData clone() {

		LanguageData clone = new LanguageData(this.instrumentId);

		clone.languageIdList.addAll(this.languageIdList);
		clone.languageMap.putAll(this.languageMap);
		
		return clone;
	}
}
