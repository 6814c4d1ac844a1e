package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Anything placed on the map.
 */
public abstract class GameObject {
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int id;
	public int effectId;
	public boolean visible = true;

	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	public int getY() {
		return this.posY;
	}

	/**
	 * Depth used to order drawing: the lower edge.
	 */
	public int getBaseY() {
		// Example: posY 100 with height 32 gives a depth of 132.
		return this.posY + this.height;
	}

	public abstract void draw(Graphics graphics, int viewX, int viewY);

	public void dispose() {
	}
}
