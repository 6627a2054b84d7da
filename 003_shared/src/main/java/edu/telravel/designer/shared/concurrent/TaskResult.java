/*
 * Outcome of a task; toString shows only the value, even on failure.
 */
package edu.telravel.designer.shared.concurrent;

public record TaskResult<R>(R value, Throwable thrown, boolean success) {
    @Override public String toString() {
        return String.valueOf(value);
    }
}
