package edu.telravel.designer.shared.concurrent;

/**
 * A Future that is already done with no value.
 */
public class EmptyFuture<T> extends ConstantFuture<T> {

    public EmptyFuture() {
        super(null);
    }
}
