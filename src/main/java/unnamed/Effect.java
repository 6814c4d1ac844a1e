package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Digit strips and one-off screen effects. A strip holds the eleven cells "0123456789:" side by
 * side.
 */
public final class Effect {
	public static Image[] frames = new Image[7];
	private static final String CELLS = "0123456789:";
	private Background sprite;
	private int x;
	private int y;
	private int life;

	public Effect(Background sprite, int x, int y, int life) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.life = life;
	}

	public final void update() {
		life--;
	}

	public final void draw(Graphics graphics) {
		sprite.draw(graphics, x, y);
	}

	public final boolean isAlive() {
		// life drops once per update; one made with life 0 or less is dead at once.
		return life > 0;
	}

	/**
	 * Draws value from the strip at x, y, leaving gap pixels between digits.
	 */
	public static void drawNumber(Graphics graphics, Image strip, int value, int x, int y, int gap) {
		// A negative value's '-' is not in the strip and is drawn with drawChar in color 0.
		drawCells(graphics, strip, String.valueOf(value), x, y, gap, 0);
	}

	/**
	 * Draws text from the strip; a character the strip lacks is written in color.
	 */
	public static void drawText(Graphics graphics, Image strip, String text, int x, int y, int color) {
		drawCells(graphics, strip, text, x, y, 0, color);
	}

	private static void drawCells(Graphics graphics, Image strip, String text, int x, int y, int gap, int color) {
		// Eleven cells per strip: a 110 px strip gives 10 px cells.
		int cell = strip.getWidth() / CELLS.length();
		for (int i = 0; i < text.length(); i++) {
			int index = CELLS.indexOf(text.charAt(i));
			if (index >= 0) {
				graphics.drawRegion(strip, index * cell, 0, cell, strip.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
			} else if (text.charAt(i) != ' ') {
				graphics.setColor(color);
				graphics.drawChar(text.charAt(i), x, y, Graphics.TOP | Graphics.LEFT);
			}
			// Every character advances one cell plus gap, including those drawn with drawChar.
			x += cell + gap;
		}
	}
}
