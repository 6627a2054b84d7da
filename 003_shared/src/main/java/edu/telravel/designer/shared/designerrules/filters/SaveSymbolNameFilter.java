package edu.telravel.designer.shared.designerrules.filters;

public class SaveSymbolNameFilter extends RegexStringFilter {

    /**
     * Same allowed set as SymbolNameFilter except tilde, which is replaced here.
     */
    public SaveSymbolNameFilter() {
        super("[^A-Z0-9_\\-\\[\\]*^:{}().]"); // All upper-case letters, digits, and underscore, hyphen, square brackets, asterisk, caret, colon, curly braces, parentheses, and dot
    }

}
