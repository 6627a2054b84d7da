/*
 * Picks a support mail address by the current zone and opens the desktop mail handler with it.
 */
package edu.telravel.designer.client.controller;

import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.shared.enums.DesignerZone;

public class ClientUtil {

  public static void openHelpEmail() {
    DesktopProxy.mail(getHelpEmailAddress());
  }

  public static String getHelpEmailAddress() {
    // Only EXTERNAL selects the external address, and any other current zone gets the internal
    // one.
    return (DesignerZone.getCurrentZone() == DesignerZone.EXTERNAL) ? "external-support@helpdesk.example" : "internal-support@helpdesk.example";
  }

  /**
   * Hidden constructor. Methods are all static
   */
  private ClientUtil() {
  }

}
