/*
 * Holds a min or max limit as entered text together with its numeric reading, so two limits can be
 * compared as numbers when both parse and kept as text otherwise.
 */
package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.utility.NVL;

public class MinMaxField
{
	private final String stringValue;
	private final double numericValue;
	private final boolean isNumeric;
	
	public MinMaxField(String minMaxString, boolean forceNumeric)
	{
		this.stringValue = NVL.nvlTrim(minMaxString);
		this.numericValue = parse(this.stringValue);
		this.isNumeric = !Double.isNaN(this.numericValue);
		
		if (forceNumeric && !this.isNumeric)
		{
			throw new IllegalArgumentException(minMaxString + " is not numeric");
		}
	}
	
	/**
	 * Empty text and anything parseDouble rejects become NaN, which marks the field as
	 * non-numeric; "12.5" gives 12.5, "abc" gives NaN.
	 */
	private static double parse(String numString)
	{
		try
		{
			if (numString.isEmpty())
			{
				return Double.NaN;
			}
			
			return Double.parseDouble(numString);
		} catch (Exception e)
		{
			return Double.NaN;
		}
	}
	
	public boolean isNumericLessThan(MinMaxField otherMinMaxField)
	{
		// False rather than an error if either side is non-numeric; 5 against 10 gives true, "abc"
		// against 10 gives false.
		return this.isNumeric && otherMinMaxField.isNumeric && this.numericValue < otherMinMaxField.numericValue; 
	}

	public String stringValue()
	{
		return this.stringValue;
	}

	public boolean isNumeric()
	{
		return this.isNumeric;
	}
}
