package edu.telravel.cm.lifecycle;

/**
 * Lifecycle phase of a survey's cases, in the order they pass through.
 */
public enum SurveyPhase {
    TESTING, LIVE, REPOSITORY
}
