/*
 * Shows the startup login window and runs sign-in: displayLogin configures the client and builds
 * the frame on the event thread, two prompt-painting fields and two buttons collect credentials,
 * and login() hands them to LoginAndLoadTask. That task authenticates, starts the reauthentication
 * timer, creates and initializes the MainFrame singleton, then replaces this window with it. A
 * Caps Lock popup beside the password field follows focus, key presses and frame moves. A static
 * counter ends the process on the third failed attempt.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.ClientUtil;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.ImagePanel;
import edu.telravel.designer.client.customComponent.document.LoginNameDocument;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.proxy.LoginClient;
import edu.telravel.designer.client.proxy.config.DesignerWsConfig;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.proxy.support.ClientZoneAutoDetect;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.ClientVersionLookup;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.enums.Client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;
import javax.xml.bind.DatatypeConverter;

/**
 * Login frame shown at startup. After a successful login it creates, initializes and shows the main frame.
 */
public class MainLogin extends JFrame implements ActionListener {

    /**
     * Mostly transparent black, so the prompt reads as a faint hint over the field.
     */
    private static final Color PROMPT_TEXT_COLOR = new Color(0, 0, 0, 0x55);

    private static final Color FIELD_BACKGROUND_COLOR = ColorUtil.TransWhite00;
    private static final Color FIELD_FOCUSED_BACKGROUND_COLOR = ColorUtil.TransWhite01;

    private static final String USERNAME_PROMPT = "Username";
    private static final String PASSWORD_PROMPT = "Password";

    private static final String SYSTEM_USE_POLICY_URL = "http://www.designer-org.example/content/system-use.html";

    private final JLabel versionLabel = new JLabel(ClientVersionLookup.get().getVersionString());
    private JWindow capsPopup = null;
    private final String bgImageName;
    private final String iconImageName;
    private final Class<? extends MainFrame> mainFrameClass;

    /**
     * Left margin used by both fields while they contain text.
     */
    private final Insets activeMargins = new Insets(0, -2, 0, 0);
    private final JTextField usernameField = new JTextField() {
        // Set on first paint to minus the prompt width minus 2, e.g. a 60 px prompt gives -62; the
        // result is at most -2, so it is measured once and emptyMargins is built from it once.
        private int promptOffset = 0;
        private Insets emptyMargins = null;

        @Override
        protected void paintComponent(final Graphics g) {
            Graphics2D g2d = (Graphics2D) g;

            drawField(this, g2d);
            if (promptOffset == 0) {
                promptOffset = -this.getFontMetrics(this.getFont()).stringWidth(USERNAME_PROMPT) - 2;
            }
            if (emptyMargins == null && promptOffset != 0) {
                emptyMargins = new Insets(0, promptOffset, 0, 0);
            }
            // While empty, the prompt is painted first and the margin shifted left by the offset;
            // once text exists the active margin returns; the field's own content is painted on
            // top in both cases.
            String fieldText = getText();
            if (fieldText != null && !fieldText.isEmpty()) {
                setMargin(activeMargins);
            } else {
                drawEmptyFieldText(g2d, this, USERNAME_PROMPT);
                setMargin(emptyMargins);
            }
            super.paintComponent(g);
        }
    };
    /**
     * Declared with the inner subclass type so getEncodedPassword and isEmpty are reachable.
     */
    private final DesignerPasswordField passwordField = new DesignerPasswordField();
    private class DesignerPasswordField extends JPasswordField {
        private int promptOffset = 0;
        private Insets emptyMargins = null;

        @Override
        public void paintComponent(final Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            drawField(this, g2d);
            if (promptOffset == 0) {
                promptOffset = -this.getFontMetrics(this.getFont()).stringWidth(PASSWORD_PROMPT) - 2;
            }
            if (emptyMargins == null && promptOffset != 0) {
                emptyMargins = new Insets(0, promptOffset, 0, 0);
            }
            if (isEmpty()) {
                drawEmptyFieldText(g2d, this, PASSWORD_PROMPT);
                setMargin(emptyMargins);
            } else {
                setMargin(activeMargins);
            }
            super.paintComponent(g);
        }

        @Override
        @Deprecated
        public char[] getPassword() {
            // Plain char[] access is blocked; getEncodedPassword reads the characters through
            // super.getPassword(), which bypasses this override.
            throw new UnsupportedOperationException("Use getEncodedPassword() instead");
        }

        public String getEncodedPassword() {
            // Base64 of the UTF-8 bytes of the typed password, e.g. "ab" becomes "YWI=".
            return DatatypeConverter.printBase64Binary(
                    String.copyValueOf(super.getPassword()).getBytes(StandardCharsets.UTF_8));
        }

        public boolean isEmpty() {
            // Reads the document length directly because the public getPassword throws.
            return this.getDocument().getLength() <= 0;
        }

    }

    /**
     * Both fields are non-opaque, so this fill over the clip is their only background; the tint
     * depends on focus, which is why the focus listener repaints.
     */
    private void drawField(final Component c, final Graphics2D g2d) {
        g2d.setColor(c.isFocusOwner() ? FIELD_FOCUSED_BACKGROUND_COLOR : FIELD_BACKGROUND_COLOR);
        g2d.fill(g2d.getClip());
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Centres the prompt at x = (w - textWidth) / 2 with baseline y = (h - 0.5 + ascent - descent
     * - leading) / 2; a 200x35 field, 59 px text, ascent 12, descent 3, leading 0 give x = 70, y =
     * 21.25.
     */
    private void drawEmptyFieldText(final Graphics2D g2d, final JTextComponent field, final String text) {
        int w = field.getWidth() - 1;
        int h = field.getHeight() - 1;

        Font font = field.getFont();
        FontMetrics fm = g2d.getFontMetrics(font);
        g2d.setColor(PROMPT_TEXT_COLOR);
        g2d.setFont(font);
        g2d.drawString(text,
                (w - fm.stringWidth(text)) / 2.0f,
                (h - 0.5f + fm.getAscent() - fm.getDescent() - fm.getLeading()) / 2.0f);
    }

    private final JButton loginButton = new GlassButton("Login");
    private final JButton cancelButton = new GlassButton("Cancel");

    /**
     * Failed-attempt count shared by every login window; reaching 3 ends the process.
     */
    private static int tryTimes = 0;

    /**
     * Errors while building the GUI are logged, not thrown, so the frame is still returned,
     * possibly without all its parts.
     */
    protected MainLogin(final String loginImage, final String iconImageName, final Class<? extends MainFrame> mainFrameClass) {
        super("Login");
        this.bgImageName = loginImage;
        this.iconImageName = iconImageName;
        this.mainFrameClass = mainFrameClass;
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // Only the Login command starts a login; any other command, including Cancel, disposes the
        // frame and exits with status 0.
        String cmd = ae.getActionCommand();
        if (cmd.equals("Login")) {
            login();
        } else {
            dispose();
            System.exit(0);
        }
    }

    /**
     * Caps Lock is read from the toolkit on each call rather than tracked, so the popup follows
     * the current key state.
     */
    private void checkCaps() {
        if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
            showCapsPopup();
        } else {
            hideCapsPopup();
        }
    }

    private void showCapsPopup() {
        // The popup is built once, owned by this frame, and reused afterwards.
        if (capsPopup == null) {
            capsPopup = new JWindow(this);

            Icon warningIcon = UIManager.getIcon("OptionPane.warningIcon");
            // The standard warning icon is painted at half scale into a 16x16 translucent image,
            // so an icon up to 32x32 fits.
            BufferedImage img = getGraphicsConfiguration().createCompatibleImage(16, 16, Transparency.TRANSLUCENT);
            Graphics2D g = (Graphics2D) img.getGraphics();
            g.scale(0.5, 0.5);
            warningIcon.paintIcon(capsPopup, g, 0, 0);
            g.dispose();

            JLabel warningLabel = new JLabel("Caps Lock Detected", new ImageIcon(img), SwingConstants.LEADING);
            warningLabel.setOpaque(true);
            warningLabel.setBackground(new Color(250, 245, 215));
            warningLabel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(new Color(0, 0, 0, 80)), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
            capsPopup.getContentPane().add(warningLabel, BorderLayout.CENTER);

            capsPopup.pack();
        }
        // Shown only while the password field has focus; Caps Lock alone raises nothing elsewhere.
        if (passwordField.isFocusOwner()) {
            setCapsPopupPosition();
            capsPopup.setVisible(true);
        }
    }

    private void setCapsPopupPosition() {
        if (capsPopup != null) {
            Point p = passwordField.getLocationOnScreen();
            // Puts the popup 6 px inside the field's right edge and centres it vertically, e.g. a
            // 35 px field and a 21 px popup give a 7 px drop.
            p.x += passwordField.getWidth()  -  6;
            p.y += (passwordField.getHeight() - capsPopup.getPreferredSize().height) / 2;
            capsPopup.setLocation(p);
        }
    }

    private void hideCapsPopup() {
        if (capsPopup != null) {
            capsPopup.setVisible(false);
        }
    }

    private void login() {
        // Both fields must be filled before any network work starts; the username is checked
        // untrimmed here but trimmed when sent.
        if (usernameField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter your user name.");
            return;
        }

        if (passwordField.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter your password.");
            return;
        }

        // Login and main-frame loading run as a task handed to TaskExec rather than inside this
        // listener.
        TaskExec.execute(new LoginAndLoadTask());
    }

    private void guiInit() {
        // A two-column grid filled top to bottom: gridy stays relative, so each add lands below
        // the lowest component already in its column.
        final Container contentPane = new ImagePanel(bgImageName);
        setContentPane(contentPane);
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        // The 440x190 filler, added first with weighty 1, takes all spare space above the
        // controls, leaving room for the background image.
        JComponent filler = new JComponent() {};
        GUI.setAllSizes(filler, new Dimension(440, 190));
        contentPane.add(filler, gbc);
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weighty = 0;
        gbc.insets = new Insets(2, 2, 3, 2);
        Font smallFont = new Font(Font.DIALOG, Font.PLAIN, 10);
        versionLabel.setForeground(Color.BLUE);
        versionLabel.setFont(smallFont);
        // The login hint feeds both the version tooltip and the username document, which is told
        // whether it equals "internal".
        String loginHint = System.getProperty("client.login-hint");
        versionLabel.setToolTipText(ClientVersionLookup.get().getFullVersionString() + " (" + loginHint + ")");
        contentPane.add(versionLabel, gbc);
        Dimension fieldSize = new Dimension(200, 35);
        // Enter in the username field moves to the password field, Enter in the password field
        // clicks Login, Escape in either clicks Cancel, and other keys in the password field
        // recheck Caps Lock.
        KeyListener fieldKeyListener = new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent ke) {
                Object src = ke.getSource();
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (src == usernameField) {
                        ke.consume();
                        passwordField.requestFocusInWindow();
                    } else if (src == passwordField) {
                        ke.consume();
                        loginButton.doClick();
                    }
                } else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton.doClick();
                } else { // any key
                    if (src == passwordField) {
                        checkCaps();
                    }
                }
            }
        };
        FocusListener fieldFocusListener = new FocusListener() {
            @Override
            public void focusGained(final FocusEvent fe) {
                ((Component) fe.getSource()).repaint();
            }

            @Override
            public void focusLost(final FocusEvent fe) {
                ((Component) fe.getSource()).repaint();
            }
        };
        Font fieldFont = usernameField.getFont().deriveFont(12f);
        usernameField.setDocument(new LoginNameDocument(30, "internal".equals(loginHint)));
        usernameField.setFont(fieldFont);
        GUI.setAllSizes(usernameField, fieldSize);
        usernameField.addKeyListener(fieldKeyListener);
        usernameField.setOpaque(false);
        usernameField.addFocusListener(fieldFocusListener);
        contentPane.add(usernameField, gbc);
        GUI.setAllSizes(passwordField, fieldSize);
        passwordField.addKeyListener(fieldKeyListener);
        passwordField.setFont(fieldFont);
        passwordField.setOpaque(false);
        passwordField.addFocusListener(fieldFocusListener);
        contentPane.add(passwordField, gbc);
        usernameField.setHorizontalAlignment(SwingConstants.CENTER);
        passwordField.setHorizontalAlignment(SwingConstants.CENTER);
        // Checking on focus gain and hiding on focus loss keeps the popup tied to the password
        // field.
        passwordField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                checkCaps();
            }
            @Override
            public void focusLost(final FocusEvent e) {
                hideCapsPopup();
            }
        });
        // Moving the frame moves the popup with it; setCapsPopupPosition does nothing until the
        // popup exists.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(final ComponentEvent e) {
                setCapsPopupPosition();
            }
        });
        // Login and Cancel share one row: Login at column 0 hugs the right edge of its cell and
        // Cancel at column 1 the left edge, so they meet in the middle.
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_END;
        Dimension buttonSize = new Dimension(78, 26);
        loginButton.addActionListener(this);
        loginButton.setPreferredSize(buttonSize);
        loginButton.setToolTipText("Please enter login information.");
        contentPane.add(loginButton, gbc);
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.LINE_START;
        cancelButton.addActionListener(this);
        cancelButton.setPreferredSize(buttonSize);
        contentPane.add(cancelButton, gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        JButton termsConditionsLink = new HyperLinkButton("System Use Policy");
        termsConditionsLink.setForeground(Color.DARK_GRAY);
        termsConditionsLink.addActionListener(e -> DesktopProxy.browse(SYSTEM_USE_POLICY_URL));
        contentPane.add(termsConditionsLink, gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        JButton emailHelpLink = new HyperLinkButton("Email Help");
        emailHelpLink.setForeground(Color.DARK_GRAY);
        emailHelpLink.addActionListener(e -> ClientUtil.openHelpEmail());
        contentPane.add(emailHelpLink, gbc);
        // Packs to the preferred sizes set above, then fixes that size.
        pack();
        setResizable(false);
    }

    public static void displayLogin(final Client client, final String loginImage,
            final Class<? extends MainFrame> mainFrameClass) {
        GUI.trace("Running on Java " + System.getProperty("java.version"));

        // Turns off the TLS Server Name Indication extension for JSSE connections in this process,
        // before the server status check below.
        System.setProperty("jsse.enableSNIExtension", "false");

        // The client is recorded before the zone check reads the client mode; any client other
        // than DESIGNER gets the translator logo.
        DesignerWsConfig.setClient(client);

        final String iconImageName = (client == Client.DESIGNER ? "designerLogo.png" : "translatorLogo.png");

        // This check runs on the caller's thread before the login window is built.
        new ClientZoneAutoDetect()
                .checkServerStatusAndSetUserZone(DesignerWsConfig.getClientMode());

        // The look and feel is set and the frame built on the event dispatch thread; closing the
        // login window exits the application.
        SwingUtilities.invokeLater(() -> {
            setLookAndFeel();
            JFrame loginFrame = new MainLogin(loginImage, iconImageName, mainFrameClass);
            loginFrame.setIconImage(ImageIconStore.getImageIcon(iconImageName).getImage());
            loginFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            CenterFrame.setCenter(loginFrame);
        });
    }

    public static void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    @Override
    public void dispose() {
        if (capsPopup != null) {
            capsPopup.dispose();
        }
        super.dispose();
    }

    /**
     * One login attempt, in a fixed order: authenticate, start reauthentication, create the main
     * frame on the event thread, initialize it, then swap windows on the event thread.
     */
    private class LoginAndLoadTask implements Runnable {

        @Override
        public void run() {
            try {
                PleaseWait.setTitleIconImageName(iconImageName);
                PleaseWait.start(MainLogin.this, false, e -> {
                    System.exit(1);
                });
                PleaseWait.addStatusMessage("Logging in");
                String user = usernameField.getText().trim();
                String password = passwordField.getEncodedPassword();
                LoginClient.forLogin().login(user, password);
                // The 12-hour reauthentication timer starts here only after login has returned
                // without an exception.
                ReAuthListener.start();
                PleaseWait.addStatusMessage("Login successful");
                PleaseWait.addStatusMessage("Starting initialization process");
                // create main frame instance
                createMainFrameInstance();
                // init() runs on this task's thread, not the event thread; the frame it returns is
                // the one shown.
                MainFrame mainFrame = MainFrame.getINSTANCE().init();
                mainFrame.setIconImage(ImageIconStore.getImageIcon(iconImageName).getImage());
                // Disposing the login window and sizing the main frame to 1280x820 both happen on
                // the event thread.
                SwingUtilities.invokeLater(() -> {
                    MainLogin.this.dispose();
                    mainFrame.setSize(new Dimension(1280, 820));
                    CenterFrame.setCenter(mainFrame);
                });
            } catch (Exception ex) {
                GUI.log(ex);
                PleaseWait.stop();
                // tryTimes goes 1, 2, 3: the first two failures show a retry message, adding a
                // Caps Lock hint if it is on; the third shows the lockout notice and exits with
                // -1.
                tryTimes++;
                if (tryTimes < 3) {
                    boolean capsLockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
                    GUI.notifyUser("Cannot log into Survey Suite Designer." + (capsLockOn ? " Your caps lock is on." : "")
                            + "\n" + GuiExceptions.getExceptionMessage(ex), MainLogin.this);
                } else {
                    GUI.notifyUser("Login failed 3 times.\nYour account will be locked for ten minutes.\n"
                            + "Please try again after 15 minutes.\n" + GuiExceptions.getExceptionMessage(ex), MainLogin.this);
                    System.exit(-1);
                }
                // After a retryable failure the password is cleared and focus returned to it; the
                // username is kept.
                passwordField.setText("");
                passwordField.requestFocusInWindow();
            } finally {
                PleaseWait.stop();
            }
        }

        /**
         * Carries an exception out of the event-thread lambda, which cannot throw checked
         * exceptions.
         */
        private Exception makerException = null;
        private void createMainFrameInstance() throws Exception {
            try {
                // An exception from createInstance inside the lambda takes precedence over one
                // thrown by runOnEdt itself; either is rethrown, so run() treats it as a failed
                // login.
                GUI.runOnEdt(() -> {
                    try {
                        MainFrame.createInstance(mainFrameClass);
                    } catch (Exception ex1) {
                        makerException = ex1;
                    }
                });
            } catch (Exception ex) {
                if (makerException == null) {
                    makerException = ex;
                }
            }
            if (makerException != null) {
                throw makerException;
            }
        }

    }

}
