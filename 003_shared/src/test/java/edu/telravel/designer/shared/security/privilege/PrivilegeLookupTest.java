/*
 * Pins PrivilegeLookup.userMay over one user's privilege data: system objects, cohorts,
 * instruments, translations and runtime info sheets, with and without super-user. Each call to
 * lookup() re-runs the static init with a user built over the data as it is now, so changes a test
 * makes to data apply from the next lookup().
 */
package edu.telravel.designer.shared.security.privilege;

import static edu.telravel.designer.shared.designerrules.DesignerData.*;
import static edu.telravel.designer.shared.enums.DesignerAction.*;
import static edu.telravel.designer.shared.enums.DesignerAction.UPDATE;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.CurrentUserService;
import edu.telravel.designer.shared.security.DesignerUser;
import edu.telravel.designer.shared.security.privilege.access.AccessManager;
import org.junit.jupiter.api.Test;

class PrivilegeLookupTest {
  /**
   * JUnit makes a new test instance for each test, so each test starts from empty privilege data
   * for "ann".
   */
  private final PrivilegeData data = new PrivilegeData("ann");

  private PrivilegeLookup lookup() {
    DesignerUser user = new DesignerUser(data, false);
    // The anonymous service always returns the same user, so the lookup sees that user's privilege
    // data as the test has changed it.
    PrivilegeLookup.init(new CurrentUserService() {
      public DesignerUser currentUser() { return user; }

      public String getUserName() { return user.getUserName(); }
    }, new AccessManager());
    return PrivilegeLookup.privilegeLookup();
  }

  /**
   * Stores the record under its instrument id, replacing any record already there, and returns it
   * so that callers can add language or mode levels.
   */
  private PrivilegeRecord grant(int instrumentId, String cohort, PrivilegeLevel level) {
    PrivilegeRecord r = new PrivilegeRecord();
    r.setInstrumentId(instrumentId);
    r.setCohortName(cohort);
    r.setPrivilegeLevel(level);
    data.getInstrumentPrivilegeMap().put(instrumentId, r);
    return r;
  }

  @Test
  void systemLevelIsReadOnlyUnlessSuperUser() {
    // Without super-user, system objects may be viewed but not updated.
    assertTrue(lookup().userMay(VIEW, DISPLAY_SCHEME));
    assertFalse(lookup().userMay(UPDATE, DISPLAY_SCHEME));
    data.setSuperUser(true);
    assertTrue(lookup().userMay(UPDATE, DISPLAY_SCHEME));
  }

  @Test
  void cohortUsesAMatchingInstrumentRecordAfterValidatingTheName() {
    grant(5, "Cohort A", PrivilegeLevel.COHORT_OWNER);
    // The cohort name is matched against the cohort of the user's instrument records; COHORT_OWNER
    // on "Cohort A" allows adding a round there only.
    assertTrue(lookup().userMay(ADD, ROUND, "Cohort A"));
    assertFalse(lookup().userMay(ADD, ROUND, "Cohort B"), "no record in cohort");
    // An invalid cohort name throws instead of returning false.
    assertThrows(IllegalArgumentException.class, () -> lookup().userMay(VIEW, COHORT, "Bad!"));
    data.setSuperUser(true);
    // A super-user passes for a cohort with no record at all.
    assertTrue(lookup().userMay(DELETE, COHORT, "Cohort B"));
  }

  @Test
  void instrumentNeedsARecordForThatInstrumentUnlessSuperUser() {
    grant(5, "C", PrivilegeLevel.FULL);
    assertTrue(lookup().userMay(ADD, QUESTION, 5));
    assertFalse(lookup().userMay(ADD, QUESTION, 6));
    // FULL on instrument 5 allows adding a question to it, but not adding an instrument.
    assertFalse(lookup().userMay(ADD, INSTRUMENT, 5));
    data.setSuperUser(true);
    assertTrue(lookup().userMay(ADD, INSTRUMENT, 6));
  }

  @Test
  void translationUsesTheLanguageLevelOfTheInstrumentRecord() {
    // TRANSLATE_ONLY with WRITE for language 2 allows updating a pick in that language on
    // instrument 5, but nothing on instrument 6, which has no record.
    grant(5, "C", PrivilegeLevel.TRANSLATE_ONLY).getTranslatorLanguagePrivilegeMap().put(2, TranslatorPrivilegeLevel.WRITE);
    assertTrue(lookup().userMay(UPDATE, PICK, 5, 2));
    assertFalse(lookup().userMay(UPDATE, PICK, 6, 2));
  }

  @Test
  void runtimeValidatesModeNameAndUsesModeInfoLevel() {
    InfoPrivilegeRecord info = new InfoPrivilegeRecord();
    info.setInstrumentMode("REAL");
    info.setInfoPrivilegeLevel(InfoPrivilegeLevel.INFO_PRIV_WRITE);
    grant(5, "C", PrivilegeLevel.READ_ONLY).getInfoPrivilegeRecordList().add(info);
    assertTrue(lookup().userMay(UPDATE, INFOSHEET, 5, "REAL"));
    assertFalse(lookup().userMay(UPDATE, INFOSHEET, 6, "REAL"));
    // The mode name is validated first, so lower-case "real" throws instead of returning false.
    assertThrows(IllegalArgumentException.class, () -> lookup().userMay(VIEW, INFOSHEET, 5, "real"));
  }
}
