/*
 * Defines security zones, each with a numeric level and a lifecycle Zone, and holds the
 * process-wide current zone. At class load the current zone comes from the environment variable
 * edu.telravel.zone, decoded by getZone, and falls back to EXTERNAL when the variable is absent or
 * unrecognised. setCurrentZone can replace it later. Access checks compare levels, so a zone may
 * reach any zone of equal or lower level.
 */
package edu.telravel.designer.shared.enums;

import edu.telravel.cm.lifecycle.Zone;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.enums.translator.HasEncoding;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.AllArgsConstructor;

@ParametersAreNonnullByDefault
@AllArgsConstructor
public enum DesignerZone implements HasEncoding {

    /**
     * UNKNOWN has no lifecycle Zone and the lowest level, and zoneIsReachable rejects it
     * regardless of the current zone.
     */
    UNKNOWN(-100, null),
    QUEX(0, Zone.CHRR),
    EXTERNAL(0, Zone.CHRR),
    DEV(0, Zone.DEV),
    CHRR(5, Zone.CHRR),
    NLS(50, Zone.NLS);

    private final int level;
    public final Zone zone;

    private static DesignerZone currentZone;
    private static final Object zoneLock;

    private static DesignerZone getZoneProperty() {
        DesignerZone zone = null;
        final String envZoneName = System.getenv("edu.telravel.zone");
        if (envZoneName != null) {
            zone = getZone(envZoneName);
        }
        return NVL.nvl(zone, EXTERNAL);
    }

    /**
     * Strictly lower level: DEV (0) is less secure than CHRR (5), but QUEX, EXTERNAL and DEV, all
     * at 0, are not less secure than one another.
     */
    public boolean isLessSecureThan(final DesignerZone otherZone) {
        return level < otherZone.level;
    }

    /**
     * Equal levels allow access, so CHRR (5) may access DEV (0) and itself but not NLS (50).
     */
    public boolean mayAccess(final DesignerZone otherZone) {
        return level >= otherZone.level;
    }

    /**
     * Uppercases the name and maps test-mode names to DEV. Otherwise it decodes with a null
     * default, so an unrecognised name returns null after a logged warning.
     */
    public static DesignerZone getZone(final String zoneName) {
        final String upperZoneName = StringUtil.toUpper(zoneName);
        if (InstrumentModes.isTestMode(upperZoneName)) {
            return DEV;
        }
        return EnumTool.decode(DesignerZone.class, upperZoneName, null);
    }

    @Override
    public String uncheckedEncode() {
        return name();
    }

    public static DesignerZone getCurrentZone() {
        // Reads and writes share one lock, so a zone set on one thread is seen by others.
        synchronized (zoneLock) {
            return currentZone;
        }
    }

    public static void setCurrentZone(final DesignerZone zone) {
        synchronized (zoneLock) {
            currentZone = zone;
        }
    }

    public boolean isReachable() {
        return zoneIsReachable(this);
    }

    public static boolean zoneIsReachable(@Nullable final DesignerZone zone) {
        if (zone == null || zone == UNKNOWN) {
            return false;
        }
        return getCurrentZone().mayAccess(zone);
    }

    static {
        // This runs after every constant is built, so names can be decoded here. Class
        // initialisation finishes, creating the lock on the next line, before other classes can
        // call the accessors.
        currentZone = getZoneProperty();
        zoneLock = new Object();
    }

}
