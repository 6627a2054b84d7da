/*
 * Enumerates the naming rules for designer names, each delegating to a StringFilter and optionally
 * cutting the result to a maximum length. filter applies the wrapped filter and then truncates;
 * passesFilter reports whether a string comes through that process unchanged.
 */
package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.designerrules.filters.CaseIdFilter;
import edu.telravel.designer.shared.designerrules.filters.CohortNameFilter;
import edu.telravel.designer.shared.designerrules.filters.RuleOneFilter;
import edu.telravel.designer.shared.designerrules.filters.SaveSymbolNameFilter;
import edu.telravel.designer.shared.designerrules.filters.StringFilter;
import edu.telravel.designer.shared.designerrules.filters.SymbolNameFilter;
import edu.telravel.designer.shared.designerrules.filters.UppercaseAlphaNumericNoSpaceFilter;

public enum NamingRule implements StringFilter
{

	RULE_ONE_FILTER(new RuleOneFilter()),

	CASE_ID_FILTER(new CaseIdFilter()),

	// uses the same filter as rule one
	PICK_NAME_FILTER(new RuleOneFilter()),

	SYMBOL_NAME_FILTER(new SymbolNameFilter()),

	SAVE_SYMBOL_NAME_FILTER(new SaveSymbolNameFilter()),

	// maxlength restriction
	INSTRUMENT_MODE_NAME_FILTER(new UppercaseAlphaNumericNoSpaceFilter(), InstrumentModes.MAX_MODE_NAME_LENGTH),

	// maxlength restriction
	COHORT_NAME_FILTER(new CohortNameFilter(), 50);

	/**
	 * Zero means no length limit, so a rule built with the one-argument constructor never
	 * truncates.
	 */
	private static final int NO_SET_MAX_LENGTH = 0;

	private final StringFilter filter;
	private final int maxLength;

	private NamingRule(StringFilter f)
	{
		this(f, NO_SET_MAX_LENGTH);
	}

	private NamingRule(StringFilter f, int maxLength)
	{
		filter = f;
		this.maxLength = maxLength;
	}

	@Override
	public String filter(String str)
	{
		String filteredStr = filter.filter(str);

		// With INSTRUMENT_MODE_NAME_FILTER's limit of 8, a filtered result of "TRAININGX" becomes
		// "TRAINING".
		if (maxLength != NO_SET_MAX_LENGTH && filteredStr.length() > maxLength)
		{
			return filteredStr.substring(0, maxLength);

		} else
		{
			return filteredStr;
		}
	}

	@Override
	public boolean passesFilter(String str)
	{
		// A string longer than the rule's limit therefore fails even if every character is
		// allowed.
		return this.filter(str).equals(str);
	}
}
