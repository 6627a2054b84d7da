/*
 * Plain holder, not a DesignerObject, of one zone's survey identifier strings, set through
 * setters. It has no comparison or cloning of its own.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.enums.DesignerZone;

import lombok.Getter;
import lombok.Setter;

/**
 * Survey SID values by zone.
 *
 */
public class ZoneSidData {

    @Getter
    @Setter
    protected String survExtLive;
    @Getter
    @Setter
    protected String survExtArc;
    @Getter
    @Setter
    protected String survExtProc;
    @Getter
    @Setter
    protected String survIntLive;
    @Getter
    @Setter
    protected String survSid;
    @Getter
    @Setter
    protected DesignerZone zone;

}
