package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.utility.StringUtil;

import java.util.List;

public class TranslationRules {

    // Upcase this set of function names
    private static final List<String> FUNCTION_NAMES = List.of(
            "APPENDTOFILE",
            "AT",
            "CODE",
            "COUNT",
            "COUNTROSTER",
            "IIF",
            "IN",
            "INLIST",
            "PADL",
            "PRINT",
            "RAT",
            "STRCMP",
            "SWITCH",
            "SYMBOL",
            "UPDATECASE",
            "UPDATELOGIN",
            "APPEND",
            "DELETE",
            "SET",
            "UPDATE",
            "XFER",
            "FOR",
            "WHILE",
            "UNTIL"
    );

    private TranslationRules() {
    }

    /**
     * Check if a string needs translation. The string is upper-cased first.
     * It needs translation if it starts with a known function name or a
     * double quote and contains at least two double quotes.
     *
     * @param textPlain the plain text string
     * @return if the string needs translation
     */
    public static boolean needTranslation(String textPlain) {
        if (textPlain == null || textPlain.isEmpty()) {
            return false;
        }
        // Upper-casing first lets lower-case function names like "iif" match the list.
        String upperCaseTextPlain = StringUtil.toUpper(textPlain);
        // charAt(0) is safe here because empty input returned false above.
        if (!startsWithFunctionName(upperCaseTextPlain)
                && upperCaseTextPlain.charAt(0) != '"') {
            return false;
        }
        // 1st quote
        int firstIndex = upperCaseTextPlain.indexOf((int) '"');
        if (firstIndex == -1) {
            return false;
        }
        int secondIndex = upperCaseTextPlain.indexOf((int) '"', firstIndex + 1);
        return secondIndex > -1;
    }

    private static boolean startsWithFunctionName(String string) {
        for (String functionName : FUNCTION_NAMES) {
            if (string.startsWith(functionName)) {
                return true;
            }
        }
        return false;
    }

}
