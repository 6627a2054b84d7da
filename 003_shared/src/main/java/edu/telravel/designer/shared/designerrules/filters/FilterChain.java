/*
 * Runs a fixed list of filters in order, with each one taking the previous one's output, so the
 * chain yields the composition of its members.
 */
package edu.telravel.designer.shared.designerrules.filters;

import edu.telravel.designer.shared.utility.StringUtil;

import java.util.List;

public class FilterChain extends AbstractStringFilter {
    
    private final List<StringFilter> characterFilterList;
    
    public FilterChain(final StringFilter... characterFilters) {
        // List.of keeps the argument order and gives an unmodifiable list; it throws
        // NullPointerException if the array or any element is null.
        characterFilterList = List.of(characterFilters);
    }

    @Override
    public String filter(String string) {
        // Null or empty input returns an empty string before any member filter runs.
        if (StringUtil.isNullOrEmpty(string)) {
            return "";
        }
        for (StringFilter filter : characterFilterList) {
            string = filter.filter(string);
        }
        return string;
    }
    
}
