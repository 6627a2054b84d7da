/*
 * A Future whose result is fixed when it is built: it always reports done and never cancelled, and
 * both get methods return the stored value at once, with no blocking and no exception.
 */
package edu.telravel.designer.shared.concurrent;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A Future that is already done with the given value.
 */
public class ConstantFuture<T> implements Future<T> {

    private final T value;

    public ConstantFuture(final T value) {
        this.value = value;
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        // No work is running, so cancelling always fails.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public T get(final long timeout, final TimeUnit unit) {
        return value;
    }
}
