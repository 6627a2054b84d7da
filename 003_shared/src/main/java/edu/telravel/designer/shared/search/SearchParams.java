/*
 * Typed bag of search criteria stored in one map keyed by each SearchKey's label. A SearchKey
 * pairs a label with the value class; setValue checks values against that class, and the getters
 * cast stored values back to it. When a key is missing, the getters give null, fall back to a
 * default taken from the value class, fall back to a caller-given default, or throw
 * MissingParameterException. Jackson writes the object out as the bare label-to-value map.
 * Building a SearchKey whose value class is an enum adds it to the shared ENUM_VALUE_TYPES list.
 */
package edu.telravel.designer.shared.search;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;

import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;
import edu.telravel.designer.shared.exceptions.MissingParameterException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Getter;

@ParametersAreNonnullByDefault
public class SearchParams {
    @Getter(onMethod_ = @JsonValue)
    private final Map<String, Object> searchValueMap = new HashMap<>();
    /**
     * Defaults exist only for these four classes. Keys typed by any other class, such as
     * QUESTION_TYPE or COMMENT_FILTER_OPTIONS, have no entry here, so the one-argument
     * getValueOrDefault cannot supply a default for them.
     */
    private static final Map<Class<?>, Object> DEFAULT_VALUE_MAP = Map.of(
            Boolean.class, Boolean.FALSE,
            Integer.class, 0,
            String.class, "",
            OptionalBoolean.class, OptionalBoolean.NOT_SET
    );

    /**
     * Must stay above the key constants: static fields are set in textual order, and each
     * SearchKey constructor adds to this list, so declaring it after them would leave it null when
     * the first enum key is built. It is synchronized because every SearchKey built anywhere, not
     * only these constants, may add to it.
     */
    public static final List<SearchKey<?>> ENUM_VALUE_TYPES = Collections.synchronizedList(new ArrayList<>());

    /**
     * Labels are the map keys, so every constant needs a distinct label; two keys with the same
     * label would share one entry, and a value stored under one class would fail the cast when
     * read through a key of another class.
     */
    public static final SearchKey<Integer> INSTRUMENT_ID = new SearchKey<>("Instrument ID", Integer.class);
    public static final SearchKey<Integer> LANGUAGE_ID = new SearchKey<>("Language ID", Integer.class);
    /**
     * Goes into ENUM_VALUE_TYPES only if QuestionType is an enum, because the SearchKey
     * constructor checks valueClass.isEnum().
     */
    public static final SearchKey<QuestionType> QUESTION_TYPE = new SearchKey<>("Question Type", QuestionType.class);
    public static final SearchKey<String> QUESTION_NAME = new SearchKey<>("Question Name", String.class);
    public static final SearchKey<String> QUESTION_TEXT = new SearchKey<>("Question Text", String.class);
    public static final SearchKey<String> SECTION_NAME = new SearchKey<>("Section Name", String.class);
    public static final SearchKey<String> MASK = new SearchKey<>("Mask", String.class);
    public static final SearchKey<String> SAVE_SYMBOL = new SearchKey<>("Save Symbol", String.class);
    public static final SearchKey<String> HARD_MIN = new SearchKey<>("Hard Min", String.class);
    public static final SearchKey<String> HARD_MAX = new SearchKey<>("Hard Max", String.class);
    public static final SearchKey<String> SOFT_MIN = new SearchKey<>("Soft Min", String.class);
    public static final SearchKey<String> SOFT_MAX = new SearchKey<>("Soft Max", String.class);
    public static final SearchKey<String> ROSTER_NAME = new SearchKey<>("Roster Name", String.class);
    public static final SearchKey<String> NEXT_QUESTION_NAME = new SearchKey<>("Next Question Name", String.class);
    public static final SearchKey<String> HELP_NAME = new SearchKey<>("Help Name", String.class);
    public static final SearchKey<String> HELP_TEXT = new SearchKey<>("Help Text", String.class);
    public static final SearchKey<String> PROMPT = new SearchKey<>("Prompt", String.class);
    public static final SearchKey<String> MEDIA_NAME = new SearchKey<>("Media Name", String.class);
    public static final SearchKey<Integer> SECTION_ID = new SearchKey<>("Section ID", Integer.class);
    /**
     * Keys typed OptionalBoolean are enum-valued, so each one is added to ENUM_VALUE_TYPES when
     * built, and an unset one reads as NOT_SET through getValueOrDefault.
     */
    public static final SearchKey<OptionalBoolean> DISPLAY_QUESTION_TEXT_FLAG = new SearchKey<>("Display Question Text Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> END_DISPLAY_FLAG = new SearchKey<>("End Display Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> ANSWER_NOT_REQUIRED_FLAG = new SearchKey<>("Answer Not Required Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> STOP_FAST_FORWARD_FLAG = new SearchKey<>("Stop Fast Forward Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> HIDE_ANSWER_FLAG = new SearchKey<>("Hide Answer Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> NO_DK_REFUSE_FLAG = new SearchKey<>("No Don't Know/Refuse Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> PREFILL_FLAG = new SearchKey<>("Prefill Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> HAS_MEDIA_FLAG = new SearchKey<>("Has Media Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> HAS_HELP_FLAG = new SearchKey<>("Has Help Flag", OptionalBoolean.class);
    public static final SearchKey<String> JUMP_MIN = new SearchKey<>("Jump Min", String.class);
    public static final SearchKey<String> JUMP_MAX = new SearchKey<>("Jump Max", String.class);
    public static final SearchKey<String> JUMP_GOTO = new SearchKey<>("Jump Goto", String.class);
    public static final SearchKey<String> JUMP_DESCRIPTION = new SearchKey<>("Jump Description", String.class);
    public static final SearchKey<String> PICK_NAME = new SearchKey<>("Pick Name", String.class);
    public static final SearchKey<String> PICK_DESCRIPTION = new SearchKey<>("Pick Description", String.class);
    public static final SearchKey<String> PICK_VALUE = new SearchKey<>("Pick Value", String.class);
    public static final SearchKey<String> PICK_TEXT = new SearchKey<>("Pick Text", String.class);
    public static final SearchKey<OptionalBoolean> PICK_OTHER_SPECIFY_FLAG = new SearchKey<>("Pick Other Specify Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> PICK_RANDOM_FLAG = new SearchKey<>("Pick Random Flag", OptionalBoolean.class);
    public static final SearchKey<String> FROM_DATE = new SearchKey<>("From Date", String.class);
    public static final SearchKey<String> TO_DATE = new SearchKey<>("To Date", String.class);
    public static final SearchKey<String> SYMBOL_NAME = new SearchKey<>("Symbol Name", String.class);
    public static final SearchKey<String> ARCHIVIST_NOTE = new SearchKey<>("Archivist Note", String.class);
    public static final SearchKey<String> CODE_BOOK = new SearchKey<>("Code Book", String.class);
    public static final SearchKey<String> LITERAL_STRING = new SearchKey<>("Literal String", String.class);
    public static final SearchKey<CommentFilterOptions> COMMENT_FILTER_OPTIONS = new SearchKey<>("Comment Filter Options", CommentFilterOptions.class);
    public static final SearchKey<String> COMMENT = new SearchKey<>("Comment", String.class);
    public static final SearchKey<String> AUDIO_NAME = new SearchKey<>("Audio Name", String.class);
    public static final SearchKey<String> IMAGE_NAME = new SearchKey<>("Image Name", String.class);
    public static final SearchKey<String> VIDEO_NAME = new SearchKey<>("Video Name", String.class);
    public static final SearchKey<String> TITLE = new SearchKey<>("Title", String.class);
    public static final SearchKey<String> TITLE_SHORT = new SearchKey<>("Title Short", String.class);
    public static final SearchKey<String> DOC_QNAME = new SearchKey<>("Doc QName", String.class);
    public static final SearchKey<String> PAPI_QNAME = new SearchKey<>("Papi QName", String.class);
    public static final SearchKey<String> SECURITY = new SearchKey<>("Security", String.class);
    public static final SearchKey<String> YEAR = new SearchKey<>("Year", String.class);
    public static final SearchKey<String> RANGE_NAME = new SearchKey<>("Range Name", String.class);
    public static final SearchKey<String> DOC_PICK_NAME = new SearchKey<>("Doc Pick Name", String.class);
    public static final SearchKey<String> AREA_NAME = new SearchKey<>("Area Name", String.class);
    public static final SearchKey<String> USER_GUIDE_TEXT = new SearchKey<>("User Guide Text", String.class);
    public static final SearchKey<String> USER_GUIDE_LINK = new SearchKey<>("User Guide Link", String.class);
    public static final SearchKey<String> UNIVERSE = new SearchKey<>("Universe", String.class);
    public static final SearchKey<String> RNUM = new SearchKey<>("Reference Number", String.class);
    public static final SearchKey<String> REPORT_FLAGS = new SearchKey<>("Report Flags", String.class);
    public static final SearchKey<String> MAX_LOOP = new SearchKey<>("Max Loop", String.class);
    public static final SearchKey<String> INVESTIGATOR_FLAG = new SearchKey<>("Investigator Flag", String.class);
    public static final SearchKey<String> RANGE_TEXT = new SearchKey<>("Range Text", String.class);
    public static final SearchKey<String> RANGE_LOW_VALUE = new SearchKey<>("Range Low Value", String.class);
    public static final SearchKey<String> RANGE_HIGH_VALUE = new SearchKey<>("Range High Value", String.class);
    public static final SearchKey<String> RANGE_DESCRIPTION = new SearchKey<>("Range Description", String.class);
    public static final SearchKey<OptionalBoolean> DOC_FLAG = new SearchKey<>("Doc Flag", OptionalBoolean.class);
    public static final SearchKey<OptionalBoolean> SECURE_DATE_FLAG = new SearchKey<>("Secure Date Flag", OptionalBoolean.class);
    public static final SearchKey<String> UPDATED_BY = new SearchKey<>("Updated By", String.class);
    public static final SearchKey<String> UPDATED_TABLE_NAME = new SearchKey<>("Updated Table Name", String.class);
    public static final SearchKey<String> UPDATE_ACTION = new SearchKey<>("Update Action", String.class);
    public static final SearchKey<String> UPDATE_DESCRIPTION = new SearchKey<>("Update Description", String.class);
    /**
     * The Boolean keys from here on read as Boolean.FALSE through the one-argument
     * getValueOrDefault when they are unset.
     */
    public static final SearchKey<Boolean> WHOLE_FIELD_FLAG = new SearchKey<>("Whole Field Flag", Boolean.class);
    public static final SearchKey<Boolean> CASE_SENSITIVE_FLAG = new SearchKey<>("Case Sensitive Flag", Boolean.class);
    public static final SearchKey<Boolean> AND_FLAG = new SearchKey<>("And Flag", Boolean.class);
    public static final SearchKey<Boolean> ORDER_BY_QORDER_FLAG = new SearchKey<>("Order by QOrder Flag", Boolean.class);

    /**
     * Throws for a key that was never set and also for one explicitly set to null, because
     * getValue returns null in both cases. The message embeds the record's own toString, for
     * example SearchKey[label=Instrument ID, valueClass=class java.lang.Integer].
     */
    @Nonnull
    public <T> T getRequiredValue(final SearchKey<T> searchKey) {
        final T value = getValue(searchKey);
        if (value == null) {
            throw new MissingParameterException("Required search value '" + searchKey + "' not found.");
        }
        return value;
    }

    /**
     * Class.cast returns null for a missing or null entry, and throws ClassCastException if the
     * stored object is of another class, which can only happen when the map was filled through its
     * getter rather than through setValue.
     */
    @Nullable
    public <T> T getValue(final SearchKey<T> searchKey) {
        return searchKey.valueClass.cast(searchValueMap.get(searchKey.label));
    }

    /**
     * Falls back to the value-class default: unset QUESTION_NAME gives "", INSTRUMENT_ID gives 0,
     * AND_FLAG gives false and PREFILL_FLAG gives NOT_SET. For a class with no entry in
     * DEFAULT_VALUE_MAP the supplier returns null, and requireNonNullElseGet then throws
     * NullPointerException.
     */
    @Nonnull
    public <T> T getValueOrDefault(final SearchKey<T> searchKey) {
        final T value = searchKey.valueClass.cast(searchValueMap.get(searchKey.label));

        return Objects.requireNonNullElseGet(value, () -> searchKey.valueClass.cast(DEFAULT_VALUE_MAP.get(searchKey.valueClass)));
    }

    /**
     * requireNonNullElse throws NullPointerException when both the stored value and defaultValue
     * are null, so a non-null default is needed for keys that may be unset.
     */
    @Nonnull
    public <T> T getValueOrDefault(final SearchKey<T> searchKey, final T defaultValue) {
        final T value = searchKey.valueClass.cast(searchValueMap.get(searchKey.label));

        return Objects.requireNonNullElse(value, defaultValue);
    }

    /**
     * The generic signature stops mismatches at compile time, but raw or unchecked calls can still
     * pass, for example a String for INSTRUMENT_ID, which this check turns into
     * IllegalArgumentException. Null is allowed and stored as a real entry, so it appears as a
     * null property in the JSON map but reads back exactly like an absent key.
     */
    public <T> void setValue(final SearchKey<T> searchKey, @Nullable final T value) {
        if (value != null && !searchKey.valueClass.isInstance(value)) {
            throw new IllegalArgumentException("Value '" + value + "' cannot be assigned to search key " + searchKey.label + " (" + searchKey.valueClass + ")");
        }

        searchValueMap.put(searchKey.label, value);
    }

    /**
     * Unboxes the required Integer, so an unset instrument ID throws MissingParameterException
     * rather than returning a default.
     */
    @JsonIgnore
    public int getInstrumentId() {
        return this.getRequiredValue(INSTRUMENT_ID);
    }

    /**
     * Record equality compares both label and value class; the map itself uses only the label, so
     * the label alone decides which entry a key reads and writes.
     */
    public record SearchKey<T>(String label, Class<T> valueClass) {
        /**
         * Runs for each SearchKey created, including ones built outside this class, so the list
         * can grow past the constants here and can hold equal keys twice. A null valueClass fails
         * here with NullPointerException at isEnum.
         */
        public SearchKey {
            // Keys whose values are enums are collected in ENUM_VALUE_TYPES
            if (valueClass.isEnum()) {
                ENUM_VALUE_TYPES.add(this);
            }
        }
    }
}
