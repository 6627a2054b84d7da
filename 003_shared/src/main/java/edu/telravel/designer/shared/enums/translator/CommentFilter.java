/*
 * Filterable comment attributes, each tying a UI label to a column name and to the class that
 * decides how a raw option value is converted.
 */
package edu.telravel.designer.shared.enums.translator;

import java.util.List;

import javax.annotation.Untainted;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum CommentFilter {
    CLASSIFICATION("Classification", "CLASSIFICATION", CommentClassification.class),
    INTERVENTION_CATEGORY("Intervention Category", "INTERVENTION_CAT", InterventionCategoryList.class),
    LANGUAGE("Language", "LANGUAGE_ID", Integer.class),
    TYPE("Type", "TYPE", CommentType.class),
    USERNAME("User", "USERNAME", String.class),
    ;

    private final String displayString;
    private final @Untainted String columnName;
    /**
     * Used only as a tag by convertValue; InterventionCategoryList is an interface that stands for
     * a list of categories.
     */
    final Class<?> valueClass;

    @Override
    public String toString() {
        return displayString;
    }

    public @Untainted String getColumnName() {
        if (columnName == null)
            throw new UnsupportedOperationException(name() + " does not have an associated column");
        return columnName;
    }

    /**
     * Converts one raw map value for CommentFilterOptions: null stays null, String and Integer
     * values pass through unchanged, and the category list is decoded element by element. Enum
     * filters need the exact constant name, e.g. TYPE with TARGET gives CommentType.TARGET, while
     * Target makes Enum.valueOf throw IllegalArgumentException.
     */
    Object convertValue(Object value) {
        if (value == null) return null;

        if (valueClass == String.class) {
            return value;
        } else if (valueClass == Integer.class) {
            return value;
        } else if (valueClass == InterventionCategoryList.class) {
            return decodeList((List<String>) value);
        } else if (valueClass.isEnum()) {
            return Enum.valueOf((Class) valueClass, (String) value);
        } else {
            throw new UnsupportedOperationException("Support for type " + valueClass.getSimpleName() + " not implemented");
        }
    }

    public static List<InterventionCategory> decodeList(final List<String> enumStringList) {
        // Each element goes through InterventionCategory.decode; Stream.toList returns an
        // unmodifiable list.
        return enumStringList.stream().map(InterventionCategory::decode).toList();
    }
}
