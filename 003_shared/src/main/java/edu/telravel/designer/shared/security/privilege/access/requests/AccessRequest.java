/*
 * Immutable base request that pairs a non-null action with the data type it targets; it is left
 * non-final so subclasses can add identifiers.
 */
package edu.telravel.designer.shared.security.privilege.access.requests;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;

import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
public class AccessRequest {
    @NonNull
    DesignerAction action;
    @NonNull
    DesignerData dataType;
}
