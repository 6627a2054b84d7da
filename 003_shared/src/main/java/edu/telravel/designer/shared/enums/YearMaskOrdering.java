/*
 * Sort orderings that show a UI label and carry a mask fragment: empty for ascending, DESC for
 * descending.
 */
package edu.telravel.designer.shared.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum YearMaskOrdering {
    ASC("Ascending", ""),
    DESC("Descending", "DESC");

    private final String uiValue, maskValue;

    @Override
    public String toString() {
        return uiValue;
    }

}
