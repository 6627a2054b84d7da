/*
 * Turns a database logo id string of the form DB::instrument:image:name into an AWT image. It
 * parses the two numeric ids with LogoInfo.LOGO_ID_PATTERN and downloads the bytes through the
 * MediaClient. A download failure and null data both surface as IOException.
 */
package edu.telravel.designer.client.controller.datastore.image;

import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.regex.Matcher;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.RequiredArgsConstructor;

@ParametersAreNonnullByDefault
@RequiredArgsConstructor
public class DbImageSource implements ImageSource {

    private final MediaClient mediaClient;

    @Override
    public Image getImage(String imageInfoString) throws IOException {
        Matcher m = LogoInfo.LOGO_ID_PATTERN.matcher(imageInfoString);
        // find() matches the pattern anywhere in the string. For DB::12:34:Logo.png, instrumentId
        // is 12 and imageId is 34, while a non-numeric group makes parseInt throw
        // NumberFormatException.
        if (m.find()) {
            int instrumentId = Integer.parseInt(m.group(1));
            int imageId = Integer.parseInt(m.group(2));

            byte[] imageData;
            try {
                imageData = mediaClient.downloadMedia(instrumentId, imageId);
                if (imageData == null) {
                    throw new IOException("Received null data response for image " + imageInfoString);
                }
            } catch (ClientProxyException ex) {
                throw new IOException("Failed to get image data for image " + imageInfoString, ex);
            }

            return Toolkit.getDefaultToolkit().createImage(imageData);
        } else {
            throw new IllegalStateException("Failed to parse image info string `" + imageInfoString + "`");
        }
    }
}
