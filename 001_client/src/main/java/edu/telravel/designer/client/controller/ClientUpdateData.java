/*
 * Routes saves of table data objects to the server. The public overloads set a missing mode or
 * original to null and build an OpContext from the instrument ID. A dispatcher then chooses the
 * path by the object's runtime type. InfoData goes to CaseDataClient with the instrument's zone.
 * CaseProcessConfig goes to ClientDesignerData with its own instrument's zone. Anything else uses
 * ClientDesignerData's QUEX default.
 */
package edu.telravel.designer.client.controller;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.CaseProcessConfig;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.StringUtil;

public final class ClientUpdateData {

  private static final CaseDataClient caseDataClient = new CaseDataClient();

  private ClientUpdateData() {
  }

  public static void updateTableDataObject(final int instrumentId, final DesignerObject tableDataObject) throws ClientException {
    updateTableDataObject(instrumentId, null, tableDataObject, null);
  }

  public static void updateTableDataObject(final int instrumentId, final String instrumentMode, final DesignerObject tableDataObject) throws ClientException {
    updateTableDataObject(instrumentId, instrumentMode, tableDataObject, null);
  }

  public static void updateTableDataObject(final int instrumentId, final DesignerObject tableDataObject, final DesignerObject origTableDataObject)
      throws ClientException {
    updateTableDataObject(instrumentId, null, tableDataObject, origTableDataObject);
  }

  private static void updateTableDataObject(final int instrumentId, final String instrumentMode, final DesignerObject tableDataObject, final DesignerObject origTableDataObject)
      throws ClientException {
    final OpContext context = OpContext.makeContext(instrumentId);
    // A null, empty or whitespace-only mode is left out of the context rather than stored.
    if (!StringUtil.isNullOrWs(instrumentMode)) {
      context.set(OpParam.INSTRUMENT_MODE, instrumentMode);
    }
    updateTableDataObject(context, tableDataObject, origTableDataObject);
  }

  private static void updateTableDataObject(final OpContext context, final DesignerObject tableDataObject, final DesignerObject origTableDataObject) throws ClientException {
    if (tableDataObject instanceof InfoData infoData) {
      // The ID is read back from the context, so this relies on makeContext having stored it.
      final int instrumentId = (int) context.get(OpParam.INSTRUMENT_ID);
      // getInstrumentZone yields UNKNOWN when the instrument or its cohort zone has not been
      // loaded into the client stores.
      final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
      caseDataClient.insertOrUpdateInfoData(zone, instrumentId, infoData, (InfoData) origTableDataObject);
    } else if (tableDataObject instanceof CaseProcessConfig config) {
      // The zone comes from the config's own instrument ID, not from the context.
      final DesignerZone zone = ClientConstantValues.getInstrumentZone(config.getInstrumentId());
      ClientDesignerData.saveDesignerObject(zone, context, tableDataObject, origTableDataObject);
    } else { // this is for non infoData, non CaseProcessConfig objects
      ClientDesignerData.saveDesignerObject(context, tableDataObject, origTableDataObject);
    }
  }

}
