package edu.telravel.designer.shared.designerrules.filters;

public class UppercaseAlphaNumericNoSpaceFilter extends RegexStringFilter {
    
    /**
     * The empty replacement deletes characters, so "ab-1 c" becomes "AB1C".
     */
    public UppercaseAlphaNumericNoSpaceFilter() {
        super("[^A-Z0-9]", true, ""); // All upper-case letters and digits - spaces are stripped
    }
    
}
