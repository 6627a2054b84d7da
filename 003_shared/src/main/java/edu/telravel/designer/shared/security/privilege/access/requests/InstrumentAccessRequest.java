/*
 * Access request scoped to one instrument, which validates the instrument id at construction so
 * that voters can rely on it being in range.
 */
package edu.telravel.designer.shared.security.privilege.access.requests;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@EqualsAndHashCode(callSuper = true)
public class InstrumentAccessRequest extends AccessRequest {
    int instrumentId;

    /**
     * A null action or dataType is rejected by the Lombok null checks in the AccessRequest
     * constructor before the id is checked.
     */
    public InstrumentAccessRequest(@Nonnull DesignerAction action, @Nonnull DesignerData dataType, int instrumentId) {
        super(action, dataType);

        // Accepted ids run from 1 to 99,999 inclusive; for example, 0 or 100000 throws
        // IllegalArgumentException.
        if (instrumentId < 1 || instrumentId > 99_999) {
            throw new IllegalArgumentException("Invalid instrumentId: " + instrumentId);
        }

        this.instrumentId = instrumentId;
    }

    /**
     * For a more informative toString() that includes all request fields
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(action=" + this.action() + ", dataType=" + this.dataType() +
                ", instrumentId=" + this.instrumentId() + ")";
    }
}
