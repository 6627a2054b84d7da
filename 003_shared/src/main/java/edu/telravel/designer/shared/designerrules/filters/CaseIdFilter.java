package edu.telravel.designer.shared.designerrules.filters;

public class CaseIdFilter extends RegexStringFilter {

    /**
     * Input is upper-cased first, then every disallowed character becomes an underscore.
     */
    public CaseIdFilter() {
        super("[^A-Z0-9\\_]"); // All upper-case letters, digits, and underscore
    }

}
