package edu.telravel.designer.shared.exceptions;

/**
 * Common interface for the designer's exceptions, exposing their message
 */
public interface DesignerException {

    /**
     * Same signature as Throwable.getMessage, so every exception class gets this method for free.
     */
    String getMessage();
}
