/*
 * Pins DesignerZone: access and security follow each zone's level, getZone parses names without
 * regard to case and maps "Test" to DEV, reachability depends on the static current zone, and the
 * current zone comes from the environment or else defaults to EXTERNAL.
 */
package edu.telravel.designer.shared.enums;

import static edu.telravel.designer.shared.enums.DesignerZone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DesignerZoneTest {
  @Test
  void accessFollowsLevel() {
    // CHRR reaches DEV, EXTERNAL and itself, but not NLS.
    assertTrue(CHRR.mayAccess(DEV) && CHRR.mayAccess(EXTERNAL) && CHRR.mayAccess(CHRR));
    assertFalse(CHRR.mayAccess(NLS));
    // Zones at the same level may access each other, and neither is less secure than the other.
    assertTrue(EXTERNAL.mayAccess(DEV) && DEV.mayAccess(QUEX), "same level");
    assertFalse(UNKNOWN.mayAccess(EXTERNAL));
    assertTrue(EXTERNAL.isLessSecureThan(CHRR));
    assertFalse(CHRR.isLessSecureThan(EXTERNAL));
    assertFalse(DEV.isLessSecureThan(QUEX));
  }

  @Test
  void getZoneUpperCasesAndMapsTestToDev() {
    assertSame(CHRR, getZone("chrr"));
    assertSame(DEV, getZone("Test"));
    assertSame(UNKNOWN, getZone("unknown"));
    // Unknown names and null give null, not UNKNOWN.
    assertNull(getZone("bogus"));
    assertNull(getZone(null));
  }

  @Test
  void reachabilityUsesCurrentZoneAndNeverReachesUnknownOrNull() {
    // The current zone is static and shared, so the test saves it and restores it in finally,
    // keeping the change from leaking into other tests.
    DesignerZone saved = getCurrentZone();
    try {
      setCurrentZone(CHRR);
      assertTrue(zoneIsReachable(DEV));
      assertFalse(NLS.isReachable());
      setCurrentZone(NLS);
      assertTrue(NLS.isReachable());
      // UNKNOWN and null are never reachable, even from NLS.
      assertFalse(zoneIsReachable(UNKNOWN));
      assertFalse(zoneIsReachable(null));
    } finally {
      setCurrentZone(saved);
    }
  }

  @Test
  void currentZoneDefaultsToExternalWithoutEnvironmentSetting() {
    // When the environment variable is missing or names no zone, the current zone must be
    // EXTERNAL.
    String env = System.getenv("edu.telravel.zone");
    DesignerZone fromEnv = env == null ? null : getZone(env);
    assertSame(fromEnv == null ? EXTERNAL : fromEnv, getCurrentZone());
  }
}
