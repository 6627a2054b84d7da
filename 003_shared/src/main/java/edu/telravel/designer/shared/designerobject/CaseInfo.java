package edu.telravel.designer.shared.designerobject;

import lombok.Getter;
import lombok.Setter;

/**
 * Information about a single case.
 */
@Getter
@Setter
public class CaseInfo {

    /**
     * Identifier of the case.
     */
    protected String caseId;

    /**
     * Status code of the case.
     */
    protected String statusCode;

    /**
     * Mode from which the case originated.
     */
    protected String originatingMode;

    /**
     * Timestamp when the case was uploaded.
     */
    protected long uploadTimestamp;

    /**
     * Timestamp when the case data was written.
     */
    protected long writeTimestamp;

    /**
     * Comment attached to the case.
     */
    protected String comment;
}
