package edu.telravel.designer.shared.designerrules.filters;

public class ExternalUsernameFilter extends RegexStringFilter {

    /**
     * Unicode classes are on, so \p{Alnum} also keeps non-ASCII letters and digits. Case is kept.
     */
    public ExternalUsernameFilter() {
        super("[^\\p{Alnum}-]", false, "_"); // All alphanumeric characters and hyphen
    }

}
