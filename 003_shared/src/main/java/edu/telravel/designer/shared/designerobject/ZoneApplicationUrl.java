/*
 * Application URL settings for one zone, with internal and encryption flags. Its contentEquals
 * always throws UnsupportedOperationException, so instances cannot take part in content
 * comparison.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.enums.DesignerZone;

import lombok.Getter;
import lombok.Setter;

/**
 * Application URL by zone.
 *
 */
public class ZoneApplicationUrl extends DesignerObject {

    @Getter
    @Setter
    private DesignerZone zone;
    @Getter
    @Setter
    private boolean internalFlag;
    @Getter
    @Setter
    private String application;
    @Getter
    @Setter
    private String urlString;
    @Getter
    @Setter
    private boolean encryptionFlag;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        throw new UnsupportedOperationException("Not supported.");
    }

}
