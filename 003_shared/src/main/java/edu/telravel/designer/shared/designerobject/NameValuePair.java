package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.utility.ImmutableX;
import edu.telravel.designer.shared.utility.NVL;

import java.beans.ConstructorProperties;

import javax.annotation.concurrent.Immutable;

import lombok.Value;

/**
 * An immutable name with an int value, such as a language name with its id. toString() returns the
 * name, as combo boxes, table cells and string joins show it.
 */
@ImmutableX
@Immutable
@Value
public class NameValuePair extends DesignerObject {

    /**
     * Blank placeholder: empty name, value 0.
     */
    public static final NameValuePair EMPTY = new NameValuePair("", 0);

    String name;
    int value;

    @ConstructorProperties({"name", "value"})
    public NameValuePair(final String name, final int value) {
        this.name = NVL.nvl(name);
        this.value = value;
    }

    /**
     * A copy with the same value and another name.
     */
    public NameValuePair withName(final String newName) {
        return new NameValuePair(newName, value);
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        return equals(obj == null ? EMPTY : obj);
    }

    @Override
    public NameValuePair clone() {
        return this;  // immutable class
    }

    @Override
    public String toString() {
        return name;
    }
}
