package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class ZoneRules {

    private ZoneRules() {
    }

    /**
     * Check if the instrument can be exported or not. If it cannot, an
     * exception is thrown
     *
     * @param userZone the user's zone
     * @param instrumentZone the instrument's zone
     *
     * @throws DesignerRulesException If instrument cannot be exported to the
     * user's zone
     */
    public static void checkZone4ExportingSurveyData(
            final DesignerZone userZone, final DesignerZone instrumentZone)
            throws DesignerRulesException {
        // A null instrument zone is rejected here so it gets its own message before the zone
        // comparison runs.
        if (instrumentZone == null) {
            throw new DesignerRulesException(
                    "Cannot export the instrument. The instrument is not in any zone.");
        }
        if (!userMayExport(userZone, instrumentZone)) { // check zone
            throw new DesignerRulesException(
                    "You are working in " + userZone + " zone.\n"
                    + "You don't have privilege to export the instrument.");
        }
    }

    public static boolean userMayExport(
            final DesignerZone userZone, final DesignerZone instrumentZone) {
        // Export is allowed when the user's zone is equal to or more secure than the instrument's
        // zone. userZone must be non-null.
        return !userZone.isLessSecureThan(instrumentZone);
    }

    /**
     * Check that the user's zone is not less secure than the infosheet's zone.
     *
     * @param userZone the user's zone
     *
     * @param infoZone the infosheet's zone
     *
     * @throws DesignerRulesException - if accesses to other zones
     */
    public static void checkZone4infoData(
            final DesignerZone userZone, final DesignerZone infoZone)
            throws DesignerRulesException {
        // Only a user zone that is less secure than the infosheet's zone is refused. Equal or more
        // secure zones pass.
        if (userZone.isLessSecureThan(infoZone)) {
            throw new DesignerRulesException(
                    "You are working in " + userZone + " zone.\n"
                    + "You don't have privilege to view, modify, delete, export"
                    + " any cases or run infosheets diagnostics in "
                    + infoZone + " zone.\n");
        }
    }

    /**
     * Check if paste is in the right zone, throwing exception if wrong
     *
     * @param zone1 zone one
     * @param zone2 zone two
     * @throws DesignerRulesException if wrong zones
     */
    public static void checkZone4Pasting(
            final DesignerZone zone1, final DesignerZone zone2)
            throws DesignerRulesException {
        // CHRR and EXTERNAL count as one zone for pasting. Any other pair must be the same zone.
        if (CHRR_ZONES.contains(zone1) && CHRR_ZONES.contains(zone2)) {
            return;
        }
        if (!checkZoneAccess(zone1, zone2)) {
            throw new DesignerRulesException(
                    "Infosheets can be cut, copy and paste within one zone.\n"
                    + "Cannot paste infosheet to a different zone.");
        }
    }

    /**
     * Check if the access (import/export) are within the same zone using
     * Designer zone levels. Return true or false. The 2 multi-user zone levels
     * are not considered distinct
     *
     * @param zone1 zone one
     * @param zone2 zone two
     * @return if can import/export
     */
    public static boolean checkZoneAccess(
            final DesignerZone zone1, final DesignerZone zone2) {
        // CHRR and EXTERNAL are treated as interchangeable. Otherwise the zones must be identical,
        // and two nulls also count as equal.
        if (CHRR_ZONES.contains(zone1) && CHRR_ZONES.contains(zone2)) {
            return true;
        }
        return zone1 == zone2;
    }

    /**
     * The static initialiser sets this field when the class is loaded, so it is ready before any
     * static method runs, even though it is declared last.
     */
    private static final Set<DesignerZone> CHRR_ZONES = Collections.unmodifiableSet(
            EnumSet.of(DesignerZone.CHRR, DesignerZone.EXTERNAL));

}
