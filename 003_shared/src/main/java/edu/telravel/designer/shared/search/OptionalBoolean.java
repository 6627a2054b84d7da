/*
 * Three-state search flag where NOT_SET counts as unset; toInt maps YES, NO and NOT_SET to 1, 0
 * and -1.
 */
package edu.telravel.designer.shared.search;

public enum OptionalBoolean {
    YES, NO, NOT_SET;

    public int toInt() {
        return switch (this) {
            case YES -> 1;
            case NO -> 0;
            case NOT_SET -> -1;
        };
    }

    public boolean isSet() {
        return this != NOT_SET;
    }
}
