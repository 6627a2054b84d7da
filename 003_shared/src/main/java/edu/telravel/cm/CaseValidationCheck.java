package edu.telravel.cm;

/**
 * Checks a server makes on an uploaded case.
 */
public enum CaseValidationCheck {
    INSTRUMENT_ID
}
