package edu.telravel.designer.client.proxy.exceptions;

import edu.telravel.designer.shared.exceptions.Exceptions;
import edu.telravel.designer.shared.exceptions.UserFriendlyException;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

// Builds user-facing messages from exceptions
public class GuiExceptions {

    /**
     * Never returns an empty text: a blank message falls back to the exception's class name. A
     * differing root cause is appended on a new line.
     */
    @Nonnull
    public static String getExceptionMessage(final Throwable th) {
        // get exception message for display to customer
        // these will be used in various Dialogs as the message to display

        StringBuilder msg = new StringBuilder(256);

        // pick the exception to display
        Throwable displayThrowable = getExceptionToShow(th);

        // get message from display throwable, falling back to its class name if it has no message
        String displayMessage = getExceptionString(displayThrowable);
        msg.append(displayMessage);

        // if there was a root cause exception with a different message, append it
        Throwable rootThrowable = Exceptions.getRootCause(displayThrowable);
        // The root message is appended only when it is a different throwable with a different
        // text, e.g. "Save failed\n  (Caused by: timeout)".
        if (displayThrowable != rootThrowable) {
            String causedByMessage = getExceptionString(rootThrowable);
            if (!causedByMessage.isEmpty() && !causedByMessage.equals(displayMessage)) {
                msg.append(ConstantValues.LINEFEED).append("  (Caused by: ").append(causedByMessage).append(')');
            }
        }

        return msg.toString();
    }

    /**
     * Prefers a user-friendly exception; otherwise peels wrapper exceptions to reach the
     * underlying one.
     */
    public static Throwable getExceptionToShow(final Throwable th) {
        Throwable ufe = getRootUserFriendlyException(th);
        if (ufe != null) return ufe;
        return unwrapException(th);
    }

    /**
     * Walks down the cause chain and returns the first UserFriendlyException whose own cause is
     * not one. Returns null when the chain has none.
     */
    @Nullable
    private static Throwable getRootUserFriendlyException(final Throwable th) {
        // find root-most UFE in the stack
        Throwable cause = th.getCause();

        // return this exception if it is a UFE and its cause isn't a UFE, else check
        // cause
        if (th instanceof UserFriendlyException && !(cause instanceof UserFriendlyException)) {
            return th;
        } else if (cause == null) return null;
        else return getRootUserFriendlyException(cause);
    }

    private static Throwable unwrapException(final Throwable th) {
        // Unwraps only while a cause exists, so a wrapper with no cause is shown itself.
        if (isExceptionWrapper(th) && th.getCause() != null) return unwrapException(th.getCause());
        else return th;
    }

    private static boolean isExceptionWrapper(final Throwable th) {
        // WebServiceException is matched by exact class name, so subclasses of it are not
        // unwrapped and javax.xml.ws need not be on the classpath.
        return th != null && (th instanceof ExecutionException || th.getClass().getName().equals(
            "javax.xml.ws.WebServiceException") || th instanceof RemoteException);
    }

    private static String getExceptionString(final Throwable th) {
        String message = NVL.nvl(th.getLocalizedMessage()).trim();
        // strip HTML tags if necessary
        if (message.matches(".*<[hH][tT][mM][lL][^>]*>.*")) message = StringUtil.getPlainText(message);
        // handle special case message
        if (message.contains("HTTP status code 502")) {
            return "The connection to the server has timed out. The requested operation may still\ncomplete on the server. Please try operating on a smaller set of data if possible.";
        }
        return message.isEmpty() ? th.getClass().getName() : message;
    }

    private GuiExceptions() {
    }
}
