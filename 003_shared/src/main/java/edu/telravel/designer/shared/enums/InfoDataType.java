/*
 * Lists the data types an info value can have, keyed by the single-digit code stored in the
 * database, and checks whether a value string fits its type. validateInfoValue parses the value
 * according to its type and reports any failure as one ValueFormatException naming the type and
 * the value.
 */
package edu.telravel.designer.shared.enums;

import edu.telravel.designer.shared.exceptions.ValueFormatException;
import edu.telravel.designer.shared.utility.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access=AccessLevel.PRIVATE)
public enum InfoDataType {
    
    INTEGER("1", "Integer"),
    LONG("2", "Long"),
    FLOAT("3", "Float"),
    DOUBLE("4", "Double"),
    DATE("5", "Date"),
    TIME("6", "Time"),
    TEXT("7", "Text");
    
    public final String dbTypeString;
    public final String displayString;

    @Override
    public String toString() {
        return displayString;
    }

    /**
     * Matches the database code exactly, so "5" gives DATE. Null, whitespace-only and unknown
     * codes all return null, and callers must handle null.
     */
    @Nullable
    public static InfoDataType decode(@Nullable final String typeString) {
        if (StringUtil.isNullOrWs(typeString)) {
            return null;
        }
        for (final InfoDataType dataType : values()) {
            if (dataType.dbTypeString.equals(typeString)) {
                return dataType;
            }
        }
        return null;
    }

    /**
     * Unmodifiable list of every constant in declaration order.
     */
    public static final List<InfoDataType> SELECTABLE_TYPE_LIST = List.of(values());

    public static void validateInfoValue(@Nonnull final InfoDataType dataType, @Nullable final String value)
            throws ValueFormatException {
        if (value == null || value.isEmpty()) {
            return; // EMPTY value passes always
        }
        try {
            switch (dataType) {
                case INTEGER:
                    Integer.parseInt(value); break;
                case LONG:
                    Long.parseLong(value); break;
                case FLOAT:
                    Float.parseFloat(value); break;
                case DOUBLE:
                    Double.parseDouble(value); break;
                case DATE:
                    // A date value is exactly eight characters, read as four year, two month and
                    // two day characters.
                    if (value.length() != 8) {
                        throw new ValueFormatException("Invalid date value.");
                    }
                    final String year = value.substring(0, 4);
                    // The four-character years "-004" through "-001" are accepted as they are; any
                    // other year must parse to a non-negative integer.
                    if (!"-004".equals(year) && !"-003".equals(year) && !"-002".equals(year) && !"-001".equals(year)) {
                        final int y = Integer.parseInt(year);
                        if (y < 0) {
                            throw new ValueFormatException("Invalid year value.");
                        }
                    }
                    final String month = value.substring(4, 6);
                    final int m = Integer.parseInt(month);
                    // Months accept 0 to 12 plus -4, -2 and -1, so a field such as "-2" parses as
                    // -2 and passes. The value -3, anything below -4 and anything above 12 fail.
                    if (m < -4 || m == -3 || m > 12) {
                        throw new ValueFormatException("Invalid month value.");
                    }
                    final String day = value.substring(6, 8);
                    final int d = Integer.parseInt(day);
                    // Days follow the same rule with an upper bound of 31, checked without regard
                    // to the month.
                    if (d < -4 || d == -3 || d > 31) {
                        throw new ValueFormatException("Invalid day value.");
                    }
                    break;
                case TIME: {
                    // A new non-lenient HHmm parser is built on each call, allowing hours 00 to 23
                    // and minutes 00 to 59, so "1330" passes and "2400" fails.
                    final DateFormat infoTimeFormat = new SimpleDateFormat("HHmm");
                    infoTimeFormat.setLenient(false);
                    infoTimeFormat.parse(value);
                    break;
                }
                case TEXT:
                    break;
                default:
                    // This is also caught below and wrapped like the other failures.
                    throw new UnsupportedOperationException("Unknown data type " + dataType);
            }
        } catch (Exception ex) {
            throw new ValueFormatException("Info value format is wrong. [Type: " + dataType + ", Value: " + value + "]", ex);
        }
    }

}
