/*
 * Comment types whose stored encoding is the display label itself, so TARGET encodes as Target,
 * unlike the other encoded enums here, which use constant names.
 */
package edu.telravel.designer.shared.enums.translator;

import edu.telravel.designer.shared.enums.EnumTool;

import javax.annotation.Untainted;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

@AllArgsConstructor
@Getter
public enum CommentType implements HasEncoding {
    SOURCE("Source"),
    TARGET("Target"),
    REFERENCE("Reference");
    
    @NonNull private final @Untainted String displayString;

    @Override
    public String toString() { return displayString; }

    @Override
    public @Untainted String encode() {
        return uncheckedEncode();
    }
    
    @Override
    public @Untainted String uncheckedEncode() {
        return displayString;
    }
    
    public static CommentType decode(final String value) {
        // Passes null rather than a default constant to EnumTool.decode.
        return EnumTool.decode(CommentType.class, value, null);
    }
    
}
