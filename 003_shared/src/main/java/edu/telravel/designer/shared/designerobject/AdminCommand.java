package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
public class AdminCommand extends DesignerObject {
    /**
     * Message describing the result of the command.
     */
    @Getter @Setter
    private String resultMessage;

    /**
     * Not supported, throws an exception every time.
     */
    @Override
    public boolean contentEquals(DesignerObject other) {
        // Throws whenever this object drives the comparison, including through
        // DesignerObject.contentEquals when it is the only non-null argument.
        throw new UnsupportedOperationException("Not supported.");
    }
}
