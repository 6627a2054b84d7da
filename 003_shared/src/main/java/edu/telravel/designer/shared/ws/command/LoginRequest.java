/*
 * Login payload carrying API version, client and credentials, with a completeness check and a
 * toString that hides the password.
 */
package edu.telravel.designer.shared.ws.command;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.enums.Client;
import edu.telravel.designer.shared.utility.StringUtil;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class LoginRequest {

   private String loginApiVersion;
   private Client client;
   private String username;
   private String password;

   @JsonIgnore
   public boolean isPopulated() {
      return !StringUtil.isNullOrEmpty(loginApiVersion)
            && client != null
            && !StringUtil.isNullOrEmpty(username)
            && !StringUtil.isNullOrEmpty(password);
   }

   @Override
   public String toString() {
      return LoginRequest.class.getSimpleName() + "{"
            + "loginApiVersion=" + loginApiVersion
            + ", client=" + client
            + ", username=" + username
            + ", password=" + (StringUtil.isNullOrEmpty(password) ? "<not set>" : "********")
            + "}";
   }

}
