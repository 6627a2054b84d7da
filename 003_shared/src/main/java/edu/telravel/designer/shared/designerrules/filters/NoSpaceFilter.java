/*
 * Replaces each whitespace character with the given string and leaves letter case unchanged.
 */
package edu.telravel.designer.shared.designerrules.filters;

public class NoSpaceFilter extends RegexStringFilter {

    public NoSpaceFilter(final String spaceReplacementString) {
        super("\\s", false, spaceReplacementString);
    }

}
