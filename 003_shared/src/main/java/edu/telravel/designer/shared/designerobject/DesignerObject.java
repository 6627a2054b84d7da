package edu.telravel.designer.shared.designerobject;

import java.io.Serializable;

/**
 * Base class for designer entities.
 *
 */
public abstract class DesignerObject implements Cloneable, Serializable {
    /**
     * Compares two DesignerObjects by content. The objects don't have to be exactly the same
     * (like Java's equals method).
     *
     * @param otherObject the object to compare with
     * @return whether this instance has the same content as {@code otherObject}
     */
    public abstract boolean contentEquals(DesignerObject otherObject);

    /**
     * Compares two objects implementing {@link DesignerObject}, considering null equal to null.
     * <p>
     * The comparison uses first object's implementation of {@link DesignerObject#contentEquals},
     * so the order of {@code left} and {@code right} matters.
     */
    public static boolean contentEquals(final DesignerObject left, final DesignerObject right) {
        if (left == null && right == null) {
            return true;
        } else if (left != null) {
            return left.contentEquals(right);
        } else {
            // Here left is null and right is not, so right's implementation receives null;
            // AoiFolderData and the config classes then compare against a default instance.
            return right.contentEquals(left);
        }
    }

    /**
     * Public override of {@link Object#clone()} returning a shallow copy; a
     * {@link CloneNotSupportedException} is rethrown as {@link UnsupportedOperationException}.
     */
    @Override
    public DesignerObject clone() {
        try {
            return (DesignerObject) super.clone();
        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so Object.clone normally succeeds.
            throw new UnsupportedOperationException("Attempt to clone " + getClass());
        }
    }

    /**
     * Clones the given object using {@link #clone() original.clone()}, or returns {@code null}
     * if that object is {@code null}.
     */
    public static <DO extends DesignerObject> DO clone(final DO original) {
        // The unchecked cast holds as long as each subclass's clone returns its own type, as the
        // AoiFolderData override does.
        return original != null ? (DO) original.clone() : null;
    }
}
