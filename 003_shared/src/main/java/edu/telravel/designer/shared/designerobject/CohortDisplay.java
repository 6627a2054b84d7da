/*
 * Carries a cohort's name and HTML as Lombok properties; content comparison always throws
 * UnsupportedOperationException.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.Getter;
import lombok.Setter;

/**
 * Display data for a cohort.
 *
 */
@Getter
@Setter
public class CohortDisplay extends DesignerObject {

    protected String cohortName;
    protected String cohortHtml;

    @Override
    public boolean contentEquals(DesignerObject other) {
        throw new UnsupportedOperationException("Not supported.");
    }
}
