package edu.telravel.designer.shared.designerrules.filters;

public class RuleOneFilter extends RegexStringFilter {

    /**
     * Input is upper-cased first, so "a.b" becomes "A_B".
     */
    public RuleOneFilter() {
        super("[^A-Z0-9\\-_]"); // All upper-case letters, digits, hyphen, and underscore
    }

}
