/*
 * A client exception type that is built only from a message.
 */
package edu.telravel.designer.client.proxy.exceptions;

public class ClientValueFormatException extends ClientException {

    public ClientValueFormatException(final String message) {
        super(message);
    }
}
