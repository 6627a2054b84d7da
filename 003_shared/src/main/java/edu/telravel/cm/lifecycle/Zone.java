package edu.telravel.cm.lifecycle;

/**
 * Hosting zone of a survey server.
 */
public enum Zone {
    CHRR, DEV, NLS
}
