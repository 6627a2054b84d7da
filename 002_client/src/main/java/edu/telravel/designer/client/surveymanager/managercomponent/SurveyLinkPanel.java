/*
 * Builds the "Survey Links" page of the survey manager, where the user opens, copies or emails
 * login links for three login types, sees the instrument password and the interviewer ID count,
 * and edits the "require existing case" login setting. The constructor lays out two bordered
 * sections and sends every button to the shared listener, which later calls handleManagerAction
 * with a ManagerContext. handleManagerUpdate starts background tasks for the password, the
 * interviewer list and the instrument authenticate record, then waits on each to refresh the
 * labels and checkbox. The cached record instAuth is shared state. checkAndSaveSettings compares
 * the checkbox against it and saves any difference before links are built, before a different
 * record is loaded, when the panel is hidden and on the close event.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.ClientUpdateData;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.FixedDynaPanel;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.rightSide.MainPanel;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.dialogs.ChangeInfoModePWDialog;
import edu.telravel.designer.client.surveymanager.dialogs.InstrumentAuthenticateDialog;
import edu.telravel.designer.client.surveymanager.dialogs.InterviewerManagerDialog;
import edu.telravel.designer.client.surveymanager.tools.LinkBuilder;
import edu.telravel.designer.client.surveymanager.tools.LinkParam;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.ConstantFuture;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerobject.InstrumentAuthenticate;
import edu.telravel.designer.shared.designerobject.InterviewerData;
import edu.telravel.designer.shared.designerobject.SurveyLoginConfig;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class SurveyLinkPanel extends ManagerPanel {
  /**
   * Manager Options Detail Text
   */
  public static final String DETAIL_TEXT = "Access and run survey, copy/email survey links, "
      + "and manage survey and interviewer passwords.";

  /**
   * Shown in the password label or the interviewer label when the instrument's zone is
   * unreachable, because no remote call was made to fill them.
   */
  private final String zoneDataInaccessibleMessage = StringUtil.html(
      "<font color='red'>(Zone data inaccessible)</font>");
  /**
   * Sits beside the "Add Interviewer ID" button; handleManagerUpdate sets its text from the size
   * of the fetched interviewer list.
   */
  private final JLabel interviewerIdWarningLabel = new JLabel();
  /**
   * Keeps "Encryption:" only until the first update, which replaces it with "Instrument password:"
   * or a red status message.
   */
  private final JLabel instrumentPWLabel = new JLabel("Encryption:");
  /**
   * Read-only and borderless so the password reads like a label but can still be selected; the
   * preferred width gets 12 extra pixels, e.g. a computed 80 becomes 92.
   */
  private final JTextField passwordField = new JTextField("") {
    @Override
    public Dimension getPreferredSize() {
      Dimension prefSize = super.getPreferredSize();
      prefSize.width += 12;
      return prefSize;
    }
  };
  /**
   * Enabled by handleManagerUpdate only when zone data is reachable and the user holds at least
   * INSTRUMENT_SUPER on the instrument.
   */
  private final JButton changeModePWButton = new GradientButton("Change Password");
  /**
   * Opens InstrumentAuthenticateDialog and hands it the cached instAuth, which is null until an
   * update has loaded one.
   */
  private final JButton configSurveyAuthButton = new GradientButton("Interviewer Grid Settings");
  /**
   * Checked means the stored user ID action is "match"; when saved, checked maps to MATCH and
   * unchecked to WRITE.
   */
  private final JCheckBox requireExistingCaseCheck =
      new JCheckBox("Require existing case for login");
  @NonNull
  private final DesignerDataClient designerDataClient;
  @NonNull
  private final SuperDataClient superDataClient;
  @NonNull
  private final CaseDataClient caseDataClient;
  /**
   * Authenticate record for the instrument and side (internal or external) last loaded. It is null
   * before the first update and again after the panel is hidden. Its instrument id and internal
   * flag decide whether the next update fetches a new one.
   */
  private InstrumentAuthenticate instAuth = null;

  /**
   * Constructor
   *
   * @param listener         not null.
   * @param designerDataClient used for retrieving designer data
   * @param superDataClient    used for retrieving instrument authenticate
   * @param caseDataClient     used for interacting with interviewer data
   */
  public SurveyLinkPanel(final ActionListener listener, final DesignerDataClient designerDataClient,
      final SuperDataClient superDataClient, final CaseDataClient caseDataClient) {
    // The superclass receives the title, the shared listener and the outer GridBagLayout.
    super("Survey Links", listener, new GridBagLayout());
    this.designerDataClient = designerDataClient;
    this.superDataClient = superDataClient;
    this.caseDataClient = caseDataClient;
    // gridx 0 with the default relative gridy stacks each added section below the previous one;
    // the 35-pixel top inset separates the sections.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.insets = new Insets(35, 0, 0, 0);
    final Insets defaultInsets = new Insets(5, 5, 5, 5);
    final int panelWidth = 412;
    final Dimension buttonSize = new Dimension(189, 24);
    final Font buttonFont = new Font("Arial", Font.BOLD, 14);
    final Font smallButtonFont = new Font("Arial", Font.BOLD, 12);

    // linksPanel
    //   intvLinkPanel
    //   caseUserPanel
    //   anonPanel
    JPanel linksPanel = new FixedDynaPanel(new GridBagLayout(), panelWidth, 0);
    linksPanel.setBorder(BorderFactory.createTitledBorder("Generate Links"));
    GridBagConstraints linkPanelGbc = new GridBagConstraints();
    // One FlowLayout instance serves all three link rows and the interviewer row: centered, 10
    // pixels between buttons, no vertical gap.
    LayoutManager linkPanelLayout = new FlowLayout(FlowLayout.CENTER, 10, 0);

    // intvLinkPanel
    linkPanelGbc.insets = defaultInsets;
    linkPanelGbc.gridx = 0;
    JPanel intvLinkPanel = new JPanel(linkPanelLayout);
    // button: "Open Interviewer Login"
    JButton interviewerButton =
        new LinkageButton("Open Interviewer Login", LinkBuilder.SurveyLoginType.INTERVIEWER, ButtonType.LINK);
    interviewerButton.setFont(buttonFont);
    interviewerButton.setPreferredSize(buttonSize);
    interviewerButton.addActionListener(listener);
    intvLinkPanel.add(interviewerButton);
    // button: "Copy w/ Description"
    JButton intvCopyDescButton = new LinkageButton("Copy w/ Description", LinkBuilder.SurveyLoginType.INTERVIEWER,
        ButtonType.COPY_W_DESC);
    intvCopyDescButton.addActionListener(listener);
    intvLinkPanel.add(intvCopyDescButton);
    // button: "Email"
    JButton intvEmailButton = new LinkageButton("Email", LinkBuilder.SurveyLoginType.INTERVIEWER, ButtonType.EMAIL);
    intvEmailButton.addActionListener(listener);
    intvLinkPanel.add(intvEmailButton);
    linksPanel.add(intvLinkPanel, linkPanelGbc);

    // intvPanel
    JPanel intvPanel = new JPanel(linkPanelLayout);
    // button: "Add Interviewer ID"
    JButton mgrInterviewerButton = new GradientButton("Add Interviewer ID");
    mgrInterviewerButton.setFont(smallButtonFont);
    mgrInterviewerButton.addActionListener(listener);
    // This button is not kept as a field, so handleManagerAction recognizes it by this command
    // string, compared without regard to case.
    mgrInterviewerButton.setActionCommand("Manage Interviewers");
    intvPanel.add(mgrInterviewerButton);
    intvPanel.add(interviewerIdWarningLabel);
    linkPanelGbc.insets = new Insets(2, 5, 13, 5);
    linksPanel.add(intvPanel, linkPanelGbc);

    // caseUserPanel
    linkPanelGbc.insets = defaultInsets;
    JPanel caseUserPanel = new JPanel(linkPanelLayout);
    // button: "Open Case/User Login"
    JButton caseUserButton =
        new LinkageButton("Open Case/User Login", LinkBuilder.SurveyLoginType.CASE_USER, ButtonType.LINK);
    caseUserButton.setFont(buttonFont);
    caseUserButton.setPreferredSize(buttonSize);
    caseUserButton.addActionListener(listener);
    caseUserPanel.add(caseUserButton);
    // button: "Copy w/ Description"
    JButton caseUserCopyDescButton = new LinkageButton("Copy w/ Description", LinkBuilder.SurveyLoginType.CASE_USER,
        ButtonType.COPY_W_DESC);
    caseUserCopyDescButton.addActionListener(listener);
    caseUserPanel.add(caseUserCopyDescButton);
    // button: "Email"
    JButton caseUserEmailButton = new LinkageButton("Email", LinkBuilder.SurveyLoginType.CASE_USER, ButtonType.EMAIL);
    caseUserEmailButton.addActionListener(listener);
    caseUserPanel.add(caseUserEmailButton);
    linksPanel.add(caseUserPanel, linkPanelGbc);

    // anonPanel
    JPanel anonPanel = new JPanel(linkPanelLayout);
    // button: "Open Anonymous Login"
    JButton anonymousButton =
        new LinkageButton("Open Anonymous Login", LinkBuilder.SurveyLoginType.ANONYMOUS, ButtonType.LINK);
    anonymousButton.setFont(buttonFont);
    anonymousButton.setPreferredSize(buttonSize);
    anonymousButton.addActionListener(listener);
    anonPanel.add(anonymousButton);
    // button: "Copy w/ Description"
    JButton anonCopyDescButton = new LinkageButton("Copy w/ Description", LinkBuilder.SurveyLoginType.ANONYMOUS,
        ButtonType.COPY_W_DESC);
    anonCopyDescButton.addActionListener(listener);
    anonPanel.add(anonCopyDescButton);
    // button: "Email"
    JButton anonEmailButton = new LinkageButton("Email", LinkBuilder.SurveyLoginType.ANONYMOUS, ButtonType.EMAIL);
    anonEmailButton.addActionListener(listener);
    anonPanel.add(anonEmailButton);
    // The last row also gets a 13-pixel bottom gap before the section border.
    linkPanelGbc.insets = new Insets(5, 5, 13, 5);
    linksPanel.add(anonPanel, linkPanelGbc);

    // add linksPanel to surveyLinkPanel
    linkPanelGbc.insets = defaultInsets;
    add(linksPanel, gbc);

    // surveySettingsPanel
    //   password label/field/button
    //   interviewer grid settings button
    //   require existing case
    JPanel surveySettingsPanel = new FixedDynaPanel(new GridBagLayout(), panelWidth, 0);
    surveySettingsPanel.setBorder(BorderFactory.createTitledBorder("Survey Settings"));
    GridBagConstraints surveyPanelGbc = new GridBagConstraints();

    // show the password
    surveyPanelGbc.insets = defaultInsets;
    // Row 0 with relative gridx places the label, the field and the button left to right on one
    // line.
    surveyPanelGbc.gridy = 0;
    // label: "Encryption:" / "Instrument password:"
    surveySettingsPanel.add(instrumentPWLabel, surveyPanelGbc);

    // text field for instrument password; selecting all of it copies it to the clipboard
    passwordField.setBorder(null);
    passwordField.setOpaque(false);
    passwordField.setEditable(false);
    // Copies to the clipboard only when the selection covers the whole text. For "abc123", dot 6
    // and mark 0 differ by 6, the text length, so it copies; selecting "bc" does not. With empty
    // text dot equals mark, so nothing is copied.
    passwordField.addCaretListener(ce -> {
      int index1 = ce.getDot();
      int index2 = ce.getMark();
      if (index1 != index2) {
        if (Math.abs(index1 - index2) == passwordField.getText().length()) {
          passwordField.copy();
        }
      }
    });
    surveySettingsPanel.add(passwordField, surveyPanelGbc);

    changeModePWButton.setFont(smallButtonFont);
    changeModePWButton.addActionListener(listener);
    // handleManagerAction matches this button by identity, not by this command.
    changeModePWButton.setActionCommand("Change Instrument Mode Password");
    surveySettingsPanel.add(changeModePWButton, surveyPanelGbc);

    // gridwidth 3 lets the following rows span the three columns of the password row; gridy is
    // raised here and again below, so the grid button lands on row 2.
    surveyPanelGbc.gridy++;
    surveyPanelGbc.gridwidth = 3;
    surveyPanelGbc.insets = new Insets(5, 10, 5, 5);
    surveyPanelGbc.anchor = GridBagConstraints.CENTER;

    // configSurveyAuthButton: "Interviewer Grid Settings"
    surveyPanelGbc.gridy++;
    configSurveyAuthButton.setFont(buttonFont);
    configSurveyAuthButton.addActionListener(listener);
    surveySettingsPanel.add(configSurveyAuthButton, surveyPanelGbc);

    // requireExistingCaseCheck
    surveyPanelGbc.gridy++;
    // Starts checked until handleManagerUpdate loads the stored setting.
    requireExistingCaseCheck.setSelected(true);
    surveySettingsPanel.add(requireExistingCaseCheck, surveyPanelGbc);

    add(surveySettingsPanel, gbc);

    // weighty 1 gives all spare vertical space to the filler, keeping both sections at the top.
    JPanel filler = new JPanel();
    gbc.weighty = 1;
    gbc.gridheight = 2;
    add(filler, gbc);

    // The save must run before instAuth is cleared, since checkAndSaveSettings returns at once on
    // null; clearing forces the next update to fetch the record again.
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentHidden(final ComponentEvent e) {
        checkAndSaveSettings();
        instAuth = null;
      }
    });
  }

  /**
   * Button that records which login type its link uses and what to do with the generated link.
   */
  private static class LinkageButton extends GradientButton {
    /**
     * Type of survey login to use when creating links
     */
    public final LinkBuilder.SurveyLoginType loginType;
    /**
     * How to utilize the link; run the link, copy to clipboard, or copy to email body
     */
    public final ButtonType buttonType;

    /**
     * Constructor
     *
     * @param text     that appears above the button when hovered over. If type == LINK then also
     *                 the text that appears in the button.
     * @param loginType type of survey login to use when creating links
     * @param buttonType how to utilize the link; run the link, copy to clipboard, or copy to
     *                 email body
     */
    private LinkageButton(final String text, final LinkBuilder.SurveyLoginType loginType,
        final ButtonType buttonType) {
      // LINK buttons show their text; copy and email buttons show a 24x24 icon and use the text as
      // their tooltip.
      if (buttonType == ButtonType.LINK) {
        setText(text);
      } else {
        setIcon(ImageIconStore.getImageIcon(buttonType.iconName));
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        setToolTipText(text);
        setMinimumSize(iconButtonSize);
        setPreferredSize(iconButtonSize);
      }
      this.loginType = loginType;
      this.buttonType = buttonType;
      // The same command for all of them routes every link button to the listener's "Survey Links"
      // handling.
      setActionCommand("Survey Links");
    }
  }

  /**
   * Indicates how the link should be utilized.
   */
  private enum ButtonType {
    /**
     * LINK's icon name is empty because LINK buttons show text and never load an icon.
     */
    LINK(""), COPY_W_DESC("copy.gif"), EMAIL("mail.gif");
    /**
     * Name of image file to use on the Button.
     */
    @SuppressWarnings("PMD.SingularField")
    public final String iconName;

    /**
     * Constructor.
     *
     * @param iconName to use on the Button.
     */
    ButtonType(final String iconName) {
      this.iconName = iconName;
    }
  }

  /**
   * Size to use for iconButtons
   */
  private static final Dimension iconButtonSize = new Dimension(24, 24);

  @Override
  public void handleManagerAction(final ManagerContext context) {
    final String command = context.getAction().getActionCommand();
    Object src = context.getAction().getSource();
    // Dispatch order: link buttons first, then the two field buttons by identity, then the command
    // string, then the close event whose source is a SystemEvent constant.
    if (src instanceof LinkageButton) {
      LinkageButton linkButton = (LinkageButton) src;
      try {
        // Pending checkbox changes are saved, and internal survey tables are created if needed,
        // before any link is generated; the save itself runs as a separate task.
        checkAndSaveSettings();
        Manager.createInternalSurveyTablesIfNeeded(context, caseDataClient);

        // The link uses the button's login type and includes the password; generateLinks returns
        // the URL as a string.
        String surveyUrl =
            new LinkBuilder(context, "Survey Links", designerDataClient,
                superDataClient, caseDataClient).set(LinkParam.LOGIN_TYPE, linkButton.loginType)
                .set(LinkParam.INCLUDE_PASSWORD, true).generateLinks();
        if (linkButton.buttonType == ButtonType.LINK) {
          DesktopProxy.browse(surveyUrl);

        } else {
          // With mode M and the internal flag set, the text is "M Internal:" followed by a blank
          // line and the URL.
          String descAndUrl = context.getInstrumentMode()
              + (context.isInternalFlag() ? " Internal" : " External") + ":\n\n" + surveyUrl;
          if (linkButton.buttonType == ButtonType.COPY_W_DESC) {
            GUI.setClipboard(descAndUrl);
            JOptionPane.showMessageDialog(MainDesignerFrame.getInstance(),
                "Link copied to system clipboard.");
          } else if (linkButton.buttonType == ButtonType.EMAIL) {
            // The three-argument URI constructor quotes spaces and newlines in the body but leaves
            // "&", a legal character, which fixBodyAmpersands then escapes.
            URI mailTo = new URI("mailto", "?body=" + descAndUrl, null);
            DesktopProxy.mail(fixBodyAmpersands(mailTo));
          }
        }
      } catch (Exception ex) {
        // Any failure here, including URI syntax errors and ClientException, is shown through
        // errorWhile, and no link is opened, copied or mailed.
        GUI.errorWhile("processing link.", ex);
      }
    } else if (src == configSurveyAuthButton) {
      InstrumentAuthenticateDialog.showDialog(MainFrame.getINSTANCE(), context.getInstrumentId(),
          context.isInternalFlag(), instAuth, superDataClient);
    } else if (src == changeModePWButton) {
      ChangeInfoModePWDialog changeInfoModePWDialog =
          new ChangeInfoModePWDialog(MainDesignerFrame.getInstance(), caseDataClient, this,
              context.isInternalFlag(), context.getInstrumentId(), context.getInstrumentMode());
      CenterFrame.setCenter(changeInfoModePWDialog);
    } else if (command.equalsIgnoreCase("Manage Interviewers")) {
      try {
        // If table creation fails the error is shown and the dialog is not opened.
        Manager.createInternalSurveyTablesIfNeeded(context, caseDataClient);
      } catch (Exception ex) {
        GUI.errorWhile("processing link.", ex);
        return;
      }

      InterviewerManagerDialog interviewerManagerDialog =
          new InterviewerManagerDialog(MainDesignerFrame.getInstance(), this, caseDataClient,
              context.getInstrumentId(), context.getInstrumentMode(), context.isInternalFlag(),
              context.isRepositoryFlag());
      // Data is filled before the dialog is centered and shown.
      interviewerManagerDialog.fillData();
      CenterFrame.setCenter(interviewerManagerDialog);
    } else if (src == MainPanel.SystemEvent.CLOSE) {
      // Saves a pending checkbox change when the application closes, since componentHidden may not
      // fire then.
      checkAndSaveSettings();
    }
  }

  /**
   * Throws ClientException so that handleManagerAction's catch reports the failure like any other
   * link error.
   */
  private static URI fixBodyAmpersands(final URI mailToUri) throws ClientException {
    try {
      // A raw "&" in the body would end the body parameter of the mailto link, so "&" is
      // replaced with "%26" in the quoted string form, which is parsed again as it stands.
      return new URI(mailToUri.toString().replace("&", "%26"));
    } catch (Exception ex) {
      throw new ClientException("Failed to construct message for email: " + ex.getMessage(), ex);
    }
  }

  @Override
  public void handleManagerUpdate(final ManagerContext context) {
    // Panel colors follow the internal or external flag.
    ColorUtil.setColor(this, ColorUtil.getColor(context.isInternalFlag()));

    PrivilegeLevel userPrivLevel =
        InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId());
    DesignerZone zone = ClientConstantValues.getInstrumentZone(context.getInstrumentId());
    boolean zoneAccessible = zone.isReachable();
    // Internal data counts as accessible even when the zone is unreachable, so the checkbox and
    // password button stay usable.
    boolean zoneDataAccessible = context.isInternalFlag() || zoneAccessible;

    // When the zone is unreachable, a ConstantFuture holding null stands in for each task, so the
    // later get returns null without any remote call.
    Future<String> instrumentPwdFuture =
        zoneAccessible ? TaskExec.submit(
            () -> Manager.getInstrumentModePwd(context.isInternalFlag(), context.getInstrumentId(),
                context.getInstrumentMode(), caseDataClient))
            : new ConstantFuture<>(null);
    Future<List<InterviewerData>> interviewerDataFuture =
        zoneAccessible ? TaskExec.submit(
            () -> caseDataClient.getInterviewerDataList(zone, context.getInstrumentId(),
                context.getInstrumentMode(), context.isInternalFlag(), context.isRepositoryFlag()))
            : new ConstantFuture<>(null);
    // A new record is fetched only when data is accessible and the cache is empty or is for
    // another instrument or side. A cache for instrument 7 internal and a context for 7 external
    // triggers a fetch.
    boolean updateInstAuthRecord =
        zoneDataAccessible && (instAuth == null || instAuth.getInstrumentId() != context.getInstrumentId()
            || instAuth.isInternal() != context.isInternalFlag());
    if (updateInstAuthRecord) {
      // Saves a pending change against the old record before it is replaced.
      checkAndSaveSettings();
    }
    // Internal records come from superDataClient, external ones from caseDataClient by zone. For
    // an internal instrument in an unreachable zone this yields null, which leads to the
    // IllegalStateException below and a disabled checkbox.
    Future<InstrumentAuthenticate> instAuthFuture =
        updateInstAuthRecord && zoneAccessible
            ? TaskExec.submit(() -> context.isInternalFlag()
            ? superDataClient.getInstrumentAuthenticate(context.getInstrumentId())
            : caseDataClient.getExternalInstrumentAuthenticate(zone, context.getInstrumentId()))
            : new ConstantFuture<>(null);

    // update the password-related fields
    try {
      changeModePWButton.setEnabled(zoneDataAccessible && userPrivLevel.isAtLeast(PrivilegeLevel.INSTRUMENT_SUPER));
      // get blocks until the background task finishes; a task failure lands in the catch below.
      final String password = instrumentPwdFuture.get();
      // A null or empty password both count as not set; the message depends on whether the zone
      // was reachable.
      if (password != null && !password.isEmpty()) {
        instrumentPWLabel.setText(StringUtil.html("Instrument password:"));
        passwordField.setText(password);
      } else {
        if (zoneAccessible) {
          instrumentPWLabel.setText(StringUtil.html("<font color='red'>Instrument password not set.</font>"));
        } else {
          instrumentPWLabel.setText(zoneDataInaccessibleMessage);
        }
        passwordField.setText("");
      }
    } catch (Exception ex) {
      GUI.log(ex);
      instrumentPWLabel.setText(StringUtil.html("<font color='red'>(Error retrieving password)</font>"));
      passwordField.setText("");
    }

    // update interviewer id warnings.
    try {
      final List<InterviewerData> interviewerList = interviewerDataFuture.get();
      // A null list comes from the ConstantFuture used when the zone is unreachable.
      if (null == interviewerList || interviewerList.isEmpty()) {
        if (zoneAccessible) {
          interviewerIdWarningLabel.setText(StringUtil.html("<font color='red'>Alert: No Interviewer ID.</font>"));
        } else {
          interviewerIdWarningLabel.setText(zoneDataInaccessibleMessage);
        }
      } else {
        // One entry gives "1 interviewer ID found."; three give "3 interviewer ID's found."
        interviewerIdWarningLabel
            .setText(StringUtil.html(interviewerList.size() + " interviewer ID" + (interviewerList.size() > 1 ? "'s" : "") + " found."));
      }
    } catch (Exception ex) {
      GUI.log(ex);
      interviewerIdWarningLabel.setText(StringUtil.html("<font color='red'>(Error checking ID's)</font>"));
    }

    try {
      if (updateInstAuthRecord) {
        // The fetched record replaces the cache even when null; the null case is thrown so the
        // catch disables the checkbox.
        instAuth = instAuthFuture.get();
        if (instAuth == null) {
          throw new IllegalStateException("Instrument Authenticate record null");
        }
        // Checked only when the stored action equals "match", ignoring case.
        requireExistingCaseCheck.setSelected("match".equalsIgnoreCase(instAuth.getUserIdAction()));
        // Only internal records edited by users with FULL privilege are editable; external ones
        // get a read-only tooltip.
        boolean userMayMakeChanges = context.isInternalFlag() && userPrivLevel.isAtLeast(PrivilegeLevel.FULL);
        requireExistingCaseCheck.setEnabled(userMayMakeChanges);
        requireExistingCaseCheck.setToolTipText(context.isInternalFlag() ? null
            : "External settings are read-only, and will be updated with \n"
                + "the internal settings upon Export.");
      } else if (!zoneDataAccessible) {
        // Without a fetch and without accessible data, the checkbox is disabled; otherwise its
        // previous state is kept.
        requireExistingCaseCheck.setEnabled(false);
      }
    } catch (Exception ex) {
      GUI.log(ex);
      requireExistingCaseCheck.setEnabled(false);
    }

    // Label texts changed above, so the layout is recomputed before repainting.
    revalidate();
    repaint();
  }

  /**
   * Check the user interface settings and save changes to the instrument authenticate record
   * if they have been modified.
   *
   */
  private void checkAndSaveSettings() {
    if (instAuth == null) {
      return;
    }

    // These are the same conditions under which handleManagerUpdate enables the checkbox, plus the
    // checkbox's current enabled state.
    boolean userMayMakeChanges =
        instAuth.isInternal() && requireExistingCaseCheck.isEnabled() && InstrumentStore
            .getUserInstrumentPrivLevel(instAuth.getInstrumentId())
            .isAtLeast(PrivilegeLevel.FULL);

    if (userMayMakeChanges) {
      final int instrumentId = instAuth.getInstrumentId();
      final SurveyLoginConfig.UserIdAction userIdActionInUI = requireExistingCaseCheck.isSelected()
          ? SurveyLoginConfig.UserIdAction.MATCH : SurveyLoginConfig.UserIdAction.WRITE;
      // Only the exact string "write" counts as WRITE; any other stored value, including null, is
      // treated as MATCH.
      final SurveyLoginConfig.UserIdAction userIdActionInDB = "write".equals(instAuth.getUserIdAction())
          ? SurveyLoginConfig.UserIdAction.WRITE : SurveyLoginConfig.UserIdAction.MATCH;
      // Saves only on a difference: clearing the checkbox while the stored value is "match" gives
      // WRITE against MATCH, so a save is issued.
      if (userIdActionInUI != userIdActionInDB) {
        final SurveyLoginConfig loginConfig = new SurveyLoginConfig();
        loginConfig.setCaseLoginType(userIdActionInUI);
        // The task captures instrumentId and loginConfig, so later changes to instAuth do not
        // affect it. instAuth takes the saved value, so a later call compares against it.
        instAuth.setUserIdAction(userIdActionInUI.getValue());
        GuiTask.issueTask(MainFrame.getINSTANCE(), true, () -> {
          GUI.trace("Saving login config");
          // The update is keyed by the instrument id captured before the task was issued.
          ClientUpdateData.updateTableDataObject(instrumentId, loginConfig);
        });
      }
    }
  }
}
