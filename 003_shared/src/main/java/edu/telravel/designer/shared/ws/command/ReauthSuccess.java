/*
 * Reauthentication response holding the username, session id, security token and a ReauthStatus,
 * with a check that all four are set.
 */
package edu.telravel.designer.shared.ws.command;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.enums.ReauthStatus;
import edu.telravel.designer.shared.utility.StringUtil;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor follows field order, with reauthStatus last.
 */
@Getter @Setter @NoArgsConstructor @AllArgsConstructor
public class ReauthSuccess {

   private String username;
   private String sessionId;
   private String securityToken;
   private ReauthStatus reauthStatus;

   @JsonIgnore
   public boolean isPopulated() {
      return !StringUtil.isNullOrEmpty(username)
            && !StringUtil.isNullOrEmpty(sessionId)
            && !StringUtil.isNullOrEmpty(securityToken)
            && reauthStatus != null;
   }

}
