package edu.telravel.designer.shared.designerobject;

import edu.telravel.cm.lifecycle.SurveyPhase;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents data class for case statuses.
 */
@Getter
@Setter
public class CaseStatusData {

    /**
     * Survey server which provided the case statuses.
     */
    protected SurveyPhase server;

    /**
     * Count of total cases available.
     */
    protected int totalCaseCount;

    /**
     * PageNumber for which list of case statuses are provided.
     */
    protected int pageNumber;

    /**
     * List of current case statuses
     */
    protected final List<CaseStatusInfo> caseStatusInfoList = new ArrayList<>();
}
