package edu.telravel.designer.client;

import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.client.proxy.LoginClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.enums.Client;
import edu.telravel.designer.stub.DesignerServerApplication;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Test support: starts the stand-in Designer server once per test JVM on the port the client calls
 * when no host setting is given (8081), and logs in through the client's own LoginClient.
 */
public final class StandInServer {

    public static final String SUPER_USER = "designer";
    public static final String TRANSLATOR = "translator";
    /** The seeded instrument "Demo Survey". */
    public static final int INSTRUMENT_ID = 1;

    private static boolean started;

    private StandInServer() {
    }

    public static synchronized void start() {
        if (!started) {
            DesignerServerApplication.start(8081);
            started = true;
        }
    }

    /** Logs in as the seeded user (whose password is the user name), as MainLogin does. */
    public static void login(final String user) throws ClientProxyException {
        start();
        LoginClient.forLogin().login(user, encode(user));
    }

    /**
     * The main window, opened once per test JVM the way a user opens it: DesignerLogin's login
     * window, the seeded super user's name and password typed in, Login pressed.
     */
    public static synchronized MainDesignerFrame mainWindow() throws Exception {
        final MainDesignerFrame open = MainDesignerFrame.getInstance();
        if (open != null && open.isShowing()) {
            return open;
        }
        final MainLogin login = showLoginWindow();
        typeIn(login, SUPER_USER, SUPER_USER);
        return waitFor("main window", () -> MainDesignerFrame.getInstance() != null
                && MainDesignerFrame.getInstance().isShowing() ? MainDesignerFrame.getInstance() : null);
    }

    /** A new login window, as DesignerLogin.main shows it. */
    public static MainLogin showLoginWindow() throws Exception {
        start();
        MainLogin.displayLogin(Client.DESIGNER, "designerLogin.png", MainDesignerFrame.class);
        return waitFor("login window", () -> find(MainLogin.class, w -> true));
    }

    /** Types the user name and password into the login window and presses Login. */
    public static void typeIn(final MainLogin login, final String user, final String password) throws Exception {
        onEdt(() -> {
            find(login, JTextField.class, f -> !(f instanceof JPasswordField)).orElseThrow().setText(user);
            find(login, JPasswordField.class, f -> true).orElseThrow().setText(password);
            return null;
        });
        click("Login");
    }

    /** The password as MainLogin's password field sends it. */
    public static String encode(final String password) {
        return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }
}
