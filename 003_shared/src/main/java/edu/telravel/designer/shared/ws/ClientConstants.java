/*
 * Shared names for the HTTP headers that identify the client, and the login API version string.
 */
package edu.telravel.designer.shared.ws;

public class ClientConstants {

   public static final String CLIENT_HEADER = "Client";
   public static final String AUTHORIZATION_HEADER = "Authorization";
   public static final String CLIENT_SESSION_HEADER = "Client-Session";

   public static final String LOGIN_API_VERSION = "v1";

   /**
    * Private so the class only serves as a holder of constants.
    */
   private ClientConstants() { }

}
