package edu.telravel.designer.shared.utility;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Utility class for converting between multiple programmatic forms of a type's simple name.
 * Specifically, this converts between camel case, which is the normal for code (e.g.,
 * {@code TypeNameFormatter}), lowercase dashed form (e.g., {@code type-name-formatter}), and
 * underscore uppercase, which is the normal form of an enum variant (e.g.,
 * {@code TYPE_NAME_FORMATTER}).
 */
@ParametersAreNonnullByDefault
public final class TypeNameFormatter {

    /** This class cannot be instantiated. */
    private TypeNameFormatter() {
    }

    /**
     * Generate a lower-case, dash-delimited name from the provided class. Note: A dash is only
     * inserted where a lower-case character is followed by an upper-case one, so runs of
     * upper-case characters within the class name are not split apart.
     *
     * @param clss
     *          the {@link Class} to get a class name from
     *
     * @return the simple class name from the {@link Class} in lower-case including delimiters, e.g.,
     *         {@code category-aware-toggle-button}.
     */
    public static String toLowerDashed(final Class<?> clss) {
        return toLowerDashed(clss.getSimpleName());
    }

    /**
     * Generate a lower-case, dash-delimited name from the provided enum value.
     *
     * @param enumValue
     *          the enum value to get a stringified construct name from
     *
     * @return the name of the enum value in lower-case with dashes in place of underscores, e.g.,
     *         {@code category-aware-toggle-button}.
     */
    public static String toLowerDashed(final Enum<?> enumValue) {
        return StringUtil.toLower(enumValue.name().replace('_', '-'));
    }

    /**
     * Generate a lower-case name with dashes where the capitals were from a string containing camel
     * delimiters. Any capitals in the string itself will only be followed by a delimiter if the word
     * continues. For example, {@code MESnameParser} would become {@code mesname-parser}.
     *
     * @param string
     *          the string to generate a lower-dashed name from
     *
     * @return {@code class-name-in-lower-case-including-delimiters}
     */
    public static String toLowerDashed(final String string) {
        final StringBuilder sb = new StringBuilder(string);

        // The bound is re-read on each pass because inserts lengthen the builder. After an insert,
        // i + 1 holds '-', so the same pair is not split twice. "TaskList" gives "task-list" and
        // "MESnameParser" gives "mesname-parser". Index 0 is never checked, so "aB" gives "ab".
        for (int i = 1; i < sb.length() - 1; i++) {
            if (Character.isLowerCase(sb.charAt(i)) && Character.isUpperCase(sb.charAt(i + 1))) {
                sb.insert(i + 1, '-');
            }
        }
        // Underscores also become dashes, so "TASK_LIST" gives "task-list".
        return StringUtil.toLower(sb.toString().replace('_', '-'));
    }

    /**
     * Get the upper camel case class name from a lower-case dashed class name.
     *
     * @param lowerDashedClassName
     *          the lower-case dash notation of the class name
     *
     * @return the CamelCase version of the class name, e.g., {@code TaskList}
     */
    public static String toUpperCamel(final String lowerDashedClassName) {
        final StringBuilder sb = new StringBuilder(lowerDashedClassName);

        // An empty name throws here. Each char after a dash is raised and the dashes are then
        // removed, so "task-list" gives "TaskList". A trailing dash is just dropped.
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        for (int i = 1; i < sb.length() - 1; i++) {
            if (sb.charAt(i) == '-') {
                sb.setCharAt(i + 1, Character.toUpperCase(sb.charAt(i + 1)));
            }
        }
        return sb.toString().replace("-", "");
    }

    /**
     * Turn a provided dashed class name into a {@link Class}.
     *
     * @param packagePrefix
     *          the package within which the class exists, e.g.,
     *          {@code edu.telravel.designer.reuse_migrate.frontend.teltan.gwt}
     * @param lowerDashedClassName
     *          the dashed, lower-case version of the simple class name of a class to get the
     *          {@link Class} for
     *
     * @return a {@link Class} corresponding to the provided simple name
     */
    public static Class<?> toClass(final String packagePrefix, final String lowerDashedClassName) {
        final String className = packagePrefix + "." + toUpperCamel(lowerDashedClassName);

        try {
            // A missing class is rethrown as IllegalArgumentException carrying the full name that
            // was tried.
            return Class.forName(className);
        } catch (final ClassNotFoundException ex) {
            throw new IllegalArgumentException("Failed to get class with name '" + className + "'", ex);
        }
    }

    /**
     * Get the enum name matching the given dashed class name style string.
     *
     * @param lowerDashedClassName
     *          the lower-case, dashed name to convert
     *
     * @return the upper-case form of the parameter, e.g.,
     *         {@code redirect-to-session-manager-action} becomes
     *         {@code REDIRECT_TO_SESSION_MANAGER_ACTION}
     */
    public static String toEnumName(final String lowerDashedClassName) {
        return StringUtil.toUpper(lowerDashedClassName.replace('-', '_'));
    }

    /**
     * {@code lowerDashed} is the {@link #toLowerDashed(Enum)} version of the enum value name.
     *
     * @param lowerDashedClassName
     *          the lower-case, dashed name of the enum value
     * @param enumClass
     *          the {@link Class} of the enum type for which to look up a value from the provided
     *          name
     *
     * @return the enumeration value of the given enum {@link Class} having the provided lower-dashed
     *         form
     */
    public static <E extends Enum<E>> E toEnum(final String lowerDashedClassName,
            final Class<E> enumClass) {
        // Reverses toLowerDashed(Enum): "redirect-to-x" gives "REDIRECT_TO_X". Enum.valueOf throws
        // IllegalArgumentException when no constant matches.
        return Enum.valueOf(enumClass, toEnumName(lowerDashedClassName));
    }
}
