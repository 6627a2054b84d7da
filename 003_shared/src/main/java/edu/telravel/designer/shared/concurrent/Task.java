/*
 * A unit of work that returns nothing and may throw any exception.
 */
package edu.telravel.designer.shared.concurrent;

public interface Task {
    void run() throws Exception;
}
