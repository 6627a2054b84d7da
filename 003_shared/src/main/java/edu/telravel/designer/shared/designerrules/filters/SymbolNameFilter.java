package edu.telravel.designer.shared.designerrules.filters;

public class SymbolNameFilter extends RegexStringFilter {

    /**
     * Input is upper-cased first. Tilde is allowed here, unlike in SaveSymbolNameFilter.
     */
    public SymbolNameFilter() {
        super("[^A-Z0-9_\\-\\[\\]*^.~:{}()]"); // All upper-case letters, digits, and underscore, hyphen, square brackets, asterisk, caret, dot, tilde, colon, curly braces, and parentheses
    }

}
