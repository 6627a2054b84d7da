package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.enums.DesignerZone;

import lombok.Getter;
import lombok.Setter;

/**
 * Associates a cohort with a designer zone.
 *
 */
@Getter
@Setter
public class CohortZone {

    /**
     * Not a DesignerObject, so it has no contentEquals or clone.
     */
    protected String cohortName;
    protected DesignerZone zone;
}
