/*
 * Uppercases text through StringUtil.toUpper after NVL.nvl handles a null input; RegexStringFilter
 * calls this as its uppercasing step.
 */
package edu.telravel.designer.shared.designerrules.filters;

import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

public class UppercasingFilter extends AbstractStringFilter {
    
    @Override
    public String filter(final String string) {
        return StringUtil.toUpper(NVL.nvl(string));
    }
    
}
