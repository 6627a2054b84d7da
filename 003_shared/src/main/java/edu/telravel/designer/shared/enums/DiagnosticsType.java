package edu.telravel.designer.shared.enums;

// Designer error types
// REGULAR - regular designer parsing
// TRANSLATION - translation errors
// DOCUMENTATION - report documentation
// INFOSHEET - infosheet designer parsing
// UNREACHABLE - designer parsing for trans-security
public enum DiagnosticsType {
    
    REGULAR, TRANSLATION, DOCUMENTATION, INFOSHEET, UNREACHABLE;

}
