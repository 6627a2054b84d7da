/*
 * Supplies an AWT image for a string key, or throws IOException.
 */
package edu.telravel.designer.client.controller.datastore.image;

import java.awt.Image;
import java.io.IOException;

public interface ImageSource {

    Image getImage(String imageId) throws IOException;

}
