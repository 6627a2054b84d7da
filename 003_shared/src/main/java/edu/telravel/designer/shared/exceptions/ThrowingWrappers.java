/*
 * tryGet calls a ThrowingSupplier and rethrows any Exception, checked or runtime, as
 * UncheckedExecutionException with the original as its cause; Errors are not caught.
 */
package edu.telravel.designer.shared.exceptions;

import edu.telravel.designer.shared.concurrent.ThrowingSupplier;

public class ThrowingWrappers {
    private ThrowingWrappers() {
    }

    public static <T> T tryGet(final ThrowingSupplier<T> thrower) {
        try {
            return thrower.get();
        } catch (final Exception ex) {
            throw new UncheckedExecutionException("Exception encountered getting value", ex);
        }
    }
}
