package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plain panels and labels.
 */
public final class Painter {
	public static int panelBorder = 0xFFDE00;
	public static int panelBackground = 0x000000;

	/**
	 * Fills the panel with background, then draws an outer frame line and the border inside it.
	 */
	public static void drawPanel(Graphics graphics, int border, int background, int x, int y, int width, int height, int frame) {
		graphics.setColor(background);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(frame);
		// drawRect covers width + 1 pixels, so width - 1 keeps the outer line inside the panel and
		// width - 3 fits the border one pixel within it.
		graphics.drawRect(x, y, width - 1, height - 1);
		graphics.setColor(border);
		graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
	}

	public static void drawText(Graphics graphics, String text, int x, int y, int anchor) {
		graphics.setFont(Display2.font);
		graphics.drawString(text, x, y, anchor);
	}
}
