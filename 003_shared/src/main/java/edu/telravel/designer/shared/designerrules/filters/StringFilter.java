package edu.telravel.designer.shared.designerrules.filters;

/**
 * passesFilter is defined through filter: a string passes when filtering returns it unchanged, so
 * the two must stay consistent.
 */
public interface StringFilter {
    
    /**
     * filter should accept a string to filter and return the same string converted
     * to the string type defined in the filter.
     * 
     * @param string the string to filter
     * @return the filtered string
     */
    String filter(String string);
    
    /**
     * passesFilter determines if a test string will remain unchanged by the current filter
     * 
     * @param string the string to test
     * @return true if the string is unchanged by the filter
     */
    boolean passesFilter(String string);
    
}
