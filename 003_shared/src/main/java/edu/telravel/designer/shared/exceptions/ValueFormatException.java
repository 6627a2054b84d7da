/*
 * Checked exception taking a message and optionally a cause; MaskException extends it, so catching
 * this covers both.
 */
package edu.telravel.designer.shared.exceptions;

public class ValueFormatException extends Exception {

  public ValueFormatException(final String message) {
    super(message);
  }

  public ValueFormatException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
