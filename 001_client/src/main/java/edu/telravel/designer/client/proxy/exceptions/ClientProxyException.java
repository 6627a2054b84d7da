/*
 * Turns an HTTP error from a REST call into a client exception. If the response body starts with
 * "!", the rest of the body becomes the message. Otherwise a generic text with the status code and
 * status text is used.
 */
package edu.telravel.designer.client.proxy.exceptions;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.client.HttpStatusCodeException;

@Slf4j
public class ClientProxyException extends ClientException {

    private static final String GENERIC_ERROR = "An error occurred while attempting to process your request";

    public ClientProxyException(final String message) {
        super(message);
    }

    public ClientProxyException(final String message, final HttpStatusCodeException cause) {
        super(message, handleHttpException(cause));
    }

    /**
     * The new exception becomes the cause and keeps the HTTP exception as suppressed.
     * GuiExceptions picks the innermost user-friendly exception in a chain, so it shows this inner
     * text.
     */
    private static Throwable handleHttpException(final HttpStatusCodeException cause) {
        Exception throwable = getHttpException(cause);
        throwable.addSuppressed(cause);
        return throwable;
    }

    private static Exception getHttpException(final HttpStatusCodeException cause) {
        // attempt to read message from response body
        try {
            String body = cause.getResponseBodyAsString();
            // Example: the body "!Name already used" gives "Name already used". A body without the
            // prefix, or a failure while reading it, falls through to the generic message.
            if (body.startsWith("!")) return new ClientProxyException(body.substring(1));
        } catch (Exception ex) {
            log.error("Error while attempting to read error message from HTTP", ex);
        }
        // return generic message
        return new ClientProxyException(GENERIC_ERROR + ": " + cause.getStatusCode() + " " + cause.getStatusText());
    }
}
