/*
 * Replaces every match of a regular expression with a fixed replacement, optionally uppercasing
 * first through the inherited filter. Subclasses pass a negated character class, so each character
 * outside the allowed set becomes the replacement.
 */
package edu.telravel.designer.shared.designerrules.filters;

import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.regex.Pattern;

public class RegexStringFilter extends UppercasingFilter {

    private final Pattern filterPattern;
    private final boolean isForceToUppercase;
    private final String replacementString;

    public RegexStringFilter(final String filterRegex) {
        this(filterRegex, true, "_");
    }

    public RegexStringFilter(final String filterRegex,
                             final boolean isForceToUppercase,
                             final String replacementString) {
        // UNICODE_CHARACTER_CLASS makes classes such as \s and \p{Alnum} match Unicode characters,
        // not only ASCII ones.
        filterPattern = Pattern.compile(filterRegex, Pattern.UNICODE_CHARACTER_CLASS);
        this.isForceToUppercase = isForceToUppercase;
        this.replacementString = NVL.nvl(replacementString);
    }

    @Override
    public String filter(final String string) {
        if (StringUtil.isNullOrEmpty(string)) {
            return "";
        }
        // Uppercasing comes before matching, so with CaseIdFilter's pattern the input "ab-c"
        // becomes "AB-C" and then "AB_C". The lowercase letters survive the upper-case-only class,
        // while the hyphen is replaced.
        return filterPattern.matcher(isForceToUppercase ? super.filter(string) : string)
                .replaceAll(replacementString);
    }

}
