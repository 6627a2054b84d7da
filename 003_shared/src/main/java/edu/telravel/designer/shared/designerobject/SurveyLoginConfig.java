/*
 * Holds how case login treats the user id, as one of two enum values that each carry a lower-case
 * string, and refuses content comparison by throwing.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

public class SurveyLoginConfig extends DesignerObject {

    // caseLoginType
    @Getter @Setter protected UserIdAction caseLoginType;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Each value's string is set through the generated constructor and read with getValue.
     */
    @AllArgsConstructor
    public static enum UserIdAction {

        //UserIdAction values
        WRITE("write"), MATCH("match");

        @Getter private final String value;
    };
}
