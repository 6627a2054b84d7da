package edu.telravel.designer.shared.enums.translator;

import static edu.telravel.designer.shared.enums.translator.CommentFilter.CLASSIFICATION;
import static edu.telravel.designer.shared.enums.translator.CommentFilter.INTERVENTION_CATEGORY;
import static edu.telravel.designer.shared.enums.translator.CommentFilter.LANGUAGE;
import static edu.telravel.designer.shared.enums.translator.CommentFilter.TYPE;
import static edu.telravel.designer.shared.enums.translator.CommentFilter.USERNAME;

import edu.telravel.designer.shared.utility.ListUtil;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

/**
 * Container class for filter options when trying to filter comments. Any {@code null}
 * for the field means comments should not be filtered according to that field (i.e. all
 * comments should be kept, regardless of their value for that field). Note that this
 * class does not differentiate between specific disabling a filter and enabling all
 * options for a filter.
 */
@AllArgsConstructor
@Getter
public class CommentFilterOptions {
    private @Nullable final CommentClassification classification;
    /**
     * Never null. An empty list, rather than null, means categories are not filtered.
     */
    private @NonNull final List<InterventionCategory> interventionCategoryList;
    private @Nullable final Integer language;
    private @Nullable final CommentType type;
    private @Nullable final String username;

    /**
     * No filter is set, so isEmpty returns true.
     */
    public CommentFilterOptions() {
        this(null, Collections.emptyList(), null, null, null);
    }

    public CommentFilterOptions(
            @Nullable CommentClassification classification,
            @Nullable InterventionCategory interventionCategory,
            @Nullable Integer language,
            @Nullable CommentType type,
            @Nullable String username
    ) {
        this.classification = classification;
        // A single category becomes a one-element list, and null becomes the empty list.
        this.interventionCategoryList = interventionCategory == null
                ? Collections.emptyList()
                : Collections.singletonList(interventionCategory);
        this.language = language;
        this.type = type;
        this.username = username;
    }

    /**
     * Keys are the field names, for example "type" or "interventionCategoryList". A missing or
     * null key leaves that field unfiltered. Values are converted by CommentFilter#convertValue,
     * so {"type": "TARGET"} gives TARGET. A value of the wrong Java type fails with
     * ClassCastException when assigned to the field.
     */
    public CommentFilterOptions(Map<String, Object> filterOptionsMap) {
        this.classification = getValue(CLASSIFICATION, "classification", filterOptionsMap);
        this.interventionCategoryList = ListUtil.nvlList(getValue(INTERVENTION_CATEGORY,
                           "interventionCategoryList", filterOptionsMap));
        this.language = getValue(LANGUAGE, "language", filterOptionsMap);
        this.type = getValue(TYPE, "type", filterOptionsMap);
        this.username = getValue(USERNAME, "username", filterOptionsMap);
    }

    // conversion of values is delegated to the filter, see CommentFilter#convertValue
    private static <T> T getValue(final CommentFilter filter, final String fieldName, final Map<String, Object> filterOptionsStringMap) {
        // T is inferred from the assignment target; the cast is unchecked
        return (T) filter.convertValue(filterOptionsStringMap.get(fieldName));
    }

    /**
     * True only when every nullable field is null and the category list is empty.
     */
    public boolean isEmpty() {
        return streamEntries().findAny().isEmpty();
    }

    /**
     * Yields only the active filters, always in this fixed order. An empty category list is
     * reported as absent, matching the null fields.
     */
    public Stream<Map.Entry<CommentFilter, ?>> streamEntries() {
        return Stream.of(
                makeEntry(CLASSIFICATION, classification),
                makeEntry(INTERVENTION_CATEGORY, interventionCategoryList.isEmpty() ? null : interventionCategoryList),
                makeEntry(LANGUAGE, language),
                makeEntry(TYPE, type),
                makeEntry(USERNAME, username)
        ).filter(entry -> entry.getValue() != null);
    }

    private static Map.Entry<CommentFilter, ?> makeEntry(CommentFilter filter, Object value) {
        return new AbstractMap.SimpleEntry<>(filter, value);
    }
}
