/*
 * Sends a designer object, together with its original, to the server through one shared
 * DesignerDataClient. The zone-less overload always targets QUEX by forwarding to the overload
 * that takes a zone.
 */
package edu.telravel.designer.client.controller;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.enums.DesignerZone;

public class ClientDesignerData {

  /**
   * Created once when the class loads and shared by every save call.
   */
  private static final DesignerDataClient client = new DesignerDataClient();

  private ClientDesignerData() {}

  /**
   * Saves a designer object to the QUEX zone.
   */
  public static <DO extends DesignerObject> void saveDesignerObject(final OpContext context, final DO designerObject, final DO originalDesignerObject) throws ClientException {
    saveDesignerObject(DesignerZone.QUEX, context, designerObject, originalDesignerObject);
  }

  /**
   * Saves a designer object to a specific zone.
   */
  public static <DO extends DesignerObject> void saveDesignerObject(final DesignerZone zone, final OpContext context, final DO designerObject, final DO originalDesignerObject)
      throws ClientException {
    // Both objects are passed unchanged, so the caller decides what the original is.
    client.saveDesignerObject(zone, context, designerObject, originalDesignerObject);
  }

}
