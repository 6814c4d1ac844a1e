package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Drawable entry with position, size, frame and enabled flag, tied to the map screen that owns it.
 */
public final class ResourceEntry {
	public String name;
	public Image image;
	public int index;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean enabled;
	public int frame;
	public MapScreen owner;
	/** frames between one-pixel moves on each axis, 0 for none, and the frames counted so far */
	public int delayX;
	public int delayY;
	public int tickX;
	public int tickY;
	/** drawn under the map (before the tiles) rather than over it */
	public boolean behind;

	public ResourceEntry(MapScreen owner) {
		this.owner = owner;

	}
}
