/*
 * Instrument access request that also carries a mode string, which InfoAccessVoter uses to look up
 * the user's info privilege for that mode. The superclass validates the action, the data type and
 * the instrument id first, then this constructor checks that the mode is not empty.
 */
package edu.telravel.designer.shared.security.privilege.access.requests;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.utility.StringUtil;

import javax.annotation.Nonnull;
import javax.annotation.Tainted;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@EqualsAndHashCode(callSuper = true)
public class RuntimeAccessRequest extends InstrumentAccessRequest {

    @Tainted
    @NonNull
    String instrumentMode;

    public RuntimeAccessRequest(@Nonnull DesignerAction action, @Nonnull DesignerData dataType, int instrumentId,
            @Nonnull @Tainted String instrumentMode) {
        super(action, dataType, instrumentId);

        // A null or empty mode throws; the value is not otherwise normalized or checked here.
        if (StringUtil.isNullOrEmpty(instrumentMode)) {
            throw new IllegalArgumentException("Invalid instrumentMode: " + instrumentMode);
        }

        this.instrumentMode = instrumentMode;
    }

    /**
     * For a more informative toString() that includes all request fields
     */
    @Override
    public String toString() {
        // The mode string appears as given in this output, which AccessManager writes to the trace
        // log for every vote.
        return getClass().getSimpleName() + "(action=" + this.action() + ", dataType=" + this.dataType() +
                ", instrumentId=" + this.instrumentId() +
                ", instrumentMode=" + this.instrumentMode() + ")";
    }
}
