/*
 * Single callback asking the implementer to trigger a refresh.
 */
package edu.telravel.designer.client.surveymanager;

public interface UpdateAgent {
    void generateUpdate();

}
