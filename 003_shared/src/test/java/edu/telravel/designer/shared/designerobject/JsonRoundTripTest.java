/*
 * Writes designer objects to JSON with Jackson and reads them back, checking that names, flags,
 * nested privilege maps and lists, and language order are kept. Each test builds an object, passes
 * it through roundTrip, and compares the result field by field with the object it started from.
 */
package edu.telravel.designer.shared.designerobject;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;
import edu.telravel.designer.shared.security.DesignerUser;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class JsonRoundTripTest {
  /**
   * ParameterNamesModule lets Jackson match JSON fields to constructor parameters by name. Unknown
   * fields such as "extra" are ignored instead of failing. With default view inclusion off, any
   * property that has no JsonView annotation is left out whenever a view is active.
   */
  private final ObjectMapper mapper = JsonMapper.builder()
      .addModule(new ParameterNamesModule())
      .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
      .disable(MapperFeature.DEFAULT_VIEW_INCLUSION)
      .build();

  /**
   * Serialises to a string and parses it back as the given type, so a test sees exactly what
   * survives the JSON form.
   */
  private <T> T roundTrip(Object value, Class<T> type) throws Exception {
    return mapper.readValue(mapper.writeValueAsString(value), type);
  }

  @Test
  void nameValuePair() throws Exception {
    // Fixes the exact wire form: only name and value, in that order. The toString override
    // returning the name does not leak into the JSON.
    assertEquals("{\"name\":\"English\",\"value\":1}", mapper.writeValueAsString(new NameValuePair("English", 1)));
    NameValuePair back = roundTrip(new NameValuePair("English", 1), NameValuePair.class);
    assertEquals("English", back.getName());
    assertEquals(1, back.getValue());
    // An element with no name and an unknown field must still parse, and it must equal EMPTY, so a
    // missing name has to come back as the empty string, not null.
    assertEquals(List.of(NameValuePair.EMPTY), List.of(mapper.readValue("[{\"value\":0,\"extra\":1}]", NameValuePair[].class)));
  }

  @Test
  void designerUserKeepsPrivilegeData() throws Exception {
    PrivilegeData data = new PrivilegeData("ann");
    data.setSuperUser(true);
    PrivilegeRecord rec = new PrivilegeRecord();
    rec.setInstrumentId(7);
    rec.setCohortName("Cohort A");
    rec.setPrivilegeLevel(PrivilegeLevel.FULL);
    rec.getTranslatorLanguagePrivilegeMap().put(2, TranslatorPrivilegeLevel.WRITE);
    InfoPrivilegeRecord info = new InfoPrivilegeRecord();
    info.setInstrumentId(7);
    info.setInstrumentMode("REAL");
    info.setInfoPrivilegeLevel(InfoPrivilegeLevel.INFO_PRIV_EXPORT);
    rec.getInfoPrivilegeRecordList().add(info);
    data.getInstrumentPrivilegeMap().put(7, rec);

    // The second constructor argument comes back as isExternalUser, so the external flag must
    // survive the round trip together with the user name taken from the privilege data.
    DesignerUser back = roundTrip(new DesignerUser(data, true), DesignerUser.class);

    assertTrue(back.isExternalUser());
    assertEquals("ann", back.getUserName());
    PrivilegeData backData = back.getPrivilegeData();
    assertTrue(backData.isSuperUser());
    PrivilegeRecord backRec = backData.getInstrumentPrivilegeMap().get(7);
    assertEquals("Cohort A", backRec.getCohortName());
    assertEquals(PrivilegeLevel.FULL, backRec.getPrivilegeLevel());
    assertEquals(Map.of(2, TranslatorPrivilegeLevel.WRITE), backRec.getTranslatorLanguagePrivilegeMap());
    // The info record is looked up by its mode string after the round trip, so the mode must be
    // kept exactly as written.
    InfoPrivilegeRecord backInfo = backRec.getInfoPrivilegeRecordForMode("REAL");
    assertEquals(InfoPrivilegeLevel.INFO_PRIV_EXPORT, backInfo.getInfoPrivilegeLevel());
    assertEquals(7, backInfo.getInstrumentId());
  }

  @Test
  void languageDataKeepsIdOrderAndMap() throws Exception {
    LanguageData data = new LanguageData(5);
    // Ids are added as 2 then 1 and not sorted, so the test can show that the id list order is
    // kept rather than rebuilt from the map.
    data.getLanguageIdList().addAll(List.of(2, 1));
    data.getLanguageMap().put(1, new InstrumentLanguage(1, "English"));
    data.getLanguageMap().put(2, new InstrumentLanguage(2, "Spanish"));

    LanguageData back = roundTrip(data, LanguageData.class);

    assertEquals(5, back.getInstrumentId());
    assertEquals(List.of(2, 1), back.getLanguageIdList());
    assertEquals(data.getLanguageMap(), back.getLanguageMap());
    // getLanguageList follows the id list order: id 2 (Spanish) comes before id 1 (English).
    assertEquals(List.of(new InstrumentLanguage(2, "Spanish"), new InstrumentLanguage(1, "English")), back.getLanguageList());
    assertTrue(data.contentEquals(back));
  }
}
