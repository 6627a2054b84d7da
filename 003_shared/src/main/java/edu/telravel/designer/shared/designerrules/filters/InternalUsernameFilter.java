package edu.telravel.designer.shared.designerrules.filters;

/** Filtering replaces any character that is not an alphabet character, underscore, or hyphen.
 */
public class InternalUsernameFilter extends RegexStringFilter {

    /**
     * Digits are replaced too, and letter case is kept.
     */
    public InternalUsernameFilter() {
        super("[^A-Za-z\\-_]", false, "_"); // All alphabet characters, underscore, and hyphen
    }

}
