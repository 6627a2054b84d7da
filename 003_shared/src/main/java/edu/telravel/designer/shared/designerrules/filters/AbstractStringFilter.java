/*
 * Base for string filters; a string passes when filter leaves it unchanged, so subclasses only
 * supply filter.
 */
package edu.telravel.designer.shared.designerrules.filters;

public abstract class AbstractStringFilter implements StringFilter {

    @Override
    public boolean passesFilter(final String string) {
        return filter(string).equals(string);
    }

}
