/*
 * Client-side user-friendly exception that can be built from text, from any object's toString, or
 * from a cause whose display text GuiExceptions builds.
 */
package edu.telravel.designer.client.proxy.exceptions;

import edu.telravel.designer.shared.exceptions.UserFriendlyException;

public class ClientException extends UserFriendlyException {

    public ClientException(final String message) {
        super(message);
    }

    /**
     * The argument must be non-null, since toString is called on it directly.
     */
    public ClientException(final Object message) {
        super(message.toString());
    }

    public ClientException(final Throwable cause) {
        super(GuiExceptions.getExceptionMessage(cause), cause);
    }

    public ClientException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
