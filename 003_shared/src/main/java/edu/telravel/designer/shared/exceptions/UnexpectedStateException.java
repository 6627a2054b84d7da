/*
 * Unchecked exception with only a message; the class annotation marks constructor parameters
 * non-null by default.
 */
package edu.telravel.designer.shared.exceptions;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class UnexpectedStateException extends RuntimeException {
    public UnexpectedStateException(final String message) {
        super(message);
    }
}
