/*
 * Draws text anchored at its top-left corner in the shared font, and measures a digit and one
 * fixed full-width character in that font for laying out columns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Writes the result screen's texts in the current colour.
 */
public final class TextRenderer {
	public final void draw(Graphics graphics, String text, int x, int y) {
		graphics.setFont(Display2.font);
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final int getDigitWidth() {
		return Display2.font.charWidth('0');
	}

	public final int getCharWidth() {
		return Display2.font.charWidth('\u54c8');
	}
}
