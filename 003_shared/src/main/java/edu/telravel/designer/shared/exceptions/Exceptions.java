/*
 * Static helpers for throwables: getRootCause follows getCause links recursively down to the
 * innermost throwable, and generateStackTraceString prints a stack trace into a string and cuts it
 * to a length limit, 500 characters by default.
 */
package edu.telravel.designer.shared.exceptions;

import edu.telravel.designer.shared.utility.NVL;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Exceptions {
    private Exceptions() {
    }

    public static Throwable getRootCause(final Throwable th) {
        final Throwable cause = th.getCause();
        if (cause == null) {
            return th;
        } else {
            return getRootCause(cause);
        }
    }

    public static String generateStackTraceString(final Throwable throwable) {
        return generateStackTraceString(throwable, 500);
    }

    public static String generateStackTraceString(final Throwable throwable, final int maxLength) {
        final StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        final String errorString = NVL.nvlObj(stackTrace);
        // A 1200-character trace comes back as its first 500 characters; a negative maxLength
        // makes substring throw.
        return (errorString.length() <= maxLength ? errorString : errorString.substring(0, maxLength));
    }
}
