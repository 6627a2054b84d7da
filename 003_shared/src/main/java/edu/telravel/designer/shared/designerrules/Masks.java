/*
 * Holds the fixed mask choices for each question type and the messages shown when a mask is not
 * supported. Each Masks instance wraps an unmodifiable list of MaskOption pairs, each a stored
 * mask string and a label for display. getMasksForQuestionType maps a QuestionType to one of the
 * shared constants, and getDefaultMask takes the first option of that list as the default.
 * contains lets a caller check a typed mask against the allowed set.
 */
package edu.telravel.designer.shared.designerrules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Masks {

    // Immutable list of mask options; a convenient way to implement quex question masks somewhat uniformly
    private final List<MaskOption> maskSet;

    private Masks(MaskOption... maskSet)
    {
    	// List.of builds an immutable list from the array and throws NullPointerException if any
    	// option is null.
    	this.maskSet = List.of(maskSet);
    }
    
    /**
     * Builds options whose display text equals the mask, for sets where the stored string is also
     * what the user sees.
     */
    private Masks(String... maskForms)
    {
    	List<MaskOption> container = new ArrayList<>(maskForms.length);

    	for (String maskString : maskForms)
        {
    		container.add(new MaskOption(maskString));
        }

    	this.maskSet = Collections.unmodifiableList(container);
    }
    
    /**
     * Exact, case-sensitive match on the stored mask string only, not the display label; for
     * example "A80" is found in TEXT_MASKS but "a80" and "<=A80(Line)" are not.
     */
    public boolean contains(String maskString)
    {
    	for (MaskOption option : this.maskSet)
    	{
    		if (option.maskString.equals(maskString))
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    public Collection<MaskOption> getMasks()
    {
    	return this.maskSet;
    }
    
    /**
     * The first option passed to the constructor is the default, so the order of each constant's
     * arguments matters; on an empty set this throws IndexOutOfBoundsException.
     */
    public MaskOption getDefault()
    {
    	return this.maskSet.get(0);
    }

    public static class MaskOption
    {
    	public final String maskString;
    	public final String displayString;

    	public MaskOption(String mask)
    	{
    		this.maskString = mask;
    		this.displayString = mask;
    	}

    	public MaskOption(String mask, String display)
    	{
    		this.maskString = mask;
    		this.displayString = display;
    	}
    }
    
    /**
     * Types for which mayHaveMask is false get an empty string; otherwise the default comes from
     * the type's set, e.g. DATE gives "YMD" and SELECT_ONE gives "AUTO-SELECTED".
     */
    public static String getDefaultMask(QuestionType questionType)
    {
    	if (questionType.mayHaveMask())
    	{
    		return Masks.getMasksForQuestionType(questionType).getDefault().maskString;
    	} else
    	{
    		return "";
    	}
    }

    // "collections"
    public static final Masks SELECT_ONE_MASKS = new Masks("AUTO-SELECTED", "LIST", "DROPDOWN", "SCALE", "GROUPED");
    /**
     * Stored mask and display label differ here, e.g. "A4000" is stored while the user sees
     * ">A80(Box)".
     */
    public static final Masks TEXT_MASKS = new Masks(new MaskOption("A80", "<=A80(Line)"),
    												 new MaskOption("A4000", ">A80(Box)"),
    												 new MaskOption("999-999-9999", "Phone"),
    												 new MaskOption("999-99-9999", "SSN"),
    												 new MaskOption("99999", "Zip"),
    												 new MaskOption("99999-9999", "Zip+4(Ext)"),
    												 new MaskOption("A12", "Foreign Zip"),
    												 new MaskOption("EMAIL", "Email"));
    /**
     * SLIDER appears here as a numeric mask, while SLIDER_MASKS holds the separate choices for the
     * SLIDER type.
     */
    public static final Masks NUMERIC_MASKS = new Masks("999999", "999,999", "$999,999", "99999999.99", "99,999,999.99", "$99,999,999.99", "SLIDER");
    public static final Masks DATE_MASKS = new Masks(new MaskOption("YMD", "YYYYMMDD"),
    												 new MaskOption("YDM", "YYYYDDMM"),
    												 new MaskOption("DMY", "DDMMYYYY"),
    												 new MaskOption("MDY", "MMDDYYYY"),
    												 new MaskOption("MY", "MMYYYY"),
    												 new MaskOption("YM", "YYYYMM"),
    												 new MaskOption("Y", "YYYY"),
    												 new MaskOption("M", "MM"));
    /**
     * Reuses four DATE mask strings with the same labels, plus two numeric forms and the A80 text
     * form.
     */
    public static final Masks INTERNAL_MASKS = new Masks(new MaskOption("999999"),
    													 new MaskOption("99999999.99"),
    													 new MaskOption("MDY", "MMDDYYYY"),
    													 new MaskOption("MY", "MMYYYY"),
    													 new MaskOption("M", "MM"),
    													 new MaskOption("Y", "YYYY"),
    													 new MaskOption("A80", "Text"));
    public static final Masks SLIDER_MASKS = new Masks("999999", "99999999.99");
    public static final Masks LOCATION_MASKS = new Masks("MAP-ADDRESS", "MAP");
    public static final Masks MATRIX_MASKS = new Masks(new MaskOption("DEFAULT", "Default"),
    												   new MaskOption("RANKING", "Ranking"),
    												   new MaskOption("ALL", "All"));
    public static final Masks ROSTER_EDIT_MASKS = new Masks(new MaskOption("ALL", "All"),
    														new MaskOption("BASIC", "Basic"));

    // these are not question-level masks, but still used for specific situations
    
    /** Value for a selectOne answer that signals end survey. */
    public static final String END_SURVEY = "END_SURVEY";

    /**
     * Text shown to the user when a mask outside the matching set is entered; these lists are
     * written out by hand rather than built from the Masks constants above.
     */
    public static final String SELECT_ONE_MASK_MESSAGE = "Unsupported mask format.\nValid select one mask formats are:\n" +
    													 "          Auto-Selected\n          List\n          Dropdown\n          Scale\n          Grouped";
    public static final String TEXT_ENTRY_MASK_MESSAGE = "Unsupported mask format.\nValid text entry mask formats are:\n" +
    													 "           A + number\n           999-999-9999\n           999-99-9999\n           99999\n           99999-9999";
    public static final String NUMERIC_MASK_MESSAGE = "Unsupported mask format.\nValid numeric entry mask formats are:\n" +
    												  "           99999\n           999,999\n           $999,999\n           999999999.99\n           99,999,999.99\n           $99,999,999.99\n           SLIDER";
    
    public static final String DATE_MASK_MESSAGE = "Unsupported mask format.\nValid date entry mask formats are:\n" +
    											   "           YMD\n           YDM\n           DMY\n           MDY\n           MY\n           YM\n           Y\n           M";
    
    public static final String INTERNAL_MASK_MASSAGE = "Unsupported mask format.\nValid internal function mask formats are:\n" + 
    												   "           999999\n           99999999.99\n           MDY\n           MY\n           M\n           Y\n           A + number";

    public static final String SLIDER_MASK_MESSAGE = "Unsupported mask format.\nValid slider mask formats are:\n" +
    												 "          999999\n          99999999.99";
    
    public static final String LOCATION_MASK_MESSAGE = "Unsupported mask format.\nValid location mask formats are:\n" +
    												   "          MAP-ADDRESS\n          MAP";
    
    public static final String MATRIX_MASK_MESSAGE = "Unsupported mask format.\nValid matrix mask formats are:\n" +
    												 "          DEFAULT\n          RANKING\n          ALL";
    
    public static final String ROSTER_EDIT_MASK_MESSAGE = "Unsupported mask format.\nValid roster edit mask formats are:\n" +
    													  "          BASIC\n          ALL";
    
    
    /*
     * Centrally manages the masks available for each question type:
     * finds the appropriate mask types for a given question type.
     */
    public static Masks getMasksForQuestionType(QuestionType qType)
    {
        // Any type not named here, such as ROSTER_ADD, gets a fresh empty Masks, so contains
        // returns false and getDefault throws for it.
        switch (qType)
        {
            case SELECT_ONE:
                return SELECT_ONE_MASKS;

            case TEXT:
                return TEXT_MASKS;

            case NUMERIC:
                return NUMERIC_MASKS;

            case DATE:
                return DATE_MASKS;

            case INTERNAL_FUNCTION:
                return INTERNAL_MASKS;

            case SLIDER:
                return SLIDER_MASKS;

            case LOCATION:
                return LOCATION_MASKS;
                
            case MATRIX:
            	return MATRIX_MASKS;
            	
            case ROSTER_EDIT:
            	return ROSTER_EDIT_MASKS;
            	
            default:
            	// The explicit MaskOption[] picks the option constructor, since an empty varargs
            	// call would be ambiguous between the two constructors.
            	return new Masks(new MaskOption[0]);
        }
    }
    
	/**
	 * Fixed choice lists; List.of makes them immutable, so callers cannot add values at run time.
	 */
	public static final List<String> SECURITY = List.of("Public",
			                                            "Private",
			                                            "Geocode",
			                                            "Zipcode",
			                                            "Semi-Private");
	
	public static final List<String> INVESTIGATOR_FLAGS = List.of("Primary",
			                                                      "Secondary",
			                                                      "Tertiary");
    
}
