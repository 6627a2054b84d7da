/*
 * Serializable record of a name and two ints with Lombok accessors; its string form is only the
 * name.
 */
package edu.telravel.designer.shared.designerobject;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DoNotTranslateRecord implements Serializable {

    private String name;
    private int value;
    private int num;

    @Override
    public String toString() {
	    return name;
    }
}
