package edu.telravel.designer.client.surveymanager.managercomponent;

import java.awt.event.ActionEvent;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Data;

/**
 * This class collects all relevant fields for the SwingWorker lifecycle, which
 * spans subsequent actionPerformed triggers, and thus may be affected by
 * unrelated updates to the Manager state. Important fields should be 
 * passed/locked in at the beginning of generating a request.
 */
@ParametersAreNonnullByDefault
@Data
public class ManagerContext implements Cloneable {

    /* Only included as a convenience for the execution phase of the Swing worker
     * of the Manager panel and implementation panels. Nothing else should access it.
     */
    private ActionEvent action;
    private int instrumentId;
    private String instrumentMode;
    private boolean internalFlag;
    private boolean repositoryFlag;

    /**
     * Field-by-field copy. The ActionEvent reference is shared, and the other fields are
     * primitives or a String. Later setter calls on the original therefore leave the copy
     * unchanged.
     */
    @Override
    public ManagerContext clone() {
        try {
            return (ManagerContext) super.clone();
        } catch (CloneNotSupportedException ex) {
            // Unreachable, because this class implements Cloneable.
            throw new AssertionError(ex);
        }
    }
}
