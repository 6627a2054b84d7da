/*
 * Task failure exception built on the user-friendly exception type, taking a message, a cause, or
 * both.
 */
package edu.telravel.designer.shared.concurrent;

import edu.telravel.designer.shared.exceptions.UserFriendlyException;

public class TaskException extends UserFriendlyException {
    public TaskException(final String message) {
        super(message);
    }

    /**
     * Reuses the cause's message, so a null cause throws NullPointerException here.
     */
    public TaskException(final Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public TaskException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
