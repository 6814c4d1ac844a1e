package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A still map object: an image at its top-left position.
 */
public final class Item extends GameObject {
	public byte type;
	public String imageName;
	public Image image;

	public final void draw(Graphics graphics, int viewX, int viewY) {
		// Drawn relative to the view: posX 200 with viewX 160 draws at x 40.
		if (this.visible && this.image != null)
			graphics.drawImage(this.image, this.posX - viewX, this.posY - viewY, Graphics.TOP | Graphics.LEFT);
	}

	public final void dispose() {
		// After dispose, draw skips the item.
		this.image = null;
	}
}
