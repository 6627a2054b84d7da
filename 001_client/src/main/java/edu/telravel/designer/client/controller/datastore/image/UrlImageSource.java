/*
 * Loads an image from the URL that an ImageLocation gives for a file name. A null URL becomes an
 * IOException, which ImageIconStore logs before returning no icon.
 */
package edu.telravel.designer.client.controller.datastore.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class UrlImageSource implements ImageSource {
    
    private final ImageIconStore.ImageLocation location;

    @Override
    public Image getImage(String imageFileName) throws IOException {
        final URL imageUrl = location.getImageUrl(imageFileName);
        if (imageUrl == null) {
            throw new IOException("Unable to locate image " + imageFileName + " from " + location);
        }
        return Toolkit.getDefaultToolkit().createImage(imageUrl);
    }

}
