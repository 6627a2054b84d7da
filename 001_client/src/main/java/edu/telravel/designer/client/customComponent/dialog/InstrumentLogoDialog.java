/*
 * Lets the user pick a survey logo from a combo box with a live preview. The constructor builds
 * the choices in three parts: a blank entry, then file names from a logo server's list file, then
 * the instrument's image media names from the database. It then lays out the combo, preview and
 * OK/Cancel buttons. Choosing an entry loads its icon from the database or the logo server,
 * depending on the id prefix. After the dialog closes, callers read getSelectedLogo and
 * wasCancelled.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.controller.datastore.image.DbImageSource;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.controller.datastore.image.ImageSource;
import edu.telravel.designer.client.controller.datastore.image.LogoInfo;
import edu.telravel.designer.client.controller.datastore.image.UrlImageSource;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import lombok.Getter;

public class InstrumentLogoDialog extends DesignerDialog {

    /** The logo host's folder, from the system property client.logo-path (read once, at class load). */
    private static final String LOGO_PATH =
            System.getProperty("client.logo-path", "https://logos.example/content/images/logos/");
    /**
     * Resolved against LOGO_PATH and read as text, one logo file name per line.
     */
    private static final String LOGO_LIST_FILE = "logos.txt";

    /**
     * File names are appended directly to LOGO_PATH, so the property value must end with the
     * folder separator.
     */
    private static final ImageIconStore.ImageLocation LOGO_SERVER_LOCATION =
            imageFilename -> new URL(LOGO_PATH+imageFilename);
    private static final ImageSource LOGO_SERVER_IMAGE_SOURCE =
            new UrlImageSource(LOGO_SERVER_LOCATION);

    /**
     * Created per dialog from the MediaClient that is passed in; it serves previews for "DB::"
     * ids.
     */
    private final DbImageSource dbImageSource;

    /**
     * Stays null unless OK is pressed; OK stores the combo's current item here.
     */
    @Getter
    private LogoInfo selectedLogo = null;

    public InstrumentLogoDialog(final JFrame parent, final int instrumentId,
                                final LogoInfo currentValue, final MediaClient mediaClient)
            throws ClientException {
        super(parent, "Selecting a Logo");
        this.dbImageSource = new DbImageSource(mediaClient);

        List<LogoInfo> logoInfoList = new ArrayList<>();
        try {
            // The blank entry always comes first, ahead of the sorted server names and then the
            // database entries.
            logoInfoList.add(new LogoInfo("", ""));
            getLogoServerFilenames().stream()
                    .map(filename -> new LogoInfo(filename, filename))
                    .forEachOrdered(logoInfoList::add);
            logoInfoList.addAll(getDbImageNames(mediaClient, instrumentId));
        } catch (Exception ex) {
            throw new ClientException("Failed to get list of available logos.", ex);
        }
        if (logoInfoList.isEmpty()) {
            throw new ClientException("Failed to get list of available logos.");
        }

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(5, 5, 5, 5);
        // The question icon spans two rows in column 0, beside the prompt label and the combo.
        gbc.gridheight = 2;
        contentPane.add(new JLabel(UIManager.getIcon("OptionPane.questionIcon")), gbc);

        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(new JLabel("Please select the survey logo:"), gbc);

        // With gridx 1 and relative gridy, the prompt, combo and preview label stack in column 1.
        TypedComboBox<LogoInfo> logoCombo = new TypedComboBox<>(logoInfoList);
        JLabel logoLabel = new JLabel((Icon) null);
        logoCombo.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                try {
                    LogoInfo selectedLogoInfo = Objects.requireNonNull(logoCombo.getSelectedItem());
                    ImageSource logoImageSource;
                    // Ids starting with "DB::" load from the database source; every other id,
                    // including the blank one, is fetched from the logo server.
                    if (selectedLogoInfo.getIdString().startsWith("DB::")) {
                        logoImageSource = dbImageSource;
                    } else {
                        logoImageSource = LOGO_SERVER_IMAGE_SOURCE;
                    }
                    logoLabel.setIcon(ImageIconStore.getImageIcon(selectedLogoInfo.getIdString(), logoImageSource));
                    // The dialog is repacked so it grows or shrinks to the new preview; load
                    // errors are reported to the user and leave the previous icon.
                    pack();
                } catch (Exception ex) {
                    GUI.notifyUser(ex);
                }
            }
        });
        // The listener is attached before this preselection, so a selection change made here loads
        // its preview through the same path.
        logoCombo.setSelectedItem(currentValue);
        contentPane.add(logoCombo, gbc);
        contentPane.add(logoLabel, gbc);

        JPanel okCancelPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JButton okButton = new GlassButton("OK");
        okButton.addActionListener(e -> {
            selectedLogo = logoCombo.getSelectedItem();
            dispose();
        });
        okCancelPanel.add(okButton);
        JButton cancelButton = new GlassButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        okCancelPanel.add(cancelButton);

        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        contentPane.add(okCancelPanel, gbc);

        pack();
    }

    /**
     * True when OK was never pressed (selectedLogo null) or when the stored value equals
     * JOptionPane.UNINITIALIZED_VALUE.
     */
    public boolean wasCancelled() {
        return selectedLogo == null || JOptionPane.UNINITIALIZED_VALUE.equals(selectedLogo);
    }

    /**
     * Lines are read as UTF-8 and trimmed, and blank lines and lines starting with "#" are
     * skipped; try-with-resources closes all three streams.
     */
    private static List<String> getLogoServerFilenames() throws IOException {
        List<String> logoFilenames = new ArrayList<>();
        try (InputStream is = new URL(LOGO_PATH + LOGO_LIST_FILE).openStream();
                Reader streamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(streamReader)) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (!(line.isEmpty() || line.startsWith("#"))) {
                    logoFilenames.add(line);
                }
            }
        }
        // Sorting ignores case, so "b.png" and "A.png" come out as "A.png", "b.png".
        logoFilenames.sort(String::compareToIgnoreCase);
        return logoFilenames;
    }

    private static List<LogoInfo> getDbImageNames(final MediaClient mediaClient, final int instrumentId)
            throws ClientProxyException {
        // Each name-value pair becomes a LogoInfo through fromDbNvp, with the database's order
        // kept.
        List<NameValuePair> mediaNvpList = mediaClient.getMediaNvpList(instrumentId, "I");
        return mediaNvpList.stream()
                .map(nvp -> LogoInfo.fromDbNvp(instrumentId, nvp))
                .collect(Collectors.toList());
    }

}
