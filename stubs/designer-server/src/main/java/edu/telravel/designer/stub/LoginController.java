package edu.telravel.designer.stub;

import edu.telravel.designer.shared.ws.command.LoginRequest;
import edu.telravel.designer.shared.ws.command.LoginSuccess;
import edu.telravel.designer.shared.ws.command.ReauthSuccess;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * LoginClient: login (password Base64 of UTF-8, checked against designer_user), reauth and logout.
 * Any other name or password gets 401, which the client shows as "Invalid Username or Password".
 */
@RestController
public class LoginController {

    private final Store store;
    private final Sessions sessions;

    public LoginController(final Store store, final Sessions sessions) {
        this.store = store;
        this.sessions = sessions;
    }

    @PostMapping("/rest/login")
    public LoginSuccess login(@RequestBody final LoginRequest request) {
        Map<String, Object> user = request.getUsername() == null ? null : store.user(request.getUsername().trim());
        if (user == null || !user.get("password").equals(decode(request.getPassword()))) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Invalid username or password");
        }
        String client = request.getClient() == null ? null : request.getClient().name();
        return sessions.open((String) user.get("user_name"), client);
    }

    @PostMapping("/rest/login/reauth")
    public ReauthSuccess reauth(final HttpServletRequest request) {
        return sessions.renew(request);
    }

    @PostMapping("/rest/login/logout")
    public void logout(final HttpServletRequest request) {
        sessions.close(request);
    }

    private static String decode(final String password) {
        try {
            return password == null ? null : new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
