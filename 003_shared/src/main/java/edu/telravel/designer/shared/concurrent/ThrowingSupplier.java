/*
 * Supplies a value like a Supplier but may throw any exception.
 */
package edu.telravel.designer.shared.concurrent;

public interface ThrowingSupplier<T> {
    public T get() throws Exception;
}
