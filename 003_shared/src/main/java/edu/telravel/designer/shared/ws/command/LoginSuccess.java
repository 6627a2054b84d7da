/*
 * Login response holding the username, session id and security token, with a check that all three
 * are present.
 */
package edu.telravel.designer.shared.ws.command;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.utility.StringUtil;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter @Setter @AllArgsConstructor @NoArgsConstructor
public class LoginSuccess {

   private String username;
   private String sessionId;
   private String securityToken;

   @JsonIgnore
   public boolean isPopulated() {
      return !StringUtil.isNullOrEmpty(username)
            && !StringUtil.isNullOrEmpty(sessionId)
            && !StringUtil.isNullOrEmpty(securityToken);
   }

}
