package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Base of the map screen: keeps the images it loads until release.
 */
public class Screen {
	private Vector images = new Vector();

	public final Image loadImage(String name, byte transform) {
		Image image = ImageLoader.loadImage("/" + name, transform);
		images.addElement(image);
		return image;
	}

	public void release() {
		// Only empties the list of kept images; nothing else is done to them.
		images.removeAllElements();
	}
}
