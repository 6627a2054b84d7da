/*
 * Checked exception that carries a non-null DesignerDataError and optionally a cause; toString
 * returns only that error's getErrorMsg() text, not the class name and message.
 */
package edu.telravel.designer.shared.exceptions;

import edu.telravel.designer.shared.enums.DesignerDataError;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Getter;

public class DesignerDataException extends Exception {
    @Getter
    @Nonnull
    private final DesignerDataError designerDataError;

    public DesignerDataException(@Nonnull final DesignerDataError designerDataError) {
        // Passes a null cause, so getCause() returns null for exceptions built this way.
        this(designerDataError, null);
    }

    public DesignerDataException(@Nonnull final DesignerDataError designerDataError, @Nullable final Throwable cause) {
        super(cause);
        this.designerDataError = designerDataError;
    }

    @Override
    public String toString() {
        return designerDataError.getErrorMsg();
    }
}
