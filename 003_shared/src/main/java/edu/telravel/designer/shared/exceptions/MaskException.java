/*
 * Subclass of ValueFormatException, so any handler that catches ValueFormatException also catches
 * this.
 */
package edu.telravel.designer.shared.exceptions;

public class MaskException extends ValueFormatException {

  public MaskException(final String message) {
    super(message);
  }

  public MaskException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
