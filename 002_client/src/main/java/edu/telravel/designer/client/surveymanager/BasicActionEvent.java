package edu.telravel.designer.client.surveymanager;

import java.awt.event.ActionEvent;

/**
 * This class wraps {@link ActionEvent} and sets some parameters to meaningless + don't care defaults
 * NOTE: modifiers, when, and command are ignored and cannot be set.
 * 
 */
@SuppressWarnings("serial")
public class BasicActionEvent extends ActionEvent {

    public BasicActionEvent(final Object source)
    {
        // Event id is always 0 and the command always empty, so listeners cannot branch on either.
        super(source, 0, "");
    }

}
