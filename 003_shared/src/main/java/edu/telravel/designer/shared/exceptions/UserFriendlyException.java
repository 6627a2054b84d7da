/*
 * Abstract checked exception base; subclasses pass a message, with or without a cause, through
 * these constructors.
 */
package edu.telravel.designer.shared.exceptions;

public abstract class UserFriendlyException extends Exception {
    public UserFriendlyException(final String message) {
        super(message);
    }

    public UserFriendlyException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
