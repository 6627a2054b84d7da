package edu.telravel.designer.shared.enums;

// CONTAINS:    ID contains the given text
// MATCHES:     ID matches the given text
//  Note that MATCHES may also be called "exact match"
public enum IDMatchType {
    
    CONTAINS, MATCHES;

}
