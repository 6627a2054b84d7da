package edu.telravel.designer.shared.designerrules.filters;

public class CohortNameFilter extends RegexStringFilter {
    
    public static final int MAX_COHORT_NAME_LENGTH = 50;

    /**
     * Case is kept and disallowed characters become spaces. The filter itself does not check
     * MAX_COHORT_NAME_LENGTH.
     */
    public CohortNameFilter() {
        super("[^A-Za-z0-9_\\- ]", false, " "); // All upper- and lower-case letters, digits, space, hyphen, and underscore
    }

}
