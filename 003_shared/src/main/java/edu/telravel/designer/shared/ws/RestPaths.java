/*
 * Central list of REST endpoint paths, each built by appending a segment to REST_ROOT so that
 * every endpoint shares one prefix.
 */
package edu.telravel.designer.shared.ws;

// Does not end with slash!
public class RestPaths {

   /**
    * Changing this root moves every path below with it, so client and server must agree on the
    * value.
    */
   public static final String REST_ROOT = "/rest";

   public static final String LOGIN_PATH = REST_ROOT + "/login";
   /**
    * The {instrumentId} segment is a template variable that must be filled with an instrument id
    * before the path can be requested.
    */
   public static final String MEDIA_PATH = REST_ROOT + "/instruments/{instrumentId}/media";
   public static final String UPLOAD_PATH = REST_ROOT + "/upload";

   public static final String PERSONAL_QUERY_PATH = REST_ROOT + "/query";
   public static final String DESIGNER_DATA_PATH = REST_ROOT + "/data";
   public static final String DIAGNOSTICS_PATH = REST_ROOT + "/diagnostics";
   public static final String SEARCH_PATH = REST_ROOT + "/search";
   public static final String REPORT_PATH = REST_ROOT + "/reports";
   public static final String GRAPHS_PATH = REST_ROOT + "/graphs";
   public static final String GLOBAL_SETTINGS_PATH = REST_ROOT + "/global-settings";

   public static final String INSERT_PATH = REST_ROOT + "/insert";
   public static final String UPDATE_PATH = REST_ROOT + "/update";
   public static final String DELETE_PATH = REST_ROOT + "/delete";
   public static final String CUT_COPY_PASTE_PATH = REST_ROOT + "/cut-copy-paste";

   public static final String INDIVIDUAL_PATH = REST_ROOT + "/individual";
   public static final String GROUP_PATH = REST_ROOT + "/group";
   public static final String SUPER_PATH = REST_ROOT + "/super";

   public static final String INFO_PATH = REST_ROOT + "/info";

   public static final String SESSION_DETAILS_PATH = REST_ROOT + "/session/details";
   public static final String STATUS_PATH = REST_ROOT + "/status";
   /**
    * Nested under STATUS_PATH, so a route matched by prefix on the status path also covers this
    * one.
    */
   public static final String STATUS_ALL_PATH = REST_ROOT + "/status/all";

   /**
    * Private so the class only serves as a holder of constants.
    */
   private RestPaths() { }

}
