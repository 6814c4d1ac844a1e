package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One 16x16 map cell; its flags are the Sprite transform it is drawn with.
 */
public final class Tile {
	public Image image;
	public int index;
	private int flags;

	public Tile(Image image, int index) {
		this.image = image;
		this.index = index;
	}

	public final void setFlags(byte flags) {
		// Only the low three bits are kept, the range 0 to 7 of Sprite transforms.
		this.flags = flags & 7;
	}

	public final void draw(Graphics graphics, int x, int y) {
		// Always the top-left 16x16 region of the image, turned by the transform.
		graphics.drawRegion(image, 0, 0, 16, 16, flags, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
