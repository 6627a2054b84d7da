package edu.telravel.designer.stub;

import edu.telravel.designer.shared.enums.ReauthStatus;
import edu.telravel.designer.shared.ws.command.LoginSuccess;
import edu.telravel.designer.shared.ws.command.ReauthSuccess;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Sign-in sessions of the stand-in, kept in the {@code user_session} table.
 * <p>
 * Login makes a session id and a security token; every later call must carry both, as the client
 * sends them ({@code Client-Session: id} and {@code Authorization: Bearer token}), or it is refused
 * with 401. A session lives {@code designer.session.idle} (default 24 h) after its login or last
 * reauth, and no longer than {@code designer.session.max-life} (default 72 h) after its login.
 * Reauth replaces id and token and answers REAUTH_WARNING once the remaining life is shorter than
 * the idle time, that is when the session can no longer be extended by a full period.
 */
@Component
public class Sessions implements HandlerInterceptor {

    /** Request attribute holding the signed-in user's name. */
    public static final String USER = "designer.user";

    private final JdbcTemplate jdbc;
    private final Duration idle;
    private final Duration maxLife;

    public Sessions(final JdbcTemplate jdbc,
                    @Value("${designer.session.idle:PT24H}") final Duration idle,
                    @Value("${designer.session.max-life:PT72H}") final Duration maxLife) {
        this.jdbc = jdbc;
        this.idle = idle;
        this.maxLife = maxLife;
    }

    /** Opens a session for a user whose password was already checked. */
    public LoginSuccess open(final String userName, final String client) {
        Instant now = Instant.now();
        String[] ids = insert(userName, client, now, min(now.plus(idle), now.plus(maxLife)));
        return new LoginSuccess(userName, ids[0], ids[1]);
    }

    /** Replaces the request's session by a new one with the same login time. */
    public ReauthSuccess renew(final HttpServletRequest request) {
        Map<String, Object> session = find(request);
        if (session == null) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Your session has expired");
        }
        jdbc.update("DELETE FROM user_session WHERE session_id = ?", session.get("session_id"));
        Instant now = Instant.now();
        Instant end = ((Timestamp) session.get("login_at")).toInstant().plus(maxLife);
        String userName = (String) session.get("user_name");
        String[] ids = insert(userName, (String) session.get("client"),
                ((Timestamp) session.get("login_at")).toInstant(), min(now.plus(idle), end));
        ReauthStatus status = Duration.between(now, end).compareTo(idle) < 0
                ? ReauthStatus.REAUTH_WARNING : ReauthStatus.OK;
        return new ReauthSuccess(userName, ids[0], ids[1], status);
    }

    public void close(final HttpServletRequest request) {
        jdbc.update("DELETE FROM user_session WHERE session_id = ?", request.getHeader("Client-Session"));
    }

    /** The live session row matching the request's headers, or null. */
    public Map<String, Object> find(final HttpServletRequest request) {
        String auth = request.getHeader(HttpHeaders.AUTHORIZATION);
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        return jdbc.queryForList("SELECT * FROM user_session WHERE session_id = ? AND security_token = ?"
                + " AND expires_at > ?", request.getHeader("Client-Session"), token, Timestamp.from(Instant.now()))
                .stream().findFirst().orElse(null);
    }

    @Override
    public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response,
                             final Object handler) throws IOException {
        Map<String, Object> session = find(request);
        if (session == null) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.setContentType("text/plain;charset=UTF-8");
            response.getOutputStream().write("!Your session has expired or is not valid. Please log in again."
                    .getBytes(StandardCharsets.UTF_8));
            return false;
        }
        jdbc.update("UPDATE user_session SET last_active = ? WHERE session_id = ?", Timestamp.from(Instant.now()),
                session.get("session_id"));
        request.setAttribute(USER, session.get("user_name"));
        return true;
    }

    private String[] insert(final String userName, final String client, final Instant loginAt,
                            final Instant expiresAt) {
        String sessionId = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString().replace("-", "");
        jdbc.update("INSERT INTO user_session (session_id, security_token, user_name, client, login_at, expires_at)"
                + " VALUES (?, ?, ?, ?, ?, ?)", sessionId, token, userName, client,
                Timestamp.from(loginAt), Timestamp.from(expiresAt));
        return new String[] {sessionId, token};
    }

    private static Instant min(final Instant a, final Instant b) {
        return a.isBefore(b) ? a : b;
    }
}
