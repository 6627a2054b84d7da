/*
 * Unchecked exception; SearchParams.getRequiredValue throws it when a search value is absent.
 */
package edu.telravel.designer.shared.exceptions;

public class MissingParameterException extends RuntimeException {
    public MissingParameterException(final String message) {
        super(message);
    }
}
