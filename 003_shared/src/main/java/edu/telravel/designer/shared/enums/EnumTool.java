/*
 * Decodes strings into constants of enums that implement HasEncoding, matching each constant's
 * encode() result exactly and falling back to a default chosen by the caller.
 */
package edu.telravel.designer.shared.enums;

import edu.telravel.designer.shared.enums.translator.HasEncoding;

import java.util.Arrays;

import javax.annotation.Nullable;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class EnumTool {

    private EnumTool() { }

    public static <T extends Enum<T> & HasEncoding> T decode(@NonNull final Class<T> enumType,
                                                             @Nullable final String value,
                                                             @Nullable final T defaultValue) {
        // The default constant is left out of matching. A string that encodes to it still returns
        // it, but only through the fallback, which logs a warning; a null value matches nothing
        // and also reaches the fallback.
        return Arrays.stream(enumType.getEnumConstants())
                .filter(   enumValue -> (   enumValue != defaultValue) // The default value itself is never matched
                                         && (enumValue.encode().equals(value)) )
                .findFirst()
                .orElseGet( () -> {
                    log.warn("Attempt to decode unknown {} value from string '{}', returning {} instead",
                             enumType.getSimpleName(), value,
                             (defaultValue == null) ? "null" : defaultValue.name());
                    return defaultValue;
                } );
    }

}
