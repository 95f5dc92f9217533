package util;

import java.net.URL;

import javafx.scene.image.Image;

/**
 * Loads images from the classpath, synchronously, so their size is known at once.
 */
public class ImageGrabber {
    /**
     * For example ("/images/menu", "menu", ".png") loads /images/menu/menu.png. A missing resource
     * gives null.
     */
    public static Image getImage(String folder, String name, String extension) {
        URL url = ImageGrabber.class.getResource(folder + "/" + name + extension);
        return url == null ? null : new Image(url.toExternalForm());
    }
}
