/*
 * Runtime exception that pairs a message with a cause; ThrowingWrappers.tryGet throws it.
 */
package edu.telravel.designer.shared.exceptions;

public class UncheckedExecutionException extends RuntimeException {
    public UncheckedExecutionException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
