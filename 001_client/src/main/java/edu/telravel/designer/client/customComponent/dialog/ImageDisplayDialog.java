/*
 * Shows a stack of named images for an instrument, one below another in a single column. The
 * caller fills it through setImageList, which downloads each listed media item through MediaClient
 * and adds a numbered name label, a scrollable image and a spacer for each item.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.MediaData;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ImageDisplayDialog extends DesignerDialog {

    private final MediaClient mediaClient = new MediaClient();

    /**
     * The title is fixed and the owner is the MainFrame singleton; layout errors from guiInit are
     * only logged.
     */
    public ImageDisplayDialog() {
        super(MainFrame.getINSTANCE(), "Image(s)");
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Every download runs on the calling thread, one after another, before that item's components
     * are added.
     */
    public void setImageList(final int instrumentId, final List<MediaData> imageMediaList) {
        Container contentPane = getContentPane();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        int imageCount = 0;
        for (MediaData imageData : imageMediaList) {
            // Null entries and entries with a media id of 0 or less are skipped without using a
            // number, so [valid, null, valid] is labelled "1:" and "2:".
            if (imageData != null && imageData.getMediaId() > 0) {
                JLabel nameLabel = new JLabel((imageCount + 1) + ": " + imageData.getMediaName());
                JLabel imageLabel = new JLabel();
                try {
                    byte[] imageBytes = mediaClient.downloadMedia(instrumentId, imageData.getMediaId());
                    imageLabel.setIcon(new ImageIcon(imageBytes));
                } catch (Exception ex) {
                    GUI.log(ex);
                    imageLabel.setText(ex.toString());
                }

                JScrollPane imageScrollPane = new JScrollPane(imageLabel);
                // Each scroll pane is 800 wide and as tall as its label's preferred height, so
                // tall images keep their full height.
                imageScrollPane.setPreferredSize(new Dimension(800, imageLabel.getPreferredSize().height));
                imageScrollPane.setBorder(null);
                contentPane.add(nameLabel, gbc);
                contentPane.add(imageScrollPane, gbc);
                contentPane.add(Box.createRigidArea(new Dimension(0, 10)), gbc);
                imageCount++;
            }
        }

    }


    /**
     * The GridBag layout with gridx 0 is what stacks the added components vertically.
     */
    private void guiInit() {
        setSize(new Dimension(800, 600));
        setLayout(new GridBagLayout());
    }
}
