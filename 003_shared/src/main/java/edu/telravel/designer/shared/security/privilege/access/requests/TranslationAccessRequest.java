/*
 * Instrument access request that adds a language id, which must be positive, on top of the
 * superclass's instrument id range check.
 */
package edu.telravel.designer.shared.security.privilege.access.requests;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@EqualsAndHashCode(callSuper = true)
public class TranslationAccessRequest extends InstrumentAccessRequest {

    int languageId;

    /**
     * Unlike the sibling request types, these parameters carry no null annotations; a null action
     * or dataType still fails in the AccessRequest constructor.
     */
    public TranslationAccessRequest(DesignerAction action, DesignerData dataType, int instrumentId, int languageId) {
        super(action, dataType, instrumentId);

        // Only a lower bound is applied: 1 and above are accepted, while 0 or -5 throws, and there
        // is no upper limit.
        if (languageId < 1) {
            throw new IllegalArgumentException("Invalid languageId value: " + languageId);
        }

        this.languageId = languageId;
    }

    /**
     * For a more informative toString() that includes all request fields
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(action=" + this.action() + ", dataType=" + this.dataType() +
                ", instrumentId=" + this.instrumentId() +
                ", languageId=" + this.languageId() + ")";
    }
}
